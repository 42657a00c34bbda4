/*
 * A full-area tips cover with a panel that swallows taps and a button that closes the current
 * cover through the CoverManager singleton. The layout is inflated without a root and then added
 * with match-parent params once both click listeners are wired.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class SuperAccelerateTipsView extends CoverView {

	/**
	 * Read only inside the button's click handler, which can only run after the constructor has
	 * finished assigning it.
	 */
	private Context mContext;
	private LinearLayout tipsLayout;

	public SuperAccelerateTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SuperAccelerateTipsView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void init() {
		// The null inflate root is why explicit match-parent params are created for addView.
		tipsLayout = (LinearLayout) LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_accelerate_tips, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);

		final LinearLayout tipsPanel = (LinearLayout) tipsLayout.findViewById(R.id.tips_panel);
		tipsPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Consumes clicks on the panel so they don't reach the views below
			}
		});

		TextView knowBtn = (TextView) tipsLayout.findViewById(R.id.tip_btn);
		knowBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes whichever cover CoverManager is currently showing, using the instance
				// obtained with the stored context.
				CoverManager.getInstance(mContext).closeCover();
			}
		});

		addView(tipsLayout, params);
	}

}
