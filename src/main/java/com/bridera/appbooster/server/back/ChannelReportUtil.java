/*
 * Helpers for channel reporting. isReportDue is true unless the stored report time falls on
 * today's date. reportChannelInfo sends a request to fore plugin 115 only while the app is not yet
 * registered with the server.
 */
package com.bridera.appbooster.server.back;

import android.os.Bundle;

import com.bridera.appbooster.dao.AppConfigDao;

import java.util.Date;

import app.lock.CalendarUtils;

public class ChannelReportUtil {

	public static boolean isReportDue() {
	  long reportTime = AppConfigDao.getInstance().getReportUsageInfoTime();
    return !CalendarUtils.isSameDay(new Date(), new Date(reportTime));
	}
	
	private static boolean isChannelInfoPending() {
	  return !AppConfigDao.getInstance().isRegisteredInServer();
	}
	
	public static void reportChannelInfo() {
	  if (!isChannelInfoPending()) return;
	  Bundle bundle = new Bundle();
	  bundle.putInt("todo", 7536642);
	  BackPiManager.getInstance().sendStrongRequestToForePlugin(115, bundle);
	}
	
}
