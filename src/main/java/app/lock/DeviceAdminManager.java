/*
 * Wraps the platform DevicePolicyManager around one fixed admin receiver component, so the app can
 * check, request and drop device-admin rights. The first getInstance call creates a process-wide
 * instance and fills in the policy manager and component from the context it is given. Every other
 * method relies on those two fields, and does nothing or reports false while they are null.
 * requestAdmin only opens the system activation screen, so isActive reflects the user's choice
 * only after that screen returns.
 */
package app.lock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.back.PrivaceDeviceAdminReceiver;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.pluginsdk.PluginIntent;

public class DeviceAdminManager {
	private static DeviceAdminManager sInstance;

	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mAdminComponent;

	private DeviceAdminManager() {

	}

	/**
	 * Creates the instance lazily under the class lock. Each field is filled only while it is
	 * still null, so once the first context has supplied them, later contexts change nothing.
	 */
	public static DeviceAdminManager getInstance(Context context) {
		synchronized (DeviceAdminManager.class) {
			if (sInstance == null) {
				sInstance = new DeviceAdminManager();
			}

			sInstance.ensureComponents(context);

			return sInstance;
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void ensureComponents(Context context) {
		if (mDevicePolicyManager == null) {
			mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}

		if (mAdminComponent == null) {
			mAdminComponent = new ComponentName(context, PrivaceDeviceAdminReceiver.class);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public boolean isActive() {
		boolean result = false;
		if (mDevicePolicyManager != null) {
			// Reads the platform's live record, so the result follows the user accepting or
			// revoking the admin.
			result = mDevicePolicyManager.isAdminActive(mAdminComponent);
		}
		return result;
	}

	public void requestAdmin(boolean isForResult, int requestCode, Activity activity) {
		if (mAdminComponent == null || activity == null) {
			return;
		}
		PluginIntent pluginIntent = new PluginIntent();
		pluginIntent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		pluginIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminComponent);
		pluginIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, QQSecureApplication.getContext()
				.getResources().getString(R.string.safebox_admin_protect_tips));
		// With isForResult the user's answer comes back through the activity's onActivityResult
		// under requestCode.
		if (isForResult) {
			activity.startActivityForResult(pluginIntent, requestCode);
		} else {
			activity.startActivity(pluginIntent);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public void removeAdmin() {
		if (mDevicePolicyManager != null) {
			// Any exception from the platform call is swallowed here.
			try {
				mDevicePolicyManager.removeActiveAdmin(mAdminComponent);
			} catch (Exception e) {
			}
		}
	}

}
