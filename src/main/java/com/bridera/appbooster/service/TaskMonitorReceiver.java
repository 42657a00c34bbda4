/*
 * Responds to every broadcast it receives, whatever the action, by calling checkTopTask on the
 * TaskMonitor2 singleton.
 */
package com.bridera.appbooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TaskMonitor2.getInstance().checkTopTask();
	}

}
