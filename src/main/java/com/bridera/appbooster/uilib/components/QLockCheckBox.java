/*
 * A QCompoundButton whose two constructors both give it the app-lock checkbox selector as
 * background, so its look follows the button's state.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bridera.appbooster.R;

public class QLockCheckBox extends QCompoundButton {

	public QLockCheckBox(Context context) {
		super(context);
		setBackgroundResource(R.drawable.applock_checkbox_selector);
	}

	public QLockCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.applock_checkbox_selector);
	}

}
