/*
 * Decodes its bytes as TrafficFlow. On execute it sends the decoded object asynchronously to
 * target 142, with the instruction id, type, edit time and the priority argument as "instr.idx".
 */
package app.lock;

import android.os.Bundle;

public class TrafficFlowTask extends UpdateInstr {
    private static final long serialVersionUID = 3897907814271324296L;

    public TrafficFlowTask(int type) {
        super(type);
        // Adds phase 3 to the inherited phases collection right after the base constructor runs.
        phases.add(3);
    }

    @Override
    public void parseData(byte[] reserve) {
        decodeData(reserve, new TrafficFlow());
    }

    @Override
    public void execute(String msg, int priority) {
        if (this.instrData != null) {
            TrafficFlow data = (TrafficFlow) instrData;
            Bundle intent = new Bundle();
            intent.putInt("todo", 0x730101);
            intent.putString("instr.id", instrId);
            intent.putInt("instr.idx", priority);
            intent.putInt("instr.type", instrType);
            intent.putLong("instr.edtm", editTime);
            intent.putSerializable("instr.key", data);
            Bundle bundle2 = new Bundle();
            CloudTipsPlugin.getInstance().sendToHostAsync(142, intent, bundle2);
            msg = "XX TrafficFlowInstr execute:" + data.toString();
        }
    }

}
