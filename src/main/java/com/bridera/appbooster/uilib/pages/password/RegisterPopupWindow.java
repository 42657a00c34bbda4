/*
 * Base for full-screen popups that close when the registration flow ends. The popup is built on
 * the plugin app context, and on cancel or finish it dismisses itself if showing, then notifies
 * the stored dismiss listener. Subclasses decide how back presses are handled.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.lock.PluginUiUtils;

public abstract class RegisterPopupWindow extends PopupWindow implements RegisgerPage.RegisterListener {

	private PopupDismissListener dismissCallback;

	public RegisterPopupWindow(PopupDismissListener dismissListener) {
		super(PluginUiUtils.appContext);
		super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		super.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		dismissCallback = dismissListener;
	}

	/**
	 * dismiss runs only while the window is showing, but the dismiss callback runs in either case.
	 */
	@Override
	public void onCancel() {
		if (isShowing()) {
			dismiss();
		}
		dismissCallback.onDismiss();
	}

	@Override
	public void onFinish() {
		if (isShowing()) {
			dismiss();
		}
		dismissCallback.onDismiss();
	}

	public abstract void onBackPress();

}
