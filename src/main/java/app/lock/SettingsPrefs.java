/*
 * Keeps reporting settings in StallPlugin's preferences: two on/off switches, two size limits and
 * two last-run times, each under its own short key. The single instance is built on the first
 * getInstance call through a holder class, so StallPlugin.setHost must have set its instance by
 * then. Every setter commits its change at once.
 */
package app.lock;

import android.content.SharedPreferences;

public class SettingsPrefs {
	
	private SharedPreferences prefs;
	
	private final String rootSwitchKey = "r_s_sw"; // Root上报配置统一打开
	private final String stallSwitchKey = "st_s_sw"; // 卡顿上报配置统一打开
	private final String rootSizeKey = "r_s_si";
	private final String stallSizeKey = "st_s_si";
	private final String lastRootTimeKey = "l_r_u_s_tm";
	private final String lastStallTimeKey = "l_r_st_tm";
	
	private SettingsPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	private static class InstanceHolder {
		/**
		 * Class initialisation runs here on first access and depends on StallPlugin.getInstance()
		 * being non-null at that moment.
		 */
		public static SettingsPrefs INSTANCE = new SettingsPrefs(StallPlugin.getInstance().getPreferences());
	}
	
	public static SettingsPrefs getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void setRootSwitch(boolean enable) {
		prefs.edit().putBoolean(rootSwitchKey, enable).commit();
	}
	
	public boolean isRootSwitch() {
		// Unset switches read as on. The sizes default to 500 and 200, and the times default to 0.
		return prefs.getBoolean(rootSwitchKey, true);
	}
	
	public void setStallSwitch(boolean enable) {
		prefs.edit().putBoolean(stallSwitchKey, enable).commit();
	}
	
	public boolean isStallSwitch() {
		return prefs.getBoolean(stallSwitchKey, true);
	}
	
	public void setRootSize(int size) {
		prefs.edit().putInt(rootSizeKey, size).commit();
	}
	
	public int getRootSize() {
		return prefs.getInt(rootSizeKey, 500);
	}
	
	public void setStallSize(int size) {
		prefs.edit().putInt(stallSizeKey, size).commit();
	}
	
	public int getStallSize() {
		return prefs.getInt(stallSizeKey, 200);
	}
	
	public void setLastRootTime(long time) {
		prefs.edit().putLong(lastRootTimeKey, time).commit();
	}
	
	public long getLastRootTime() {
		return prefs.getLong(lastRootTimeKey, 0L);
	}
	
	public void setLastStallTime(long time) {
		prefs.edit().putLong(lastStallTimeKey, time).commit();
	}
	
	public long getLastStallTime() {
		return prefs.getLong(lastStallTimeKey, 0L);
	}
	

}
