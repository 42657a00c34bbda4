/*
 * Popup form of password recovery. It wraps the factory-built recovery view in a focusable popup
 * that can be touched outside and is set up for soft-keyboard input. It forwards back presses and
 * the title to that view.
 */
package app.lock;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bridera.appbooster.uilib.pages.password.FindPasswordView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.PopupDismissListener;
import com.bridera.appbooster.uilib.pages.password.RegisterPopupWindow;

public class FindPasswordPopup extends RegisterPopupWindow {
    private FindPasswordView findPasswordView;

    public FindPasswordPopup(PopupDismissListener dismissListener,Activity activity) {
        super(dismissListener);
        findPasswordView = PasswordViewFactory.createFindPasswordView(this);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the keyboard open for the view's
        // fields and resize the popup instead of covering it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus is needed for the popup's fields to get key input; outside touch works together
        // with the background drawable set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        super.setContentView(findPasswordView);
    }

    @Override
    public void onBackPress() {
        findPasswordView.onBackPress();
    }

    /**
     * The title is held by the view, which exists from construction on, so this can be called any
     * time after the constructor.
     */
    public void setTitle(String title) {
        findPasswordView.setTitle(title);
    }

}
