package app.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.item.QDLArrowItemView;
import com.bridera.appbooster.uilib.components.item.QSLSwitchItemView;
import com.bridera.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.bridera.appbooster.uilib.pages.CardListPage;
import com.bridera.appbooster.uilib.pages.password.PasswordProtectPopup;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.PopupDismissListener;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

public class LockSettingsPage extends CardListPage implements ItemBinder {

    private ImageItem unlockModeItem;

    private ChoiceItem changePasswordItem;

    private ChoiceItem resetLockItem;

    private ChoiceItem passwordQuestionItem;

    private QDLArrowItemView unlockModeView;

    private QDLArrowItemView lockLimitView;

    private QSLTextArrowItemView changePasswordView;

    private QSLTextArrowItemView resetLockView;

    private QSLTextArrowItemView passwordQuestionView;

    private ImageItem lockLimitItem;

    private ToggleItem lockSwitchItem;

    private QSLSwitchItemView lockSwitchView;

    private int itemHeight;

    private ModelSelPopup unlockModeDialog;

    private ChangePasswordPopup changePasswordDialog;

    private FindPasswordPopup resetLockDialog;

    private PasswordProtectPopup passwordQuestionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemHeight = (int) PluginUiUtils.getResources().getDimension(R.dimen.password_setting_item_height);
        lockSwitchItem = new ToggleItem((Drawable) null, PluginInstanceHolder.getInstance().getString(R.string.applockswitch_item_name), null, true);
        lockSwitchItem.setEnabled2(false);
        lockSwitchItem.setActionPrimary(this);
        lockSwitchItem.setItemIndex(itemHeight);
        // The switch's first state comes from the host through isLockEnabled.
        lockSwitchItem.setChecked(isLockEnabled());
        lockSwitchView = (QSLSwitchItemView) ItemViewFactory.createItemView(mContext, lockSwitchItem);
        lockSwitchView.updateView(lockSwitchItem);

        unlockModeItem = new ImageItem((Drawable) null, PluginInstanceHolder.getInstance().getString(R.string.unlock_mode_title), getUnlockModeText(), null);
        unlockModeItem.setActionPrimary(this);
        unlockModeItem.setItemIndex(itemHeight);
        unlockModeView = (QDLArrowItemView) ItemViewFactory.createItemView(mContext, unlockModeItem);
        unlockModeView.updateView(unlockModeItem);

