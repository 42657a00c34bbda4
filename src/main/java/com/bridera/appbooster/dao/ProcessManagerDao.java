/*
 * Keeps two strings for the process manager in the private "process_manager_dao" file, through a
 * lazily created single instance. The constructor opens the file and one editor once. Each setter
 * reuses that editor to commit one key, and each getter returns an empty string when its key is
 * absent.
 */
package com.bridera.appbooster.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.appbooster.server.base.QQSecureApplication;

/**
 * 进程管家的Dao类。与进程管家有关的一些保存的配置信息放到这个里面
 */
public class ProcessManagerDao {
	private final String prefsName = "process_manager_dao";
	private final String tsUseroperatedAppListKey = "ts_useroperated_app_list";
	private final String useroperatedAppListOperRecordKey = "useroperated_app_list_oper_record";

	private Context mContext;
	private static ProcessManagerDao instance = null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ProcessManagerDao(Context context) {
		mContext = context;
		prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Protected, so only this package and subclasses can reach the instance. Double-checked
	 * locking creates it once from the application context.
	 */
	protected static ProcessManagerDao getInstance() {
		if (instance == null) {
			synchronized (ProcessManagerDao.class) {
				if (instance == null) {
					instance = new ProcessManagerDao(
							QQSecureApplication.getContext());
				}
			}
		}
		return instance;
	}

	public String getUseroperatedAppList() {
		return prefs.getString(tsUseroperatedAppListKey, "");
	}

	public void setUseroperatedAppList(String useroperatedAppList) {
		editor.putString(tsUseroperatedAppListKey, useroperatedAppList)
				.commit();
	}

	public String getUseroperatedAppListOperRecord() {
		return prefs.getString(useroperatedAppListOperRecordKey, "");
	}

	public void setUseroperatedAppListOperRecord(
			String useroperatedAppListOperRecord) {
		editor.putString(useroperatedAppListOperRecordKey, useroperatedAppListOperRecord)
				.commit();
	}
}
