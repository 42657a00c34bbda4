/*
 * Bottom sheet with seven rows, each tied to a mode code: 0 and 101 to 106. createContentView
 * inflates the layout, registers this view as the click listener on every row, and checks the row
 * matching the flag passed at construction. A click moves the checkmark to the row's code and
 * records a stats switch. It then sends the code in arg1, with what set to 1000, to the handler
 * given at construction, and dismisses the sheet.
 */
package app.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.BottomSlideDialog;

public class LockModeSelectorView extends BottomSlideDialog implements View.OnClickListener {

    private View selectIcon0;

    private View selectIcon1;

    private View selectIcon2;

    private View selectIcon3;

    private View selectIcon4;

    private View selectIcon5;

    private View selectIconLockscreen;

    private View selectRow0;

    private View selectRow1;

    private View selectRow2;

    private View selectRow3;

    private View selectRow4;

    private View selectRow5;

    private View selectRowLockscreen;

    public LockModeSelectorView(Context mContext, Handler handler, int flag) {
        super(mContext, handler, flag);
    }

    @Override
    public View createContentView() {
        View view = PluginInstanceHolder.getInstance().inflate(
                R.layout.layout_select_privacymode, null);

        selectRow0 = PluginInstanceHolder.findView(view, R.id.rl_select_0);
        selectRow1 = PluginInstanceHolder.findView(view, R.id.rl_select_1);
        selectRow2 = PluginInstanceHolder.findView(view, R.id.rl_select_2);
        selectRow3 = PluginInstanceHolder.findView(view, R.id.rl_select_3);
        selectRow4 = PluginInstanceHolder.findView(view, R.id.rl_select_4);
        selectRow5 = PluginInstanceHolder.findView(view, R.id.rl_select_5);
        selectRowLockscreen = PluginInstanceHolder.findView(view,
                R.id.rl_select_lockscreen);

        selectRow0.setOnClickListener(this);
        selectRow1.setOnClickListener(this);
        selectRow2.setOnClickListener(this);
        selectRow3.setOnClickListener(this);
        selectRow4.setOnClickListener(this);
        selectRow5.setOnClickListener(this);
        selectRowLockscreen.setOnClickListener(this);

        selectIcon0 = PluginInstanceHolder.findView(view, R.id.select_ico_0);
        selectIcon1 = PluginInstanceHolder.findView(view, R.id.select_ico_1);
        selectIcon2 = PluginInstanceHolder.findView(view, R.id.select_ico_2);
        selectIcon3 = PluginInstanceHolder.findView(view, R.id.select_ico_3);
        selectIcon4 = PluginInstanceHolder.findView(view, R.id.select_ico_4);
        selectIcon5 = PluginInstanceHolder.findView(view, R.id.select_ico_5);
        selectIconLockscreen = PluginInstanceHolder.findView(view, R.id.select_ico_lockscreen);

        // The flag given to the constructor is taken as the current mode, so the sheet opens with
        // that row checked.
        updateCheckmark(flag);
        return view;
    }

    /**
     * Hides all seven checkmarks, then shows exactly one. The order matters, because otherwise the
     * old mark would stay visible next to the new one.
     */
    private void updateCheckmark(int mode) {
        selectIcon0.setVisibility(View.INVISIBLE);
        selectIcon1.setVisibility(View.INVISIBLE);
        selectIcon2.setVisibility(View.INVISIBLE);
        selectIcon3.setVisibility(View.INVISIBLE);
        selectIcon4.setVisibility(View.INVISIBLE);
        selectIcon5.setVisibility(View.INVISIBLE);
        selectIconLockscreen.setVisibility(View.INVISIBLE);
        switch (mode) {
        case 0:
            selectIcon0.setVisibility(View.VISIBLE);
            break;
        case 101:
            selectIcon1.setVisibility(View.VISIBLE);
            break;
        case 102:
            selectIcon2.setVisibility(View.VISIBLE);
            break;
        case 103:
            selectIcon3.setVisibility(View.VISIBLE);
            break;
        case 104:
            selectIcon4.setVisibility(View.VISIBLE);
            break;
        case 105:
            selectIcon5.setVisibility(View.VISIBLE);
            break;
        case 106:
            selectIconLockscreen.setVisibility(View.VISIBLE);
            break;
        // Any code outside 0 and 101 to 106 checks the first row, the same fallback the settings
        // page uses when it turns a code into text.
        default:
            selectIcon0.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // A freshly obtained message has arg1 0, so a click that matches no case below still sends
        // mode 0.
        Message msg = mHandler.obtainMessage();
        switch (v.getId()) {
        case R.id.rl_select_0:
            msg.arg1 = 0;
            reportSelection(29300);
            break;
        case R.id.rl_select_1:
            msg.arg1 = 101;
            reportSelection(29301);
            break;
        case R.id.rl_select_2:
            msg.arg1 = 102;
            reportSelection(29302);
            break;
        case R.id.rl_select_3:
            msg.arg1 = 103;
            reportSelection(29303);
            break;
        case R.id.rl_select_4:
            msg.arg1 = 104;
            reportSelection(29304);
            break;
        case R.id.rl_select_5:
            msg.arg1 = 105;
            reportSelection(29304);
            break;
        case R.id.rl_select_lockscreen:
            msg.arg1 = 106;
            reportSelection(29305);
            break;
            default:
                break;
        }
        // The checkmark is updated before the dismiss starts, so the closing sheet shows the new
        // choice.
        updateCheckmark(msg.arg1);
        // handled by LockSettingsPage.onMessage
        msg.what = 1000;
        msg.sendToTarget();
        dismissWithAnimation();
    }

    // Clears every lock mode switch, then records only the chosen one.
    private void reportSelection(int selectedType) {
        StatsManager.removeSwitch(29300);
        StatsManager.removeSwitch(29301);
        StatsManager.removeSwitch(29302);
        StatsManager.removeSwitch(29303);
        StatsManager.removeSwitch(29304);
        StatsManager.removeSwitch(29305);
        StatsManager.countSwitch(selectedType);
    }
}
