/*
 * Stand-in for the SDK's verification manager, which TMSService asks whether to verify and hands
 * each verification result. Verification is on; a result handed in changes no licence state:
 * the licence gate (app.lock.ConfigManager) stays as it is built.
 */
package tcs;

import android.content.Context;

public class VerifyManager {
    private static VerifyManager sInstance;
    private VerifyResult lastResult;

    public static boolean isVerifyEnabled() {
        return true;
    }

    public static synchronized VerifyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VerifyManager();
        }
        return sInstance;
    }

    public synchronized void handleResult(VerifyResult result) {
        lastResult = result;
    }
}
