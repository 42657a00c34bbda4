/*
 * Decodes a SmsRecoverRule payload and delivers it to the host synchronously with the
 * instruction's type, id and edit time. The phase list stays empty, so isFinished is true at once
 * and takeResult returns null.
 */
package app.lock;

import android.os.Bundle;

public class SmsRecoverRuleInstr extends UpdateInstr {
    private static final long serialVersionUID = 7181844507915087064L;

    public SmsRecoverRuleInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        SmsRecoverRule smsRecoverRule = new SmsRecoverRule();
        decodeData(data, smsRecoverRule);
    }

    @Override
    public void execute(String taskId, int idx) {
        // If decoding yielded no data, execute does nothing.
        if (this.instrData == null) {
            return;
        }
        SmsRecoverRule smsRecoverRule = (SmsRecoverRule) this.instrData;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        bundle.putString("instr.id", this.instrId);
        bundle.putLong("instr.edtm", this.editTime);
        bundle.putSerializable("instr.key", smsRecoverRule);
        CloudTipsPlugin.getInstance().sendToHost(131, bundle, new Bundle());

        String log = "XX SmsRecoverRuleInstr execute:" + this.instrData.toString();
    }
}
