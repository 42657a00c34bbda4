/*
 * Radio-style QCompoundButton whose look comes from the radio_selector drawable, applied as the
 * background in both the code and the XML constructor.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bridera.appbooster.R;

public class QRadioBtn extends QCompoundButton {

    public QRadioBtn(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.radio_selector);
    }

    public QRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.drawable.radio_selector);
    }
}
