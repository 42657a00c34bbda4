package app.lock;

import android.os.Build;

/**
 * The platform's API level.
 */
public class SdkVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
