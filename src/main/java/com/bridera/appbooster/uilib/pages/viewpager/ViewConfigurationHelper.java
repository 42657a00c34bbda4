/*
 * Static pass-through returning the configuration's scaled touch slop.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.view.ViewConfiguration;

class ViewConfigurationHelper {
	public static int getScaledTouchSlop(ViewConfiguration config) {
		return config.getScaledTouchSlop();
	}
}
