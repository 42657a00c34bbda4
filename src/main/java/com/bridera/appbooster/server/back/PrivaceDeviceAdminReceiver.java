/*
 * Reports device admin activation and deactivation to plugin 205 through dispatchBundle with type
 * 1. Both callbacks send the Settings device-admin activity name with the change-with-db flag set,
 * and differ only in lock_software_changed_key: true on enable, false on disable. Disabling
 * prompts with a string resource. The getManager, getWho and onReceive overrides only delegate to
 * the superclass, and the password callbacks do nothing.
 */
package com.bridera.appbooster.server.back;

import android.annotation.SuppressLint;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.PluginManager;

@SuppressLint("NewApi")
public class PrivaceDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public DevicePolicyManager getManager(Context context) {
        return super.getManager(context);
    }

    @Override
    public ComponentName getWho(Context context) {
        return super.getWho(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Bundle result = new Bundle();
        Bundle source = new Bundle();
        // The Settings device-admin activity is the package-list entry whose lock state the plugin
        // is told changed.
        source.putStringArray("list_pkg_name", new String[]{"com.android.settings.DeviceAdminAdd"});
        source.putInt("todo", 13434881);
        source.putBoolean("lock_software_changed_with_db", true);

        source.putBoolean("lock_software_changed_key", true);

        // The result bundle is filled by the dispatch but never read here.
        BackPiManager.getInstance().dispatchBundle(
                -1,
                205, 1, source, result);
    }


    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // This text is shown to the user when they ask to disable the admin.
        return context.getString(R.string.device_manager_tip);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Bundle result = new Bundle();
        Bundle source = new Bundle();

        source.putStringArray("list_pkg_name", new String[]{"com.android.settings.DeviceAdminAdd"});
        source.putInt("todo", 13434881);
        source.putBoolean("lock_software_changed_with_db", true);

        // False here is the only difference from the bundle sent by onEnabled.
        source.putBoolean("lock_software_changed_key", false);

        BackPiManager.getInstance().dispatchBundle(
                -1,
                205, 1, source, result);
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
    }
}
