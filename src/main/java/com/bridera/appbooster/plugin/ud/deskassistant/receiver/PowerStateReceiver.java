/*
 * Receives broadcasts, matches their action against the wifi-state, connectivity,
 * bluetooth-adapter and ringer-mode action strings, and reads the stored Callback for the matched
 * case; it can also unregister itself from the context it holds.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PowerStateReceiver extends BroadcastReceiver {
    public interface Callback {

    }

    private Callback listener;
    private Context mContext;

    /**
     * Any exception from unregisterReceiver is swallowed, such as the IllegalArgumentException
     * Android throws for a receiver that is not registered, so calling this twice or before
     * registration does not throw.
     */
    public final void unregister() {
        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null or empty actions are ignored before any comparison.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                if (listener != null) {
                    Callback callback = listener;
                }
            } else if (!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (listener != null) {
                    Callback callback = listener;
                }
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                if (listener != null) {
                    Callback callback = listener;
                }
            } else if (action.equals("android.media.RINGER_MODE_CHANGED")) {
                if (listener != null) {
                    Callback callback = listener;
                }
            }
        }
    }
}