        String lockLimit = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_title);
        int mode = getLockLimitMode();
        lockLimitItem = new ImageItem((Drawable) null, lockLimit, getLockLimitText(mode), null);
        lockLimitItem.setActionPrimary(this);
        lockLimitItem.setItemIndex(itemHeight);
        lockLimitView = (QDLArrowItemView) ItemViewFactory.createItemView(mContext, lockLimitItem);
        lockLimitView.updateView(lockLimitItem);

        changePasswordItem = new ChoiceItem(PluginInstanceHolder.getInstance().getString(R.string.change_password_title), null);
        changePasswordItem.setChoice(2);
        changePasswordItem.setActionPrimary(this);
        changePasswordItem.setItemIndex(itemHeight);
        changePasswordView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, changePasswordItem);
        changePasswordView.updateView(changePasswordItem);

        resetLockItem = new ChoiceItem(PluginInstanceHolder.getInstance().getString(R.string.reset_lock_title), null);
        resetLockItem.setChoice(2);
        resetLockItem.setActionPrimary(this);
        resetLockItem.setItemIndex(itemHeight);
        resetLockView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, resetLockItem);
        resetLockView.updateView(resetLockItem);

        passwordQuestionItem = new ChoiceItem(PluginInstanceHolder.getInstance().getString(R.string.set_password_quetion_title), null);
        passwordQuestionItem.setChoice(2);
        passwordQuestionItem.setActionPrimary(this);
        passwordQuestionItem.setItemIndex(itemHeight);
        passwordQuestionView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, passwordQuestionItem);
        passwordQuestionView.updateView(passwordQuestionItem);

        // Runs before the rows are added, so only one of the reset-lock and question rows is ever
        // visible.
        updateQuestionVisibility();

        // Rows appear in the order they are added here.
        super.addViewWithMargin(lockSwitchView);
        super.addViewWithMargin(unlockModeView);
        super.addViewWithMargin(lockLimitView);
        super.addViewWithMargin(changePasswordView);
        super.addViewWithMargin(resetLockView);
        super.addViewWithMargin(passwordQuestionView);

    }

    public LockSettingsPage(Context context) {
        super(context);
        setListener(PasswordSession.getInstance().listener);
    }

    // Asks the host for the current lock mode code.
    private int getLockLimitMode() {
        // Bundle.getInt returns 0 when the reply has no "software_lock_mode" key, which
        // getLockLimitText shows as the first option.
        Bundle input = new Bundle(), output = new Bundle();
        input.putInt("todo", 13434886);
        PluginMain.getInstance().sendToHostAsync(
                205,
                input, output);
        return output.getInt("software_lock_mode");
    }

    /**
     * Uses the same codes as LockModeSelectorView. For example, 103 gives the one-minute text, and
     * any unknown code gives the same text as 0.
     */
    private String getLockLimitText(int mode) {
        String str;
        switch (mode) {
            case 0:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_0s);
                break;
            case 101:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_15s);
                break;
            case 102:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_30s);
                break;
            case 103:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_1min);
                break;
            case 104:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_5min);
                break;
            case 105:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_15min);
                break;
            case 106:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_lockscreen);
                break;
            default:
                str = PluginInstanceHolder.getInstance().getString(R.string.lock_limit_option_0s);
                break;
        }
        return str;
    }

    /**
     * Process type 1 shows the number lock name; every other value shows the pattern lock name.
     */
    private String getUnlockModeText() {
        return AppConfigDao.getInstance().getProcessType() == 1 ? PluginInstanceHolder.getInstance().getString(R.string.des_num_lock_name)
                : PluginInstanceHolder.getInstance().getString(R.string.des_pattern_lock_name);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes any popup still on screen before the page goes away. Fields left null by a
        // dismiss listener are skipped by dismissWindow.
        dismissWindow(unlockModeDialog);
        dismissWindow(changePasswordDialog);
        dismissWindow(resetLockDialog);
        dismissWindow(passwordQuestionDialog);
        super.onDestroy();
    }

    private void dismissWindow(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private void updateQuestionVisibility() {

        // Exactly one of the two rows is visible: reset lock when a password is saved, otherwise
        // the question row.
        if (PasswordViewFactory.hasSavedPassword()) {
            passwordQuestionView.setVisibility(View.GONE);
            resetLockView.setVisibility(View.VISIBLE);
        } else {
            passwordQuestionView.setVisibility(View.VISIBLE);
            resetLockView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewPresenter getTitleBar() {
        String title = PluginInstanceHolder.getInstance().getString(R.string.applock_setting_title);
        return new BaseTitleTemplate(mContext, title, true, false, getActivity(), true);
    }

    @Override
    public void bindItem(ListItem item, int index) {
        // Items are matched by identity against the fields built in onCreate. A tap on any other
        // item does nothing.
        if (item == lockSwitchItem) {
            String text;
            if (lockSwitchItem.isChecked()) {
                text = PluginInstanceHolder.getInstance().getString(R.string.applock_on_toast);
                StatsManager.countAction(29298);
            } else {
                text = PluginInstanceHolder.getInstance().getString(R.string.applock_off_toast);
                StatsManager.countAction(29297);
            }
            ToastUtils.showShortText(PluginUiUtils.appContext, text);

            // Sends the switch's current checked state to the host, matching the toast just shown.
            Bundle input = new Bundle(), output = new Bundle();
            input.putInt("todo", 13434882);
            input.putBoolean("software_lock_option", lockSwitchItem.isChecked());
            PluginMain.getInstance().sendToHostAsync(
                    205,
                    input, output);
        } else if (item == lockLimitItem) {
            // The current mode is fetched from the host on every tap, so the sheet opens with the
            // stored value and not with the shown summary.
            int mode = getLockLimitMode();
            new LockModeSelectorView(mContext, getHandler(), mode).showWithAnimation();
            StatsManager.countAction(29299);
        } else if (item == changePasswordItem) {
            // On dismiss, refreshes the unlock-mode summary, since the password flow may change
            // the process type, and drops the field so onBackPressed and onDestroy skip it.
            changePasswordDialog = new ChangePasswordPopup(
                    new PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            unlockModeItem.setSummary(getUnlockModeText());
                            unlockModeView.updateView(unlockModeItem);
                            changePasswordDialog = null;
                        }
                    });
            changePasswordDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == resetLockItem) {
            resetLockDialog = new FindPasswordPopup(
                    new PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            unlockModeItem.setSummary(getUnlockModeText());
                            unlockModeView.updateView(unlockModeItem);
                            resetLockDialog = null;
                        }
                    }, getActivity());
            resetLockDialog.setTitle(PluginInstanceHolder.getInstance().getString(R.string.reset_lock_title));
            resetLockDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == passwordQuestionItem) {
            // Dismissing this popup re-runs updateQuestionVisibility, so a password saved in it
            // swaps the question row for the reset-lock row.
            passwordQuestionDialog = new PasswordProtectPopup(
                    new PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            updateQuestionVisibility();
                            passwordQuestionDialog = null;
                        }
                    }, getActivity());
            passwordQuestionDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == unlockModeItem) {
            unlockModeDialog = new ModelSelPopup(
                    new PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            unlockModeItem.setSummary(getUnlockModeText());
                            unlockModeView.updateView(unlockModeItem);
                            unlockModeDialog = null;
                        }
                    });
            unlockModeDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only the first popup found showing, checked in fixed order, gets the back press.
        // Returning true means the page consumed it.
        boolean hided = false;
        if (unlockModeDialog != null && unlockModeDialog.isShowing()) {
            unlockModeDialog.onBackPress();
            hided = true;
        } else if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
            changePasswordDialog.onBackPress();
            hided = true;
        } else if (resetLockDialog != null && resetLockDialog.isShowing()) {
            resetLockDialog.onBackPress();
            hided = true;
        } else if (passwordQuestionDialog != null && passwordQuestionDialog.isShowing()) {
            passwordQuestionDialog.onBackPress();
            hided = true;
        }
        return hided;
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so a missing reply shows the switch
     * as off.
     */
    private boolean isLockEnabled() {
        Bundle input = new Bundle(), output = new Bundle();
        input.putInt("todo", 13434888);
        PluginMain.getInstance().sendToHostAsync(
                205,
                input, output);
        return output.getBoolean("software_lock_option");
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        // lock mode picked in LockModeSelectorView
        case 1000:
            int mode = msg.arg1;
            // Updates the shown summary before sending the new mode to the host.
            lockLimitItem.setSummary(getLockLimitText(mode));

            lockLimitView.updateView(lockLimitItem);
            Bundle input = new Bundle(), output = new Bundle();
            input.putInt("todo", 13434885);
            input.putInt("software_lock_mode", mode);
            PluginMain.getInstance().sendToHostAsync(
                    205,
                    input, output);
            break;
        }
    }

}
