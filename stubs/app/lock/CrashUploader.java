// Stand-in for the crash-report SDK (RQD-style CrashReport): there is no crash server here.
// initCrashReport chains an uncaught-exception handler that writes each crash (stack trace plus
// the reporter's log text) as a record file in the app's "crash_records" dir, then passes the
// crash on to the handler it replaced unless the reporter says it handles it. getDbExceptionCount counts the stored records (and native
// tombstones in the dir given to initNativeCrashReport); uploadDbExceptions logs them and
// deletes them, the stand-in's upload.
package app.lock;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashUploader {
    private static final String TAG = "CrashUploader";
    private static File recordDir;
    private static File tombDir;

    public static synchronized void initCrashReport(Context context, final CrashReporter reporter,
            CrashUploadListener listener, boolean autoUpload, Object strategy) {
        recordDir = context.getDir("crash_records", Context.MODE_PRIVATE);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                saveRecord(thread, ex, reporter);
                if (reporter != null) {
                    reporter.onCrash(thread, ex);
                    // A reporter that takes the crash itself ends it here.
                    if (reporter.shouldHandleCrash(thread, ex)) {
                        return;
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static synchronized void initNativeCrashReport(Context context, String tombRoot, boolean autoUpload) {
        tombDir = new File(tombRoot);
        tombDir.mkdirs();
    }

    public static synchronized int getDbExceptionCount(Context context) {
        return count(recordDir) + count(tombDir);
    }

    public static synchronized boolean uploadDbExceptions() {
        boolean any = false;
        for (File dir : new File[] { recordDir, tombDir }) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                Log.i(TAG, "crash record " + f.getName() + " (" + f.length() + " bytes)");
                any |= f.delete();
            }
        }
        return any;
    }

    private static int count(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? 0 : files.length;
    }

    private static synchronized void saveRecord(Thread thread, Throwable ex, CrashReporter reporter) {
        if (recordDir == null) {
            return;
        }
        File file = new File(recordDir, "crash_" + System.currentTimeMillis() + ".txt");
        try {
            PrintWriter out = new PrintWriter(new FileWriter(file));
            try {
                out.println("thread: " + thread.getName());
                ex.printStackTrace(out);
                if (reporter != null) {
                    out.println("log: " + reporter.getLogText());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "can't write crash record", e);
        }
    }
}
