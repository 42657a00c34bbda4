/*
 * A check box drawn with the license check box drawable as its background, applied in both the
 * code and the layout constructors.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bridera.appbooster.R;

public class QCheckBox2 extends QCompoundButton {

    public QCheckBox2(Context context) {
        super(context);
        setBackgroundResource(R.drawable.license_check_box);
    }

    public QCheckBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.license_check_box);
    }

}
