/*
 * A clickable compound button whose click can be kept from flipping its checked state. While
 * autoToggle is false, performClick raises a guard around the superclass click so the toggle it
 * triggers is skipped. The guard is cleared afterward, so direct toggle() calls still work.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public abstract class QCompoundButton extends CompoundButton {
    private boolean suppressToggle = false;
    private boolean autoToggle = true;

    public QCompoundButton(Context context) {
        super(context);
        setClickable(true);
    }

    public QCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isAutoToggleOnClick() {
        return autoToggle;
    }

    public void setAutoToggleOnClick(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    @Override
    public void toggle() {
        if (!suppressToggle) {
            super.toggle();
        }
    }

    @Override
    public boolean performClick() {
        if (!autoToggle) {
            suppressToggle = true;
        }

        boolean res = super.performClick();

        suppressToggle = false;

        return res;
    }
}
