/*
 * Wraps PackageManager queries so that a RuntimeException from the package service is retried
 * instead of failing at once. Each plain method calls its Safe counterpart with silent false. Each
 * Safe method puts one PackageManager call in an anonymous SafeCall, whose getData runs the retry
 * loop, counts failures in the shared sErrorCount and calls restorePackageManager between
 * attempts. Lookups that throw NameNotFoundException turn it into null inside invoke and throw it
 * again outside, since invoke cannot declare checked exceptions. getProcessName, readLogcat and
 * isMainThread are separate helpers.
 */
package com.tencent.tmsecure.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 封装PackageManager的方法加入异常处理
 * 
 */
public class SafePackageManager {

	/**
	 * Two attempts in total: the first call plus one retry after the delay.
	 */
	private static final int RETRY_COUNT = 2;

	private static final Long RETRY_DELAY_MS = Long.valueOf(2000L);

	/**
	 * Once sErrorCount exceeds this, logError throws even on a first-attempt failure, so a process
	 * with many past failures gets no more retries.
	 */
	private static int ERROR_LIMIT = 30;

	/**
	 * Shared by every SafeCall in the process and never reset, so it only grows.
	 */
	private static int sErrorCount = 0;

	/**
	 * One guarded call: subclasses put the PackageManager call in invoke, and callers read its
	 * result through getData.
	 */
	private static abstract class SafeCall<T> {
		private boolean mSilent;

		public SafeCall(boolean flag) {
			mSilent = flag;
		}

