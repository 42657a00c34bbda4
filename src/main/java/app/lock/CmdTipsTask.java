/*
 * Fills an UpdateTask from ActivityData: the head, time and tips fields become the task's id,
 * level, type, priority, title and summary. A first instruction of command type 200 is turned into
 * a NotifyInstr and added to instrs.
 */
package app.lock;

import java.util.ArrayList;

public class CmdTipsTask extends UpdateTask {

    private static final long serialVersionUID = 1L;

    /**
     * Notification id given to the built instruction. It defaults to 4 and is read while loadFrom
     * runs, so setCmd must be called before loadFrom to have any effect.
     */
    private int cmd = 4;

    public void loadFrom(ActivityData data) {
        if (data != null) {
            taskId = data.getHead().getMessage();
            level = data.getTimeInfo().getTime();
            TipsInfo tips = data.getTips();
            if (tips != null) {
                type = tips.getType();
                subType = tips.getPriority();
                title = tips.getTitle();
                summary = tips.getContent();
            }
            ArrayList<InstrInfo> list = data.getInstrList();
            // Only the first instruction is examined; later entries and other command types add
            // nothing.
            if (list != null && list.size() > 0) {
                InstrInfo info = list.get(0);
                if (info.getCmdType() == 200) {
                    NotifyInstr instr = (NotifyInstr) InstrFactory.createInstr(
                            info, data);
                    if (instr != null) {
                        instr.setExtraData(this.getType());
                        instr.setType(this.getType());
                        instr.setActionType(this.getSubType());
                        instr.parseData(info.getCmdData());
                        instr.setNotifyId(cmd);
                        this.instrs.add(instr);
                    }
                }
            }
        }
    }

    @Override
    public void onTaskResult(CloudInfoResponse resp) {
        super.onTaskResult(resp);
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
