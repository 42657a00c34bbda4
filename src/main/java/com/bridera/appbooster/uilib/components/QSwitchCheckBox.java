/*
 * Switch-style QCompoundButton drawn with the switchbox_selector background, set the same way
 * whether the view is built in code or inflated from XML.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bridera.appbooster.R;

public class QSwitchCheckBox extends QCompoundButton {

    public QSwitchCheckBox(Context context) {
        super(context);
        setBackgroundResource(R.drawable.switchbox_selector);
    }

    public QSwitchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.switchbox_selector);
    }
}
