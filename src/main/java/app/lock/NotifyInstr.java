/*
 * Sends a decoded SoftUpdateInfo to the host synchronously, together with a notification id, the
 * action type and an extra int. It waits for three phases, 1, 2 and 3, each cleared by takeResult
 * as the host reports it, so its isFinished turns true only after all three.
 */
package app.lock;

import android.os.Bundle;

public class NotifyInstr extends UpdateInstr {
    private static final long serialVersionUID = -2792697098033649482L;
    /**
     * notifyId and extraData start at 0 and are sent that way unless the setters are called before
     * execute.
     */
    private int notifyId;
    private int extraData;

    public NotifyInstr(int instrType) {
        super(instrType);
        this.phases.add(Integer.valueOf(1));
        this.phases.add(Integer.valueOf(2));
        this.phases.add(Integer.valueOf(3));
    }

    @Override
    public void parseData(byte[] data) {
        SoftUpdateInfo sui = new SoftUpdateInfo();
        decodeData(data, sui);
    }

    @Override
    public void execute(String taskId, int idx) {
        if (this.instrData == null) {
            return;
        }
        SoftUpdateInfo sui = (SoftUpdateInfo) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putString("instr.id", this.instrId);
        // seqid and idx let a reported result be matched to this instruction; idx is its position
        // in the task's list.
        bundle.putInt("instr.seqid", this.seqId);
        bundle.putInt("instr.idx", idx);
        bundle.putInt("instr.type", this.instrType);
        bundle.putInt("not.id", this.notifyId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putInt("instr.atype", this.actionType);
        bundle.putSerializable("instr.key", sui);
        bundle.putInt("extra.data.1", this.extraData);
        CloudTipsPlugin.getInstance().sendToHost(119, bundle, new Bundle());
    }

    public void setExtraData(int extraData) {
        this.extraData = extraData;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
