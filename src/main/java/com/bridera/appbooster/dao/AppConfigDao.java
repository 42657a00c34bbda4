/*
 * Stores app-wide settings, flags and timestamps as key/value pairs in private SharedPreferences
 * files, through one lazily created instance bound to the context that CrashHandler supplies. Most
 * getters read the "ConfigInfo" file and return a fixed default when the key is absent. Most
 * setters write one key and call commit(), so the write is synchronous and finished before the
 * method returns. A second file, "meri_config", is only read here. Some setters chain further
 * work: storing non-null notify or process data also stamps the matching update time, and
 * setProcessType reports to StatsManager before it saves.
 */
package com.bridera.appbooster.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.StatsManager;

public class AppConfigDao {

	/**
	 * Name of the file behind getConfigPrefs; renaming it would leave every value stored so far
	 * unreachable.
	 */
	private final String configPrefsName = "ConfigInfo";
	private final String reportUsageInfoTimeKey = "report_usage_info_time";
	private final String registeredInServerKey = "registered_in_server";
	private String lastClearIconCacheTimeKey = "last_clear_icon_cache_time";
	private String lastClearAdCacheTimeKey = "last_clear_ad_cache_time";
	private final String autoBootKey = "is_auto_boot";
	private final String hasTryGetRootKey = "has_try_get_root";
	/**
	 * No typed accessor in this class uses these two keys; being public, they can be passed to the
	 * generic getIntPref/getLongPref family.
	 */
	public static final String LAST_CRASH_UPLOAD_TIME_KEY = "last_crash_upload_time";
	public static final String TODAY_CRASH_UPLOAD_TIMES_KEY = "today_crash_upload_times";
	public static final String AUTO_UPLOAD_CRASH_KEY = "auto_upload_crash";
	public static final String SCREEN_ON_REPORT_TIME_KEY = "screen_on_report_time";
	public static final String SCREEN_OFF_REPORT_TIME_KEY = "screen_off_report_time";
	public static final String CLOUD_REPORT_ENABLED_KEY = "n_cld";
	private final String softwareIgnoreDialogKey = "software_ingore_dialog";
	private static final String FU_HS_KEY = "fu.hs";
	private static final String HAS_SHOW_GOOGLE_PLAY_KEY = "has_show_google_play";
	private final String rootDialogStateKey = "root_dlg_state";
	private final String exitFeedbackKey = "exit_feedback";
	private final String exitTimesKey  = "exit_times";
	private final String showCardsTimesKey = "show_cards_times";
	/**
	 * Values stored under PROCESS_TYPE_KEY. NONE is also what getProcessType returns when nothing
	 * is stored, and FIRST and SECOND each trigger a StatsManager count in setProcessType.
	 */
	public static final int PROCESS_TYPE_NONE = 0;
	public static final int PROCESS_TYPE_FIRST = 1;
	public static final int PROCESS_TYPE_SECOND = 2;

	private static final String PROCESS_TYPE_KEY = "p_ty";
	private static final String NOTIFY_PROCESS_DATA_KEY = "n_pd";
	private static final String PROCESS_DATA_KEY = "p_pd";
	private static final String PENDING_PROCESS_ADDRESS_KEY = "p_p_a";
	private static final String NOTIFY_PROCESS_UPDATE_TIME_KEY = "n_p_u_t";
	private static final String PENDING_PROCESS_UPDATE_TIME_KEY = "p_p_u_t";
	private static final String EXTRA_PROCESS_START_TIME_KEY = "e_p_s_t";// 额外进程开启时间

	private static final String EXTRA_PROCESS_INDEX_KEY = "e_p_i_t";
	private static final String HAVE_SHOWN_NEW_GUIDE_KEY = "have_shown_new_guide";// 新版本引导
	private static final String PROCESS_UPDATE_TIME_KEY = "p_u_t";// 进程更新时间
	private static final String APP_VERSION_NAME_KEY = "app_version_name";

	private final String currentLanguageKey = "current_language";
	private final String hasNewActivityTipsKey = "has_new_activity_tips";

	private static final String UP_HS_KEY = "up.hs";
	private static final String UP_TM_KEY = "up.tm";

