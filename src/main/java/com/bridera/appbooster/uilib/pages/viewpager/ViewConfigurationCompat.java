/*
 * Exposes the scaled touch slop through a static entry point whose implementation is chosen once
 * when the class loads. Both implementations return the configuration's getScaledTouchSlop value.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.os.Build;
import android.view.ViewConfiguration;

public class ViewConfigurationCompat {
	interface ViewConfigImpl {
		int getScaledTouchSlop(ViewConfiguration config);
	}

	static class HoneycombViewConfigImpl implements ViewConfigImpl {

		@Override
		public int getScaledTouchSlop(ViewConfiguration config) {
			return ViewConfigurationHelper.getScaledTouchSlop(config);
		}
	}

	static class BaseViewConfigImpl implements ViewConfigImpl {

		@Override
		public int getScaledTouchSlop(ViewConfiguration config) {
			return config.getScaledTouchSlop();
		}
	}

	static ViewConfigImpl IMPL;

	static {
		// The API-level check runs once; every later call goes through the stored IMPL.
		if (Build.VERSION.SDK_INT >= 11) {
			IMPL = new HoneycombViewConfigImpl();
		} else {
			IMPL = new BaseViewConfigImpl();
		}
	}

	public static int getScaledTouchSlop(ViewConfiguration config) {
		return IMPL.getScaledTouchSlop(config);
	}
}
