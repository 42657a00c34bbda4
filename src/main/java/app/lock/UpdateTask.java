/*
 * Base for a task made of instructions. onTaskResult runs every instruction in list order and
 * passes each its index, and collectResults later gathers the per-phase results reported back by
 * that index. One list for each of phases 1 to 3 collects PhaseResult objects until it holds as
 * many entries as there are instructions; then a report is built. UpdateTaskManager looks the task
 * up by taskId and drops it when isFinished returns true.
 */
package app.lock;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class UpdateTask
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * level is what UpdateTaskManager.flushPending compares when filtering; it defaults to 1.
   */
  protected int level = 1;
  protected int type = 0;
  protected int subType = 0;
  protected String taskId;
  protected String title;
  protected String summary;
  protected ArrayList<UpdateInstr> instrs = new ArrayList<UpdateInstr>();
  protected ArrayList<CloudInfoResponse> results = new ArrayList<CloudInfoResponse>();
  protected ArrayList<PhaseResult> phase1Results = new ArrayList<PhaseResult>();
  protected ArrayList<PhaseResult> phase2Results = new ArrayList<PhaseResult>();
  protected ArrayList<PhaseResult> phase3Results = new ArrayList<PhaseResult>();

  public String getId()
  {
    return this.taskId;
  }

  public int getLevel()
  {
    return this.level;
  }

  public int getType()
  {
    return this.type;
  }

  public int getSubType()
  {
    return this.subType;
  }


  /**
   * The argument is not used; UpdateTaskManager.registerTask calls this with null to start the
   * instructions.
   */
  public void onTaskResult(CloudInfoResponse result)
  {
    runInstrs();
  }

  public void runInstrs()
  {
    int len = instrs.size();
    // idx is the instruction's position; instructions that send it back let collectResults find
    // them again.
    for (int idx = 0;idx < len;++idx) {
      UpdateInstr instr = instrs.get(idx);
      if (instr == null) {
        continue;
      }
      instr.execute(this.taskId, idx);
    }
  }

  // Builds a report once every instruction has delivered its result for the phase.
  public ArrayList<CloudInfoResponse> collectResults(int instrIdx, Bundle result)
  {
    int instrSize = instrs.size();
    if (instrSize <= 0) {
      return null;
    }
    // An index outside 0..size-1 is rejected.
    if ((instrIdx < 0) || (instrIdx > instrSize - 1)) {
      return null;
    }

    UpdateInstr instr = instrs.get(instrIdx);
    if (instr == null) {
      return null;
    }
    PhaseResult pr = instr.takeResult(result);
    if (pr == null) {
      return null;
    }
    // Phases other than 1, 2 or 3 have no cache and give null, even though takeResult has already
    // removed that phase if the instruction listed it.
    int phase = result.getInt("instr.phase");
    ArrayList<PhaseResult> cache = null;
    switch (phase) {
    case 1:
      cache = this.phase1Results;
      break;
    case 2:
      cache = this.phase2Results;
      break;
    case 3:
      cache = this.phase3Results;
      break;
    default:
      break;
    }
    if (cache == null) {
      return null;
    }
    cache.add(pr);
    // For example, with two instructions the first phase-3 result makes the size 1 and returns
    // null; the second makes it 2 and produces the report.
    if (cache.size() < instrSize) {
      return null;
    }
    String mid = result.getString("instr.id");
    int atype = result.getInt("instr.ation");
    boolean allSuc = true;
    // The loop stops at the first result equal to 0, so count is 1 only when no cached result is
    // 0.
    for (PhaseResult res : cache) {
      if (res.result != 0)
        continue;
      allSuc = false;
      break;
    }

    CloudInfoResponse retRes = new CloudInfoResponse();
    retRes.setMessage(mid);
    retRes.setAction(atype);
    retRes.setCount(allSuc ? 1 : 0);
    retRes.setItems(cache);
    retRes.setFlag(phase);
    // The time is in whole seconds since the epoch, cast to int.
    retRes.setTime((int) (System.currentTimeMillis() / 1000));
    ArrayList<CloudInfoResponse> rets = new ArrayList<CloudInfoResponse>();
    rets.add(retRes);
    return rets;
  }

  public boolean isFinished()
  {
    if (this.instrs.size() <= 0) {
      return true;
    }
    // Only the first instruction's phases are checked.
    UpdateInstr instr = this.instrs.get(0);
    return instr.isFinished();
  }

}
