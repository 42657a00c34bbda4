package app.lock;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.File;

/**
 * Device identity and storage figures: the identifiers the GUID request sends, and the free space
 * of external storage that the download's no-space dialog checks.
 */
public class DeviceInfo2 {

    /**
     * Space of external storage in bytes; both stay 0 when it is not mounted.
     */
    public static class ExternalStorageStats {
        public long totalBytes;
        public long availableBytes;
    }

    public static void readExternalStorageStats(ExternalStorageStats stats) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            stats.totalBytes = 0;
            stats.availableBytes = 0;
            return;
        }
        File dir = Environment.getExternalStorageDirectory();
        StatFs fs = new StatFs(dir.getPath());
        stats.totalBytes = fs.getBlockCountLong() * fs.getBlockSizeLong();
        stats.availableBytes = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
    }

    /**
     * The Wi-Fi MAC address, or null when Wi-Fi can't tell it.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * The phone's device id; "" when there is none or the system refuses it.
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        return id == null ? "" : id;
    }

    /**
     * The SIM's subscriber id; "" when there is none or the system refuses it.
     */
    public static String getSubscriberId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            id = tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            id = null;
        }
        return id == null ? "" : id;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * The value of the secure setting android_id.
     */
    public static String getAndroidIdSettingKey() {
        return Settings.Secure.getString(QQSecureApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
