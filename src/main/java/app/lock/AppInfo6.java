/*
 * Holds one application's or APK's details as key/value pairs in a single HashMap. Typed setters
 * store values under the reserved keys below, and typed getters read them back with casts, falling
 * back to null, false or 0 when a key is absent. put and get expose the same map for custom keys,
 * so a put under a reserved key with the wrong value type makes the matching typed getter throw
 * ClassCastException. The map has no synchronization, so concurrent writers need outside locking.
 */
package app.lock;

import android.graphics.drawable.Drawable;

import com.tencent.tmsecure.common.BaseEntity;

import java.util.HashMap;

/**
 * 应用信息类，以键值对保存应用的各项信息
 */
public class AppInfo6 extends BaseEntity {
    /**
     * Backing store shared by every getter and setter. A stored null value reads the same as an
     * absent key in every getter.
     */
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();


    /**
     * Strings come back unchanged and any other non-null value goes through its toString. For
     * example, Integer 3 put under APP_NAME reads back as "3" instead of failing a cast.
     */
    private String toStringOrNull(Object obj) {
        if (obj == null) {
            return null;
        }

        if (obj instanceof String) {
            return (String) obj;
        }

        return obj.toString();
    }

    /**
     * 以下为保留字段key
     */
    public static final String PKG_NAME = "pkgName";//包名
    public static final String UID = "uid";//UID
    public static final String APP_NAME = "appName";//应用名
    public static final String IS_SYSTEM = "isSystem";//是否为系统应用
    public static final String ICON = "icon";//图标
    public static final String VERSION = "version";//版本号
    public static final String VERSION_CODE = "versionCode";//版本号
    public static final String SIZE = "size";//文件大小
    public static final String LAST_MODIFIED = "lastModified";//最后修改时间
    public static final String SIGNATURE_CERT_MD5 = "signatureCermMD5";//MD5
    public static final String SIGNATURE_COMPANY = "signatureCompany";//签名信息
    public static final String PERMISSIONS = "permissions";//权限字符串数组
    public static final String APK_PATH = "apkPath";//apk路径
    public static final String IS_APK = "isApk";//是否为APK
    /**
     * Seven distinct single bits from 1 to 64, so any subset combines with | into one int and is
     * tested with &; for example FILTER_BIT_2 | FILTER_BIT_8 is 10.
     */
    public static final int FILTER_BIT_1 = 0x1;
    public static final int FILTER_BIT_2 = 0x2;
    public static final int FILTER_BIT_4 = 0x4;
    public static final int FILTER_BIT_8 = 0x8;
    public static final int FILTER_BIT_16 = 0x10;
    public static final int FILTER_BIT_32 = 0x20;
    public static final int FILTER_BIT_64 = 0x40;

    /**
     * 一:描述
     * 获取应用包名
     */
    public String getPackageName() {
        return toStringOrNull(attributes.get(PKG_NAME));
    }

    /**
     * 一:描述
     * 获取应用是否是系统应用
     */
    public boolean isSystem() {
        Object o = attributes.get(IS_SYSTEM);
        if (o != null) {
            // The cast requires a Boolean. setSystem supplies one through autoboxing, but a value
            // of another type put under IS_SYSTEM throws ClassCastException here.
            return ((Boolean) o).booleanValue();
        }
        return false;
    }

    /**
     * 一:描述
     * 获取应用最后修改时间
     */
    public long getLastModified() {
        Object o = attributes.get(LAST_MODIFIED);
        if (o != null) {
            // Requires a Long. put(LAST_MODIFIED, 5) stores an Integer and this cast then fails,
            // while setLastModified(5) boxes 5 as a Long and this returns 5.
            return ((Long) o).longValue();
        }
        return 0;
    }

    /**
     * 一:描述
     * 获取应用名
     */
    public String getAppName() {
        return toStringOrNull(attributes.get(APP_NAME));
    }

    /**
     * 一:描述
     * 获取应用版本号
     */
    public String getVersion() {
        return toStringOrNull(attributes.get(VERSION));
    }

    /**
     * 一:描述
     * 获取应用版本号
     */
    public int getVersionCode() {
        Object o = attributes.get(VERSION_CODE);
        if (o != null) {
            // Needs an Integer, which setVersionCode supplies; a missing code reads as 0.
            return ((Integer) o).intValue();
        }
        return 0;
    }

    /**
     * 一:描述
     * 获取UID
     */
    public int getUid() {
        // There is no default here: until setUid is called the map yields null, and unboxing it
        // throws NullPointerException, so callers must set the UID first.
        return (Integer) attributes.get(UID);
    }

