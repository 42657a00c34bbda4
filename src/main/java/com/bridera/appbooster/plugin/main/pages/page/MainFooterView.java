/*
 * A LinearLayout that, while interception is enabled, takes every touch event away from its
 * children. Otherwise touch dispatch is unchanged.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainFooterView extends LinearLayout {

	private boolean intercepting;

	public MainFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableIntercept() {
		intercepting = true;
	}

	public void disableIntercept() {
		intercepting = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the gesture to this view instead of its children.
		if (intercepting) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
