/*
 * A cover view whose only content is the accessibility guide layout, inflated through the
 * application-wide context rather than the constructor's context.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class AccessibilityGuideCoverView extends CoverView{

	public AccessibilityGuideCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccessibilityGuideCoverView(Context context) {
		super(context);
	}
	
	@Override
	protected void init()
	{
		// Giving this view as the inflate root attaches the layout's contents directly to it, so
		// no addView call or layout params are needed.
		LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_access_guide, this);
	}
}