    /**
     * 一:描述
     * 获取应用的尺寸
     */
    public long getSize() {
        Object o = attributes.get(SIZE);
        if (o != null) {
            return ((Long) o).longValue();
        }
        return 0;
    }

    /**
     * 一:描述
     * 获取应用图标
     */
    public Drawable getIcon() {
        Object o = attributes.get(ICON);
        if (o != null) {
            // Returns the very Drawable instance that was stored; no copy is made.
            return (Drawable) o;
        }
        return null;
    }

    /**
     * 一:描述
     * 获取应用签名的Md5
     */
    public String getSignatureCertMd5() {
        return toStringOrNull(attributes.get(SIGNATURE_CERT_MD5));
    }

    public String getSignatureCompany() {
        return toStringOrNull(attributes.get(SIGNATURE_COMPANY));
    }

    /**
     * 一:描述
     * 获取应用申请的权限
     */
    public String[] getPermissions() {
        Object o = attributes.get(PERMISSIONS);
        if (o != null) {
            // Returns the stored array itself, so changes the caller makes to it are visible to
            // later getPermissions calls.
            return (String[]) o;
        }
        return null;
    }

    /**
     * 一:描述
     * 获取应用的字段
     */
    public Object get(String key) {
        // Raw access to any key, reserved or custom, with no cast and no default.
        return attributes.get(key);
    }

    /**
     * 一:描述
     * 获取表示apk路径的字段
     */
    public String getApkPath() {
        return toStringOrNull(attributes.get(APK_PATH));
    }

    /**
     * 一:描述
     * 获取表示是否为apk包
     */
    public boolean isApk() {
        Object o = attributes.get(IS_APK);
        if (o != null) {
            return ((Boolean) o).booleanValue();
        }
        return false;
    }

    /**
     * 设置uid
     */
    public void setUid(int uid) {
        attributes.put(UID, uid);
    }

    /**
     * 一:描述
     * 设置应用包名
     */
    public void setPackageName(String pkgName) {
        attributes.put(PKG_NAME, pkgName);
    }

    /**
     * 一:描述
     * 设置应用名
     */
    public void setAppName(String appName) {
        attributes.put(APP_NAME, appName);
    }

    /**
     * 一:描述
     * 设置应用图标
     */
    public void setIcon(Drawable icon) {
        attributes.put(ICON, icon);
    }

    /**
     * 一:描述
     * 设置应用版本号
     */
    public void setVersion(String version) {
        attributes.put(VERSION, version);
    }

    /**
     * 一:描述
     * 设置应用版本号
     */
    public void setVersionCode(int versionCode) {
        attributes.put(VERSION_CODE, versionCode);
    }

    /**
     * 一:描述
     * 设置应用的尺寸
     */
    public void setSize(long size) {
        attributes.put(SIZE, size);
    }

    /**
     * 一:描述
     * 设置最后修改时间
     */
    public void setLastModified(long lastModified) {
        attributes.put(LAST_MODIFIED, lastModified);
    }

    /**
     * 一:描述
     * 设置应用是否是系统应用
     */
    public void setSystem(boolean isSystem) {
        attributes.put(IS_SYSTEM, isSystem);
    }

    /**
     * 一:描述
     * 设置应用签名的Md5
     */
    public void setSignatureCertMd5(String signatureMd5) {
        attributes.put(SIGNATURE_CERT_MD5, signatureMd5);
    }

    /**
     * 一:描述
     * 设置应用的签名公司
     */
    public void setSignatureCompany(String signatureCompany) {
        attributes.put(SIGNATURE_COMPANY, signatureCompany);
    }

    /**
     * 一:描述
     * 设置应用申请的权限
     */
    public void setPermissions(String[] pers) {
        attributes.put(PERMISSIONS, pers);
    }

    /**
     * 一:描述
     * 设置apk的路径
     */
    public void setApkPath(String path) {
        attributes.put(APK_PATH, path);
    }

    /**
     * 一:描述
     * 设置此AppInfo表示应用还是APK包
     */
    public void setApk(boolean isapk) {
        attributes.put(IS_APK, isapk);
    }

    /**
     * 一:描述
     * 向AppInfo中填入自定义的字段
     */
    public void put(String key, Object obj) {
        // Overwrites any earlier value under the same key, reserved keys included, so it bypasses
        // the value types the typed setters guarantee.
        attributes.put(key, obj);
    }
}
