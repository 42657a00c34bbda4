// Stand-in for the root checker (su detection and the root grant query of the device's root
// manager), which can't be had on this machine. It looks for an su binary where Android keeps one
// (or at the path in the system property "appbooster.su.path", for runs that stand in a rooted
// device); root counts as granted when the system property "appbooster.root.granted" is true.
// 0 = no root, 1 = root granted, 2 = rooted but not granted.
package app.lock;

import java.io.File;

public class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su"};

    public static int getRootState() {
        if (!hasSu()) {
            return 0;
        }
        return Boolean.getBoolean("appbooster.root.granted") ? 1 : 2;
    }

    private static boolean hasSu() {
        String custom = System.getProperty("appbooster.su.path");
        if (custom != null) {
            return new File(custom).exists();
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