	// 提升内存阀值
	private static final String RAM_WARNING_PERCENTAGE_KEY = "desk_assistance_ram_useage_warning_percentage";
	/**
	 * Fallback used by getRamUsageWarningPercentage when no valid value is stored. It is a mutable
	 * static, so changing it affects later reads in this process but is never persisted.
	 */
	public static int DEFAULT_RAM_WARNING_PERCENTAGE = 85;

	/**
	 * Holds the single instance; it stays null until the first getInstance call.
	 */
	private static AppConfigDao instance = null;
	/**
	 * Used for every getSharedPreferences call. getSelfPackageNames is the exception: it asks the
	 * application context directly.
	 */
	private Context mContext = null;

	private AppConfigDao(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
	 * stops two first callers from each building an instance. The context is taken from
	 * CrashHandler on the first call, so it should already be set before anything asks for this
	 * object.
	 */
	public static AppConfigDao getInstance() {
		if (instance == null) {
			synchronized (AppConfigDao.class) {
				if (instance == null) {
					Context context = CrashHandler.getContext();
					instance = new AppConfigDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Opens the separate "meri_config" file. The getters below only read it, and return -1 or null
	 * when a key is absent.
	 */
	private SharedPreferences getMeriConfigPrefs() {
		return mContext.getSharedPreferences("meri_config",
				Context.MODE_PRIVATE);
	}

	/**
	 * Keys are read exactly as stored. A result of -1 means either the key is absent or -1 was
	 * written.
	 */
	public int getMeriConfigIntB() {
		return getMeriConfigPrefs().getInt("b", -1);
	}

	public int getMeriConfigIntC() {
		return getMeriConfigPrefs().getInt("c", -1);
	}

	public int getMeriConfigIntD() {
		return getMeriConfigPrefs().getInt("d", -1);
	}

	public String getMeriConfigStringE() {
		return getMeriConfigPrefs().getString("e", null);
	}

	/**
	 * Public, so callers can edit arbitrary keys directly. Context.getSharedPreferences returns
	 * the same cached object for the same name within a process, so repeated calls are cheap.
	 */
	public SharedPreferences getConfigPrefs() {
		return mContext.getSharedPreferences(configPrefsName,
				Context.MODE_PRIVATE);
	}

	public void setAutoBoot(boolean autoBoot) {
		getConfigPrefs().edit().putBoolean(autoBootKey, autoBoot).commit();
	}

	/**
	 * Defaults to true, so auto boot counts as enabled until setAutoBoot(false) has been stored.
	 */
	public boolean isAutoBoot() {
		return getConfigPrefs().getBoolean(autoBootKey, true);
	}

	public void setExitFeedback(boolean exitFeedback) {
		getConfigPrefs().edit().putBoolean(exitFeedbackKey, exitFeedback)
				.commit();
	}

	/**
	 * Defaults to true when never set, like isAutoBoot.
	 */
	public boolean isExitFeedback() {
		return getConfigPrefs().getBoolean(exitFeedbackKey, true);
	}
	
	/**
	 * Off by default until setCloudReportEnabled(true) is stored.
	 */
	public boolean isCloudReportEnabled() {
		return getConfigPrefs().getBoolean(CLOUD_REPORT_ENABLED_KEY, false);
	}
	
	public void setCloudReportEnabled(boolean isEnabled) {
		getConfigPrefs().edit().putBoolean(CLOUD_REPORT_ENABLED_KEY, isEnabled)
		.commit();
	}
	
	/**
	 * Defaults to true, so crash upload counts as on before the user changes it.
	 */
	public boolean isAutoUploadCrash() {
		return getConfigPrefs().getBoolean(AUTO_UPLOAD_CRASH_KEY, true);
	}
	
	public void setAutoUploadCrash(boolean b) {
		getConfigPrefs().edit().putBoolean(AUTO_UPLOAD_CRASH_KEY, b).commit();
	}

	/**
	 * Generic accessors for keys without a typed method; the caller supplies the default returned
	 * when the key is absent. Reading a key with a getter of a different type from the one it was
	 * written with makes SharedPreferences throw ClassCastException.
	 */
	public int getIntPref(String key, int defValue) {
		return getConfigPrefs().getInt(key, defValue);
	}

	public long getLongPref(String key, long defValue) {
		return getConfigPrefs().getLong(key, defValue);
	}

	public boolean getBooleanPref(String key, boolean defValue) {
		return getConfigPrefs().getBoolean(key, defValue);
	}

	public void setIntPref(String key, int value) {
		getConfigPrefs().edit().putInt(key, value).commit();
	}

	public void setLongPref(String key, long value) {
		getConfigPrefs().edit().putLong(key, value).commit();
	}

	public void setBooleanPref(String key, boolean value) {
		getConfigPrefs().edit().putBoolean(key, value).commit();
	}

	/**
	 * This and the other stored-time getters return 0 when nothing was written. On first run, a
	 * caller computing now minus this value therefore gets the full epoch time, which exceeds any
	 * ordinary interval.
	 */
	public long getReportUsageInfoTime() {
		return getConfigPrefs().getLong(reportUsageInfoTimeKey, 0);
	}

	public void setReportUsageInfoTime(long time) {
		getConfigPrefs().edit().putLong(reportUsageInfoTimeKey, time).commit();
	}

	public void setRegisteredInServer(boolean state) {
		getConfigPrefs().edit().putBoolean(registeredInServerKey, state)
				.commit();
	}

	public boolean isRegisteredInServer() {
		return getConfigPrefs().getBoolean(registeredInServerKey, false);
	}

	/**
	 * A negative raw value is replaced by the default. For example, nothing stored reads as -1 and
	 * becomes 85, while a stored 70 is returned unchanged.
	 */
	public int getRamUsageWarningPercentage() {
		int returnValue = getRamWarningPercentageRaw();
		if (returnValue < 0) {
			returnValue = DEFAULT_RAM_WARNING_PERCENTAGE;
		}
		return returnValue;
	}
	
	/**
	 * Returns true unconditionally; no device or setting check is made.
	 */
	public boolean isRamWarningSupported() {
		return true;
	}
	
	/**
	 * -1 is the sentinel for a missing value. The public setter cannot store it, because it
	 * rejects negatives.
	 */
	private int getRamWarningPercentageRaw() {
		return getConfigPrefs().getInt(RAM_WARNING_PERCENTAGE_KEY, -1);
	}
	
	/**
	 * Values outside 0..100 are ignored and the previous value stays: 101 or -5 store nothing,
	 * while 0 and 100 are accepted.
	 */
	public void setRamUsageWarningPercentage(int warningPercentage) {
		if (warningPercentage > 100 || warningPercentage < 0) {
			return;
		}
		
		getConfigPrefs().edit().putInt(RAM_WARNING_PERCENTAGE_KEY, warningPercentage).commit();
	}
	
	public void setScreenOnReportTime(long reportTime) {
		getConfigPrefs().edit().putLong(SCREEN_ON_REPORT_TIME_KEY, reportTime).commit();
	}
	
	public long getScreenOnReportTime() {
		return getConfigPrefs().getLong(SCREEN_ON_REPORT_TIME_KEY, 0);
	}
	
	public void setScreenOffReportTime(long reportTime) {
		getConfigPrefs().edit().putLong(SCREEN_OFF_REPORT_TIME_KEY, reportTime).commit();
	}
	
	public long getScreenOffReportTime() {
		return getConfigPrefs().getLong(SCREEN_OFF_REPORT_TIME_KEY, 0);
	}

	/**
	 * Builds a one-element array from the application context's package name; preferences are not
	 * involved.
	 */
	public String[] getSelfPackageNames() {
		return new String[] { QQSecureApplication.getContext().getPackageName() };
	}

	public long getLastClearIconCacheTime() {
		return getConfigPrefs().getLong(lastClearIconCacheTimeKey, 0);
	}

	public void setLastClearIconCacheTime(long time) {
		getConfigPrefs().edit().putLong(lastClearIconCacheTimeKey, time)
				.commit();
	}

	public long getLastClearAdCacheTime() {
		return getConfigPrefs().getLong(lastClearAdCacheTimeKey, 0);
	}

	public void setLastClearAdCacheTime(long time) {
		getConfigPrefs().edit().putLong(lastClearAdCacheTimeKey, time).commit();
	}

	public void setHaveShownNewGuide(boolean b) {
		getConfigPrefs().edit().putBoolean(HAVE_SHOWN_NEW_GUIDE_KEY, b).commit();
	}

	public boolean isHaveShownNewGuide() {
		return getConfigPrefs().getBoolean(HAVE_SHOWN_NEW_GUIDE_KEY, false);
	}

	public void setUploadFlag(boolean b) {
		getConfigPrefs().edit().putBoolean(UP_HS_KEY, b).commit();
	}

	public boolean isUploadFlag() {
		return getConfigPrefs().getBoolean(UP_HS_KEY, false);
	}

	public void setUploadTime(long b) {
		getConfigPrefs().edit().putLong(UP_TM_KEY, b).commit();
	}

	public long getUploadTime() {
		return getConfigPrefs().getLong(UP_TM_KEY, 0);
	}

	public void setHasTryGetRoot(boolean b) {
		getConfigPrefs().edit().putBoolean(hasTryGetRootKey, b).commit();
	}

	public boolean hasTryGetRoot() {
		return getConfigPrefs().getBoolean(hasTryGetRootKey, false);
	}

	public void setSoftwareIgnoreDialog(boolean b) {
		getConfigPrefs().edit().putBoolean(softwareIgnoreDialogKey, b).commit();
	}

	public boolean isSoftwareIgnoreDialog() {
		return getConfigPrefs().getBoolean(softwareIgnoreDialogKey, false);
	}

	public boolean isFuHs() {
		return getConfigPrefs().getBoolean(FU_HS_KEY, false);
	}

	public void setFuHs(boolean b) {
		getConfigPrefs().edit().putBoolean(FU_HS_KEY, b).commit();
	}

	public boolean isHasShowGooglePlay() {
		return getConfigPrefs().getBoolean(HAS_SHOW_GOOGLE_PLAY_KEY, false);
	}

	public void setHasShowGooglePlay(boolean b) {
		getConfigPrefs().edit().putBoolean(HAS_SHOW_GOOGLE_PLAY_KEY, b)
				.commit();
	}

	/**
	 * Returns 0 when no state has been stored.
	 */
	public int getRootDialogState() {
		return getConfigPrefs().getInt(rootDialogStateKey, 0);
	}

	public void setRootDialogState(int state) {
		getConfigPrefs().edit().putInt(rootDialogStateKey, state).commit();
	}

	/**
	 * Returns an empty string, not null, when no language has been saved.
	 */
	public String getCurrentLanguage() {
		return getConfigPrefs().getString(currentLanguageKey, "");
	}

	public void setCurrentLanguage(String lang) {
		getConfigPrefs().edit().putString(currentLanguageKey, lang).commit();
	}

	public void setHasNewActivityTips(boolean b) {
		getConfigPrefs().edit().putBoolean(hasNewActivityTipsKey, b).commit();
	}

	public boolean hasNewActivityTips() {
		return getConfigPrefs().getBoolean(hasNewActivityTipsKey, false);
	}

	/**
	 * Counts with StatsManager before committing, and only for FIRST and SECOND; NONE or any other
	 * value is stored without a count. The count fires even when the stored value does not change.
	 */
	public void setProcessType(int state) {
		if (state == PROCESS_TYPE_FIRST) {
			StatsManager.countSwitch(29306);
		} else if (state == PROCESS_TYPE_SECOND) {
			StatsManager.countSwitch(29307);
		}
		getConfigPrefs().edit().putInt(PROCESS_TYPE_KEY, state).commit();
	}

	public int getProcessType() {
		return getConfigPrefs().getInt(PROCESS_TYPE_KEY, PROCESS_TYPE_NONE);
	}

	/**
	 * Null removes the key, so getNotifyProcessData returns null again and the timestamp is left
	 * as it was. A non-null value is committed, then a second commit stamps the notify update time
	 * with the current clock.
	 */
	public void setNotifyProcessData(String data) {
		if (data == null) {
			getConfigPrefs().edit().remove(NOTIFY_PROCESS_DATA_KEY).commit();
		} else {
			getConfigPrefs().edit().putString(NOTIFY_PROCESS_DATA_KEY, data)
					.commit();
			updateNotifyProcessUpdateTime();
		}
	}

	public String getNotifyProcessData() {
		return getConfigPrefs().getString(NOTIFY_PROCESS_DATA_KEY, null);
	}

	/**
	 * Follows the same pattern as setNotifyProcessData, but stamps the pending-process update
	 * time. PROCESS_UPDATE_TIME_KEY is not touched.
	 */
	public void setProcessData(String data) {
		if (data == null) {
			getConfigPrefs().edit().remove(PROCESS_DATA_KEY).commit();
		} else {
			getConfigPrefs().edit().putString(PROCESS_DATA_KEY, data).commit();
			updatePendingProcessUpdateTime();
		}
	}

	public String getProcessData() {
		return getConfigPrefs().getString(PROCESS_DATA_KEY, null);
	}

	/**
	 * Passing null to putString is treated by SharedPreferences as removing the key, so
	 * getPendingProcessAddress then returns null.
	 */
	public void setPendingProcessAddress(String pendingProcessAddress) {
		getConfigPrefs().edit()
				.putString(PENDING_PROCESS_ADDRESS_KEY, pendingProcessAddress)
				.commit();
	}

	public String getPendingProcessAddress() {
		return getConfigPrefs().getString(PENDING_PROCESS_ADDRESS_KEY, null);
	}

	/**
	 * Stamps wall-clock time from System.currentTimeMillis(), so a change of the device clock
	 * shifts later age comparisons.
	 */
	public void updatePendingProcessUpdateTime() {
		getConfigPrefs()
				.edit()
				.putLong(PENDING_PROCESS_UPDATE_TIME_KEY,
						System.currentTimeMillis()).commit();
	}

	public long getPendingProcessUpdateTime() {
		return getConfigPrefs().getLong(PENDING_PROCESS_UPDATE_TIME_KEY, 0);
	}

	public void updateNotifyProcessUpdateTime() {
		getConfigPrefs()
				.edit()
				.putLong(NOTIFY_PROCESS_UPDATE_TIME_KEY,
						System.currentTimeMillis()).commit();
	}

	public long getNotifyProcessUpdateTime() {
		return getConfigPrefs().getLong(NOTIFY_PROCESS_UPDATE_TIME_KEY, 0);
	}

	public void setExtraProcessStartTime(long time) {
		getConfigPrefs().edit().putLong(EXTRA_PROCESS_START_TIME_KEY, time)
				.commit();
	}

	public long getExtraProcessStartTime() {
		return getConfigPrefs().getLong(EXTRA_PROCESS_START_TIME_KEY, 0);
	}

	public void setExtraProcessIndex(int state) {
		getConfigPrefs().edit().putInt(EXTRA_PROCESS_INDEX_KEY, state).commit();
	}

	public int getExtraProcessIndex() {
		return getConfigPrefs().getInt(EXTRA_PROCESS_INDEX_KEY, 0);
	}

	/**
	 * Unlike the update* methods, this one takes its time from the caller instead of reading the
	 * clock.
	 */
	public void setProcessUpdateTime(long time) {
		getConfigPrefs().edit().putLong(PROCESS_UPDATE_TIME_KEY, time)
				.commit();
	}

	public long getProcessUpdateTime() {
		return getConfigPrefs().getLong(PROCESS_UPDATE_TIME_KEY, 0);
	}
	
	/**
	 * Stored as given, with no increment here. Callers read the current count, add to it and write
	 * it back; the default is 0.
	 */
	public void setExitTimes(int state) {
		getConfigPrefs().edit().putInt(exitTimesKey, state).commit();
	}
	
	public int getExitTimesValue() {
		return getConfigPrefs().getInt(exitTimesKey, 0);
	}
	
	public void setShowCardsTimes(int state) {
		getConfigPrefs().edit().putInt(showCardsTimesKey, state).commit();
	}
	
	public int getShowCardsTimes() {
		return getConfigPrefs().getInt(showCardsTimesKey, 0);
	}
	
	/**
	 * Returns an empty string when no version name has been recorded.
	 */
	public void setAppVersionName(String state) {
		getConfigPrefs().edit().putString(APP_VERSION_NAME_KEY, state).commit();
	}
	
	public String getAppVersionName() {
		return getConfigPrefs().getString(APP_VERSION_NAME_KEY, "");
	}
}
