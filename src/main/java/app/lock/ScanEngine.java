/*
 * Gathers app information, either for installed packages through the package manager or for APK
 * files on disk, and turns each PackageInfo into an AppInfo6 in buildInfo, which fills only the
 * fields whose flag bits are set. checkApp, cleanApp, scanFiles and scanFile all go through
 * queryAppInfo, which picks the source by whether the string names an existing file. Install and
 * uninstall only start system activities. The whitelist and the safe marks are string sets in one
 * private preferences file, and the signature MD5s are cached in memory under a lock. init must
 * run first, because every other path uses the context or the package manager it stores.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.tencent.tmsecure.common.ComponentBase;
import com.tencent.tmsecure.common.SafePackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scan manager's engine: app information from the package manager (installed packages) or
 * from APK files, install and uninstall, the kept whitelist and safe marks, and the signature
 * cache. The flags pick the fields filled: 1 app name, 2 permissions, 4 icon, 8 size and time,
 * 16 signature, 32 APK path, 64 version; the package name, uid and system flag are always filled. listApps takes the flags and a category: 0 user apps, 1 system apps, 2 all.
 */
final class ScanEngine extends ComponentBase {
    private static final String PREFS_NAME = "scan_engine";
    private static final String WHITELIST_KEY = "whitelist";
    private static final String SAFE_KEY = "safe";

    private Context mContext;
    private PackageManager packageManager;
    /** Signature MD5 by package name or APK path. */
    private final HashMap<String, String> signatures = new HashMap<String, String>();

    @Override
    public void init(Context context) {
        mContext = context;
        packageManager = context.getPackageManager();
    }

    public AppInfo6 checkApp(AppInfo6 info, int level) {
        // An APK path takes precedence over the package name. When the lookup finds nothing, the
        // caller's own object comes back unchanged rather than null.
        String source = info.getApkPath() != null ? info.getApkPath() : info.getPackageName();
        AppInfo6 result = queryAppInfo(source, level);
        return result != null ? result : info;
    }

    public void uninstallPackage(String packageName, Activity activity, int checkPublic) {
        // Builds a delete intent on a package: URI, so the system uninstall screen asks the user.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        startActivity(intent, activity);
    }

