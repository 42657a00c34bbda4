/*
 * Popup that hosts the factory-built change-password view and sends back presses to it. It passes
 * itself to the factory so the view can work with this popup.
 */
package app.lock;

import android.graphics.drawable.BitmapDrawable;

import com.bridera.appbooster.uilib.pages.password.ChangePasswordView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.PopupDismissListener;
import com.bridera.appbooster.uilib.pages.password.RegisterPopupWindow;

public class ChangePasswordPopup extends RegisterPopupWindow {
    private ChangePasswordView changePasswordView;

    public ChangePasswordPopup(PopupDismissListener dismissListener) {
        super(dismissListener);
        changePasswordView = PasswordViewFactory.createChangePasswordView(this);
        setContentView(changePasswordView);
        // A background drawable is set because PopupWindow relies on one to handle outside touches
        // and the back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onBackPress() {
        changePasswordView.onBackPress();
    }

}
