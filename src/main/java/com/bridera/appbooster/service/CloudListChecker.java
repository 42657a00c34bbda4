/*
 * Answers whether a package sits on the white or black side of a cloud list fetched through
 * UpdateFacade, caching that list until UpdateManager reports an update for this module id. Both
 * checks scan the cached entries for the package name, treating versionCode 1 as white and 0 as
 * black. When an entry carries a non-empty label, the check also requires that label to equal the
 * installed app's "signatureCermMD5" value, read through ScanManager.
 */
package com.bridera.appbooster.service;

import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.tencent.tmsecure.module.update.UpdateInfoListener;
import com.tencent.tmsecure.module.update.UpdateManager;

import app.lock.AppInfo6;
import app.lock.SoftElementInfo;
import app.lock.SoftList;
import app.lock.SoftListCategory;
import app.lock.UpdateFacade;
import app.lock.ScanManager;

public class CloudListChecker {

    private final static int UPDATE_MODULE_ID = 2097152;
    private static CloudListChecker instance = null;
    private UpdateFacade cloudListService;
    private SoftList cachedList;
    private ScanManager appInfoService;

    /**
     * Clearing the cache here makes the next query fetch the list again instead of reading the old
     * one.
     */
    private UpdateInfoListener updateListener = new UpdateInfoListener() {
        @Override
        public void onUpdateInfo(UpdateInfo updateInfo) {
            synchronized (instance) {
                cachedList = null;
            }
        }
    };

    public static CloudListChecker getInstance() {
        if (instance == null) {
            instance = new CloudListChecker();
        }
        return instance;
    }

    /**
     * The listener is registered once per instance; release removes it under the same id and drops
     * the instance, so the next getInstance registers a fresh one.
     */
    private CloudListChecker() {
        cloudListService = ManagerFactory.getManager(UpdateFacade.class);
        appInfoService = ManagerFactory.getManager(ScanManager.class);
        final UpdateManager updateManager = ManagerFactory.getManager(UpdateManager.class);
        updateManager.addUpdateInfoListener(UPDATE_MODULE_ID, updateListener);
    }

    public static void release() {
        final UpdateManager updateManager = ManagerFactory.getManager(UpdateManager.class);
        updateManager.removeUpdateInfoListener(UPDATE_MODULE_ID);
        instance = null;
    }

    public boolean isInCloudWhiteList(String packageName) {
        SoftList updateList = loadCloudList();
        if (updateList != null && updateList.softList != null) {
            // Any matching entry can give true; entries that fail do not stop the loop, so a
            // package listed twice with different labels passes if either label matches.
            for (SoftElementInfo info : updateList.softList) {
                if (info.packageName.equals(packageName)) {
                    if (1 == info.versionCode) {
                        if (info.label == null || info.label.length() == 0) {
                            return true;
                        }
                        if (matchesSignature(packageName, info.label)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isInCloudBlackList(String packageName) {
        SoftList updateList = loadCloudList();
        if (updateList != null && updateList.softList != null) {
            for (SoftElementInfo info : updateList.softList) {
                if (info.packageName.equals(packageName)) {
                    if (0 == info.versionCode) {
                        if (info.label == null || info.label.length() == 0) {
                            return true;
                        }
                        if (matchesSignature(packageName, info.label)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks the app up with flag 16 and compares its stored "signatureCermMD5" value to the
     * entry's label; an app not found, or one without that value, never matches.
     */
    private boolean matchesSignature(String packageName, String matchSignature) {
        AppInfo6 appInfo = appInfoService.findAppInfo(packageName,
                16);

        return appInfo != null && appInfo.get("signatureCermMD5") != null &&
                appInfo.get("signatureCermMD5").equals(matchSignature);
    }

    /**
     * Fetches only when nothing is cached; a fetch that returns null leaves the cache empty, so
     * the next call tries again.
     */
    private SoftList loadCloudList() {
        if (cachedList == null) {
            cachedList = cloudListService.scanByType(SoftListCategory.NOTKILLLIST_KILL_PROCESSES);
        }
        return cachedList;
    }

}
