/*
 * List item of type code 11 that adds a TextAction to BaseItem's icon, title and subtitle. Every
 * constructor ends in bindContent, which stores the content through setContent and then the
 * action. The button getters and setters delegate to that TextAction, so the button type is kept
 * as its icon resource id.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ButtonItem extends BaseItem {

    private TextAction button;

    public ButtonItem(Bitmap bitmap, CharSequence title, CharSequence subtitle, int buttonType, CharSequence buttonText) {
        super((short) 11);

        // The field is set here and then set again to the same object by bindContent below.
        this.button = new TextAction(buttonText, buttonType);

        bindContent(null, bitmap, title, subtitle, button);
    }

    public ButtonItem(Drawable drawable, CharSequence title, CharSequence subtitle, int buttonType, CharSequence buttonText) {
        super((short) 11);

        this.button = new TextAction(buttonText, buttonType);

        bindContent(drawable, null, title, subtitle, button);
    }

    public ButtonItem(int iconId, CharSequence title, CharSequence subtitle, int buttonType, CharSequence buttonText) {
        super((short) 11);

        this.button = new TextAction(buttonText, buttonType);

        // The icon id is turned into a Drawable once, during construction; later changes to the
        // icon go through setIconDrawable.
        bindContent(PluginUiUtils.getPluginDrawable(iconId), null, title, subtitle, button);
    }

    public ButtonItem(int iconId, CharSequence title, CharSequence subtitle, TextAction btn) {
        super((short) 11);

        bindContent(PluginUiUtils.getPluginDrawable(iconId), null, title, subtitle, btn);
    }
    
    public ButtonItem(DrawableHolder holder, CharSequence title, CharSequence subtitle, TextAction btn) {
        super((short) 11);

        setIconHolder(holder);
        bindContent(null, null, title, subtitle, btn);
    }

    /**
     * A null btn leaves button null, and getButtonType, setButtonType, getButtonText and
     * setButtonText then throw NullPointerException.
     */
    private void bindContent(Drawable drawable, Bitmap bitmap, CharSequence title, CharSequence subtitle, TextAction btn) {
        setContent(drawable, bitmap, title, subtitle);
        this.button = btn;
    }

    public int getButtonType() {
        return button.getIconResId();
    }

    /**
     * Changes the TextAction in place, so a caller that passed in or fetched the same instance
     * sees the new value.
     */
    public void setButtonType(int buttonType) {
        this.button.setIconResId(buttonType);
    }

    public CharSequence getButtonText() {
        return button.getText();
    }

    public void setButtonText(CharSequence buttonText) {
        this.button.setText(buttonText);
    }

    public TextAction getButton() {
        return button;
    }

    public void setButton(TextAction button) {
        this.button = button;
    }
}
