/*
 * Keeps the device GUID in memory and stores it in CloudPrefs as a hex string of encrypted UTF-8
 * bytes. getGuid serves the cached value or decrypts the stored one. fetchGuid asks CloudRequester
 * when the cache is empty and stores any non-empty answer. Two static builders fill SoftwareInfo
 * and ClientInfo2 records from device and environment values. buildPluginInfo reads the cached
 * field directly, so it carries an empty id until getGuid or fetchGuid has filled the cache.
 */
package app.lock;

import android.content.Context;

import com.tencent.tccdb.TccCryptor;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicReference;

public class GuidManager {
    /* This class is used to get the guid of device.
     */
    private static GuidManager instance = null;
    /**
     * Null and empty are both treated as having no GUID yet.
     */
    private String guid = "";
    private Context mContext = null;

    public static GuidManager getInstance() {
        if (instance == null) {
            synchronized (GuidManager.class) {
                if (instance == null) {
                    instance = new GuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Never calls the network. It returns "" when nothing usable is stored, caches a successful
     * load, and retries the load on the next call after a failure.
     */
    public String getGuid() {
        String guid = "";
        if (this.guid == null || "".equals(this.guid)) {
            String newguid = loadGuid();
            if (newguid == null || "".equals(newguid)) {
                return guid;
            } else {
                this.guid = newguid;
            }
        }
        return this.guid;
    }

    public String fetchGuid() {
        // Skipped when a GUID is already cached. The requester must return 0 and set the
        // reference. Only a non-empty result is stored, and after a failure the current cache
        // value is returned.
        if (guid == null || "".equals(guid)) {
            AtomicReference<StringHolder> guidReference = new AtomicReference<StringHolder>();
            if (CloudRequester.getInstance().requestGuid(guidReference) == 0 && guidReference.get() != null) {
                guid = guidReference.get().value;
                if (guid != null && !"".equals(guid)) {
                    saveEncryptedGuid(guid);
                }
            }
        }
        return guid;
    }

    private void saveEncryptedGuid(String guid) {
        byte[] src = null;
        try {
            src = guid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (src == null) {
            return;
        }

        // A null result from encrypt leaves the stored value unchanged.
        byte[] rt = TccCryptor.encrypt(TMSApplication.getApplicaionContext(), src, null);
        if (rt != null) {
            CloudPrefs.saveGuid(ByteUtils.toHexString(rt));
        }
    }

    public String loadGuid() {
        // Each failing step (nothing stored, bad hex, failed decrypt) returns "", so callers see a
        // single "missing" value.
        String encryptGuid = CloudPrefs.getGuid();
        if (encryptGuid == null) {
            return "";
        }

        byte[] src = ByteUtils.hexStringToBytes(encryptGuid);
        if (src == null) {
            return "";
        }

        byte[] rt = TccCryptor.decrypt(TMSApplication.getApplicaionContext(), src, null);
        if (rt == null) {
            return "";
        }

        String guid = "";
        try {
            guid = new String(rt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return guid;
    }

    public static SoftwareInfo buildSoftwareInfo() {
        // A null MAC is stored as "", so description is never null.
        String mac = DeviceInfo2.getMacAddress(QQSecureApplication.getContext());
        if (mac == null) {
            mac ="";
        }

        SoftwareInfo softInfo = new SoftwareInfo();
        // Fields take values unrelated to their names: title holds the device id, summary the
        // subscriber id, description the MAC, and updateTime the processor count.
        softInfo.title = DeviceInfo2.getDeviceId2(QQSecureApplication.getContext());
        softInfo.summary = DeviceInfo2.getSubscriberId2(QQSecureApplication.getContext());
        softInfo.description = mac;
        softInfo.iconUrl = "0";
        softInfo.downloadUrl = "0";

        softInfo.versionCode = TMSApplication.getIntFromEnvMap("product");
        softInfo.versionName = TMSApplication.getStrFromEnvMap("lc");
        softInfo.size = TMSApplication.getIntFromEnvMap("build");
        softInfo.md5 = Tools.nullToEmpty(TMSApplication.getStrFromEnvMap("channel"));
        softInfo.category = 2;
        softInfo.rank = TMSApplication.getIntFromEnvMap("sub_platform");
        softInfo.isFree = SystemInfo.getFreeFlag(QQSecureApplication.getContext());
        softInfo.author = TMSApplication.getApplicaionContext().getPackageName();
        softInfo.source = Tools.nullToEmpty(DeviceInfo2.getModelName());
        softInfo.installCount = SdkVersion.getSdkInt();
        softInfo.signature = Tools.nullToEmpty(DeviceInfo2.getAndroidIdSettingKey());
        softInfo.flags = 2052;
        softInfo.region = SystemInfo.getRegion();
        softInfo.updateTime = Runtime.getRuntime().availableProcessors();
        // The three environment strings are joined with dots. For example, "6", "2" and "1" give
        // "6.2.1", and a null part becomes the text "null".
        softInfo.remark = TMSApplication.getStrFromEnvMap("pversion") + "." + TMSApplication.getStrFromEnvMap("cversion") + "." + TMSApplication.getStrFromEnvMap("hotfix");
        softInfo.level = 1;

        return softInfo;
    }

    public static ClientInfo2 buildPluginInfo() {
        ClientInfo2 info = new ClientInfo2();
        info.appVersion = "";
        info.flags = TMSApplication.getIntFromEnvMap("build");
        info.appType = 1;
        info.platform = 0;
        // Reads the field, not getGuid(), so nothing is loaded from storage here.
        info.deviceId = GuidManager.getInstance().guid;
        return info;
    }
}
