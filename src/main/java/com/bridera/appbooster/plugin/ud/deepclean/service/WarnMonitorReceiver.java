/*
 * Passes every broadcast it receives to the shared DeepCleanManager instance's onWarnMonitor,
 * without reading the intent.
 */
package com.bridera.appbooster.plugin.ud.deepclean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WarnMonitorReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    DeepCleanManager.getInstance().onWarnMonitor();
	}
}
