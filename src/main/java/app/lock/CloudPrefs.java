/*
 * Reads and writes a few named values in one SharedPreferences file, opened with mode 0 (private):
 * the first-run time, a jump-URL payload, an update timeline string and the encrypted GUID. Each
 * static accessor goes through a lazily created singleton that holds CloudTipsPlugin's application
 * context. Each save uses commit, which writes before it returns.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

public class CloudPrefs {
    private static final String CONFIG_NAME = "pi_cloud_config";
    private static CloudPrefs instance = null;
    private Context mContext = null;

    private CloudPrefs(Context context) { super(); mContext = context; }

    /**
     * The instance is created on first use from CloudTipsPlugin.getApplicationContext(), and that
     * context is kept for every later call.
     */
    private static CloudPrefs getInstance() {
        if (instance == null) {
            synchronized (CloudPrefs.class) {
                if (instance == null) {
                    instance = new CloudPrefs(CloudTipsPlugin.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() { return mContext.getSharedPreferences(CONFIG_NAME, 0); }

    // for install time
    public static void saveFirstRunTime(long firstRunTime) {
        getInstance().getPrefs().edit().putLong("fr.rn", firstRunTime).commit();
    }

    /**
     * Returns 0 when no first-run time has been saved.
     */
    public static long getFirstRunTime() { return getInstance().getPrefs().getLong("fr.rn", 0); }

    // promote jump url
    public static void saveJumpUrl(String jumpUrl) {
        // CloudTipsPlugin reads this as "text##url" and stores "" once the bar has been shown.
        getInstance().getPrefs().edit().putString("jp.url", jumpUrl).commit();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public static String getJumpUrl() { return getInstance().getPrefs().getString("jp.url", null); }

    public static void saveUpdateTimeline(String txt) {
        getInstance().getPrefs().edit().putString("up.tl", txt).commit();
    }

    public static String getUpdateTimeline() { return getInstance().getPrefs().getString("up.tl", null); }

    public static void saveGuid(String guid) {
        // GuidManager passes a hex string of the encrypted GUID bytes here, not the plain GUID.
        getInstance().getPrefs().edit().putString("guid.v2", guid).commit();
    }

    public static String getGuid() { return getInstance().getPrefs().getString("guid.v2", null); }
}
