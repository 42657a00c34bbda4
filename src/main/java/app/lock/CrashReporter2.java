/*
 * Sets up crash reporting and decides how each crash is reported. uploadPendingCrashes, which init
 * also runs, applies a per-day cap using two stored preferences. If auto upload is on in the
 * config, it then starts the statistics and crash-upload components, native crash capture into a
 * private tombs directory, and a background upload of exceptions stored in a database. reportCrash
 * is used by the default handler that installUncaughtHandler sets. It bumps the same counters when
 * asked and flags crashes whose stack passes through certain receiver classes before handing them
 * to CrashHandler.
 */
package app.lock;

import android.app.Application;
import android.content.Context;

import com.tencent.feedback.eup.jni.NativeExceptionUpload;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.CrashHandler;

import java.io.File;
import java.util.Date;

public class CrashReporter2 {

    /**
     * Fixed switches that no code in this class assigns: uploadEnabled gates native crash setup
     * and debugMode picks the native log mode.
     */
    private static boolean uploadEnabled = true;
    private static boolean debugMode = false;

    /**
     * The daily cap check passes while the stored count is 0 to 3.
     */
    private static int maxUploadTimes = 3;

    /**
     * Listener that ignores every upload event and status.
     */
    private static class NoOpUploadListener implements CrashUploadListener {
        @Override
        public void onEvent(int arg0, int arg1, long arg2, long arg3, boolean arg4, String arg5) {
        }

        @Override
        public void onStatus(int arg0) {
        }
    }

    public static void init(Application qqSecureApplication) {
        uploadPendingCrashes(qqSecureApplication);
    }

    public static void uploadPendingCrashes(Application qqSecureApplication) {
        final AppConfigDao config = AppConfigDao.getInstance();

        String log = "upload times: " + config.getIntPref("today_crash_upload_times", 0);

        // When the count is over the cap, a last upload on the same calendar day as now ends the
        // method; on a later day the count is reset to 0 and setup continues.
        if (config.getIntPref("today_crash_upload_times", 0) > maxUploadTimes) {
            long lastTime = config.getLongPref("last_crash_upload_time", 0);
            log = "last crash time: " + lastTime;

            Date dateNow = new Date(System.currentTimeMillis());
            Date dateLast = new Date(lastTime);
            if (DateUtils2.isSameDay(dateLast, dateNow)) {
                return;
            } else {
                config.setIntPref("today_crash_upload_times", 0);
            }
        }

        if (config.isAutoUploadCrash()) {
            StatsReporter.init(TMSApplication
                            .getApplicaionContext());
            StatsReporter.setReportOptions(true, false);

            // The crash uploader is set up only after the statistics reporter has been initialised
            // and configured.
            CrashUploader.initCrashReport(
                            TMSApplication.getApplicaionContext(),
                            new RecentLogCollector(),
                            new NoOpUploadListener(), true, null);

            if (uploadEnabled) {
                Context applicaionContext = TMSApplication.getApplicaionContext();

                if (debugMode) {
                    NativeExceptionUpload.setNativeLogMode(3);
                } else {
                    NativeExceptionUpload.setNativeLogMode(6);
                }

                // Native crash dumps go to the app-private directory named tombs, which getDir
                // creates if it is absent.
                File tombDir = applicaionContext.getDir("tombs", Context.MODE_PRIVATE);
                String nativeTombRoot = tombDir.getAbsolutePath();

                CrashUploader.initNativeCrashReport(TMSApplication
                                .getApplicaionContext(),
                                nativeTombRoot, true);
            }

            final int dbExceptionCount = CrashUploader.getDbExceptionCount(TMSApplication.getApplicaionContext());
            // Stored exceptions are uploaded on a new thread so the caller is not blocked.
            if (dbExceptionCount > 0) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        boolean uploadReport = false;
                        uploadReport = CrashUploader.uploadDbExceptions();
                    }
                };

                thread.start();
            }
        }
    }

    public static String getEmptyText() {
        return "";
    }

    public static void installUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();

                String dialogText = "crash: " + ex.getMessage();

                // Passes showDialog as false, so crashes caught by this handler do not advance the
                // daily upload counter.
                reportCrash(false, thread, ex);
            }
        });

    }

    public static void reportCrash(boolean showDialog, Thread thread, Throwable ex) {
        boolean isSafeCrash = false;
        // Only a true showDialog increments today's upload count and stamps the current time,
        // which uploadPendingCrashes reads for its cap.
        boolean shouldReport = showDialog;

        if (shouldReport) {
            final AppConfigDao config = AppConfigDao.getInstance();
            int times = config.getIntPref("today_crash_upload_times", 0);
            config.setIntPref("today_crash_upload_times", times + 1);
            config.setLongPref("last_crash_upload_time", System.currentTimeMillis());
        }
        StackTraceElement[] stackElements = ex.getStackTrace();
        // Scans frames from the top; the first frame naming one of the four listed classes marks
        // the crash as safe, passed to CrashHandler as 1, otherwise 0.
        for (int i = 0; i < stackElements.length; i++) {
            String log = stackElements[i].toString();
            if (log.indexOf("com.bridera.appbooster.service.ConnectionDetector") >= 0
                                 || log.indexOf("com.bridera.appbooster.server.back.FastBootReceiver") >= 0
                                 || log.indexOf("com.bridera.appbooster.server.back.ScreenEventReceiver") >= 0
                                 || log.indexOf("com.bridera.appbooster.service.SDEventReceiver") >= 0) {
                isSafeCrash = true;
                break;
            }
        }

        CrashHandler.handleCrash(thread, ex, isSafeCrash ? 1 : 0);
    }
}
