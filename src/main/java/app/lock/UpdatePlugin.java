package app.lock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.dao.SettingDao;
import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.appbooster.plugin.main.pages.page.DeskAssistantSettingsPage;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PiUnloadState;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginIntent;

public class UpdatePlugin extends BasePluginActivity {

    /**
     * Set in both onAttach and setHost and null until then, so every getInstance caller,
     * UpdatePrefs' constructor included, needs the plugin attached first.
     */
    private static UpdatePlugin instance;
    /**
     * Stays true from a successful requestUpdateCheck until showUpdateTip, showSoftwareMessage or
     * stopCheckingUpdate runs; while it is false, check results and instruction 7 are ignored.
     */
    private boolean checkingUpdate;
    /**
     * Set only when view 7798785 is built; while it is null, handleCommand skips root toasts and
     * notify forwarding.
     */
    private BoostMainPage page;

    public static UpdatePlugin getInstance() {
        return instance;
    }

    @Override
    public void onAttach(PluginContext2 pluginContext, boolean firstAttach) {
        super.onAttach(pluginContext, firstAttach);
        // Must come before UpdatePrefs.getInstance below, because its first call reads preferences
        // through this instance.
        instance = this;
        if (firstAttach) {
            UpdatePrefs prefs = UpdatePrefs.getInstance();
            // Keeps a first-run time already known to SettingDao; a value of 0 or less counts as
            // none, so the current time is stored instead.
            long time = SettingDao.getInstance().getFirstRunTime();
            if (time > 0) {
                prefs.setFirstRunTime(time);
            } else {
                prefs.setFirstRunTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void setHost(PluginContext2 host) {
        super.setHost(host);
        instance = this;

        // Attaches the string source that the dialogs, toasts and notifications read from.
        UpdateServiceManager.getInstance().attach(host);
        AppsFlyerLib.kr("YOUR_APPSFLYER_DEV_KEY");

        // Paired with unbindPlugin(265) in onDestroy.
        bindPlugin(265);
    }

    @Override
    public PiUnloadState prepareUnload() {
        PiUnloadState state = new PiUnloadState(-1);
        state.setMessage("主界面不能卸载哦~~");
        return state;
    }

    @Override
    public void onDestroy() throws Exception {
        unbindPlugin(265);
        // Drops the attached manager, so a later getInstance returns a new, unattached one.
        UpdateServiceManager.release();
        super.onDestroy();
    }

    @Override
    public void onUninstall() {

    }

    /**
     * Builds dialogs for the two ids sent as events by DownloadGuard (7798866) and UpdateHelper
     * (7798865); any other id returns null.
     */
    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle bundle,
                                                final Activity activity) {
        QDesktopDialogView dialog = null;
        switch (viewId) {
            case 7798866:
                dialog = new QDesktopDialogView(bundle, activity);
                dialog.setMessage(UpdateServiceManager.getInstance().getString(
                        R.string.remind_network_connect));
                // The positive button is labelled cancel and only closes the dialog activity; the
                // negative one opens wireless settings and then closes it.
                dialog.setPositiveButton(UpdateServiceManager.getInstance().getString(
                        R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                dialog.setNegativeButton(UpdateServiceManager.getInstance().getString(
                        R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginIntent intent = new PluginIntent();
                        intent.setAction("android.settings.WIRELESS_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        getInstance().startPluginIntent(intent, true);
                        activity.finish();
                    }
                });
                break;
            case 7798865: {
                final UpdatePrefs pref = UpdatePrefs.getInstance();
                dialog = new QDesktopDialogView(bundle, activity);

                StringBuffer buffer = new StringBuffer();
                buffer.append(pref.getMeriLatestFeature());
                // The size reads -1 when never stored, so the size line appears only after
                // saveUpdateInfo has stored a positive value.
                if (pref.getMeriLatestSize() > 0) {
                    buffer.append('\n');
                    buffer.append(UpdateServiceManager.getInstance().getString(R.string.new_version_size));
                    buffer.append(SizeFormatter.formatSizeShort(pref.getMeriLatestSize(), true));
                }
                dialog.setMessage(buffer.toString());
                // handleInstructionMessage sets this flag from instr.atype. When it is true, the
                // only button opens the stored URL in a viewer and the back key counts as cancel;
                // otherwise the dialog offers cancel and an in-app download.
                if (AppConfigDao.getInstance().isFuHs()) {
                    dialog.setNegativeButton(UpdateServiceManager.getInstance().getString(R.string.about_btn_update), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finish();
                            Uri uri = Uri.parse(UpdatePrefs.getInstance().getMeriLatestUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Needed because the activity is started from the application context
                            // rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            UpdateHelper.reportUpdateStep(2, 1, 2);
                            sendPluginRequest();
                        }
                    });
                    dialog.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                            boolean handled = false;
                            // Only the key-down half of Back is handled, so the step is reported
                            // once per press.
                            if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                                activity.finish();
                                UpdateHelper.reportUpdateStep(2, 2, 2);
                                sendPluginRequest();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                } else {
                    dialog.setPositiveButton(UpdateServiceManager.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finish();
                            UpdateHelper.reportUpdateStep(2, 2, 2);
                        }
                    });
                    dialog.setNegativeButton(UpdateServiceManager.getInstance().getString(R.string.about_btn_update), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatsManager.countAction(29292);
                            // The check and download requests go out only when storage is mounted
                            // and the network is up; the dialog closes and step 2/1 is reported
                            // either way.
                            if (DownloadGuard.checkSdcardAvailable(AbsPluginInstance.getApplicationContext())) {
                                sendCheckRequest();
                                // Built from the prefs that UpdateHelper.saveUpdateInfo stored.
                                AppDownloadTask task = UpdateHelper.buildDownloadTask();
                                sendDownloadRequest(task);
                            }
                            activity.finish();
                            UpdateHelper.reportUpdateStep(2, 1, 2);
                        }
                    });
                }
                // Phase 1 is reported each time the update dialog is built, before any button is
                // pressed.
                UpdateHelper.reportUpdateStep(1, 0, 2);
                break;
            }
        }
        return dialog;
    }

    static void sendPluginRequest() {
        Bundle params = new Bundle();
        params.putInt("plugin.request", 9);
        params.putBoolean("COMMON_ARG1", true);
        params.putBoolean("COMMON_ARG2", false);
        // Goes through the static instance, so the plugin must still be attached when a button
        // fires.
        getInstance().invokeServer(params, new Bundle());
    }


    void sendDownloadRequest(AppDownloadTask task) {
        Bundle request = new Bundle();
        Bundle reply = new Bundle();
        request.putInt("todo", 10682378);
        // The task reaches host 163 as a Parcelable under networkLoadTask.
        request.putParcelable("networkLoadTask", task);
        sendToHost(163, request, reply);
    }


    void sendCheckRequest() {
        Bundle request = new Bundle();
        Bundle reply = new Bundle();
        request.putInt("todo", 10682374);
        // The connection id is sent as the string "161", not as an int.
        request.putString("serviceConnection", String.valueOf(161));
        sendToHost(163, request, reply);
    }

    @Override
    public int handleCommand(Bundle request, Bundle reply) {
        int ret = 0;
        if (request != null && reply != null) {
            switch (request.getInt("todo")) {
                case 262: {
                    // A rootCode of 0 sets the root dialog state to 1 and shows the success toast;
                    // any other code shows the failure toast.
                    int rootCode = request.getInt("ret");
                    if (page != null) {
                        if (rootCode == 0) {
                            AppConfigDao.getInstance().setRootDialogState(1);
                            String string = UpdateServiceManager.getInstance().getString(R.string.award_root_successed);
                            ToastUtils.showLongText(getApplicationContext(), string);
                        } else {
                            String string2 = UpdateServiceManager.getInstance().getString(R.string.award_root_failed);
                            ToastUtils.showLongText(getApplicationContext(), string2);
                        }
                    }
                    break;

                }
                case 7798793: {
                    int notifyType = request.getInt("NOTIFY_TYPE");
                    // Type 101 adds the cleaned size to both the SD clean total and the rubbish
                    // add-up total, e.g. totals 500 and 800 plus 100 become 600 and 900; other
                    // types are only forwarded.
                    if (notifyType == 101) {
                        long rubbishLong = request.getLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE");
                        UpdatePrefs.getInstance().setDeepcleanSdClean(UpdatePrefs.getInstance().getDeepcleanSdClean() + rubbishLong);
                        long r = UpdatePrefs.getInstance().getDeepcleanRubbishAddup();
                        r += rubbishLong;
                        UpdatePrefs.getInstance().setDeepcleanRubbishAddup(r);
                    }
                    if (page != null) {
                        page.onNotify(request);
                    }
                    break;

                }
                case 265:
                case 7536901:
                    handleUpdateResponse(request, reply);
                    break;
                case 7536897:
                    handleTodoInstruction(request, reply);
                    break;
                case 7798792: {
                    // Shows the dialog only in the URL-opening mode.
                    if (AppConfigDao.getInstance().isFuHs()) {
                        UpdateHelper.showUpdateDialog();
                    }
                    break;
                }
            }
        } else {
            ret = -3;
        }
        return ret;
    }

    private void handleTodoInstruction(Bundle request, Bundle reply) {
        int instrType = request.getInt("instr.type");
        // Only instruction type 200 is handled; all other types are dropped.
        switch (instrType) {
            case 200:
                handleInstructionMessage(request, reply);
                break;
            default:
                break;
        }
    }

    private void handleUpdateResponse(Bundle request, Bundle reply) {
        if (checkingUpdate) {
            // A missing result reads as -1 and is classified like any other error code. A result
            // of 0 means already up to date (state 0), and errors give state 1.
            int ret = request.getInt("sf.up.rt", -1);
            if (ret == 0) {
                showUpdateTip(UpdateServiceManager.getInstance().getString(R.string.check_update_lastest_version_now), 0);
            } else {
                if (ErrorCodes.classify(ret) == ErrorCodes.ErrorType.NETWORK)
                    showUpdateTip(UpdateServiceManager.getInstance().getString(R.string.check_update_network_error), 1);
                else
                    showUpdateTip(UpdateServiceManager.getInstance().getString(R.string.check_update_failure), 1);
            }
        }
    }

    private void handleInstructionMessage(Bundle request, Bundle reply) {
        SoftUpdateInfo info = (SoftUpdateInfo) request
                .getSerializable("instr.key");
        if (info == null) {
            return;
        }

        // The mode flag is set for every non-null instruction, including ones the branches below
        // then ignore.
        int suAct = request.getInt("instr.atype");
        if (suAct == 1) {
            AppConfigDao.getInstance().setFuHs(true);
        } else {
            AppConfigDao.getInstance().setFuHs(false);
        }
        int notificationId = request.getInt("not.id");
        // Id 7 answers a user-started check. It is acted on only while checking, clears the stored
        // command so no steps are reported, and shows the dialog at once.
        if (notificationId == 7) {
            if (checkingUpdate) {
                showSoftwareMessage(null);
                UpdateHelper.clearUpdateCommand();
                UpdateHelper.handleUpdateInfo(info, false);
            }
        } else {
            int messageType = request
                    .getInt("extra.data.1");
            String tipsId = request
                    .getString("instr.id");
            int cmdIndex = request
                    .getInt("instr.idx");
            int cmdSeqId = request
                    .getInt("instr.seqid");
            // Type 6 stores the info and only marks the dialog as pending, while type 8 posts a
            // notification instead; both save the command so their steps get reported.
            switch (messageType) {
                case 6:
                    UpdateHelper.saveUpdateCommand(tipsId, cmdIndex, cmdSeqId);
                    UpdateHelper.handleUpdateInfo(info, true);
                    break;
                case 8:
                    UpdateHelper.saveUpdateCommand(tipsId, cmdIndex, cmdSeqId);
                    UpdateHelper.showUpdateNotification(info);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The user agreed to the root prompt: the back engine queries root for this plugin (request
     * 15) and answers with todo 262 and the result under "ret".
     */
    public void onRootConfirmed() {
        Bundle data = new Bundle();
        data.putInt("p.id", 119);
        BackEngineManager.getInstance().invokeBackEngine(15, data, new Bundle());
    }

    public void startCheckingUpdate() {
        checkingUpdate = true;
    }

    public void stopCheckingUpdate() {
        checkingUpdate = false;
    }

    public void showSoftwareMessage(String message) {
        // Both tip methods clear the flag before touching the UI, so later results for the same
        // check are ignored.
        checkingUpdate = false;

        // The message reaches the UI only when the current resource holder is an AboutPage.
        BasePage page = getResourceHolder();
        if (page != null && page instanceof AboutPage) {
            ((AboutPage) page).showError(message);
        }
    }

    public void showUpdateTip(String tip, int state) {
        checkingUpdate = false;

        BasePage page = getResourceHolder();
        if (page != null && page instanceof AboutPage) {
            ((AboutPage) page).showUpdateResult(tip, state);
        }
    }

    @Override
    public BasePage createPluginView(int viewId, Activity activity) {
        BasePage page = null;
        switch (viewId) {
            case 7798785:
                // Kept in the field so handleCommand can reach the main page.
                this.page = new BoostMainPage(activity);
                page = this.page;
                break;
            case 7798786:
                page = new DeskAssistantSettingsPage(activity);
                break;
            case 7798791:
                // Reads the extra that showUpdateNotification puts on its intent; a missing intent
                // counts as not from a notification.
                Intent intent = getForegroundActivity().getIntent();
                boolean fromNotification = intent != null ? intent.getBooleanExtra(
                        "INTENT_KEY_FROM_NOTIFICATION", false) : false;
                page = new AboutPage(activity, fromNotification);
                break;
            case 7799040:
                page = new LinkPage(activity);
                break;
            case 7799041:
                page = new LanguagePage(activity);
                break;
            case 7799042:
                page = new RootStatementPage(activity);
                break;
            case 7799043:
                page = new FeedbackPage(activity);
                break;
        }
        return page;
    }
}
