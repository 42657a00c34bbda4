/*
 * Relays two verification actions to BackService, which is started with the application context.
 * For action_verify only the action is passed on. For action_direct_verify the VerifyResult in the
 * data extra is copied too, and the service is not started if reading that extra throws.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tcs.VerifyResult;

import com.tencent.tmsecure.common.TMSApplication;

public class TipsReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context receiverContext, Intent intent) {
	    String actionString;
        if ( intent == null ) return;
        Context context = TMSApplication.getApplicaionContext();
        actionString = intent.getAction();
        if ("action_verify".equals(actionString)) {
            Intent proxyIntent =  new Intent(context,BackService.class);
            proxyIntent.setAction(intent.getAction());
            context.startService(proxyIntent);
        } else if ("action_direct_verify".equals(actionString)) {
            Intent proxyIntent =  new Intent(context,BackService.class);
            proxyIntent.setAction(intent.getAction());
            VerifyResult result = null;
            try {
                // Deserializing the extra can throw on a payload that is bad or of an unknown
                // class, and any exception drops the broadcast. A missing extra gives null, which
                // is still forwarded.
                result = (VerifyResult) intent.getSerializableExtra("data");
            } catch (RuntimeException e) {
                return;
            } catch (Exception e) {
                return;
            }
            proxyIntent.putExtra("data", result);
            context.startService(proxyIntent);
        }
	}
}
