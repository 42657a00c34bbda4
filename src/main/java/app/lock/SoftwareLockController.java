/*
 * Stores which apps are locked, plus the plugin's lock options. Locked apps are rows in a provider
 * table, lock options are in a private preferences file, and launcher queries supply the installed
 * apps. Call `init` first so both tables exist. Most database methods close the provider after
 * each operation. `getUserApps` and `saveUserAppSelection` merge locked rows and launcher apps
 * with the package list in `ReportPackageStore`, so that store must be initialized first.
 */
package app.lock;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.appbooster.dao.QQSecureProvider2;
import com.bridera.appbooster.model.SWRecommandEntity;
import com.bridera.appbooster.model.UserAppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SoftwareLockController {

	/**
	 * Lazily created without locking; `release` and `clearAll` set it back to null so the next
	 * `getInstance` builds a fresh controller.
	 */
	private static SoftwareLockController instance = null;
	private QQSecureProvider2 database = new QQSecureProvider2();
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	public static SoftwareLockController getInstance() {
		if (null == instance) {
			instance = new SoftwareLockController();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/**
	 * Needs `SoftwareLockPlugin.getApplicationContext()` to be usable, so the controller can only
	 * be built after the plugin is attached.
	 */
	private SoftwareLockController() {
		Context applicationContext = SoftwareLockPlugin.getApplicationContext();
		preferences = applicationContext.getSharedPreferences("software_lock_option_file", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	}

	/**
	 * Marking the option as initialized has no other effect here. Both table helpers queue a
	 * create-if-missing statement, so calling this again is harmless.
	 */
	public void init() {
		if (!isOptionInitialized()) {
			markOptionInitialized();
		}
		new SoftwareLockTable().upgradeTeamTable();
		new SoftwareLockRecommendTable().upgradeTeamTable();
	}

	/**
	 * Rows come newest first (id DESC). With validOnly, each returned item is pre-selected and
	 * packages no longer installed are skipped. A null cursor yields an empty list, and the
	 * database is not closed in that case.
	 */
	public List<SoftwareLockItem> getAllSwLocked(boolean validOnly) {
		List<SoftwareLockItem> list = new ArrayList<SoftwareLockItem>();
		Cursor query = database.query("software_lock_table", null, null, null, "id DESC");
		if (query != null) {
			query.moveToFirst();
			while (!query.isAfterLast()) {
				String pkg = query.getString(query.getColumnIndex("pkg_name"));
				String appName = query.getString(query.getColumnIndex("app_name"));
				long lastUse = query.getLong(query.getColumnIndex("last_use_time"));
				SoftwareLockItem item = new SoftwareLockItem(pkg, appName, lastUse);
				if (validOnly) {
					item.selected = true;
					if (AppLockResources.getInstance().isPackageInstalled(pkg)) {
						list.add(item);
					}
				} else {
					list.add(item);
				}
				query.moveToNext();
			}
			if (query != null) {
				query.close();
			}
			database.close();
			String message = "SwLockDataController--getAllSwLocked--end[" + list.size();
		}
		return list;
	}

	/**
	 * Removes every row with that package name and returns how many were removed; zero means it
	 * was not locked.
	 */
	public int deleteSwLocked(String packageName) {
		int deleteNum = database.delete("software_lock_table", "pkg_name=?", new String[] { packageName });
		database.close();
		return deleteNum;
	}

	/**
	 * Only the package and app name are written, so `last_use_time` is left to the table's
	 * default.
	 */
	public void insertSwLocked(SoftwareLockItem item) {
		String message = "SwLockDataController--insertSwLocked[" + item.packageName;
		ContentValues newValues = new ContentValues();
		fillValues(newValues, item);
		database.insert("software_lock_table", newValues);
		database.close();
	}

	public void updateSwLocked(SoftwareLockItem item) {
		String message = "SwLockDataController--updateSwLocked[" + item.packageName;
		ContentValues newValues = new ContentValues();
		newValues.put("last_use_time", Long.valueOf(item.lastUseTime));
		database.update("software_lock_table", newValues, "pkg_name=?", new String[] { item.packageName });
		database.close();
	}

	/**
	 * All inserts go through one batch call. Success means the provider returned one result per
	 * operation; for example, 3 items and 3 results give true. The database is not closed here.
	 */
	public boolean insertSwLockedBatch(List<SoftwareLockItem> items) {
		String message = "SwLockDataController--insertSwLocked--begin[" + items.size();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (SoftwareLockItem item : items) {
			ContentValues newValues = new ContentValues();
			fillValues(newValues, item);
			operations.add(ContentProviderOperation.newInsert(database.buildInsertUri("software_lock_table")).withValues(newValues)
					.build());
		}
		ContentProviderResult[] rus = database.applyBatch(operations);

		return operations.size() == rus.length;
	}

	/**
	 * Clearing first lets a caller reuse the same ContentValues without leftover columns.
	 */
	private void fillValues(ContentValues values, SoftwareLockItem item) {
		values.clear();
		values.put("pkg_name", item.packageName);
		values.put("app_name", item.appName);
	}

	/**
	 * Lists launcher activities whose package is neither this app nor a key in lockedItems. A
	 * package with several launcher activities appears once per activity.
	 */
	public List<SoftwareLockItem> getUnlockedApps(List<SoftwareLockItem> lockedItems, Comparator comparator) {
		Map<String, SoftwareLockItem> map = new HashMap<String, SoftwareLockItem>();
		for (SoftwareLockItem lockedItem : lockedItems) {
			if (lockedItem.packageName != null) {
				map.put(lockedItem.packageName, lockedItem);
			}
		}
		PackageManager packageManager = SoftwareLockPlugin.getApplicationContext().getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveList = SafePackageManager.queryActivities(packageManager, intent, 0);
		List<SoftwareLockItem> unLockedList = new ArrayList<SoftwareLockItem>();
		String curPkg = SoftwareLockPlugin.getApplicationContext().getPackageName();
		for (ResolveInfo resolveInfo : resolveList) {
			String pkg = resolveInfo.activityInfo.packageName;
			if (!curPkg.equals(pkg) && (pkg != null) && (map.get(pkg) == null)) {
				String label = resolveInfo.loadLabel(packageManager).toString();
				// Drops the first non-breaking space before trimming, because trim does not remove
				// that character.
				label = label.replaceFirst("\u00A0", "");
				label = label.trim();
				SoftwareLockItem item = new SoftwareLockItem(pkg, label);
				// Changes the prefix `getSortKey` returns, which a sort-key comparator would use
				// to order these items.
				item.sourceType = "c";
				unLockedList.add(item);
			}
		}
		if (comparator != null) {
			Collections.sort(unLockedList, comparator);
		}
		return unLockedList;
	}

	/**
	 * Sets `last_use_time` to -1 on every row, which has no where clause.
	 */
	public void resetLastUseTime() {
		ContentValues values = new ContentValues();
		values.put("last_use_time", Integer.valueOf(-1));
		database.update("software_lock_table", values, null, null);
		database.close();
	}

	/**
	 * Wipes the lock table and every preference in the file, then drops the singleton so no later
	 * caller reuses the stale editor.
	 */
	public void clearAll() {
		database.deleteTable("software_lock_table");
		database.close();
		preferencesEditor.clear();
		preferencesEditor.commit();
		instance  = null;
	}
	
	public void markOptionInitialized() {
		preferencesEditor.putBoolean("software_lock_option_file", true);
		preferencesEditor.commit();
	}

	public boolean isOptionInitialized() {
		return preferences.getBoolean("software_lock_option_file", false);
	}

	public void setLockEnabled(boolean lockEnabled) {
		preferencesEditor.putBoolean("software_lock_option", lockEnabled);
		preferencesEditor.commit();
	}

	/**
	 * Lock protection counts as on until `setLockEnabled(false)` has been stored.
	 */
	public boolean isOpen() {
		return preferences.getBoolean("software_lock_option", true);
	}

	public int getLockMode() {
		return preferences.getInt("software_lock_mode", 0);
	}

	public void setLockMode(int lockMode) {
		preferencesEditor.putInt("software_lock_mode", lockMode);
		preferencesEditor.commit();
	}

	/**
	 * Returns null if the package is not installed or has no label.
	 */
	public String loadAppName(String packageName) {
		String applicationLabel;
		try {
			ApplicationInfo applicationInfo = SafePackageManager.getApplicationInfo(SoftwareLockPlugin.getApplicationContext()
					.getPackageManager(), packageName, 128);
			CharSequence label = SafePackageManager.getApplicationLabel(SoftwareLockPlugin.getApplicationContext()
					.getPackageManager(), applicationInfo);
			applicationLabel = (label == null) ? null : label.toString();
		} catch (PackageManager.NameNotFoundException e) {
			applicationLabel = null;
		}
		return applicationLabel;
	}
	
	/**
	 * Maps package name to user count from the recommend table. Rows are read in id DESC order, so
	 * for a duplicate package the row with the lower id wins. If the table yields nothing, a
	 * built-in table of 28 entries is returned instead.
	 */
	public Map<String, Long> getRecommendMap() {
		Map<String, Long> map = new HashMap<String, Long>();
		Cursor query = database.query("software_lock_recommend_table", null, null, null, "id DESC");
		if (query != null) {
			query.moveToFirst();
			while (!query.isAfterLast()) {
				String pkg = query.getString(query.getColumnIndex("pkg_name"));
				long userNum = query.getLong(query.getColumnIndex("user_num"));
				map.put(pkg, userNum);
				query.moveToNext();
			}
			query.close();
			database.close();
		}
		
		if (map.size() == 0) {
			map.put("com.android.mms", 78985L);
			map.put("com.tencent.mobileqq", 53413L);
			map.put("com.android.gallery3d", 51975L);
			map.put("com.android.contacts", 45383L);
			map.put("com.whatsapp", 38389L);
			map.put("com.android.settings", 38135L);
			map.put("com.cooliris.media", 36458L);
			map.put("com.tencent.mm", 25276L);
			map.put("com.android.music", 24564L);
			map.put("com.facebook.katana", 21063L);
			map.put("com.mxtech.videoplayer.ad", 20364L);
			map.put("com.mediatek.filemanager", 18251L);
			map.put("com.sec.android.gallery3d", 17062L);
			map.put("com.sec.android.app.myfiles", 15299L);
			map.put("com.android.browser", 15286L);
			map.put("com.estrongs.android.pop", 14635L);
			map.put("com.android.vending", 11158L);
			map.put("com.opera.mini.android", 10365L);
			map.put("com.facebook.orca", 8442L);
			map.put("com.viber.voip", 7403L);
			map.put("com.google.android.youtube", 5928L);
			map.put("com.uc.browser.en", 5741L);
			map.put("jp.naver.line.android", 3536L);
			map.put("com.instagram.android", 2784L);
			map.put("com.google.android.talk", 1872L);
			map.put("com.twitter.android", 1658L);
			map.put("com.skype.raider", 1623L);
			map.put("com.bsb.hike", 1617L);
		}
		return map;
	}
	
	/**
	 * Lists each launcher package once, because the map is keyed by package, and the list order
	 * follows HashMap iteration. Locked packages get lockState 1. Packages already in the report
	 * list are then set back to 0. For example, a package that is both locked and reported ends at
	 * 0.
	 */
	public ArrayList<UserAppModel> getUserApps() {
		ArrayList<UserAppModel> itemList = new ArrayList<UserAppModel>();
		Map<String, UserAppModel> map = new HashMap<String, UserAppModel>();
		PackageManager packageManager = SoftwareLockPlugin.getApplicationContext().getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveList = SafePackageManager.queryActivities(packageManager, intent, 0);
		for (ResolveInfo resolveInfo : resolveList) {
			String pkg = resolveInfo.activityInfo.packageName;
			UserAppModel item = new UserAppModel(pkg, 0);
			map.put(pkg, item);
		}
		List<SoftwareLockItem> list = getAllSwLocked(false);
		for (SoftwareLockItem swLockItem : list) {
			UserAppModel item = map.get(swLockItem.packageName);
			if (item != null) {
				item.lockState = 1;
			}
		}
		String[] recommandApps = ReportPackageStore.getInstance().loadReportPackages();
		if (null != recommandApps) {
			UserAppModel item;
			for (String pkg : recommandApps) {
				item = map.get(pkg);
				if (null != item) {
					item.lockState = 0;
				}
			}
		}
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			itemList.add(map.get(iterator.next().toString()));
		}
		return itemList;
	}
	
	/**
	 * Replaces the whole recommend table: existing rows are deleted before the batch insert. Each
	 * entity's `appName` is stored as `pkg_name`.
	 */
	public void saveRecommendList(ArrayList<SWRecommandEntity> list) {
		database.delete("software_lock_recommend_table", null, null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (SWRecommandEntity entity : list) {
			ContentValues newValues = new ContentValues();
			newValues.put("pkg_name", entity.appName);
			newValues.put("user_num", Long.valueOf(entity.usersNum));
			operations.add(ContentProviderOperation.newInsert(database.buildInsertUri("software_lock_recommend_table")).withValues(newValues)
					.build());
		}
		@SuppressWarnings("unused")
		ContentProviderResult[] rus = database.applyBatch(operations);
		database.close();
	}
	
	public void saveUserAppSelection(ArrayList<UserAppModel> items) {
		// save user app selection
		String[] recommendPackages = ReportPackageStore.getInstance().loadReportPackages();
		// Used as a set: key and value are the same package name, so duplicates collapse.
		Map<String, String> reportPackageMap = new HashMap<String, String>();
		if (null != recommendPackages) {
			for (String pkg : recommendPackages) {
				reportPackageMap.put(pkg, pkg);
			}
		}
		// Only adds packages and never removes any. A package whose lockState is 0 stays in the
		// report list if it was already there.
		for (UserAppModel model : items) {
			// add user selection
			if (model.lockState == 1) {
				String reportPkg = reportPackageMap.get(model.packageName);
				if (null == reportPkg) {
					reportPackageMap.put(model.packageName, model.packageName);
				}
			}
		}
		Iterator<String> reportIterator = reportPackageMap.keySet().iterator();
		List<String> reportPackageKeyList = new ArrayList<String>();
		while (reportIterator.hasNext()) {
			reportPackageKeyList.add(reportIterator.next().toString());
		}
		ReportPackageStore.getInstance().saveReportPackages(reportPackageKeyList);
	}
}
