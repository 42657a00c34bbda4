/*
 * A check box whose look comes entirely from the checkbox selector drawable, set as its background
 * in both the code and the layout constructors.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bridera.appbooster.R;

public class QCheckBox extends QCompoundButton {
    public QCheckBox(Context context) {
        super(context);
        setBackgroundResource(R.drawable.checkbox_selector);
    }

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.checkbox_selector);
    }

}
