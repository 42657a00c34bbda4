package app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bridera.pluginsdk.AbsPluginInstance;
import com.tencent.tmsecure.common.SafePackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Records install, update, uninstall and unlock events of apps for plugin 160 in table u_s_stll
 * (UsageStallDao) and reports them as events when the active report switch is on. The cloud
 * instructions for table 14 set the switch and the most records kept.
 */
public class SoftStallReporter {

	public static final int TYPE_INSTALL = 1;
	public static final int TYPE_UPDATE = 2;
	public static final int TYPE_UNINSTALL = 3;
	public static final int TYPE_UNLOCK = 4;

	private static final int DEFAULT_MAX_SIZE = 100;

	private static SoftStallReporter instance;

	private final UsageStallDao dao = new UsageStallDao();
	private final SharedPreferences prefs;

	private SoftStallReporter() {
		prefs = AbsPluginInstance.getApplicationContext().getSharedPreferences("soft_stall_report",
				Context.MODE_PRIVATE);
		// Creates u_s_stll (or brings it to the team's version) before the first record.
		dao.upgradeTeamTable();
	}

	public static synchronized SoftStallReporter getInstance() {
		if (instance == null) {
			instance = new SoftStallReporter();
		}
		return instance;
	}

	public void handleInstall2(String pkg, boolean isNew) {
		addRecord(pkg, isNew ? TYPE_INSTALL : TYPE_UPDATE);
	}

	public void handleUninstall(String pkg) {
		addRecord(pkg, TYPE_UNINSTALL);
	}

	public void handleIntoUnlockApp(String pkg) {
		addRecord(pkg, TYPE_UNLOCK);
	}

	/** A negative size restores the default. */
	public void handleConfigSize2(int size) {
		prefs.edit().putInt("max_size", size < 0 ? DEFAULT_MAX_SIZE : size).commit();
		flushStore();
	}

	public void handleConfigSwitch2(boolean on) {
		prefs.edit().putBoolean("report_on", on).commit();
	}

	/** Drops the stored records when there are more than the size limit allows. */
	public void flushStore() {
		if (dao.getCount() > prefs.getInt("max_size", DEFAULT_MAX_SIZE)) {
			dao.clear();
		}
	}

	/** With the switch on, reports every stored record and then clears them. */
	public void checkReportStallData2() {
		if (!prefs.getBoolean("report_on", false)) {
			return;
		}
		ArrayList<UsageStallDao.StallRecord> records = dao.queryAll();
		if (records == null || records.isEmpty()) {
			return;
		}
		for (UsageStallDao.StallRecord record : records) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkg", record.pkgCertMd5);
			params.put("version", String.valueOf(record.version));
			params.put("type", String.valueOf(record.operType));
			StatsReporter.report("EMID_Secure_Eng_Soft_Stall", true, record.stallTime, -1L, params, false);
		}
		dao.clear();
	}

	private void addRecord(String pkg, int type) {
		if (pkg == null) {
			return;
		}
		UsageStallDao.StallRecord record = new UsageStallDao.StallRecord();
		record.pkgCertMd5 = Md5Util.md5Hex(pkg);
		record.version = 0;
		try {
			PackageManager pm = AbsPluginInstance.getApplicationContext().getPackageManager();
			PackageInfo info = SafePackageManager.getPackageInfo(pm, pkg, 0);
			record.version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// an uninstalled package keeps version 0
		}
		record.stallTime = System.currentTimeMillis();
		record.operType = type;
		dao.insertRecord(record);
		flushStore();
	}
}