    /** An APK file when the name is an existing file, else an installed package; null if neither. */
    public AppInfo6 queryAppInfo(String packageName, int checkPublic) {
        // A plain package name is not an existing file, so it falls through to the
        // installed-package lookup at the end.
        File file = new File(packageName);
        if (file.isFile()) {
            // Asks for signatures and permissions whatever the flags are; buildInfo later decides
            // which of them are copied.
            PackageInfo info = SafePackageManager.getPackageArchiveInfo(packageManager,
                    packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
            if (info == null) {
                return null;
            }
            // The paths are pointed at the archive itself, so the size, time and path fields that
            // buildInfo reads from sourceDir describe this file.
            info.applicationInfo.sourceDir = packageName;
            info.applicationInfo.publicSourceDir = packageName;
            AppInfo6 appInfo = buildInfo(info, checkPublic);
            appInfo.setApk(true);
            appInfo.setApkPath(packageName);
            return appInfo;
        }
        return findAppInfo(packageName, checkPublic);
    }

    public String getAppSignature(String packageName) {
        // The cache is read and filled under its own lock. A null result is not stored, so a
        // missing package is looked up again on every call. Keys may be package names or APK
        // paths.
        synchronized (signatures) {
            String md5 = signatures.get(packageName);
            if (md5 == null) {
                // Only the signature bit is set, so just the signature MD5 and company fields are
                // filled.
                AppInfo6 info = queryAppInfo(packageName, AppInfo6.FILTER_BIT_16);
                md5 = info != null ? info.getSignatureCertMd5() : null;
                if (md5 != null) {
                    signatures.put(packageName, md5);
                }
            }
            return md5;
        }
    }

    public ArrayList<AppInfo6> scanFiles(File folder, String[] ext, boolean recursive, int utfp) {
        return scanFiles(folder, ext, recursive, utfp, false);
    }

    /** The APK files (by extension) under the folder; peakNeed keeps the unreadable ones too. */
    public ArrayList<AppInfo6> scanFiles(File folder, String[] ext, boolean recursive, int utfp, boolean peakNeed) {
        ArrayList<AppInfo6> result = new ArrayList<AppInfo6>();
        // A null folder, a path that is not a directory, or a listing error all give an empty
        // list.
        File[] files = folder != null ? folder.listFiles() : null;
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    // Subfolders are searched only when recursive is set, and each one is searched
                    // with the same extensions and flags.
                    result.addAll(scanFiles(file, ext, true, utfp, peakNeed));
                }
            } else if (hasExtension(file.getName(), ext)) {
                AppInfo6 info = queryAppInfo(file.getAbsolutePath(), utfp);
                if (info == null && peakNeed) {
                    // Placeholder for an archive the package manager cannot parse: it has the APK
                    // mark, path, size and modification time, but no package name.
                    info = new AppInfo6();
                    info.setApk(true);
                    info.setApkPath(file.getAbsolutePath());
                    info.setSize(file.length());
                    info.setLastModified(file.lastModified());
                }
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /** The installed packages among the names; rootScan adds nothing without root. */
    public ArrayList<AppInfo6> scanPackages(String[] packages, boolean rootScan, int typesToFind) {
        ArrayList<AppInfo6> result = new ArrayList<AppInfo6>();
        if (packages != null) {
            for (String packageName : packages) {
                // Names that are not installed are dropped, so the result can be shorter than the
                // array. A null array gives an empty list.
                AppInfo6 info = findAppInfo(packageName, typesToFind);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public void installPackage(String rawPath, Activity action, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type hands the file to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(rawPath)), "application/vnd.android.package-archive");
        startActivity(intent, action);
    }

    /** Reads the app's fields for the flags again, dropping cached ones (the signature). */
    public AppInfo6 cleanApp(AppInfo6 paramAppInfo6, int typesToFind) {
        // Dropping the cached MD5 under the package name makes the next getAppSignature read the
        // signature again.
        clearSignature(paramAppInfo6.getPackageName());
        return checkApp(paramAppInfo6, typesToFind);
    }

    public boolean isWhitelisted(String packageName) {
        return getSet(WHITELIST_KEY).contains(packageName);
    }

    public boolean addToWhitelist(String packageName) {
        return changeSet(WHITELIST_KEY, packageName, true);
    }

    public void clearSignature(String packageName) {
        synchronized (signatures) {
            signatures.remove(packageName);
        }
    }

    public boolean removeFromWhitelist(String packageName) {
        return changeSet(WHITELIST_KEY, packageName, false);
    }

    public void markSafe(String packageName) {
        changeSet(SAFE_KEY, packageName, true);
    }

    public boolean isSafe(String packageName) {
        return getSet(SAFE_KEY).contains(packageName);
    }

    /** Reads the file's signature into the cache, keyed by its path. */
    public void scanFile(File file) {
        getAppSignature(file.getAbsolutePath());
    }

    public ArrayList<AppInfo6> listApps(int minCount, int category) {
        ArrayList<AppInfo6> result = new ArrayList<AppInfo6>();
        // minCount holds the field flags. Signatures and permissions are requested from the
        // package manager only when bits 16 and 2 ask for them.
        List<PackageInfo> packages = SafePackageManager.getInstalledPackages(packageManager,
                ((minCount & AppInfo6.FILTER_BIT_16) != 0 ? PackageManager.GET_SIGNATURES : 0)
                | ((minCount & AppInfo6.FILTER_BIT_2) != 0 ? PackageManager.GET_PERMISSIONS : 0));
        if (packages != null) {
            for (PackageInfo info : packages) {
                boolean system = isSystem(info.applicationInfo);
                // Category 2 keeps every package. Otherwise a package is kept when (category == 1)
                // matches its system flag, so 1 gives system apps and 0 gives user apps. Any other
                // value, such as 3, also gives user apps.
                if (category == 2 || (category == 1) == system) {
                    result.add(buildInfo(info, minCount));
                }
            }
        }
        return result;
    }

    /**
     * -1 when the package is not installed, 0 when an older version is, 1 the same version, 2 a
     * newer one.
     */
    public int getStatus(String paramString, int paramInt) {
        PackageInfo info = getPackageInfo(paramString, 0);
        if (info == null) {
            return -1;
        }
        // With installed versionCode 7: asking with 9 gives 0, with 7 gives 1, and with 5 gives 2.
        if (info.versionCode < paramInt) {
            return 0;
        }
        return info.versionCode == paramInt ? 1 : 2;
    }

    /** The installed package's information, null when it is not installed. */
    public AppInfo6 findAppInfo(String packageName, int scanFlag) {
        // Always asks for signatures and permissions, so the flags alone decide the fields that
        // are filled.
        PackageInfo info = getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
        return info != null ? buildInfo(info, scanFlag) : null;
    }

    private PackageInfo getPackageInfo(String packageName, int flags) {
        // A null name returns at once. An unknown package is turned from NameNotFoundException
        // into null.
        if (packageName == null) {
            return null;
        }
        try {
            return SafePackageManager.getPackageInfo(packageManager, packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private AppInfo6 buildInfo(PackageInfo info, int flags) {
        ApplicationInfo app = info.applicationInfo;
        AppInfo6 result = new AppInfo6();
        // The package name, uid and system flag are set whatever the flags are.
        result.setPackageName(info.packageName);
        result.setUid(app.uid);
        result.setSystem(isSystem(app));
        if ((flags & AppInfo6.FILTER_BIT_1) != 0) {
            result.setAppName(String.valueOf(SafePackageManager.getApplicationLabel(packageManager, app)));
        }
        if ((flags & AppInfo6.FILTER_BIT_4) != 0) {
            result.setIcon(SafePackageManager.getApplicationIcon(packageManager, app));
        }
        if ((flags & AppInfo6.FILTER_BIT_64) != 0) {
            result.setVersion(info.versionName);
            result.setVersionCode(info.versionCode);
        }
        // Size and modification time come from the APK file at sourceDir. When sourceDir is null
        // they keep their defaults.
        if ((flags & AppInfo6.FILTER_BIT_8) != 0 && app.sourceDir != null) {
            File apk = new File(app.sourceDir);
            result.setSize(apk.length());
            result.setLastModified(apk.lastModified());
        }
        if ((flags & AppInfo6.FILTER_BIT_16) != 0 && info.signatures != null && info.signatures.length > 0) {
            // Only the first signature counts. Its encoded bytes give the hex MD5, and parsing
            // them as an X.509 certificate gives the subject name stored as the company.
            Signature signature = info.signatures[0];
            result.setSignatureCertMd5(Md5Util.md5Hex(signature.toByteArray()));
            result.setSignatureCompany(getSubject(signature));
        }
        if ((flags & AppInfo6.FILTER_BIT_2) != 0) {
            // A package that requests no permissions gets an empty array, so a set bit 2 never
            // leaves the permissions null.
            result.setPermissions(info.requestedPermissions != null ? info.requestedPermissions : new String[0]);
        }
        if ((flags & AppInfo6.FILTER_BIT_32) != 0) {
            result.setApkPath(app.sourceDir);
        }
        return result;
    }

    private static boolean isSystem(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static String getSubject(Signature signature) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            // Returns the subject distinguished name. Any parse or cast failure yields null
            // instead of an exception.
            return cert.getSubjectX500Principal().getName();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasExtension(String name, String[] ext) {
        // A null extension array accepts every file. Otherwise the match is a case-insensitive
        // suffix, so "Game.APK" matches ".apk".
        if (ext == null) {
            return true;
        }
        String lower = name.toLowerCase();
        for (String e : ext) {
            if (lower.endsWith(e.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void startActivity(Intent intent, Activity activity) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Set<String> getSet(String key) {
        // The set from getStringSet must not be modified in place, so changeSet works on a copy.
        return getPrefs().getStringSet(key, new HashSet<String>());
    }

    /** False when the set already was as asked. */
    private synchronized boolean changeSet(String key, String value, boolean add) {
        Set<String> set = new HashSet<String>(getSet(key));
        boolean changed = add ? set.add(value) : set.remove(value);
        if (changed) {
            getPrefs().edit().putStringSet(key, set).commit();
        }
        return changed;
    }
}
