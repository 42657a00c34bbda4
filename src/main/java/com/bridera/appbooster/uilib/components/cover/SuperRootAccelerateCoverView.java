/*
 * A cover that fills its whole area with the root acceleration layout and adds no listeners or
 * other behaviour.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class SuperRootAccelerateCoverView extends CoverView{

	public SuperRootAccelerateCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperRootAccelerateCoverView(Context context) {
		super(context);
	}

	private RelativeLayout contentLayout;
	@Override
	protected void init() {
		// The layout is inflated without a root, so its XML root params are lost and replaced by
		// match-parent params for addView.
		contentLayout = (RelativeLayout) LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_root_acc_cover, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		addView(contentLayout, params);
	}
	
}
