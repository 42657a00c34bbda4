/*
 * A LinearLayout with constructors for both code and XML inflation. It adds no behavior of its
 * own.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CleaningView extends LinearLayout {

	public CleaningView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CleaningView(Context context) {
		super(context);
	}

}
