package app.lock;

/**
 * Build switches of this release. showTestToast turns on the debug toasts of ToastHelper; a
 * release build keeps them off.
 */
public class ReleaseSettings {
    public static boolean showTestToast = false;
}
