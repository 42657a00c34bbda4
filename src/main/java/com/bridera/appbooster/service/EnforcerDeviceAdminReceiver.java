/*
 * Device admin receiver with no overrides, used as the ComponentName that identifies this app's
 * admin status.
 */
package com.bridera.appbooster.service;

import android.app.admin.DeviceAdminReceiver;

public class EnforcerDeviceAdminReceiver extends DeviceAdminReceiver {
}
