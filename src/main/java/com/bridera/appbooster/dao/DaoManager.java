package com.bridera.appbooster.dao;

/**
 * Hands out the DAOs of the host: the process manager's whitelist store, the old settings store
 * and the cloud switch kept in the app config.
 */
public class DaoManager {
	private static DaoManager instance = null;

	public static synchronized DaoManager getInstance() {
		if (instance == null) {
			instance = new DaoManager();
		}
		return instance;
	}

	public static ProcessManagerDao getProcessManagerDao() {
		return ProcessManagerDao.getInstance();
	}

	public static SettingDao getSettingDao() {
		return SettingDao.getInstance();
	}

	/**
	 * The cloud's switch 1, kept in AppConfigDao's "n_cld".
	 */
	public void setSwitchOn(boolean on) {
		AppConfigDao.getInstance().setCloudReportEnabled(on);
	}
}
