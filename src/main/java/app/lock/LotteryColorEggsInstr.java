/*
 * Decodes a LotteryColorEggsData payload and passes it to the host asynchronously with the
 * instruction's type, id and edit time. With no phases registered, this instruction reports as
 * finished from creation, and takeResult ignores every result for it.
 */
package app.lock;

import android.os.Bundle;

public class LotteryColorEggsInstr extends UpdateInstr {
    private static final long serialVersionUID = -6466603768846725135L;

    public LotteryColorEggsInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        LotteryColorEggsData colorEggsData = new LotteryColorEggsData();
        decodeData(data, colorEggsData);
    }

    @Override
    public void execute(String taskId, int idx) {
        // Skips sending when decoding produced no struct.
        if (this.instrData == null) {
            return;
        }
        LotteryColorEggsData colorEggsData = (LotteryColorEggsData) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        bundle.putString("instr.id", this.instrId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", colorEggsData);
        CloudTipsPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());

        String log = "XX LotteryColorEggsInstr execute:" + this.instrData.toString();
    }
}
