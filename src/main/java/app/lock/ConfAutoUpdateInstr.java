/*
 * Sends a decoded auto-update config instruction to the host. parseData decodes the bytes into an
 * AutoUpdateConfig, and execute sends it synchronously with the sequence id and index so the
 * result can be routed back. The instruction waits on one phase, 3.
 */
package app.lock;

import android.os.Bundle;

public class ConfAutoUpdateInstr extends UpdateInstr {
    private static final long serialVersionUID = -154541131329334408L;

    public ConfAutoUpdateInstr(int type) {
        super(type);
        // Registers phase 3 as the only result expected; takeResult removes it, and isFinished is
        // then true.
        phases.add(Integer.valueOf(3));
    }

    @Override
    public void parseData(byte[] data) {
        AutoUpdateConfig autoUpdata = new AutoUpdateConfig();
        decodeData(data, autoUpdata);
    }

    @Override
    public void execute(String taskId, int idx) {
        // instrData stays null when decoding gave nothing, and then nothing is sent.
        if (this.instrData == null) {
            return;
        }
        AutoUpdateConfig config = (AutoUpdateConfig) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putString("instr.id", this.instrId);
        bundle.putInt("instr.seqid", this.seqId);
        bundle.putInt("instr.idx", idx);
        bundle.putInt("instr.type", this.instrType);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", config);
        CloudTipsPlugin.getInstance().sendToHost(115, bundle, new Bundle());

        String log = "XX ConfAutoUpdateInstr execute:" + this.instrData.toString();
    }
}
