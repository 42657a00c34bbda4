/*
 * Plain dialog with no title bar whose window background is set from the null_color colour
 * resource in the constructor.
 */
package com.bridera.appbooster.uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bridera.appbooster.R;

public class TransparentDialog extends Dialog {
	public TransparentDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.null_color);
	}
}
