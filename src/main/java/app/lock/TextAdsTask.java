/*
 * Decodes its bytes as TextAds. On execute it sends the decoded object, with the instruction's
 * type, id and edit time, to target 119 through sendToHost rather than sendToHostAsync.
 */
package app.lock;

import android.os.Bundle;

public class TextAdsTask extends UpdateInstr {
    private static final long serialVersionUID = -1912206306833592251L;

    public TextAdsTask(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] reserve) {
        decodeData(reserve, new TextAds());
    }

    @Override
    public void execute(String msg, int priority) {
        // Nothing is sent while instrData is null.
        if (this.instrData != null) {
            TextAds data = (TextAds) instrData;
            Bundle intent = new Bundle();
            intent.putInt("todo", 0x730101);
            intent.putInt("instr.type", instrType);
            intent.putString("instr.id", instrId);
            intent.putLong("instr.edtm", editTime);
            intent.putSerializable("instr.key", data);
            Bundle bundle2 = new Bundle();
            CloudTipsPlugin.getInstance().sendToHost(119, intent, bundle2);
            msg = "XX TextAdsInstr execute:" + data.toString();
        }
    }

}
