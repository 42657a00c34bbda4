/*
 * Builds an update task from one ActivityData. It takes the task id and level, and, when tips info
 * exists, the type, priority, title and content. It then adds one instruction per InstrInfo
 * through InstrFactory.
 */
package app.lock;

import java.util.ArrayList;

public class ConfigUpdateTask extends UpdateTask
{
  private static final long serialVersionUID = 1L;

  public void fillFrom(ActivityData aData)
  {
    if (aData == null) {
      return;
    }
    this.taskId = aData.getMessageInfo().getMessage();
    level = aData.getProperty().getLevel();
    TipsInfo tipsInfo = aData.getTipsInfo();
    if (tipsInfo != null) {
      this.type = tipsInfo.getType();
      this.subType = tipsInfo.getPriority();
      this.title = tipsInfo.getTitle();
      this.summary = tipsInfo.getContent();
    }
    ArrayList<InstrInfo> instrInfos = aData.getInstrList();
    if (instrInfos == null) {
      return;
    }
    for (InstrInfo ins : instrInfos) {
      UpdateInstr instr = InstrFactory.createInstr(ins, aData);
      // createInstr returns null for an unknown instruction id; such entries are dropped, so
      // instrs can be shorter than the input list.
      if (instr == null)
        continue;
      this.instrs.add(instr);
    }
  }

  @Override
  public void onTaskResult(CloudInfoResponse result)
  {
    super.onTaskResult( result);
  }
}
