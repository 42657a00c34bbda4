/*
 * Builds an AppInfo for an APK path and then sets a priority level on it from the scan manager's
 * install status. One ScanManager is fetched in the static initializer and shared by every call.
 * loadAppInfo first asks the manager for the record. If that throws or returns null, it falls back
 * to buildInfoFromFile, converts the result with AppModelConverter, and then runs fillInstallState
 * on it.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.io.File;

import com.tencent.tmsecure.common.ManagerFactory;
import com.bridera.appbooster.model.AppInfo;

import app.lock.AppInfo6;
import app.lock.AppModelConverter;
import app.lock.ScanManager;

public class AppInfoLoader
{
  private static ScanManager infoService;

  static {
	  AppInfoLoader.infoService = ManagerFactory.getManager(ScanManager.class);
  }

  /**
   * A null or empty package name gives priority 6 without querying the manager. Otherwise status 0
   * gives 2, status 2 gives 9 and status -1 gives 1. Any other status leaves the priority as it
   * was.
   */
  public static void fillInstallState(final AppInfo appInfo) {
    if (appInfo.getPackageName() == null || appInfo.getPackageName().equals("")) {
      appInfo.setPriorityLevel(6);
    }
    else {
      final int status = AppInfoLoader.infoService.getStatus(appInfo.getPackageName(), appInfo.getVersionCode());
      if (status == 0) {
        appInfo.setPriorityLevel(2);
      }
      else if (status == 2) {
        appInfo.setPriorityLevel(9);
      }
      else if (status == -1) {
        appInfo.setPriorityLevel(1);
      }
    }
  }

  public static AppInfo loadAppInfo(final String s, final boolean b) {
    AppInfo6 buildInfoFromFile;
    AppInfo appInfo = null;
    // The flag only picks which query code goes to the manager: 77 when true, 73 when false.
    final int n = b ? 77 : 73;
    try {
      buildInfoFromFile = AppInfoLoader.infoService.queryAppInfo(s, n);
    }
    catch (Exception ex) {
      ex.getMessage();
      buildInfoFromFile = null;
    }
    // A thrown exception and a null answer both end up here, so both take the file-based fallback.
    if (buildInfoFromFile == null) {
      buildInfoFromFile = buildInfoFromFile(s);
    }
    if (buildInfoFromFile != null) {
      appInfo = AppModelConverter.fromInstalledApp(buildInfoFromFile);
      fillInstallState(appInfo);
    }
    return appInfo;
  }

  /**
   * The record is built from the file alone. The app name is the file name minus its last four
   * characters, so "game.apk" gives "game". Size comes from File.length(), which is 0 for a
   * missing file.
   */
  public static AppInfo6 buildInfoFromFile(final String apkPath) {
    final AppInfo6 appInfo6 = new AppInfo6();
    final File file = new File(apkPath);
    if (file != null) {
      final String name = file.getName();
      String substring = name;
      if (name != null) {
        substring = name;
        if (!name.equals("")) {
          substring = name.substring(0, name.length() - 4);
        }
      }
      appInfo6.setPackageName(null);
      appInfo6.setApkPath(apkPath);
      appInfo6.setAppName(substring);
      appInfo6.setSize(file.length());
      appInfo6.setApk(true);
    }
    return appInfo6;
  }
}
