/*
 * Scans installed packages for their cache size and reports each one through a ScanListener, and
 * clears all app caches through the Cleaner taken from ProcessManager. Scans run on the caller's
 * thread or on a new thread, but both scan loops hold the class lock, so overlapping scans run one
 * after another. Before every item a loop checks the shared scanning flag, which cancel clears,
 * and the clear methods call cancel first so a running scan stops early. Package names from the
 * AppConfigDao whitelist are skipped, and the clearing flag makes a second clear request return
 * while one is under way.
 */
package com.bridera.appbooster.service;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.List;

import app.lock.AppInfo6;
import app.lock.Cleaner;
import app.lock.ProcessManager;
import app.lock.ScanManager;

public class PackageCacheManager {

	private final PackageManager packageManager;
	private final Cleaner packageStatsService;
	private final String[] whitelist;
	private static PackageCacheManager instance;
	private boolean disabled;
	private boolean scanning;
	private boolean clearing;

	/**
	 * Callbacks arrive in order: onScanStart once, onScanItem for each non-whitelisted package,
	 * then onScanFinished; a cancelled scan returns without calling onScanFinished.
	 */
	public static interface ScanListener {
		/**
		 * 
		 * @param total
		 *            扫描项总数
		 */
		void onScanStart(int total);

		/**
		 * 
		 * @param percentage
		 *            已扫描项数与总数之比
		 */
		void onScanItem(PackageCacheInfo item, int percentage);

		void onScanFinished();
	}

	public static class PackageCacheInfo {
		public String packageName;
		/**
		 * Left at 0 when the Cleaner returns no PackageStats for the package.
		 */
		public long cacheSize;
	}

	/**
	 * The whitelist is read once here, so later changes in AppConfigDao do not reach an existing
	 * instance.
	 */
	private PackageCacheManager() {
		packageManager = QQSecureApplication.getContext().getPackageManager();
		packageStatsService = com.tencent.tmsecure.common.ManagerFactory.getManager(ProcessManager.class).getCleaner();
		whitelist = AppConfigDao.getInstance().getSelfPackageNames();
	}

	public static PackageCacheManager getInstance() {
		if (instance == null) {
			synchronized (PackageCacheManager.class) {
				if (instance == null) {
					instance = new PackageCacheManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns at once; every listener callback then runs on the new thread, not on the caller's.
	 */
	public void scanAsync(final ScanListener listener) {
		if (disabled || listener == null) {
			return;
		}
		scanning = true;
		new Thread() {
			public void run() {
				scan(listener);
			};
		}.start();
	}

	public void scanListAsync(final ScanListener listener, final List<PackageCacheInfo> packages) {
		if (disabled || listener == null) {
			return;
		}
		scanning = true;
		new Thread() {
			public void run() {
				scanList(listener, packages);
			};
		}.start();
	}

	public void scan(ScanListener listener) {
		if (disabled || listener == null) {
			return;
		}
		scanning = true;
		List<String> names = getInstalledPackageNames();
		listener.onScanStart(names.size());
		// count includes whitelisted packages while index does not, so with 10 packages of which 2
		// are whitelisted the last item reports 8 * 100 / 10 = 80, not 100; with 0 packages the
		// loop never divides.
		int count = names.size();
		// onScanStart was already called outside the lock, so a scan waiting here has reported its
		// total before it gets to run.
		synchronized (PackageCacheManager.class) {
			int index = 0;
			for (String packageName : names) {
				// Checked per item so cancel takes effect before the next package; returning here
				// releases the lock and skips onScanFinished.
				if (!scanning) {
					return;
				}
				if (isWhitelisted(packageName)) {
					continue;
				}
				++index;
				PackageStats packageStats = packageStatsService.getPackageStats(packageName);
				PackageCacheInfo info = new PackageCacheInfo();
				if (packageStats != null) {
					info.cacheSize = packageStats.cacheSize;
				}
				info.packageName = packageName;
				// Integer division truncates: index 3 of count 7 gives 300 / 7 = 42.
				listener.onScanItem(info, index * 100 / count);
			}
			// The flag stays set: a scan waiting on the lock set it for itself, and only cancel
			// clears it.
			listener.onScanFinished();
		}
	}

	/**
	 * Updates the caller's PackageCacheInfo objects in place and passes those same objects to
	 * onScanItem; when no stats come back, a previously set cacheSize is kept.
	 */
	public void scanList(ScanListener listener, List<PackageCacheInfo> packages) {
		if (disabled || listener == null) {
			return;
		}
		scanning = true;
		int count = packages.size();
		listener.onScanStart(packages.size());
		synchronized (PackageCacheManager.class) {
			int index = 0;
			for (PackageCacheManager.PackageCacheInfo info : packages) {
				if (!scanning) {
					return;
				}
				String packageName = info.packageName;
				if (isWhitelisted(packageName)) {
					continue;
				}
				++index;
				PackageStats packageStats = packageStatsService.getPackageStats(packageName);
				if (packageStats != null) {
					info.cacheSize = packageStats.cacheSize;
				}
				listener.onScanItem(info, index * 100 / count);
			}
			// The flag stays set: a scan waiting on the lock set it for itself, and only cancel
			// clears it.
			listener.onScanFinished();
		}
	}

	/**
	 * Only clears the flag; a loop notices it at its next item, and a scan that starts later sets
	 * the flag again for itself.
	 */
	public void cancel() {
		scanning = false;
	}

	/**
	 * Cancels any scan, then clears on a new thread and reports to the observer with a null
	 * package name and the Cleaner's success result; clearing is reset after the report so another
	 * request can run.
	 */
	public void clearAllCacheAsync(final IPackageDataObserver observer) {
		if (clearing) {
			return;
		}
		cancel();
		clearing = true;
		new Thread() {
			@Override
			public void run() {
				boolean isSuccessful = packageStatsService.clearAppCache();
				try {
					if (observer != null) {
						observer.onRemoveCompleted(null, isSuccessful);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				clearing = false;
			}
		}.start();
	}

	public void clearAllCache(final IPackageDataObserver observer) {
		if (clearing) {
			return;
		}
		cancel();
		clearing = true;
		boolean isSuccessful = packageStatsService.clearAppCache();
		try {
			if (observer != null) {
				observer.onRemoveCompleted(null, isSuccessful);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		clearing = false;
	}

	/**
	 * Package names are returned in the order listApps gives them.
	 */
	private ArrayList<String> getInstalledPackageNames() {
		ScanManager scanManager = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);
		ArrayList<AppInfo6> appInfos = scanManager.listApps(2, 2);
		ArrayList<String> names = new ArrayList<String>();
		for (AppInfo6 appInfo : appInfos) {
			names.add(appInfo.getPackageName());
		}
		return names;
	}

	/**
	 * Linear exact-match search; a null name matches no entry.
	 */
	private boolean isWhitelisted(String s) {
		for (String entry : whitelist) {
			if (entry.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
