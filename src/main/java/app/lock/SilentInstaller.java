/*
 * Installs APK files through a ScanManager and reports each attempt as app-wide broadcasts plus a
 * toast. installApk checks the file and queries its app info, then broadcasts the start. It then
 * classifies the service's result text as success, as a failure name mapped through errorInfoMap
 * to a localized message and code, or as the default code. The static helpers sort app or process
 * lists by collated name or pinyin, look up installed package info, and take one name at a time
 * from an uninstall queue. The eager singleton sets the shared static packageService and
 * errorInfoMap when the class loads.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tccdb.PinyinMatch;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.R;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.ToastUtils;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SilentInstaller {

	/**
	 * Each NAME is failure text looked for in the install result, and each CODE is the value sent
	 * in EXTRA_ERROR_CODE.
	 */
	public static final String ERROR_INVALID_APK_NAME = "INSTALL_FAILED_INVALID_APK";
	public static final int ERROR_INVALID_APK_CODE = -2;

	public static final String ERROR_INSUFFICIENT_STORAGE_NAME = "INSTALL_FAILED_INSUFFICIENT_STORAGE";
	public static final int ERROR_INSUFFICIENT_STORAGE_CODE = -4;

	public static final String ERROR_OLDER_SDK_NAME = "INSTALL_FAILED_OLDER_SDK";
	public static final int ERROR_OLDER_SDK_CODE = -12;

	public static final String ERROR_NEWER_SDK_NAME = "INSTALL_FAILED_NEWER_SDK";
	public static final int ERROR_NEWER_SDK_CODE = -14;

	public static final String ERROR_INTERNAL_NAME = "INSTALL_FAILED_INTERNAL_ERROR";
	public static final int ERROR_INTERNAL_CODE = -110;

	public static final String ERROR_SDCARD_NAME = "INSTALL_FAILED_INTERNAL_ERROR";
	public static final int ERROR_SDCARD_CODE = -20;

	public static final String ERROR_CERTIFICATES_NAME = "INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES";
	public static final int ERROR_CERTIFICATES_CODE = -104;

	/**
	 * Broadcast when the result has no failure name found in errorInfoMap, or no recognizable
	 * outcome at all.
	 */
	public static final int DEFAULT_ERROR_CODE = 0x03E8;

	private static ScanManager packageService = null;

	/**
	 * Maps a failure name parsed from the install result to its toast message and broadcast code.
	 */
	private static HashMap<String, ErrorInfo> errorInfoMap = null;

	/**
	 * A failed attempt always uses the FAIL action, whether it failed before or after the app info
	 * was read.
	 */
	public final static String ACTION_SILENT_INSTALL_START = "tc_secure_install_apk_silence_start";

	public final static String ACTION_SILENT_INSTALL_FAIL = "tc_secure_install_apk_silence_fail";

	public final static String ACTION_SILENT_INSTALL_SUCCESS = "tc_secure_install_apk_silence_success";

	public final static String EXTRA_PACKAGE_NAME = "install_apk_packagename";

	public final static String EXTRA_VERSION_CODE = "install_apk_versioncode";

	public final static String EXTRA_APK_PATH = "install_apk_absolutepath";

	public final static String EXTRA_ERROR_CODE = "install_error_code";

	/**
	 * Built when the class loads, and that construction also fills the static packageService and
	 * errorInfoMap.
	 */
	private static SilentInstaller instance = new SilentInstaller();

	public static SilentInstaller getInstance() {
		if (instance == null) {
			instance = new SilentInstaller();
		}
		return instance;
	}

	private SilentInstaller() {
		packageService = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);

		TMSApplication.getApplicaionContext();
		errorInfoMap = new HashMap<String, ErrorInfo>();
		// Messages are resolved once here and stored, not looked up again for each failure.
		LocalizedStrings ls = new LocalizedStrings();
		errorInfoMap.put(ERROR_INVALID_APK_NAME, new ErrorInfo(ls.getString(R.string.invalid_apk), ERROR_INVALID_APK_CODE));

		errorInfoMap.put(ERROR_INSUFFICIENT_STORAGE_NAME, new ErrorInfo(ls.getString(R.string.no_enough_storge),
				ERROR_INSUFFICIENT_STORAGE_CODE));

		errorInfoMap.put(ERROR_OLDER_SDK_NAME, new ErrorInfo(ls.getString(R.string.sdk_older), ERROR_OLDER_SDK_CODE));

		errorInfoMap.put(ERROR_NEWER_SDK_NAME, new ErrorInfo(ls.getString(R.string.sdk_newer), ERROR_NEWER_SDK_CODE));

		errorInfoMap.put(ERROR_INTERNAL_NAME, new ErrorInfo(ls.getString(R.string.android_system_problem), ERROR_INTERNAL_CODE));

		errorInfoMap.put(ERROR_INTERNAL_NAME, new ErrorInfo(ls.getString(R.string.sdcard_can_not_be_use), ERROR_SDCARD_CODE));

		errorInfoMap.put(ERROR_CERTIFICATES_NAME, new ErrorInfo(ls.getString(R.string.certificates_problem), ERROR_CERTIFICATES_CODE));

	}

	/**
	 * Pairs a message with its broadcast code. It is an inner class, so each instance is created
	 * through a SilentInstaller, as the constructor does.
	 */
	class ErrorInfo {
		String message;

		int code;

		public ErrorInfo(String message, int code) {
			super();
			this.message = message;
			this.code = code;
		}

	}

	/**
	 * Orders AppInfo6 items by app name using a Collator for Locale.CHINA.
	 */
	private static class ChineseNameComparator implements Comparator {
		private Collator collator;

		private ChineseNameComparator() {
			collator = Collator.getInstance(Locale.CHINA);
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareChineseName((AppInfo6) obj1, (AppInfo6) obj2);
		}

		public int compareChineseName(AppInfo6 appinfo1, AppInfo6 appinfo2) {
			int i = -1;
			String str = null;
			String str2 = null;
			// If reading a name throws, that name stays null and the item is treated as having no
			// name.
			try {
				str = appinfo1.getAppName();
				str2 = appinfo2.getAppName();
			} catch (Exception e) {
			}

			// A missing first name puts the first item before the second (-1); otherwise a missing
			// second name puts it after (1); only two present names reach the collator.
			if (appinfo1 == null || str == null) {
				i = -1;
			} else if (appinfo2 == null || str2 == null) {
				i = 1;
			} else {
				i = collator.compare(str, str2);
			}
			return i;
		}
	}

	/**
	 * Sorts in place; a null or empty list is left as it is.
	 */
	public static void sortByChineseName(List<? extends AppInfo6> appinfos) {
		if (appinfos != null && appinfos.size() != 0) {
			Collections.sort(appinfos, new ChineseNameComparator());
		}
	}

	/**
	 * Converts each app name with PinyinMatch.match and collates the results with an English
	 * Collator, so names are ordered by their converted spelling.
	 */
	private static class AppPinyinComparator implements Comparator {
		private Collator collator;

		private PinyinMatch pinyinMatcher;

		/**
		 * Each sort call creates a new comparator, so a new PinyinMatch is built for every sort.
		 */
		private AppPinyinComparator() {
			collator = Collator.getInstance(Locale.ENGLISH);
			pinyinMatcher = new PinyinMatch(QQSecureApplication.getContext());
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return comparePinyin((AppInfo6) obj1, (AppInfo6) obj2);
		}

		public int comparePinyin(AppInfo6 appinfo1, AppInfo6 appinfo2) {
			int i = -1;
			String str = null;
			String str2 = null;
			try {
				str = pinyinMatcher.match(appinfo1.getAppName());
				str2 = pinyinMatcher.match(appinfo2.getAppName());
			} catch (Exception e) {
			}

			if (appinfo1 == null || str == null) {
				i = -1;
			} else if (appinfo2 == null || str2 == null) {
				i = 1;
			} else {
				i = collator.compare(str, str2);
			}
			return i;
		}
	}

	public static void sortByPinyin(List<? extends AppInfo6> appinfos) {
		if (appinfos != null && appinfos.size() != 0) {
			Collections.sort(appinfos, new AppPinyinComparator());
		}
	}

	public static void sortProcessesByPinyin(List<? extends RunningProcessEntity> appinfos) {
		if (appinfos != null && appinfos.size() != 0) {
			Collections.sort(appinfos, new ProcessNameComparator());
		}
	}

	/**
	 * Same pinyin ordering as AppPinyinComparator, but it reads the appName field of
	 * RunningProcessEntity.
	 */
	private static class ProcessNameComparator implements Comparator {
		private Collator collator;

		private PinyinMatch pinyinMatcher;

		private ProcessNameComparator() {
			collator = Collator.getInstance(Locale.ENGLISH);
			pinyinMatcher = new PinyinMatch(QQSecureApplication.getContext());
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByPinyin((RunningProcessEntity) obj1,
					(RunningProcessEntity) obj2);
		}

		public int compareByPinyin(RunningProcessEntity entity1,
				RunningProcessEntity entity2) {
			int i = -1;
			String str = null;
			String str2 = null;
			try {
				str = pinyinMatcher.match(entity1.appName);
				str2 = pinyinMatcher.match(entity2.appName);
			} catch (Exception e) {
			}

			if (entity1 == null || str == null) {
				i = -1;
			} else if (entity2 == null || str2 == null) {
				i = 1;
			} else {
				i = collator.compare(str, str2);
			}
			return i;
		}
	}

	/**
	 * Returns null when packageName is null or the package is not found; GET_ACTIVITIES asks for
	 * the activity list to be filled in.
	 */
	public static PackageInfo getPackageInfo(Context context,
			String packageName) {
		PackageInfo packageInfo = null;
		if (packageName != null) {
			PackageManager pManager = context.getPackageManager();
			try {
				packageInfo = com.tencent.tmsecure.common.SafePackageManager.getPackageInfo(pManager,
						packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return packageInfo;
	}

	/**
	 * Removes the head of the list before asking the service to uninstall it, so each call
	 * consumes one name and the next call reaches the next one; an empty list does nothing.
	 */
	public static void uninstallNext(BasePage page, ScanManager packageService, List<String> uninstallList) {
		if (uninstallList.size() > 0) {
			try {
				String packageName = uninstallList.remove(0);
				packageService.uninstallPackage(packageName, page.getActivity(), 0);
			} catch (Exception e) {
				// The name was removed before the call that failed, so the next call moves on to
				// the next name rather than trying this one again.
				ToastUtils.showLongText(TMSApplication.getApplicaionContext(),
						new LocalizedStrings()
								.getString(R.string.rom_error_can_not_uninstall));
			}
		}
	}

	/**
	 * Returns true only when the service's result text contains "Success"; every other path shows
	 * a toast and returns false.
	 */
	public boolean installApk(String filePath, String packageName,
			int versionCode) {
		LocalizedStrings ls = new LocalizedStrings();
		AppInfo6 appInfo = null;
		if (filePath != null && !filePath.equals("")) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				appInfo = packageService.queryAppInfo(filePath, 77);

				// With no app info to read from, the failure is reported with the caller's package
				// name and version and ERROR_INVALID_APK_CODE.
				if (appInfo == null) {
					broadcastInstallFail(packageName, versionCode,
							ERROR_INVALID_APK_CODE);
					ToastUtils.showShortText(PluginUiUtils.appContext,
							ls.getString(R.string.install_fail));
					return false;
				}
				String netLog = packageName + " Start";
				// The start broadcast goes out before the install call, so listeners see start
				// followed by either success or fail.
				broadcastInstallStart(appInfo);
				// The outcome is judged only from this text. "Success" is checked first, then
				// "Failure", and a null, empty or unmatched result falls to the default code.
				String result = packageService.getAppSignature(filePath);
				if (result != null && result.contains("Success")) {
					int index = result.indexOf("\n");
					netLog = packageName + " successs";
					broadcastInstallSuccess(appInfo);
					return true;
				} else if (result != null && result.contains("Failure")) {
					netLog = packageName + " Failure " + result;
					// The failure name is the text after the first newline with "Failure", spaces
					// and brackets removed. Example: "pkg", a newline, then "Failure
					// [INSTALL_FAILED_OLDER_SDK]" yields INSTALL_FAILED_OLDER_SDK and code -12.
					// With no newline, indexOf gives -1 and the whole text is used.
					int index = result.indexOf("\n");
					String error = result.substring(index + 1)
							.replace("Failure", "").replace(" ", "")
							.replace("[", "").replace("]", "");
					if (errorInfoMap.get(error) != null) {
						broadcastInstallError(appInfo,
								errorInfoMap.get(error).code);
						String message = errorInfoMap.get(error).message;
						ToastUtils.showShortText(PluginUiUtils.appContext,
								message);
					} else {
						broadcastInstallError(appInfo, DEFAULT_ERROR_CODE);
						ToastUtils.showShortText(PluginUiUtils.appContext,
								ls.getString(R.string.install_fail));
					}

				} else {
					if ("".equals(result)) {
						netLog = packageName + " Failure  空";
					} else {
						netLog = packageName + " Failure " + result;
					}
					broadcastInstallError(appInfo, DEFAULT_ERROR_CODE);
					ToastUtils.showShortText(PluginUiUtils.appContext,
							ls.getString(R.string.install_fail));
				}
				return false;
			} else {
				// A missing file and a null or empty path get the same not-found toast, with no
				// broadcast.
				ToastUtils.showShortRes(PluginUiUtils.appContext,
						R.string.apkfile_not_exit);
				return false;
			}
		} else {
			ToastUtils.showShortRes(PluginUiUtils.appContext,
					R.string.apkfile_not_exit);
			return false;
		}
	}

	private void broadcastInstallStart(AppInfo6 appInfo) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SILENT_INSTALL_START);
		intent.putExtra(EXTRA_PACKAGE_NAME, appInfo.getPackageName());
		intent.putExtra(EXTRA_VERSION_CODE, appInfo.getVersionCode());
		TMSApplication.getApplicaionContext().sendBroadcast(intent);
	}

	/**
	 * Used only before app info exists, so the package name and version come from the caller.
	 */
	private void broadcastInstallFail(String packageName, int versionCode,
			int errorCode) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SILENT_INSTALL_FAIL);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		intent.putExtra(EXTRA_VERSION_CODE, versionCode);
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		TMSApplication.getApplicaionContext().sendBroadcast(intent);
	}

	/**
	 * Sends the same FAIL action as broadcastInstallFail, but takes the package name and version
	 * from the app info.
	 */
	private void broadcastInstallError(AppInfo6 appInfo, int errorCode) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SILENT_INSTALL_FAIL);
		intent.putExtra(EXTRA_PACKAGE_NAME, appInfo.getPackageName());
		intent.putExtra(EXTRA_VERSION_CODE, appInfo.getVersionCode());
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		TMSApplication.getApplicaionContext().sendBroadcast(intent);
	}

	private void broadcastInstallSuccess(AppInfo6 appInfo) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SILENT_INSTALL_SUCCESS);
		intent.putExtra(EXTRA_PACKAGE_NAME, appInfo.getPackageName());
		intent.putExtra(EXTRA_VERSION_CODE, appInfo.getVersionCode());
		TMSApplication.getApplicaionContext().sendBroadcast(intent);
	}

	/**
	 * Returns false for a null or empty name and for this app's own package. Otherwise it returns
	 * false only when the service finds the package and reports it as a system app, and true in
	 * every other case, including when nothing is found.
	 */
	public boolean isNotInstalled(String packageName) {
		if (packageName != null && !packageName.equals("")
				&& !packageName.equals(TMSApplication.getApplicaionContext().getPackageName())) {
			AppInfo6 appInfo = packageService.findAppInfo(packageName, 1);
			if (appInfo != null && appInfo.isSystem()) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static interface InstallCallback {
		public void onFinished();
	}

}
