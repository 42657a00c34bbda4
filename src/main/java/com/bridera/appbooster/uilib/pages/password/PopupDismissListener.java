/*
 * Callback that RegisterPopupWindow runs after it closes on cancel or finish.
 */
package com.bridera.appbooster.uilib.pages.password;

public interface PopupDismissListener {

	void onDismiss();

}