		/**
		 * Non-silent trace: attempt 0 fails, logError prints it (or throws if sErrorCount > 30),
		 * the count rises by one, cached managers are cleared and the thread sleeps 2000 ms. If
		 * attempt 1 also fails, logError(1, ...) throws a RuntimeException wrapping the cause. In
		 * silent mode the first failure ends the loop and null is returned.
		 */
		public T getData() {
			T t = null;
			int i = 0;
			for (i = 0; i < RETRY_COUNT; i++) {
				try {
					t = invoke();
					return t;
				} catch (RuntimeException runtimeexception) {
					// Silent callers get no retry and no count increase; the exception is simply
					// dropped.
					if (mSilent) {
						ignoreError(runtimeexception);
						break;
					} else {
						logError(i, runtimeexception);
						sErrorCount = 1 + sErrorCount;
						restorePackageManager();
						try {
							// Blocks the calling thread for two seconds, which is why
							// getApplicationInfoSafe and getPackageInfoSafe skip SafeCall on the
							// main thread.
							Thread.sleep(RETRY_DELAY_MS.longValue());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
			}
			return t;
		}

		public abstract T invoke();
	}

	/**
	 * Empty on purpose: silent mode discards the exception here.
	 */
	public static void ignoreError(RuntimeException runtimeexception) {
		// 啥都没干,不信你打个断点
	}

	/**
	 * The unsuffixed methods all pass silent false, so a failure is retried once and then thrown
	 * as a RuntimeException.
	 */
	public static int getComponentEnabledSetting(PackageManager packagemanager,
			ComponentName componentname) {
		return getComponentEnabledSettingSafe(packagemanager, componentname,
				false);
	}

	public static int getComponentEnabledSettingSafe(
			final PackageManager packageManager, final ComponentName name,
			boolean silent) {
		return ((Integer) (new SafeCall<Object>(silent) {
			public Integer getEnabledSetting() {
				return packageManager.getComponentEnabledSetting(name);
			}

			public Object invoke() {
				return getEnabledSetting();
			}

		}.getData())).intValue();
	}

	public static Intent getLaunchIntent(PackageManager packagemanager,
			String packageName) {
		return getLaunchIntentSafe(packagemanager, packageName, false);
	}

	public static Intent getLaunchIntentSafe(final PackageManager packageManager,
			final String packageName, boolean silent) {
		return (Intent) (new SafeCall<Object>(silent) {
			public Object invoke() {
				return fetchLaunchIntent();
			}
			
			public Intent fetchLaunchIntent() {
				return packageManager.getLaunchIntentForPackage(packageName);
			}
		}).getData();
	}

	public static PackageInfo getPackageArchiveInfo(PackageManager packagemanager,
			String archiveFilePath, final int flags) {
		return getPackageArchiveInfoSafe(packagemanager, archiveFilePath,
				flags, false);
	}

	public static PackageInfo getPackageArchiveInfoSafe(
			PackageManager packagemanager, final String archiveFilePath,
			final int flags, boolean silent) {
		final PackageManager packageManager = packagemanager;
		return (PackageInfo) (new SafeCall<Object>(silent) {
			public PackageInfo fetchArchiveInfo() {
				return packageManager.getPackageArchiveInfo(archiveFilePath,
						flags);
			}

			public Object invoke() {
				return fetchArchiveInfo();
			}

		}.getData());
	}

	public static ServiceInfo getServiceInfo(PackageManager packagemanager,
			ComponentName componentname, int i) throws NameNotFoundException {
		return getServiceInfoSafe(packagemanager, componentname, i, false);
	}

	public static ServiceInfo getServiceInfoSafe(
			final PackageManager packageManager, final ComponentName name,
			final int flags, boolean silent) throws NameNotFoundException {
		ServiceInfo info = (ServiceInfo) (new SafeCall<Object>(silent) {
			public ServiceInfo fetchServiceInfo() {
				ServiceInfo svrInfo = null;
				// NameNotFoundException is caught because invoke cannot throw it; the null result
				// is turned back into the exception after getData.
				try {
					svrInfo = packageManager.getServiceInfo(name, flags);
				} catch (NameNotFoundException e) {
				}
				return svrInfo;
			}

			public Object invoke() {
				return fetchServiceInfo();
			}

		}.getData());
		// A null from a silent failure also ends here, so even silent callers get
		// NameNotFoundException instead of null.
		if (info == null) {
			throw new NameNotFoundException(name.getClassName());
		}
		return info;
	}

	public static Drawable getDefaultActivityIcon(
			PackageManager packagemanager, boolean flag) {
		final PackageManager packageManager = packagemanager;
		return (Drawable) (new SafeCall<Object>(flag) {
			public Drawable fetchIcon() {
				return packageManager.getDefaultActivityIcon();
			}

			public Object invoke() {
				return fetchIcon();
			}

		}.getData());
	}

	public static CharSequence getApplicationLabel(
			PackageManager packagemanager, ApplicationInfo applicationinfo) {
		return getApplicationLabelSafe(packagemanager, applicationinfo, false);
	}

	public static CharSequence getApplicationLabelSafe(
			final PackageManager packageManager, final ApplicationInfo info,
			boolean silent) {
		return (CharSequence) (new SafeCall<Object>(silent) {
			public CharSequence fetchLabel() {
				return packageManager.getApplicationLabel(info);
			}

			public Object invoke() {
				return fetchLabel();
			}

		}.getData());
	}

	public static List<PackageInfo> getInstalledPackages(
			PackageManager packagemanager, int i) {
		return getInstalledPackagesSafe(packagemanager, i, false);
	}

	public static List<PackageInfo> getInstalledPackagesSafe(
			final PackageManager packageManager, final int flags, boolean silent) {

		return (List<PackageInfo>) (new SafeCall<Object>(silent) {
			public List<PackageInfo> fetchPackages() {
				return packageManager.getInstalledPackages(flags);
			}

			public Object invoke() {
				return fetchPackages();
			}

		}.getData());
	}

	public static List<ResolveInfo> queryActivities(
			PackageManager packagemanager, Intent intent, int i) {
		return queryActivitiesSafe(packagemanager, intent, i, false);
	}

	public static List<ResolveInfo> queryActivitiesSafe(
			final PackageManager packageManager, final Intent intent,
			final int flags, boolean silent) {
		return (List<ResolveInfo>) (new SafeCall<Object>(silent) {
			public List<ResolveInfo> fetchActivities() {
				return packageManager.queryIntentActivities(intent, flags);
			}

			public Object invoke() {
				return fetchActivities();
			}

		}.getData());
	}

	/**
	 * i is the attempt index. A failure on the last attempt (1), or after more than ERROR_LIMIT
	 * failures, throws; an earlier failure only prints the stack trace.
	 */
	private static void logError(int i, RuntimeException runtimeexception) {
		if (i == 1 || sErrorCount > ERROR_LIMIT)
			throw new RuntimeException(runtimeexception);
		else
			runtimeexception.printStackTrace();
	}

	public static void setComponentEnabledSetting(
			PackageManager packagemanager, ComponentName componentname, int i, int j)
			throws NameNotFoundException {
		setComponentEnabledSettingSafe(packagemanager, componentname, i, j,
				false);
	}

	public static void setComponentEnabledSettingSafe(
			final PackageManager packageManager, final ComponentName name,
			final int newState, final int flags, boolean silent)
			throws NameNotFoundException {
		new SafeCall<Object>(silent) {
			public String setEnabled() {
				packageManager.setComponentEnabledSetting(name, newState, flags);
				// Returns null only to fill invoke's Object result; getData's value is ignored by
				// the caller.
				return null;
			}

			public Object invoke() {
				return setEnabled();
			}

		}.getData();
	}

	public static ApplicationInfo getApplicationInfo(
			PackageManager packagemanager, String packageName, int i)
			throws NameNotFoundException {
		return getApplicationInfoSafe(packagemanager, packageName, i, false);
	}

	public static ApplicationInfo getApplicationInfoSafe(
			final PackageManager packageManager, final String packageName,
			final int flags, boolean silent) throws NameNotFoundException {

		ApplicationInfo info = null;
		// On the main thread the lookup runs once, directly, so NameNotFoundException and any
		// RuntimeException reach the caller unchanged and no two-second sleep happens there.
		if (isMainThread()) {
			info = packageManager.getApplicationInfo(packageName, flags);
		} else {
			info = (ApplicationInfo) (new SafeCall<Object>(silent) {
				public ApplicationInfo fetchApplicationInfo() {
					ApplicationInfo appinfo = null;
					try {
						appinfo = packageManager.getApplicationInfo(
								packageName, flags);
					} catch (NameNotFoundException e) {
					}
					return appinfo;
				}

				public Object invoke() {
					return fetchApplicationInfo();
				}

			}.getData());

			// Off the main thread, a missing package or a silent failure both come back as
			// NameNotFoundException.
			if (info == null)
				throw new NameNotFoundException(packageName);
		}
		return info;
	}

	public static Drawable getDefaultIcon(PackageManager packagemanager) {
		return getDefaultActivityIcon(packagemanager, false);
	}

	public static Drawable getApplicationIcon(PackageManager packagemanager,
			ApplicationInfo applicationinfo) {
		return getApplicationIconSafe(packagemanager, applicationinfo, false);
	}

	public static Drawable getApplicationIconSafe(
			final PackageManager packageManager, final ApplicationInfo info,
			boolean silent) {
		return (Drawable) (new SafeCall<Object>(silent) {
			public Drawable fetchIcon() {
				return packageManager.getApplicationIcon(info);
			}

			public Object invoke() {
				return fetchIcon();
			}

		}.getData());
	}

	public static Drawable getApplicationIconByPackageSafe(
			final PackageManager packageManager, final String packageName,
			boolean silent) throws NameNotFoundException {
		Drawable data = (Drawable) (new SafeCall<Object>(silent) {
			public Drawable fetchIcon() {
				Drawable icon = null;
				try {
					icon = packageManager.getApplicationIcon(packageName);
				} catch (NameNotFoundException e) {
				}
				return icon;
			}

			public Object invoke() {
				return fetchIcon();
			}

		}.getData());
		if (data == null)
			throw new NameNotFoundException(packageName);
		else
			return data;
	}

	public static List<ApplicationInfo> getInstalledApplications(
			PackageManager packagemanager, int i) {
		return getInstalledApplicationsSafe(packagemanager, i, false);
	}

	public static List<ApplicationInfo> getInstalledApplicationsSafe(
			final PackageManager packageManager, final int flags, boolean silent) {
		return (List<ApplicationInfo>) (new SafeCall<Object>(silent) {
			public List<ApplicationInfo> fetchApplications() {
				return packageManager.getInstalledApplications(flags);
			}

			public Object invoke() {
				return fetchApplications();
			}

		}.getData());
	}

	public static List<ResolveInfo> queryBroadcastReceivers(
			PackageManager packagemanager, Intent intent, int i) {
		return queryBroadcastReceiversSafe(packagemanager, intent, i, false);
	}

	public static List<ResolveInfo> queryBroadcastReceiversSafe(
			final PackageManager packageManager, final Intent intent,
			final int flags, boolean silent) {
		return (List<ResolveInfo>) (new SafeCall<Object>(silent) {
			public List<ResolveInfo> fetchReceivers() {
				return packageManager.queryBroadcastReceivers(intent, flags);
			}

			public Object invoke() {
				return fetchReceivers();
			}

		}.getData());
	}

	public static PackageInfo getPackageInfo(PackageManager packagemanager,
			String packageName, int i) throws NameNotFoundException {
		return getPackageInfoSafe(packagemanager, packageName, i, false);
	}

	public static PackageInfo getPackageInfoSafe(
			final PackageManager packageManager, final String packageName,
			final int flags, boolean silent) throws NameNotFoundException {
		PackageInfo info;
		// Same split as getApplicationInfoSafe: SafeCall with retries off the main thread, a
		// direct call on it.
		if (!isMainThread()) {
			info = (PackageInfo) (new SafeCall<Object>(silent) {
				public PackageInfo fetchArchiveInfo() {
					PackageInfo packagInfo = null;
					try {
						packagInfo = packageManager.getPackageInfo(packageName,
								flags);
					} catch (NameNotFoundException e) {

					}
					return packagInfo;
				}

				public Object invoke() {
					return fetchArchiveInfo();
				}

			}.getData());
			if (info == null) {
				throw new NameNotFoundException(packageName);
			}
		} else {
			info = packageManager.getPackageInfo(packageName, flags);
		}
		return info;
	}

	public static Resources getResources(PackageManager packagemanager,
			ApplicationInfo applicationinfo) throws NameNotFoundException {
		return getResourcesSafe(packagemanager, applicationinfo, false);
	}

	public static Resources getResourcesSafe(
			final PackageManager packageManager, final ApplicationInfo info,
			boolean silent) throws NameNotFoundException {
		Resources data = (Resources) (new SafeCall<Object>(silent) {
			public Resources fetchResources() {
				Resources resource = null;
				try {
					resource = packageManager.getResourcesForApplication(info);
				} catch (NameNotFoundException e) {
				}
				return resource;
			}

			public Object invoke() {
				return fetchResources();
			}

		}.getData());
		if (data == null) {
			// The exception names the package taken from the passed ApplicationInfo.
			throw new NameNotFoundException(info.packageName);
		}
		return data;
	}

	public static Drawable getApplicationIconByPackage(
			PackageManager packagemanager, String packageName)
			throws NameNotFoundException {
		return getApplicationIconByPackageSafe(packagemanager, packageName,
				false);
	}

	public static List<ResolveInfo> queryServices(PackageManager packagemanager,
			Intent intent, int i) {
		return queryServicesSafe(packagemanager, intent, i, false);
	}

	public static List<ResolveInfo> queryServicesSafe(
			final PackageManager packageManager, final Intent intent,
			final int flags, boolean silent) {
		return (List<ResolveInfo>) (new SafeCall<Object>(silent) {
			public List<ResolveInfo> fetchServices() {
				return packageManager.queryIntentServices(intent, flags);
			}

			public Object invoke() {
				return fetchServices();
			}

		}.getData());
	}

	public static int[] getPackageGidsSafe(final PackageManager packageManager,
			final String packageName, boolean silent)
			throws NameNotFoundException {

		int[] data = (int[]) (new SafeCall<Object>(silent) {
			public int[] fetchGids() {
				int[] gids = null;
				try {
					gids = packageManager.getPackageGids(packageName);
				} catch (NameNotFoundException e) {
				}
				return gids;
			}

			public Object invoke() {
				return fetchGids();
			}

		}.getData());
		// A null gid array, from a missing package or a silent failure, becomes
		// NameNotFoundException.
		if (data == null) {
			throw new NameNotFoundException(packageName);
		}
		return data;
	}

	public static boolean hasSystemFeatureSafe(
			final PackageManager packageManager, final String feature,
			boolean silent) {
		return ((Boolean) (new SafeCall<Object>(silent) {
			public Boolean fetchHasFeature() {
				return Boolean.valueOf(packageManager.hasSystemFeature(feature));
			}

			public Object invoke() {
				return fetchHasFeature();
			}

		}.getData())).booleanValue();
	}

	public static int[] getPackageGids(PackageManager packagemanager,
			String packageName) throws NameNotFoundException {
		return getPackageGidsSafe(packagemanager, packageName, false);
	}

	public static boolean hasSystemFeature(PackageManager packagemanager,
			String feature) {
		return hasSystemFeatureSafe(packagemanager, feature, false);
	}

	/**
	 * Finds the process name for pid in ActivityManager's running-process list ("activity" is that
	 * service's name). Returns null when there is no application context, no list or no matching
	 * pid.
	 */
	public static String getProcessName(int pid) {
		Context context = TMSApplication.getApplicaionContext();
		if (context != null) {
			ActivityManager activitymanager = (ActivityManager) context
					.getSystemService("activity");
			List<RunningAppProcessInfo> applist = activitymanager
					.getRunningAppProcesses();
			if (applist != null) {
				for (RunningAppProcessInfo appinfo : applist) {
					if (appinfo.pid == pid) {
						return appinfo.processName;
					}
				}
			}
		}
		return null;
	}

	public static String readLogcat() {
		Process proc = null;
		String line = null;
		StringBuilder sb = new StringBuilder();

		final int MAX_LOGCAT_LINES = 10000;
		final int MAX_EXCEPTION_COUNT = 20;
		int lineCount = 0, exceptionCount = 0;

		try {
			// logcat -d dumps the current buffer and exits, so readLine reaches end of stream
			// instead of waiting for new lines.
			proc = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			while ((line = reader.readLine()) != null) {
				// Reading stops after 20 kept lines or 10000 read lines. For example, with 15
				// matches in the first 10000 lines, reading stops there and 15 lines are returned.
				if (exceptionCount >= MAX_EXCEPTION_COUNT
						|| lineCount >= MAX_LOGCAT_LINES)
					break;

				// keep only lines mentioning ServiceManager or ProcessKiller
				if (line.indexOf("ServiceManager") > 0
						|| line.indexOf("ProcessKiller") > 0) {
					// indexOf > 0 requires the tag after column 0, so a line that starts with the
					// tag is not kept.
					sb.append(line);
					sb.append("\n");
					// Counts kept lines toward the cap of 20.
					exceptionCount++;
				}
				lineCount++;
			}
		} catch (IOException e) {
			// ignore exception
		} finally {
			if (proc != null) {
				// The logcat process is ended even after an IOException; lines gathered so far are
				// still returned.
				proc.destroy();
			}
		}
		return sb.toString();
	}

	private static boolean isMainThread() {
		Thread thread = Thread.currentThread();
		String name = thread.getName();
		// The thread counts as main if its id is 1 or its name is "main".
		return thread.getId() == 1 || name != null && "main".equals(name);
	}

	/**
	 * Follows the application context's class chain: its direct superclass must be Application,
	 * and the class above that holds mBase, the wrapped base context. It then nulls
	 * sPackageManager on the object in the base's mMainThread field, and the base's own
	 * mPackageManager field. Any reflection failure is printed and ignored, so the retry goes
	 * ahead either way.
	 */
	private static void restorePackageManager() {
		Context appcontext = TMSApplication.getApplicaionContext();
		// Changes nothing when there is no context or the context class does not extend
		// Application directly.
		if (appcontext == null
				|| !appcontext.getClass().getSuperclass().equals(Application.class))
			return;

		Class<?> contextImplClass = appcontext.getClass().getSuperclass()
				.getSuperclass();
		if (contextImplClass == null)
			return;
		try {
			Field mBaseField = contextImplClass.getDeclaredField("mBase");
			mBaseField.setAccessible(true);
			Object mBaseObj = mBaseField.get(appcontext);
			Class<?> contentImplClass2 = mBaseObj.getClass();

			Field mainThreadField = contentImplClass2
					.getDeclaredField("mMainThread");
			if (mainThreadField != null) {
				mainThreadField.setAccessible(true);
				Object mainThreadObj = mainThreadField.get(mBaseObj);
				if (mainThreadObj != null) {
					Field pkgManagerField = mainThreadObj.getClass()
							.getDeclaredField("sPackageManager");
					if (pkgManagerField != null) {
						pkgManagerField.setAccessible(true);
						pkgManagerField.set(mainThreadObj, null);
					}
				}
			}

			if (mBaseObj != null) {
				Field pkgManagerField = contentImplClass2
						.getDeclaredField("mPackageManager");
				if (pkgManagerField != null) {
					pkgManagerField.setAccessible(true);
					pkgManagerField.set(mBaseObj, null);
			
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
