/*
 * Cloud instruction that decodes its bytes as SwitchParams and applies one switch, chosen by id.
 * One id sends a sticky broadcast, several are forwarded to other targets through notifySwitch,
 * and one sets the DaoManager switch. A value of 1 means on; any other value means off.
 */
package app.lock;

import android.content.Intent;
import android.os.Bundle;

import com.bridera.appbooster.dao.DaoManager;

public class SwitchSetTask extends UpdateInstr {
    private static final long serialVersionUID = -8879487602631414385L;

    public SwitchSetTask(int type) {
        super(type);
    }

    @Override
    public void parseData(byte[] reserve) {
        decodeData(reserve, new SwitchParams());
    }

    @Override
    public void execute(String msg, int priority) {
        // With instrData null the call does nothing.
        if (this.instrData != null) {
            SwitchParams instr = (SwitchParams) instrData;
            // Ids 10 and 11 go to target 227 through sendToHost, 12 to 126 and 13 and 14 to 160
            // asynchronously; unlisted ids are ignored.
            switch (instr.getSwitchId()) {
                case 101:
                    Intent intent = new Intent();
                    intent.setAction("com.tencent.tmsecure.ACTION_PKG_MONITOR");
                    // Because the broadcast is sticky, receivers registered after it is sent still
                    // get the last switch state.
                    intent.putExtra("switch", instr.getSwitchValue() == 1 ? true : false);
                    CloudTipsPlugin.getApplicationContext().sendStickyBroadcast(intent);
                    String monitorLog = "SwitchSetInstr execute:" + this.instrData.toString();
                    break;
                case 10:
                    notifySwitch(false, 227, instr);
                    break;
                case 11:
                    notifySwitch(false, 227, instr);
                    break;
                case 13:
                    notifySwitch(true, 160, instr);
                    break;
                case 12:
                    notifySwitch(true, 126, instr);
                    break;
                case 14:
                    notifySwitch(true, 160, instr);
                    break;
                case 1:
                    DaoManager.getInstance().setSwitchOn(instr.getSwitchValue() == 1);
                    String log = "XX SwitchSetInstr execute:" + this.instrData.toString();
                    break;
                default:
                    break;
            }
        }
    }

    private void notifySwitch(boolean async, int pluginId, SwitchParams instr) {
        // Builds the request bundle with the instruction type, switch id and open flag, and sends
        // it with an empty response bundle. The async flag picks sendToHostAsync, otherwise
        // sendToHost is used.
        boolean open = (instr.getSwitchValue() == 1) ? true : false;
        Bundle intent = new Bundle();
        intent.putInt("todo", 0x730101);
        intent.putInt("instr.type", instrType);
        intent.putInt("instr.id", instr.getSwitchId());
        intent.putBoolean("extra.data.1", open);
        Bundle bundle2 = new Bundle();
        if (async) {
            CloudTipsPlugin.getInstance().sendToHostAsync(pluginId, intent, bundle2);
        } else {
            CloudTipsPlugin.getInstance().sendToHost(pluginId, intent, bundle2);
        }
        String msg = "handleSwitchNotify()  pluginId:" + pluginId + " switchId:" + instr.getSwitchId() + " open:" + open;
    }
}
