/*
 * Decodes a DayColorEgg payload and forwards it to the host asynchronously with the instruction's
 * type, id and edit time. The constructor registers no phases, so takeResult always returns null
 * for it and isFinished is true from the start.
 */
package app.lock;

import android.os.Bundle;

public class DayColorEggsInstr extends UpdateInstr {
    private static final long serialVersionUID = 6254262962641976419L;

    public DayColorEggsInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        DayColorEgg dayColorEgg = new DayColorEgg();
        decodeData(data, dayColorEgg);
    }

    @Override
    public void execute(String taskId, int idx) {
        // Nothing is sent when decoding left no data.
        if (this.instrData == null) {
            return;
        }
        DayColorEgg dayColorEgg = (DayColorEgg) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        bundle.putString("instr.id", this.instrId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", dayColorEgg);
        CloudTipsPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());

        String log = "XX DayColorEggsInstr execute:" + this.instrData.toString();
    }
}
