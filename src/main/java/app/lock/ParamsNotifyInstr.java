/*
 * Forwards a switch parameter to another plugin. execute reads the SwitchParams that parseData
 * decoded. For switch ids 13 and 14 it sends the switch id and value asynchronously to plugin 160;
 * other ids are ignored.
 */
package app.lock;

import android.os.Bundle;

public class ParamsNotifyInstr extends UpdateInstr {
    private static final long serialVersionUID = -8879487602631414384L;

    public ParamsNotifyInstr(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] data) {
        SwitchParams switchParams = new SwitchParams();
        decodeData(data, switchParams);
    }

    @Override
    public void execute(String taskId, int idx) {
        if (this.instrData == null) {
            return;
        }
        SwitchParams switchParams = (SwitchParams) this.instrData;
        // Ids 13 and 14 are handled with identical arguments.
        switch (switchParams.getSwitchId()) {
            case 13:
                handleParamsNotify(true, 160, switchParams);
                break;
            case 14:
                handleParamsNotify(true, 160, switchParams);
                break;
        }
    }

    /**
     * The switch value goes out as extra.data.1; for example, switch 13 with value 5 sends
     * instr.id 13 and extra.data.1 5 to plugin 160.
     */
    private void handleParamsNotify(boolean z, int pluginId, SwitchParams switchParams) {
        int paramsNum = switchParams.getSwitchValue();

        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7536897);
        bundle.putInt("instr.type", this.instrType);
        // Unlike the other instructions, instr.id here carries the switch id as an int, not the
        // instruction's string id.
        bundle.putInt("instr.id", switchParams.getSwitchId());
        bundle.putInt("extra.data.1", paramsNum);

        // z chooses asynchronous delivery when true and sendToHost otherwise; both callers pass
        // true.
        if (z) {
            CloudTipsPlugin.getInstance().sendToHostAsync(pluginId, bundle, new Bundle());
        } else {
            CloudTipsPlugin.getInstance().sendToHost(pluginId, bundle, new Bundle());
        }

        String log = "handleParamsNotify()  pluginId:" + pluginId + " switchId:" + switchParams.getSwitchId() + " size:" + paramsNum;
    }
}
