/*
 * Decodes a FuncActivityData payload and hands it to the host asynchronously, together with type,
 * id and edit time. Because no phases are added, takeResult never produces a result for this
 * instruction and it counts as finished immediately.
 */
package app.lock;

import android.os.Bundle;

public class FuncActivityInstr extends UpdateInstr {
    private static final long serialVersionUID = -2462063570189112426L;

    public FuncActivityInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        FuncActivityData funcActivityData = new FuncActivityData();
        decodeData(data, funcActivityData);
    }

    @Override
    public void execute(String taskId, int idx) {
        // Without decoded data, execute returns before building the bundle.
        if (this.instrData == null) {
            return;
        }
        FuncActivityData funcActivityData = (FuncActivityData) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        bundle.putString("instr.id", this.instrId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", funcActivityData);
        CloudTipsPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());

        String log = "XX FuncActivityInstr execute:" + this.instrData.toString();
    }
}
