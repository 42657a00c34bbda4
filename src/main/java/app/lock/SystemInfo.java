package app.lock;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * Facts about the install and the system that the GUID registration reports.
 */
public class SystemInfo {
    /** True when the app was installed by the user, not preinstalled with the system. */
    public static boolean getFreeFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /** The country of the default locale, e.g. "US". */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
