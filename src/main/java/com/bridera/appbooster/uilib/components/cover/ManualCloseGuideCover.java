/*
 * A cover that lays the force-close guide layout over its whole area on a semi-transparent
 * background.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class ManualCloseGuideCover extends CoverView{
	
	public ManualCloseGuideCover(Context context) {
		super(context);
	}

	public ManualCloseGuideCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	View guideView;
	@Override
	protected void init()
	{
		// A null root drops the layout's own root layout params, which is why match-parent params
		// are built and passed to addView below.
		guideView = (RelativeLayout)LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_forceclose_guide,null);
		// Alpha 160 of 255 leaves the background about 63% opaque. The layout must declare a
		// background, since getBackground would otherwise return null.
		guideView.getBackground().setAlpha(160);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(guideView, params);
	}
}
