/*
 * Base for all cloud instructions. It holds the fields filled by InstrFactory, decodes the payload
 * into the subclass's struct and tracks which result phases are still expected. Subclasses add
 * phases in their constructors, takeResult removes each reported phase, and isFinished is true
 * once none remain.
 */
package app.lock;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class UpdateInstr
  implements Serializable
{
  protected int type;
  protected int seqId;
  protected int actionType;
  protected long editTime;
  protected String instrId;
  protected int instrType;
  protected JceStruct instrData;
  protected ArrayList<Integer> phases = new ArrayList<Integer>();


  public UpdateInstr(int instrType)
  {
    this.instrType = instrType;
  }

  protected void decodeData(byte[] data, JceStruct bodyData)
  {
    // The payload is decoded as UTF-8 and the struct stored under "cloudcmd" is taken, with
    // bodyData giving its type. The result becomes instrData, which each execute checks for null.
    DecryptedContainer dc = new DecryptedContainer();
    dc.setEncodeName("UTF-8");
    dc.decode(data);
    this.instrData = dc.get("cloudcmd", bodyData);
  }

  public PhaseResult takeResult(Bundle result)
  {
    // Instructions with no phases never yield a result.
    if ((result == null) || (this.phases.size() <= 0))
    {
      return null;
    }

    int phase = result.getInt("instr.phase");
    // indexOf matches by value and remove(idx) by position. For example, phases [1,2,3] with phase
    // 2 reported gives idx 1 and leaves [1,3]; a second report of phase 2 then returns null.
    int idx = this.phases.indexOf(Integer.valueOf(phase));
    if (idx < 0)
    {
      return null;
    }
    // The PhaseResult carries the sequence id, not the list position.
    int rst = result.getInt("instr.result");
    PhaseResult ret = new PhaseResult(this.seqId,rst);
    this.phases.remove(idx);
    return ret;
  }

  public abstract void execute(String taskId, int idx);

  public abstract void parseData(byte[] data);

  public void setInstrId(String instrId)
  {
    this.instrId = instrId;
  }

  public void setEditTime(long edtm)
  {
    this.editTime = edtm;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setActionType(int atype)
  {
    this.actionType = atype;
  }

  public void setSeqId(int seqId)
  {
    this.seqId = seqId;
  }

  public boolean isFinished()
  {
    return this.phases.size() <= 0;
  }


}
