/*
 * Repeats a check of the WupService push state until it reads 0, then stores "reportlc" in the
 * "tms" preferences so later calls return at once. reportChannelInfo starts a thread that drops
 * any registered connectivity receiver, waits ten seconds and reads the state. A nonzero state
 * registers sNetworkReceiver, and its next connected network calls reportChannelInfo again.
 */
package com.tencent.tmsecure.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.lock.PrefsStore;
import app.lock.WupService;

class ChannelReporter {
	private static volatile boolean sReceiverRegistered = false;
	/**
	 * Lets only one run proceed at a time; it is set before the thread starts and cleared at the
	 * end of the thread.
	 */
	private static volatile boolean sReporting = false;
	private static BroadcastReceiver sNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Skips the call while a run is in progress, so repeated connectivity broadcasts start
			// at most one thread.
			if (networkInfo != null && networkInfo.isConnected() && !sReporting) {
				reportChannelInfo();
			}
		}
	};

	public static void reportChannelInfo() {
		if (!sReporting) {
			sReporting = true;
		} else {
			return;
		}

		final PrefsStore prefs = new PrefsStore("tms");
		boolean bla = prefs.getBoolean("reportlc", false);
		if (bla) {
			return;
		}
		Thread thread = new Thread() {

			@Override
			public void run() {
				if (sReceiverRegistered) {
					Context context = TMSApplication
							.getApplicaionContext();
					// The receiver is removed before the wait so that no connectivity change
					// re-enters during this run.
					context.unregisterReceiver(sNetworkReceiver);
					sReceiverRegistered = false;
				}

				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				WupService pushManager = ManagerFactory
						.getManager(WupService.class);
				int state = pushManager.getPushState();
				if (state != 0) {
					if (!sReceiverRegistered) {

						IntentFilter netFilter = new IntentFilter(
								ConnectivityManager.CONNECTIVITY_ACTION);
						Context context = TMSApplication
								.getApplicaionContext();
						context.registerReceiver(sNetworkReceiver, netFilter);
						sReceiverRegistered = true;
					}
				} else {
					prefs.putBoolean("reportlc", true, true);
				}
				sReporting = false;
			}
		};
		thread.start();
	}
}
