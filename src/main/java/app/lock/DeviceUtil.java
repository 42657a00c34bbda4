package app.lock;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, from the context's display metrics.
 */
public class DeviceUtil {
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
