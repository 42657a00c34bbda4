/*
 * Holds the settings for one dialog button (text, colour type, icon, enabled flag, click listener
 * and tag) and copies them onto a widget on request. bindButton styles a plain Button for
 * CommonDialog's layout, while bindOpButton hands the same values to a QOpButton. Values are
 * copied at bind time, so changing this object afterwards does not update a button that is already
 * bound.
 */
package com.bridera.appbooster.uilib.components.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QOpButton;

import app.lock.PluginUiUtils;

public class DialogButton {
    /**
     * Type codes handled by bindButton's switch; any other value leaves the button's existing
     * background untouched.
     */
    public static final int BUTTON_GREEN = 1;
    public static final int BUTTON_GRAY = 2;
    public static final int BUTTON_RED = 3;
    public static final int BUTTON_WHITE = 4;

    private String text = "";
    private Drawable icon;
    private int type;
    /**
     * Buttons start enabled; setEnabled must be called before binding for the change to reach the
     * widget.
     */
    private boolean enabled = true;
    private android.view.View.OnClickListener listener;
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The constructor does not set icon or tag; they stay null unless their setters are called
     * before binding.
     */
    public DialogButton(String text, int type,
                        android.view.View.OnClickListener listener) {
        this.text = text;
        this.type = type;
        this.listener = listener;
    }

    public android.view.View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Copies the listener, tag, icon, text, type and enabled state onto the QOpButton and returns
     * the same instance.
     */
    public static QOpButton bindOpButton(QOpButton button, DialogButton d) {
        button.setOnClickListener(d.getListener());
        button.setTag(d.getTag());
        if (d != null && d.getTag() != null) {
            button.setTag(d.getTag());
        }
        button.setButtonIcon(d.getIcon());
        button.setButtonText(d.getText());
        button.setType(d.getType());
        button.setEnabled(d.isEnabled());
        return button;
    }

    public static Button bindButton(Button button, DialogButton d) {
        button.setText(d.getText());
        // setTextSize(float) takes scaled pixels, so 18 follows the user's font scale; -1 as a
        // packed ARGB colour is opaque white.
        button.setTextSize(18);
        button.setTextColor(-1);
        button.setOnClickListener(d.getListener());
        button.setTag(d.getTag());
        button.setEnabled(d.isEnabled());
        if (d != null && d.getTag() != null) {
            button.setTag(d.getTag());
        }
        // Backgrounds are loaded from PluginUiUtils.appContext resources. BUTTON_WHITE also
        // replaces the white text colour that was set above.
        switch (d.getType()) {
            case BUTTON_GRAY:
                button.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_gary));
                break;
            case BUTTON_GREEN:
                button.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_green));
                break;
            case BUTTON_RED:
                button.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_red));
                break;
            case BUTTON_WHITE:
                button.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_white));
                button.setTextColor(-6710887);
                break;
        }
        return button;

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
