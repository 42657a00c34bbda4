// Stand-in for the AppsFlyer attribution SDK (its obfuscated static entry points kr = set the
// developer key, bW = report the app launch). Nothing is sent anywhere: the key is kept and each
// launch is counted in a local SharedPreferences file.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

public class AppsFlyerLib {
    private static String devKey;

    public static void kr(String key) {
        devKey = key;
    }

    public static void bW(Context context) {
        if (context == null || devKey == null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        prefs.edit().putString("dev_key", devKey)
                .putInt("launch_count", prefs.getInt("launch_count", 0) + 1)
                .putLong("last_launch", System.currentTimeMillis()).apply();
    }
}
