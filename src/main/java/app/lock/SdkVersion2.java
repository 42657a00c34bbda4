/*
 * Reports whether the device's Build.VERSION.SDK_INT is at or above a fixed API level, with one
 * static check per level. The private constructor keeps the class from being instantiated.
 */
package app.lock;

public final class SdkVersion2 {

    /**
     * Equals the threshold used by isAtLeastJellyBeanMr1.
     */
    public static final int JELLY_BEAN_MR1 = 17;

    private SdkVersion2() {
    }

    public static boolean isAtLeastEclairMr1() {
        return android.os.Build.VERSION.SDK_INT >= 7;
    }

    public static boolean isAtLeastFroyo() {
        return android.os.Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isAtLeastGingerbread() {
        return android.os.Build.VERSION.SDK_INT >= 9;
    }
    
    /**
     * Checks level 14. It is declared before the Honeycomb checks (11 and 13), so the methods are
     * not in ascending order.
     */
    public static boolean isAtLeastIceCreamSandwich() {
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isAtLeastHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isAtLeastHoneycombMr2() {
        return android.os.Build.VERSION.SDK_INT >= 13;
    }

    public static boolean isAtLeastJellyBean() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isAtLeastJellyBeanMr1() {
        return android.os.Build.VERSION.SDK_INT >= 17;
    }
}
