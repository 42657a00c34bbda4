/*
 * Lazily created singleton plugin component that gives the lock pages plugin resources and a
 * default app icon, loaded on attach, plus an installed-package check.
 */
package app.lock;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bridera.appbooster.R;
import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class AppLockResources extends PluginComponent {
	public Drawable icon;

	private static AppLockResources instance;

	private AppLockResources() {
	}

	public static AppLockResources getInstance() {
		if (instance == null) {
			instance = new AppLockResources();
		}
		return instance;
	}

	@Override
	public void attach(PluginContext2 context) {
		super.attach(context);
		icon = AppLockResources.getInstance().getDrawable(R.drawable.app_icon_default);
	}

	/**
	 * Drops the singleton; the next getInstance builds a new instance that has not been attached.
	 */
	public static void release() {
		instance = null;
	}

	public boolean isPackageInstalled(String pkgName) {
		PackageManager	pm = SoftwareLockPlugin.getApplicationContext().getPackageManager();
		// Returns false only when the lookup throws NameNotFoundException.
		try {
			SafePackageManager.getPackageInfo(pm, pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
}
