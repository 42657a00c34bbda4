/*
 * Popup that hosts the factory-built ModelSelView. It hands itself to the factory, gives the popup
 * a background drawable and sends back presses to the view.
 */
package app.lock;

import android.graphics.drawable.BitmapDrawable;

import com.bridera.appbooster.uilib.pages.password.ModelSelView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.PopupDismissListener;
import com.bridera.appbooster.uilib.pages.password.RegisterPopupWindow;

public class ModelSelPopup extends RegisterPopupWindow {

    private ModelSelView modelSelView;

    public ModelSelPopup(PopupDismissListener dismissListener) {
        super(dismissListener);
        modelSelView = PasswordViewFactory.createModelSelView(this);
        setContentView(modelSelView);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onBackPress() {
        // The view handles back entirely; the popup does not dismiss itself here.
        modelSelView.onBackPress();
    }

}
