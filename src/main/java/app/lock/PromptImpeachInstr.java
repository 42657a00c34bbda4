/*
 * Decodes a PromptImpeach payload and sends it to the host synchronously, tagged with the
 * instruction type, id and edit time. No phases are registered, so no result is ever taken back
 * for it.
 */
package app.lock;

import android.os.Bundle;

public class PromptImpeachInstr extends UpdateInstr {
    private static final long serialVersionUID = -4601277832039353299L;

    public PromptImpeachInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        PromptImpeach promptImpeach = new PromptImpeach();
        decodeData(data, promptImpeach);
    }

    @Override
    public void execute(String taskId, int idx) {
        // A missing decoded struct means no message is sent.
        if (this.instrData == null) {
            return;
        }
        PromptImpeach promptImpeach = (PromptImpeach) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        bundle.putString("instr.id", this.instrId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", promptImpeach);
        CloudTipsPlugin.getInstance().sendToHost(131, bundle, new Bundle());

        String log = "XX PromptImpeachInstr execute:" + this.instrData.toString();
    }
}
