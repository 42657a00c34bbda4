/*
 * Stores a few config values and timestamps in one private SharedPreferences file named
 * "meri_config", under single-letter keys, behind one lazily created shared instance. Each setter
 * writes and commits its own key at once, and each getter reads its key straight from the file.
 */
package com.bridera.appbooster.server.base;

import android.content.Context;
import android.content.SharedPreferences;

public class MeriConfig {
	private static MeriConfig instance = null;
	private Context mContext = null;
	
	private MeriConfig(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds the instance on the first call from CrashHandler.getContext(). That context then
	 * serves every later read and write, and later calls return the same object.
	 */
	public static MeriConfig getInstance() {
		if(instance == null) {
			synchronized (MeriConfig.class) {
				if(instance == null)
					instance = new MeriConfig(CrashHandler.getContext());
			}
		}
		
		return instance;
	}
	
	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences("meri_config", Context.MODE_PRIVATE);
	}

	/**
	 * Returns -1 until saveConfig has stored a value, as do the two int getters below. The time
	 * getters further down default to 0 instead.
	 */
	public long getConfigTimestamp() {
		return getPrefs().getLong("a", -1);
	}
	public int getPluginCount() {
		return getPrefs().getInt("c", -1);
	}
	public int getRetryCount() {
		return getPrefs().getInt("d", -1);
	}
	
	/**
	 * All six values go through one editor and a single commit, so they reach the file together.
	 * commit blocks until the write finishes.
	 */
	public void saveConfig(long ts, int conf_number, int maxCount, int retryCount, String conf_name,boolean isdisable) {
		SharedPreferences.Editor ce = getPrefs().edit();
		ce.putLong("a", ts);
		ce.putInt("b", conf_number);
		ce.putInt("c", maxCount);
		ce.putInt("d", retryCount);
		ce.putString("e", conf_name);
		ce.putBoolean("z",isdisable);
		ce.commit();
	}

	/**
	 * Each time setter commits on its own, so separate calls are separate writes.
	 */
	public void setLastCheckTime(long time) {
		getPrefs().edit().putLong("h", time).commit();
	}
	public long getLastCheckTime() {
		return getPrefs().getLong("h", 0);
	}
	
	public void setLastReportTime(long time) {
		getPrefs().edit().putLong("i", time).commit();
	}
	public long getLastReportTime() {
		return getPrefs().getLong("i", 0);
	}
	
	public void setLastUpdateTime(long time) {
		getPrefs().edit().putLong("j", time).commit();
	}
	public long getLastUpdateTime() {
		return getPrefs().getLong("j", 0);
	}
	public void setLastScanTime(long time) {
		getPrefs().edit().putLong("k", time).commit();
	}
	public long getLastScanTime() {
		return getPrefs().getLong("k", 0);
	}
	public void setLastPopupTime(long time) {
		getPrefs().edit().putLong("l",time).commit();
	}
	public long getLastPopupTime() {
		return getPrefs().getLong("l", 0);	
	}
	public void setNextRemindTime(long time) {
		getPrefs().edit().putLong("o", time).commit();
	}
}
