/*
 * Builds a settings menu panel from a layout and wires click handlers on its settings, rate,
 * feedback, about and uninstall rows. The uninstall row and its divider show only while this app's
 * device-admin component is active. Confirming uninstall first drops that admin grant, then opens
 * the system package-delete screen. After a rate or uninstall tap, an empty message 101 goes to
 * the handler, which later calls the listener's onMenuRefresh if one was supplied. init must
 * finish before updateUninstallVisibility runs, because it sets the fields that method reads.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.common.AppLogger;
import com.bridera.appbooster.common.FeedbackHelper;
import com.bridera.appbooster.common.RateManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.EnforcerDeviceAdminReceiver;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.dialog.ConfirmDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.pluginsdk.PluginIntent;

import tcs.PluginLauncher;
import tcs.ViewHelper;

public class MenuView extends FrameLayout {
    private Context mContext;
    private ViewGroup uninstallArea;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    /**
     * A Handler built without a Looper binds to the constructing thread, which must have one
     * (normally the UI thread). Messages arrive on a later pass of that loop, so onMenuRefresh
     * runs after the click handler has returned. Any what other than 101 is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (listener != null) {
                        listener.onMenuRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * Stays null when the view comes from the XML constructor, and then refresh messages do
     * nothing.
     */
    private MenuListener listener;

    /**
     * Used by layout inflation, so no listener is attached.
     */
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MenuView(Context context, MenuListener l) {
        super(context);
        this.mContext = context;
        this.listener = l;
        init();
    }

    public interface MenuListener {
        void onMenuRefresh();
    }

    /**
     * Order matters: the layout must be inflated before uninstall_area is looked up.
     * devicePolicyManager, adminComponent and uninstallArea must all be set before
     * updateUninstallVisibility reads them.
     */
    private void init() {
        devicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        ViewHelper.getInstance().inflate(R.layout.main_setting_layout, this);
        uninstallArea = (ViewGroup) ViewHelper.findView(this, R.id.uninstall_area);
        // The component names the receiver class in the app's package and is the key used both for
        // the admin check and for admin removal.
        adminComponent = new ComponentName(QQSecureApplication.getContext(), EnforcerDeviceAdminReceiver.class);
        setupClickListeners();
        updateUninstallVisibility();
    }

    /**
     * Public so callers can re-run it when admin state may have changed; inside this class it runs
     * only from init. The row and its separator line always toggle together, and GONE also frees
     * their space.
     */
    public void updateUninstallVisibility() {
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            uninstallArea.setVisibility(View.VISIBLE);
            ViewHelper.findView(this, R.id.uninstall_line).setVisibility(View.VISIBLE);
        } else {
            uninstallArea.setVisibility(View.GONE);
            ViewHelper.findView(this, R.id.uninstall_line).setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        ViewHelper.findView(this, R.id.settings_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PluginIntent intent = new PluginIntent(7798786);
                PluginLauncher.getInstance().launch(intent, false);
            }
        });

        ViewHelper.findView(this, R.id.rate_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RateManager.getInstance().requestRate();
                // The refresh is posted as soon as rating is requested, without waiting for any
                // result.
                mHandler.sendEmptyMessage(101);
            }
        });

        ViewHelper.findView(this, R.id.feedback_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackHelper.openFeedback(mContext);
                StatsManager.countAction(230053);
                AppLogger.logEvent("反馈入口", false);
            }
        });

        ViewHelper.findView(this, R.id.about_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginIntent intent = new PluginIntent(7798791);
                PluginLauncher.getInstance().launch(intent, false);
            }
        });

        // This lookup returns the same view held in uninstallArea.
        ViewHelper.findView(this, R.id.uninstall_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setMessage(ViewHelper.getInstance().getString(R.string.uninstall_dialog_msg));
                confirmDialog.setIconDrawable(ViewHelper.getInstance().getDrawable(R.drawable.img_prompt_big));
                // Two buttons are passed, cancel first and then ok; cancel only closes the dialog.
                confirmDialog.setButton(new DialogButton(ViewHelper.getInstance().getString(R.string.cancel), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }), new DialogButton(ViewHelper.getInstance().getString(R.string.ok), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before uninstallApp starts the system screen, so it
                        // does not stay open behind it.
                        confirmDialog.dismiss();
                        uninstallApp();
                    }
                }));
                confirmDialog.show();
                // Posted when the dialog opens, not when the user chooses, so the refresh happens
                // even if the user then cancels.
                mHandler.sendEmptyMessage(101);
                StatsManager.countAction(230178);
            }
        });
    }

    /**
     * The admin grant is removed first because Android will not uninstall a package whose device
     * admin is still active.
     */
    private void uninstallApp() {
        devicePolicyManager.removeActiveAdmin(adminComponent);

        Intent intent = new Intent();
        // A "package:" URI with ACTION_DELETE asks the system to show its uninstall prompt for
        // this app's own package.
        Uri packageURI = Uri.parse("package:" + QQSecureApplication.getContext().getPackageName());
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(packageURI);
        mContext.startActivity(intent);
    }
}
