/*
 * Shows the about screen with the app version, an update-check item and a link item. onCreate
 * binds the views and one reusable message dialog, and onResume writes the version text. When the
 * page was built with autoCheckUpdate true, onResume also starts a check, but only the first time.
 * startUpdateCheck shows a waiting dialog and asks UpdateHelper for a check; showUpdateResult and
 * showError close that dialog, and results reach the message dialog through the handler.
 * checkRequested, set only by a tap on the check item, decides whether a result is shown at all.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.AppConfig;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

public class AboutPage extends BasePage implements View.OnClickListener {

    private Context mContext;

    private TextView checkText;

    private TextView versionText;

    private View checkUpdateItem;

    private View facebookItem;

    private ImageView rightArrow;

    private CommonDialog messageDialog;

    private CommonDialog updateDialog;

    /**
     * True until the first onResume consumes it, so an automatic check runs at most once per page
     * instance even if the page resumes again.
     */
    private boolean autoCheck;

    /**
     * Set by a tap on the check item and never cleared in this class; once true, every later
     * result is shown, including results of automatic checks.
     */
    private boolean checkRequested;

    public AboutPage(Context activity, Boolean autoCheckUpdate) {
        super(activity, R.layout.layout_about);

        mContext = activity;
        autoCheck = autoCheckUpdate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        versionText = (TextView) UpdateServiceManager.findView(this, R.id.app_version);
        checkText = (TextView) UpdateServiceManager.findView(this, R.id.checktext);
        checkUpdateItem = UpdateServiceManager.findView(this, R.id.check_for_update_item);
        facebookItem = UpdateServiceManager.findView(this, R.id.follow_on_facebook_item);
        rightArrow = (ImageView) UpdateServiceManager.findView(this, R.id.rightArrow);

        checkUpdateItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);

        // Created once with an empty message; the handler fills in the icon and text for each
        // result, so the same dialog instance is reused.
        messageDialog = new CommonDialog(mContext, "", 0);
        messageDialog.centerMessage(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        AppConfig config = AppConfig.getInstance();
        String version = UpdateServiceManager.getInstance().getString(R.string.version);
        // The label is the localized prefix followed directly by the configured version, with no
        // separator added here.
        versionText.setText(version + config.getAppVersion());

        if (autoCheck) {
            autoCheck = false;
            startUpdateCheck();
        }
    }

    @Override
    public boolean onBackPressed() {
        getHostActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == checkUpdateItem) {
            checkRequested = true;
            startUpdateCheck();
        } else if (v == facebookItem) {

            String facebookUrl = UpdateServiceManager.getInstance().getString(R.string.about_facebook_content);

            // A missing or empty link string makes the item do nothing.
            if (facebookUrl == null || facebookUrl.length() == 0) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(facebookUrl));

            // The chooser is started from the current foreground activity, and the tap is ignored
            // when there is none.
            if (UpdatePlugin.getForegroundActivity() != null) {
                UpdatePlugin.getForegroundActivity().startActivity(
                        Intent.createChooser(intent,
                                UpdateServiceManager.getInstance().getString(R.string.browser_open_title)));
            }
        }
    }

    private void startUpdateCheck() {
        // The waiting dialog is up before the request, so a failed request can close it.
        updateDialog = new CommonDialog(mContext,
                UpdateServiceManager.getInstance().getString(R.string.check_update_ing),
                -1);
        updateDialog.showWaiting();
        updateDialog.show();

        // A nonzero return means the request did not start. The failure text goes through
        // showUpdateResult so the waiting dialog still closes, and style 1 is passed as the icon
        // style.
        int ret = UpdateHelper.requestUpdateCheck();
        if (ret != 0) {
            showUpdateResult(UpdateServiceManager.getInstance().getString(R.string.check_update_failure), 1);
        }

        // Counted for every check, automatic or tapped, whether or not the request started.
        StatsManager.countAction(29293);
    }

    /**
     * Bound to the thread that constructed the page, so showUpdateResult can be called from any
     * thread. A result that arrives while the message dialog is already showing is dropped and
     * does not replace the current one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String info = (String) msg.obj;
            int style = msg.arg1;

            if (messageDialog != null && !messageDialog.isShowing()) {
                messageDialog.setIconAndMessage(style, info);
                messageDialog.show();
            }
        }
    };

    /**
     * Closes the waiting dialog, then returns early unless the user tapped the check item, so the
     * automatic check shows no result. A null text only closes the waiting dialog.
     */
    public void showUpdateResult(String str, int style) {

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        if (!checkRequested) {
            return;
        }

        if (str != null) {

            Message msg = handler.obtainMessage();
            msg.arg1 = style;
            msg.obj = str;
            msg.sendToTarget();
        }
    }

    /**
     * Unlike showUpdateResult, this ignores checkRequested and shows the text as a short toast, so
     * errors from automatic checks still appear.
     */
    public void showError(String str) {

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        if (str != null) {
            ToastUtils.showShortText(mContext, str);
        }
    }

    @Override
    public ViewPresenter getTitleBar() {
        String res = UpdateServiceManager.getInstance().getString(R.string.about_title);

        BaseTitleTemplate title = new BaseTitleTemplate(mContext, res, true, getHostActivity());

        return title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Asks the plugin to stop checking for updates when the page goes away.
        UpdatePlugin.getInstance().stopCheckingUpdate();
    }
}
