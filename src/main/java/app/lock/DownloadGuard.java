/*
 * Gates a download on two checks in order: external storage must be mounted, then the network must
 * be connected. A storage failure shows a toast. A network failure sends event 7798866, which
 * UpdatePlugin.createDesktopView turns into the network reminder dialog.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.ToastUtils;

public class DownloadGuard {
    private static boolean DEBUG = true;

    public static long pollIntervalMillis = 200L;

    public static boolean checkSdcardAvailable(Context context) {
        boolean b = false;
        String state = Environment.getExternalStorageState(); // 查是否插sdcard
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            b = checkLoggedIn(context);
        } else {
            ToastUtils.showShortText(context, UpdateServiceManager.getInstance().getString(R.string.download_but_no_sdcard));
        }
        return b;
    }

    private static boolean checkLoggedIn(Context context) {
        boolean isOk = true;

        // Only network connectivity decides the result here, and a false result also raises the
        // prompt.
        if (!NetworkUtil2.isNetworkConnected()) {
            isOk = false;
            showLoginPrompt(context);
        }

        return isOk;
    }

    private static void showLoginPrompt(Context context) {
        Bundle exchangeInfo = new Bundle();
        UpdatePlugin.getInstance().sendEvent(7798866, exchangeInfo);
    }

}
