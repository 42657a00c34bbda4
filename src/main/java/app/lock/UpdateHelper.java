/*
 * Static helpers for the self-update flow, all backed by UpdatePrefs. Incoming update info is
 * stored by saveUpdateInfo, then shown either as a dialog (event 7798865 to UpdatePlugin) or as a
 * notification. buildDownloadTask later turns the stored version, build and URLs into a download
 * task. The server command ids (tips id, index, sequence id) are saved alongside, and
 * reportUpdateStep reports dialog steps to the host only while a tips id is stored;
 * clearUpdateCommand ends that reporting.
 */
package app.lock;

import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.pluginsdk.PluginIntent;

public class UpdateHelper {


    /**
     * Prefers a stored patch URL: when it is non-empty the task gets the patch marker name and the
     * extra constructor argument 2; otherwise it gets the full package URL and the package name.
     */
    public static AppDownloadTask buildDownloadTask() {
        String url = null;
        String downloadUrl = null;
        boolean patchLoad = false;
        String patchUrl = UpdatePrefs.getInstance().getMeriPatchUrl();

        // Joins the three stored parts with dots, e.g. 5, 2 and 17 give "5.2.17"; parts never
        // stored read as 0.
        String newVersion = UpdatePrefs.getInstance().getMeriLatestVersionP() + "." + UpdatePrefs.getInstance().getMeriLatestVersionC() + "." + UpdatePrefs.getInstance().getMeriLatestVersionH();
        int build = UpdatePrefs.getInstance().getMeriLatestBuild();
        if (patchUrl != null && patchUrl.length() > 0) {
            downloadUrl = patchUrl;
            patchLoad = true;
            url = "qqpimsecure_patch";
        } else {
            downloadUrl = UpdatePrefs.getInstance().getMeriLatestUrl();
            url = "com.bridera.appbooster";
        }
        AppDownloadTask task = patchLoad
                ? new AppDownloadTask(url, downloadUrl, UpdateServiceManager.getInstance().getString(R.string.app_name), newVersion, build, null, 2)
                : new AppDownloadTask(url, downloadUrl, UpdateServiceManager.getInstance().getString(R.string.app_name), newVersion, build, null);
        return task;
    }

    /**
     * A true flag only stores a pending-dialog marker, while false shows the dialog at once.
     */
    public static void handleUpdateInfo(SoftUpdateInfo info, boolean needShowDialog) {
        saveUpdateInfo(info);
        if (needShowDialog)
            UpdatePrefs.getInstance().setMeriNeedShowUpdateDialog(true);
        else
            UpdateHelper.showUpdateDialog();
    }

    public static void showUpdateDialog() {
        Bundle exchangeInfo = new Bundle();
        exchangeInfo.putString("ret", "");
        UpdatePlugin.getInstance().sendEvent(7798865, exchangeInfo);
        StatsManager.countAction(29291);
    }

    public static void showUpdateNotification(SoftUpdateInfo info) {
        saveUpdateInfo(info);
        String message = String.format(UpdateServiceManager.getInstance().getString(R.string.notify_update_formate), info.fileInfo.major, info.fileInfo.minor, info.fileInfo.build);

        NotificationUtil.NotificationOptions options = new NotificationUtil.NotificationOptions();
        options.notificationId = 7798785;
        options.tickerText = message;
        options.titleLeft = UpdateServiceManager.getInstance().getString(R.string.qqsecure_remind);
        options.content = message;
        options.jumpDest = 0;
        // View id 7798791 is the one UpdatePlugin.createPluginView builds as the about page, and
        // this extra becomes its fromNotification flag.
        PluginIntent intent = new PluginIntent(7798791);
        intent.putExtra("INTENT_KEY_FROM_NOTIFICATION", true);
        options.intent = intent;
        NotificationUtil.showNotification(119, options);
        // Reports phase 1, the same step reported when the update dialog is built.
        reportUpdateStep(1, 0, 2);
    }

