/*
 * Turns a scheduled broadcast into a background scan request, which is sent only when the screen
 * is off and the device is charging. onReceive posts the intent to a Handler. The handler checks
 * the screen state and the sticky battery-status intent, then gives a BackScanTask to TaskRunner.
 * That task sends a fixed request bundle to BackScanController.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.bridera.appbooster.common.AppLogger;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.Date;

public class BackScanReceiver extends BroadcastReceiver {

  private class BackScanTask implements Runnable {
    @Override
    public void run() {
      AppLogger.log("定时扫描触发", true);
      Bundle query = new Bundle();
      query.putInt("todo", 9568269);
      Bundle result = new Bundle();
      BackScanController.getInstance()
          .sendRequest(-1, 146, 1, query, result);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The checks run in a later message on the handler's looper instead of inside onReceive
    // itself.
    Message msg = new Message();
    msg.what = 0;
    msg.obj = intent;
    mHandler.sendMessage(msg);

  }

  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          String debugLog = "ALARM_TYPE_SDCARD_BACK_SCAN !!!!" + new Date();
          Context context = QQSecureApplication.getContext();
          PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
          boolean isScreenOn = pm.isScreenOn();
          // only scan while the screen is off and the device is charging
          if (!isScreenOn) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED just returns the last sticky
            // battery intent. If there is none, no scan starts.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus == null) {
              break;
            }
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // FULL is accepted alongside CHARGING, so a plugged-in device at 100% still scans.
            boolean isCharging =
                status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            String chargingLog = "ALARM_TYPE_SDCARD_BACK_SCAN, is isCharging:" + isCharging;
            if (isCharging) {
              TaskRunner.getInstance().execute(new BackScanTask(), "BackScanTaskRunner");
            }
          }
          break;
        default:
          break;
      }
    };
  };

}
