/*
 * Gives callers one static entry point for reading tracker velocity, with the implementation
 * chosen once when the class loads. Both implementations end up calling the tracker's no-argument
 * getters, so the pointerId argument has no effect on the result whichever path is chosen.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat {

	interface VelocityImpl {
		float getXVelocity(VelocityTracker tracker, int pointerId);

		float getYVelocity(VelocityTracker tracker, int pointerId);
	}

	static class HoneycombVelocityImpl implements VelocityImpl {

		@Override
		public float getXVelocity(VelocityTracker tracker, int pointerId) {
			return HoneycombVelocityHelper.getXVelocity(tracker, pointerId);
		}

		@Override
		public float getYVelocity(VelocityTracker tracker, int pointerId) {
			return HoneycombVelocityHelper.getYVelocity(tracker, pointerId);
		}
	}

	static class BaseVelocityImpl implements VelocityImpl {

		@Override
		public float getXVelocity(VelocityTracker tracker, int pointerId) {
			return tracker.getXVelocity();
		}

		@Override
		public float getYVelocity(VelocityTracker tracker, int pointerId) {
			return tracker.getYVelocity();
		}
	}

	/**
	 * Set once in the static initializer below and shared by every call.
	 */
	static VelocityImpl IMPL;

	static {
		// API level 11 and above uses the helper-based implementation. Lower levels call the
		// tracker directly.
		if (Build.VERSION.SDK_INT >= 11) {
			IMPL = new HoneycombVelocityImpl();
		} else {
			IMPL = new BaseVelocityImpl();
		}
	}

	public static float getXVelocity(VelocityTracker tracker, int pointerId) {
		return IMPL.getXVelocity(tracker, pointerId);
	}

	public static float getYVelocity(VelocityTracker tracker, int pointerId) {
		return IMPL.getYVelocity(tracker, pointerId);
	}
}
