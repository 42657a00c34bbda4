// Stand-in for the root shell (the su session the app runs privileged commands through), which
// can't be had on this machine. Root status comes from the RootChecker stand-in: 0 root granted,
// 1 rooted but not granted, 2 no root; -1 until first asked. Commands run through "su -c" when
// root is granted and report su's real exit code; without root they fail with -1.
package app.lock;

import android.os.Process;

public class RootShell {
    public static volatile int status = -1;

    public interface StatusCallback {
        void onStatus(int status);
    }

    public static int checkStatus() {
        int state = RootChecker.getRootState();
        status = state == 1 ? 0 : (state == 2 ? 1 : 2);
        return status;
    }

    /**
     * Asks on a worker thread and reports the status to the callback there.
     */
    public static void queryStatusAsync(final StatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int s = checkStatus();
                if (callback != null) {
                    callback.onStatus(s);
                }
            }
        }, "RootShell").start();
    }

    /**
     * The package controller of the root daemon; no daemon runs on this machine, so there is none
     * and ProcessManagerImpl stops packages itself.
     */
    public static PackageController getListener() {
        return null;
    }

    public static boolean isSystemUid() {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    /**
     * Runs the command as root; the su exit code, or -1 without root or on failure.
     */
    public static int execAuto(String command) {
        if (checkStatus() != 0) {
            return -1;
        }
        try {
            java.lang.Process p = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