    private static void saveUpdateInfo(SoftUpdateInfo info) {
        UpdatePrefs.getInstance().setMeriLatestVersionP(info.fileInfo.major);
        UpdatePrefs.getInstance().setMeriLatestVersionC(info.fileInfo.minor);
        UpdatePrefs.getInstance().setMeriLatestVersionH(info.fileInfo.build);
        UpdatePrefs.getInstance().setMeriLatestBuild(info.flag);
        UpdatePrefs.getInstance().setMeriLatestFeature(info.hint);
        UpdatePrefs.getInstance().setMeriLatestUrl(info.url);
        int size;
        // Without a usable patch URL, the stored patch URL is cleared so buildDownloadTask falls
        // back to the full URL, and the size comes from interval instead of the patch size.
        if (info.apkInfo == null || info.apkInfo.url == null || info.apkInfo.url.length() <= 0) {
            UpdatePrefs.getInstance().setMeriPatchUrl("");
            // Shifting by 10 multiplies by 1024, e.g. 300 becomes 307200; the int result stays
            // positive only for inputs below 2097152.
            size = info.interval << 10;
        } else {
            UpdatePrefs.getInstance().setMeriPatchUrl(info.apkInfo.url);
            size = info.apkInfo.size << 10;
        }
        UpdatePrefs.getInstance().setMeriLatestSize(size);

        // Records the language in use at the moment the info was stored.
        String curLang = LocaleUtils.getCurrentLanguage();
        UpdatePrefs.getInstance().setUpgradeLang(curLang);

        PatchInfo apkInfo = info.apkInfo;
        if (info.apkInfo != null) {
            String patchUrl = info.apkInfo.url;
        }
    }

    public static void saveUpdateCommand(String tipsId, int cmdIndex, int cmdSeqId) {
        UpdatePrefs.getInstance().setUpdateCloudCommand(tipsId, cmdIndex, cmdSeqId);
    }

    public static void clearUpdateCommand() {
        String tipsId = UpdatePrefs.getInstance().getUpdateCloudTipsId();
        // Resets only when a tips id exists; afterwards reportUpdateStep sends nothing.
        if (tipsId != null && tipsId.length() > 0) {
            UpdatePrefs.getInstance().setUpdateCloudCommand("", 0, 0);
        }
    }

    /**
     * Returns true whenever a stored tips id lets the request go out; the host's answer is not
     * checked. Phase 2 adds the action (UpdatePlugin passes 1 for update and 2 for cancel or
     * back), and phase 3 adds the result.
     */
    public static boolean reportUpdateStep(int phase, int action, int result) {
        String tipsId = UpdatePrefs.getInstance().getUpdateCloudTipsId();
        int cmdIndex = UpdatePrefs.getInstance().getUpdateCloudCmdIndex();
        int cmdSeqId = UpdatePrefs.getInstance().getUpdateCloudCmdSeqId();
        boolean report = false;
        if (tipsId != null && tipsId.length() > 0) {
            Bundle request = new Bundle();
            Bundle reply = new Bundle();
            request.putInt("todo", 7536902);
            request.putString("instr.id", tipsId);
            request.putInt("instr.idx", cmdIndex);
            request.putInt("instr.seqid", cmdSeqId);
            request.putInt("instr.phase", phase);
            if (phase == 2) {
                request.putInt("instr.ation", action);
            }
            if (phase == 3) {
                request.putInt("instr.result", result);
            }
            UpdatePlugin.getInstance().sendToHost(115, request, reply);
            report = true;
        }
        return report;
    }

    /**
     * Only a host return of 0 arms UpdatePlugin's checking flag, which later decides whether check
     * results are shown; any other value is passed back unchanged.
     */
    public static int requestUpdateCheck() {
        Bundle request = new Bundle();
        Bundle reply = new Bundle();
        request.putInt("todo", 7536648);
        int ret = UpdatePlugin.getInstance().sendToHost(115, request, reply);
        if (ret == 0) {
            UpdatePlugin.getInstance().startCheckingUpdate();
        }
        return ret;
    }
}
