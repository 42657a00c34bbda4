package com.bridera.appbooster.dao;

import android.content.SharedPreferences;

import com.bridera.appbooster.service.AdaptManager;

import app.lock.ScreenUtil;

/**
 * The host's settings as earlier versions kept them in AppConfigDao's "ConfigInfo" file. The
 * plugins import them once: the first-run time (UpdatePlugin) and the desk assistant's settings
 * (DeskAssistantSettings.importFromDao), under the keys those plugins use themselves.
 */
public class SettingDao {
	private static SettingDao instance = null;

	public static synchronized SettingDao getInstance() {
		if (instance == null) {
			instance = new SettingDao();
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		return AppConfigDao.getInstance().getConfigPrefs();
	}

	/** 0 when no time is stored. */
	public long getFirstRunTime() {
		return getPrefs().getLong("first_run_time", 0);
	}

	public boolean isDeskAssisWindow() {
		return getPrefs().getBoolean("desk_assis_window", AdaptManager.getInstance().isCacheEnabled());
	}

	public int getPositionX() {
		return getPrefs().getInt("desk_assistance_position_x", ScreenUtil.screenWidth);
	}

	public int getPositionY() {
		return getPrefs().getInt("desk_assistance_position_y", ScreenUtil.screenHeight / 5);
	}

	public boolean isRocketSoundOpen() {
		return getPrefs().getBoolean("rocket_sound_open", true);
	}

	public int getRamUsageWarningPercentage() {
		return AppConfigDao.getInstance().getRamUsageWarningPercentage();
	}

	public boolean isColorEggWeibo() {
		return getPrefs().getBoolean("color_egg_weibo", false);
	}

	public boolean isHelperTipsDone() {
		return getPrefs().getBoolean("helper_tips_done", false);
	}

	public int getToastCoordinate() {
		return getPrefs().getInt("toast_coordinate", 0);
	}
}
