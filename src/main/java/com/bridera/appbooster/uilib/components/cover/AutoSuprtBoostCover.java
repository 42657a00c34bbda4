/*
 * A cover view that shows the auto boost layout, inflated through the application-wide context
 * straight into this view.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class AutoSuprtBoostCover extends CoverView {

	public AutoSuprtBoostCover(Context context) {
		super(context);
	}

	public AutoSuprtBoostCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init()
	{
		// With this view as the root, inflate attaches the layout's children directly, so no
		// addView call is needed.
		LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_auto_boost,this);
	}
}
