/*
 * Shows a full-screen popup holding the password-protection view from PasswordViewFactory. The
 * popup passes itself as that view's cancel and finish listener, and hands back presses to the
 * view.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PasswordProtectPopup extends RegisterPopupWindow {
	PasswordProtectedView protectedView;

	public PasswordProtectPopup(PopupDismissListener dismissListener, Activity activity) {
		super(dismissListener);
		protectedView = PasswordViewFactory.createPasswordProtectedView(this, activity);
		setContentView(protectedView);
		// Lets the popup take keyboard focus and asks the window to resize for the soft keyboard,
		// so input fields in the view stay visible.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onBackPress() {
		protectedView.onBackPress();
	}
}
