/*
 * Static converters that map between three app models: scan results (ScanAppItem) and
 * installed-app records (AppInfo6) become AppInfo, and AppInfo becomes ChannelItem. Each
 * single-item method returns null for a null input and otherwise builds a new target by copying
 * fields. The list methods that convert call a single-item method in a loop, and they differ in
 * whether null results are kept. No state is shared between calls.
 */
package app.lock;

import com.bridera.appbooster.model.AppInfo;
import java.util.ArrayList;
import java.util.List;

public class AppModelConverter {
    /**
     * Only the item itself is null-checked; detail and detail.baseInfo are read directly, so both
     * must be non-null or this throws NullPointerException.
     */
    public static AppInfo fromScanItem(ScanAppItem scanAppItem) {
        AppInfo app = null;
        if (scanAppItem == null) {
            return app;
        }
        app = new AppInfo();
        app.setAppName(scanAppItem.detail.baseInfo.name);
        app.setPackageName(scanAppItem.detail.baseInfo.packageName);
        app.setSize(scanAppItem.detail.size);
        // Score is a 0..1 style ratio, for example 45 of 60 gives 0.75; a zero fullScore yields 0
        // instead of the Infinity or NaN that float division by zero would give.
        if(0 != scanAppItem.detail.fullScore)
        	app.setScore((float)scanAppItem.detail.score / (float)scanAppItem.detail.fullScore);
        else
        	app.setScore(0.f);
        app.setRank(scanAppItem.detail.rank);
        app.setPriority(scanAppItem.detail.priority);
        app.setVersion(scanAppItem.detail.baseInfo.version);
        app.setVersionCode(scanAppItem.detail.baseInfo.versionCode);
        app.setSignatureCertMd5(scanAppItem.detail.baseInfo.certMd5);
        // Only status 1 sets priority level 3 and copies status; any other status leaves both at
        // whatever a new AppInfo holds.
        if (scanAppItem.status == 1) {
            app.setPriorityLevel(3);
            app.setStatus(scanAppItem.status);
        }
        return app;
    }

    public static AppInfo fromInstalledApp(AppInfo6 installedApp) {
        AppInfo app = null;
        if (installedApp == null) {
            return app;
        }
        app = new AppInfo();
        app.setSystem(installedApp.isSystem());
        app.setApk(installedApp.isApk());
        app.setVersionCode(installedApp.getVersionCode());
        app.setVersion(installedApp.getVersion());
        app.setSize(installedApp.getSize());
        app.setPackageName(installedApp.getPackageName());
        app.setPermissions(installedApp.getPermissions());
        app.setSignatureCompany(installedApp.getSignatureCompany());
        app.setSignatureCertMd5(installedApp.getSignatureCertMd5());
        app.setApkPath(installedApp.getApkPath());
        app.setAppName(installedApp.getAppName());
        app.setIcon(installedApp.getIcon());
        app.setLastModified(installedApp.getLastModified());
        return app;
    }

    /**
     * Null package name, app name, version and cert MD5 become empty strings, so ChannelItem
     * string fields are never null here.
     */
    public static ChannelItem toAppInfo(AppInfo installedApp) {
        ChannelItem app = null;
        if (installedApp == null) {
            return app;
        }
        app = new ChannelItem();
        app.packageName = installedApp.getPackageName() == null ? "" : installedApp
                .getPackageName();
        app.name = installedApp.getAppName() == null ? "" : installedApp.getAppName();
        app.version = installedApp.getVersion() == null ? "" : installedApp.getVersion();
        app.versionCode = installedApp.getVersionCode();
        app.certMd5 = installedApp.getSignatureCertMd5() == null ? "" : installedApp
                .getSignatureCertMd5();
        // signatureMd5 is filled from the same getter as certMd5, so the two always match.
        app.signatureMd5 = installedApp.getSignatureCertMd5()  == null ? "" : installedApp
                .getSignatureCertMd5();
        app.systemFlag = installedApp.isSystem() ? 1 : 0;
        // The cast keeps only the low 32 bits of the long size, so a size above Integer.MAX_VALUE
        // does not survive intact.
        app.size = (int) installedApp.getSize();
        return app;
    }

    public static List<ChannelItem> toAppInfoList(List<AppInfo> list) {
        List<ChannelItem> newList = new ArrayList<ChannelItem>();
        // A null list throws NullPointerException, and a null element adds a null entry because
        // toAppInfo returns null for it.
        for (AppInfo tmp : list) {
            newList.add(toAppInfo(tmp));
        }
        return newList;
    }

    public static List<AppInfo> fromScanItems(List<ScanAppItem> sources) {
        List<AppInfo> tmp = new ArrayList<AppInfo>();
        // Null items are kept as null entries, unlike fromInstalledApps, which drops them.
        for (ScanAppItem tmpItem : sources) {
            tmp.add(fromScanItem(tmpItem));
        }
        return tmp;
    }

    /**
     * Copies the same fields as fromInstalledApp; when toBeDeleted is true it also marks the
     * result selected with priority level 8.
     */
    public static AppInfo fromInstalledAppWithFlag(AppInfo6 installedApp, boolean toBeDeleted) {
        AppInfo result = null;
        if (installedApp == null) {
            return result;
        }
        result = new AppInfo();
        result.setPackageName(installedApp.getPackageName());
        result.setVersion(installedApp.getVersion());
        result.setVersionCode(installedApp.getVersionCode());
        result.setSize(installedApp.getSize());
        result.setSignatureCertMd5(installedApp.getSignatureCertMd5());
        result.setApkPath(installedApp.getApkPath());
        result.setAppName(installedApp.getAppName());
        result.setIcon(installedApp.getIcon());
        result.setSignatureCompany(installedApp.getSignatureCompany());
        result.setPermissions(installedApp.getPermissions());
        result.setApk(installedApp.isApk());
        result.setSystem(installedApp.isSystem());
        result.setLastModified(installedApp.getLastModified());
        if (toBeDeleted) {
            result.setSelected(true);
            result.setPriorityLevel(8);
        }
        return result;
    }


    public static List<AppInfo> fromInstalledApps(List<AppInfo6> sources,boolean toBeDeleted) {
        List<AppInfo> result = new ArrayList<AppInfo>();
        for (AppInfo6 tmp : sources) {
            AppInfo item = fromInstalledAppWithFlag(tmp, toBeDeleted);
            // Drops null results, so the output can be shorter than sources.
            if(item != null){
                result.add(item);
            }
        }
        return result;
    }
    
    public static List<AppInfo6> toInstalledApps(List<AppInfo> list){
    	List<AppInfo6> result = new ArrayList<AppInfo6>();
    	for (AppInfo appinfo : list) {
			// No conversion takes place: this compiles only because AppInfo is assignable to
			// AppInfo6, so the list holds the very same objects.
			result.add(appinfo);
		}
    	return result;
    }
}
