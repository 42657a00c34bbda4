/*
 * Receives a broadcast and, whatever the intent, asks the shared TipsNotifier to post its tips
 * notification.
 */
package com.bridera.appbooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TipsNotifyTimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        TipsNotifier notifier = TipsNotifier.getInstance();
        notifier.notifyTips();
    }
}
