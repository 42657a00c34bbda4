/*
 * Turns numeric host commands into work. Some commands are queued to a main-looper Handler with a
 * delay, and others run as named tasks on the task executor. The handler collapses repeated
 * channel reports, data reports and config updates, and it alone builds and shows the info bar.
 * Static volatile busy flags skip a new cloud fetch, config update, database sync or channel
 * report while one is already marked running. Results go out through sendToHost/sendToHostAsync to
 * other plugin ids and through invokeServer to the host. setHost makes the host-attached object
 * the singleton.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.tmsecure.common.TMSApplication;
import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;
import com.bridera.appbooster.uilib.components.QInfoBar;
import com.bridera.appbooster.uilib.components.ToastHelper;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.PluginContext2;

import java.util.ArrayList;
import java.util.List;

public class CloudTipsPlugin extends BasePluginActivity {
    private static CloudTipsPlugin instance = null;
    private final boolean enabled = false;

    /**
     * These are static so the guard applies to every instance, and volatile because they are set
     * on one thread and cleared on executor threads.
     */
    private static volatile boolean isCloudFetching = false;
    private static volatile boolean isConfigUpdating = false;
    private static volatile boolean isDbUpdating = false;
    private static volatile boolean isChannelReporting = false;
    /**
     * Ids messaged after each cloud fetch. Ids in pendingPluginIds are sent synchronously and ids
     * in pendingHostIds asynchronously.
     */
    private Integer[] pendingPluginIds = {};
    private Integer[] pendingHostIds = {};

    /**
     * Ids sent the report command by reportPlugins. Only those whose interfaceState is 2 are
     * messaged.
     */
    private Integer[] reportPluginIds = {141, 131};
    private Integer[] reportHostIds = {160};

    private QInfoBar infoBar;
    /**
     * Holds the callback from the most recent showInfoBar call. A later call replaces it before an
     * earlier queued message runs.
     */
    private InfoBarCallback infoBarCallback;

    // 可升级的数据文件对应的插件
    private static final String[][] pluginFileNames = {{com.tencent.tmsecure.module.update.UpdateConstants.dataFileN}, {com.tencent.tmsecure.module.update.UpdateConstants.dataFileF}, {"nldb.sdb"},};
    /**
     * Parallel to pluginFileNames by index: pluginIds[i] owns the names in pluginFileNames[i].
     * handleUpdateInfos loops over this array's length, so both arrays need the same length and
     * order.
     */
    private static final int[] pluginIds = {136, 213, 122};

    /**
     * Runs on the main looper, so info-bar UI work and the fetchCloud busy check happen on one
     * thread. Codes are 0 channel report, 1 data report, 2 cloud fetch with arg1 as the flag, 3
     * config update, 4 postLog text, and 5 show info bar with obj as the text.
     */
    private Handler mHandler = new Handler(getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 统计渠道信息
                    removeMessages(msg.what);
                    // Removing queued copies first means several requests that arrive during the
                    // delay lead to a single report.
                    reportChannelInfo();
                    break;
                }
                case 1: {
                    // 数据上报
                    removeMessages(msg.what);
                    reportData();
                    break;
                }
                case 2: {
                    // pi cloud instruction
                    int flag = msg.arg1;
                    fetchCloud(flag);
                    break;
                }
                case 3: {
                    removeMessages(3);
                    postLog("PiCloud called, auto update conf");
                    updateConfig(null);
                    break;
                }
                case 4: {
                    getApplicationContext();
                    break;
                }
                case 5: {
                    // An existing bar is always dismissed before a new one is considered.
                    dismissInfoBar();
                    try {
                        String txt = (String) msg.obj;
                        Activity activity = getForegroundActivity();
                        BasePage desktop = getResourceHolder();
                        if (activity != null && desktop != null) {
                            // A desktop that already holds a view gets no bar, and the callback
                            // receives -1.
                            if (desktop.hasView()) {
                                // has view, ignore
                                if (infoBarCallback != null) { infoBarCallback.onResult(-1); }
                                break;
                            }
                            infoBar = new QInfoBar(activity, desktop);
                            infoBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissInfoBar();
                                    if (infoBarCallback != null) { infoBarCallback.onClick(); }
                                }
                            });
                            infoBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });

                            // A bar shown reports 0 to the callback, and the jump-URL caller
                            // clears the saved payload on 0. Otherwise it reports -1. An exception
                            // in this block is swallowed, and no result is delivered.
                            if (!infoBar.isShowing() && desktop.hasView() == false) {
                                infoBar.show(txt, null);
                                if (infoBarCallback != null) { infoBarCallback.onResult(0); }
                            } else {
                                // 已经存在，回调
                                if (infoBarCallback != null) { infoBarCallback.onResult(-1); }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
    };

    public static CloudTipsPlugin getInstance() {
        // Not synchronized. setHost later overwrites this with the host-attached instance.
        if (instance == null) {
            instance = new CloudTipsPlugin();
        }
        return instance;
    }

    @Override
    public void onAttach(PluginContext2 ctx, boolean isVirgin) {
        // Only the first attach records the first-run time, so later attaches keep the original
        // value.
        if (isVirgin) { CloudPrefs.saveFirstRunTime(System.currentTimeMillis()); }
    }

    @Override
    public void setHost(PluginContext2 piHost) {
        super.setHost(piHost);
        instance = this;
        PluginManager.getInstance().attach(piHost);
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public int handleCommand(final Bundle request, Bundle response) {
        if (request == null || response == null) { return -3; }
        int result = 0;
        int cmd = request.getInt("todo");
        switch (cmd) {
            case 7536897: {
                getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                    @Override
                    public void run() {
                        handleInstruction(request);
                    }
                }, "PiCloud-1");
                break;
            }
            case 7536641: {
                final int flag = request.getInt("cmd.flag");
                // A pending channel report (0) and config update (3) are dropped in favour of a
                // cloud fetch after 5 s. Earlier queued fetch messages stay queued.
                mHandler.removeMessages(0);
                mHandler.removeMessages(3);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = flag;
                mHandler.sendMessageDelayed(msg, 5000);
                break;
            }
            case 7536642: {
                mHandler.removeMessages(0);
                // Each call restarts the 10-second wait, so repeated commands keep pushing the
                // channel report back.
                mHandler.sendEmptyMessageDelayed(0, 10000);
                break;
            }
            case 7536643: {
                // A queued data report replaces both a pending channel report and a pending data
                // report, then runs 10 s later.
                mHandler.removeMessages(0);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 10000);
                break;
            }
            case 7536902: {
                getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                    @Override
                    public void run() {
                        handleCloudResult2(request);
                    }
                }, "PiCloud-2");
                break;
            }
            case 7536644: {
                int key = request.getInt("task.key");
                syncDatabase(key);
                break;
            }
            case 7536648: {
                manualSoftUpdate();
                break;
            }
            case 7536646: {
                // Schedules a config update after 10 s and drops any pending channel report.
                mHandler.removeMessages(0);
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 10000);
                break;
            }
            case 7536645: {
                dismissInfoBar();
                // While the upload flag is set, the config task is retried and no info bar is
                // shown.
                if (AppConfigDao.getInstance().isUploadFlag()) {
                    ConfUpdateTask.getInstance().retry();
                } else {
                    final String urlPayload = CloudPrefs.getJumpUrl();
                    if (urlPayload != null && urlPayload.length() > 0) {
                        // The payload must split into exactly two parts around "##". For example,
                        // "Hi##x" shows "Hi" and opens "x" on click. "Hi##" splits to one part
                        // because trailing empty strings are dropped, so nothing is shown and the
                        // payload is kept.
                        final String[] parts = urlPayload.split("##");
                        if (parts != null && parts.length == 2) {
                            getInstance().showInfoBar(parts[0], new InfoBarCallback() {
                                @Override
                                public void onResult(int stt) {
                                    // Clearing to "" means the length check skips it next time. A
                                    // -1 result leaves the payload stored for another try.
                                    if (stt == 0) { CloudPrefs.saveJumpUrl(""); }
                                }

                                @Override
                                public void onClick() {
                                    OpenLinkInstr.openUrl(parts[1]);
                                }
                            });
                        }
                    }
                }
                break;
            }
            default:
                result = -4;
        }
        return result;
    }

    private void handleInstruction(Bundle request) {
        // Only instruction type 327 is acted on. An enabled config passes the whole request on to
        // updateConfig.
        int instrTyp = request.getInt("instr.type");

        switch (instrTyp) {
            case 327: {
                AutoUpdateConfig config = (AutoUpdateConfig) request.getSerializable("instr.key");
                if (config != null) {
                    if (config.enabled) {
                        updateConfig(request);
                        break;
                    }
                    String value = config.value;
                    if (value != null) {
                        value.split(";");
                    }
                }
                break;
            }
            default:
        }
    }

    private void handleCloudResult2(Bundle request) {
        String tipsId = request.getString("instr.id");
        int cmdIdx = request.getInt("instr.idx");
        // Blank ids and negative indexes are dropped. A missing "instr.idx" reads as 0 and is
        // accepted.
        if (isBlank(tipsId) || cmdIdx < 0) {
            return;
        }

        UpdateTaskManager.getInstance(getApplicationContext()).handleResult(tipsId, cmdIdx, request);
    }

    private boolean isBlank(String src) {
        return src == null || "".equals(src.trim());
    }

    @Override
    public DesktopBaseView createDesktopView(int dialogType, final Bundle param, final Activity activity) {
        DesktopBaseView view = null;
        switch (dialogType) {
            case 7536641: {
                String title = param.getString("k.t");
                String msg = param.getString("k.m");
                final String link = param.getString("k.l");
                if (msg == null || link == null) {
                    return null;
                }
                QDesktopDialogView d = new QDesktopDialogView(param, activity);
                d.setTitle(title);
                d.setMessage(msg);
                // The positive slot carries the cancel label and only finishes the activity. The
                // negative slot carries the ok label, finishes the activity and then opens the
                // link.
                d.setPositiveButton(PluginManager.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

                d.setNegativeButton(PluginManager.getInstance().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                        OpenLinkInstr.openUrl(link);

                    }
                });

                view = d;
                break;
            }
        }

        return view;
    }

    public interface InfoBarCallback {
        void onResult(int result);
        void onClick();
    }

    public void showInfoBar(final String text, InfoBarCallback infoBarCallback) {
        // The callback is stored at once, but the bar is built later on the main looper through
        // handler code 5.
        this.infoBarCallback = infoBarCallback;
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    /**
     * infoBar is cleared only when dismiss does not throw. After an exception the reference stays
     * set.
     */
    public void dismissInfoBar() {
        if (infoBar != null) {
            try {
                if (infoBar.isShowing()) { infoBar.dismiss(); }
                infoBar = null;
            } catch (Exception e) {
            }
        }
    }

    public void fetchCloud(final int flag) {
        // A flag of 0 only logs and releases the guard. A non-zero flag runs the checks and then
        // the pending-id messages on the executor, and finally releases the guard even when they
        // throw.
        if (!isCloudFetching) {
            isCloudFetching = true;
            postLog("fetch cloud(" + flag + ")");
            if (flag != 0) {
                getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UpdateTaskManager.getInstance(getApplicationContext()).runChecks(flag);
                            runPendingTasks();
                        } finally {
                            isCloudFetching = false;
                        }
                    }
                }, "PiCloud-3");
            } else {
                isCloudFetching = false;
            }
        }
    }

    /**
     * 数据上报
     */
    public void reportData() {
        // Plugins are told to report only when the usage reporter says it reported.
        boolean ret = UsageReporter.getInstance().reportUsageIfNeeded();
        if (ret) {
            postLog("report data");
            reportPlugins();
        }
    }

    /**
     * 智能更新配置
     */
    public void updateConfig(final Bundle request) {
        // The request bundle, which may be null for handler-driven updates, is handed unchanged to
        // every start attempt.
        if (!isConfigUpdating) {
            isConfigUpdating = true;
            postLog("auto update conf");
            getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                @Override
                public void run() {
                    int rt;
                    // As long as start returns -666666, the loop tries again every 5 s. Any other
                    // value, or an exception, ends it and clears the busy flag.
                    try {
                        do {
                            String dbName = PluginManager.getInstance().getString(R.string.picld_common_db_name);
                            rt = ConfUpdateTask.getInstance().start(-1, dbName, true, request, false);
                            if (rt == -666666) {
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                }
                            }
                        } while (rt == -666666);
                    } finally {
                        isConfigUpdating = false;
                    }
                }
            }, "PiCloud-4");
        }
    }

    private void syncDatabase(int key) {
        // While a sync is running, a busy toast is shown and the new request is dropped, not
        // queued.
        if (isDbUpdating) {
            String msg = PluginManager.getInstance().getString(R.string.picld_busy);
            ToastHelper.showLongText(getApplicationContext(), msg);
            return;
        }
        isDbUpdating = true;

        getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                String dbName = PluginManager.getInstance().getString(R.string.picld_common_db_name);
                ConfUpdateTask.getInstance().start(0, dbName, true, null, false);
                isDbUpdating = false;
            }
        }, "PiCloud-5");
    }

    private void reportChannelInfo() {
        if (!isChannelReporting) {
            isChannelReporting = true;
            postLog("report channel");
            String channel = TMSApplication.getStrFromEnvMap("channel");
            // ret is true only for a non-empty channel other than "111111" and "999999". For
            // example, channel "105001" gives true and "999999" gives false.
            final boolean ret = !TextUtils.isEmpty(channel) && !channel.equals("111111") && !channel.equals("999999");

            boolean reported = AppConfigDao.getInstance().isRegisteredInServer();

            // The task is queued only while not yet registered. The registered state is written
            // only when the push state is 0 (success).
            if (!reported) {
                getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                    @Override
                    public void run() {
                        if (ManagerFactory.getManager(WupService.class).getPushState() == 0) {
                            AppConfigDao.getInstance().setRegisteredInServer(ret);
                        }
                        isChannelReporting = false;
                    }
                }, "PiCloud-6");
            }
        }
    }

    private void runPendingTasks() {
        // Each id gets the same command with a fresh empty response bundle.
        if (pendingPluginIds != null && pendingPluginIds.length > 0) {
            int len = pendingPluginIds.length;
            for (int i = 0; i < len; i++) {
                int pid = pendingPluginIds[i];
                Bundle data = new Bundle();
                data.putInt("todo", 7537150);
                sendToHost(pid, data, new Bundle());
            }
        }

        if (pendingHostIds != null && pendingHostIds.length > 0) {
            int len = pendingHostIds.length;
            for (int i = 0; i < len; i++) {
                int pid = pendingHostIds[i];
                Bundle data = new Bundle();
                data.putInt("todo", 7537150);
                sendToHostAsync(pid, data, new Bundle());
            }
        }
    }

    private void reportPlugins() {
        if (reportPluginIds != null && reportPluginIds.length > 0) {
            int len = reportPluginIds.length;
            for (int i = 0; i < len; i++) {
                int pid = reportPluginIds[i];
                IPiInfo plugin = getInstance().getPluginInfo(pid);
                if (plugin == null) {
                    continue;
                }
                // Plugins whose interfaceState is not 2 are skipped, and so are those for which
                // the host returns no info.
                if (plugin.interfaceState != 2) {
                    continue;
                }

                Bundle data = new Bundle();
                data.putInt("todo", 7537151);
                sendToHost(pid, data, new Bundle());
            }
        }

        if (reportHostIds != null && reportHostIds.length > 0) {
            int len = reportHostIds.length;
            for (int i = 0; i < len; i++) {
                int pid = reportHostIds[i];
                IPiInfo plugin = getInstance().getPluginInfo(pid);
                if (plugin == null) {
                    continue;
                }
                if (plugin.interfaceState != 2) {
                    continue;
                }

                Bundle data = new Bundle();
                data.putInt("todo", 7537151);
                sendToHostAsync(pid, data, new Bundle());
            }
        }
    }

    public void handleUpdateInfos(ArrayList<UpdateInfo> infos) {
        // For each plugin, the file names it owns are collected when some info.fileName ends with them;
        // each name is added at most once. For example, an entry ending in "nldb.sdb" sends
        // ["nldb.sdb"] to plugin 122. A plugin is skipped when nothing matches, its info is
        // missing, or its interfaceState is not 2.
        if (infos != null && infos.size() > 0) {
            int plen = pluginIds.length;
            for (int i = 0; i < plen; i++) {
                int pid = pluginIds[i];
                String[] names = pluginFileNames[i];

                ArrayList<String> fileNames = new ArrayList<String>();
                for (String name : names) {
                    for (UpdateInfo info : infos) {
                        if (info.fileName.endsWith(name)) {
                            fileNames.add(name);
                            break;
                        }
                    }
                }

                if (fileNames.size() == 0) continue;

                // send message to plugin
                Bundle data = new Bundle();
                data.putInt("todo", 7536900);
                data.putSerializable("conf.list", fileNames);

                IPiInfo plugin = getInstance().getPluginInfo(pid);
                if (plugin == null) {
                    continue;
                }
                if (plugin.interfaceState != 2) {
                    continue;
                }
                // The plugin's load mode (its invoke type) 0 is sent synchronously and 1
                // asynchronously. Any other value is sent both ways, async first.
                if (plugin.loadMode == 0) {
                    getInstance().sendToHost(pid, data, new Bundle());
                } else if (plugin.loadMode == 1) {
                    getInstance().sendToHostAsync(pid, data, new Bundle());
                } else {
                    getInstance().sendToHostAsync(pid, data, new Bundle());
                    getInstance().sendToHost(pid, data, new Bundle());
                }
            }

            // send message to host
            Bundle data = new Bundle();
            // The host receives the full update list under request 24, whether or not any plugin
            // matched.
            data.putInt("plugin.request", 24);
            data.putParcelableArrayList("ret", infos);
            invokeServer(data, new Bundle());
        }
    }

    /**
     * Asks the host (request 25) for an Intent under "ret" and reads its "networkInfo" extra.
     * Returns 2 for connected Wi-Fi, 1 for connected mobile, and -1 for anything else, including
     * no Intent or no connection.
     */
    public int getNetworkType() {
        Bundle data = new Bundle();
        data.putInt("plugin.request", 25);

        Bundle response = new Bundle();
        invokeServer(data, response);
        final Intent intent = (Intent) response.getParcelable("ret");
        final int networkType;

        if (intent != null) {
            NetworkInfo info = (NetworkInfo) (intent.getExtras().getParcelable("networkInfo"));
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 2;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 1;
                } else {
                    networkType = -1;
                }
            } else {
                networkType = -1;
            }
        } else {
            networkType = -1;
        }
        return networkType;
    }

    /**
     * Queries the host with request 3 and the id. Returns null when the host puts no "plugin.info"
     * in the response.
     */
    public IPiInfo getPluginInfo(int id) {
        Bundle data = new Bundle();
        data.putInt("plugin.request", 3);
        data.putInt("p.id", id);

        Bundle response = new Bundle();
        invokeServer(data, response);

        IPiInfo info = (IPiInfo) response.getParcelable("plugin.info");

        return info;
    }

    /**
     * Log text is routed through handler code 4 so it is handled on the main looper.
     */
    private void postLog(String log) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = log;
        mHandler.sendMessage(msg);
    }

    private void manualSoftUpdate() {
        getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                SoftUpdateTips updateTips = new SoftUpdateTips(context, 7);
                // Status 0 registers each returned task with UpdateTaskManager and sends nothing
                // to plugin 119. Status -2 is reported to plugin 119 as 0, and any other status is
                // reported as is; for example, -5 gives sf.up.rt -5.
                int rt = updateTips.fetchActivities();
                if (rt == 0) {
                    List<UpdateTask> acts = updateTips.getActivityItems();
                    if (acts != null && acts.size() > 0) {
                        for (UpdateTask act : acts) {
                            UpdateTaskManager.getInstance(context).registerTask(act);
                        }
                    }
                } else if (rt == -2) {
                    Bundle data = new Bundle();
                    data.putInt("todo", 7536901);
                    data.putInt("sf.up.rt", 0);
                    getInstance().sendToHost(119, data, new Bundle());
                } else {
                    Bundle data = new Bundle();
                    data.putInt("todo", 7536901);
                    data.putInt("sf.up.rt", rt);
                    getInstance().sendToHost(119, data, new Bundle());
                }
            }
        }, "PiCloud-7");
    }
}
