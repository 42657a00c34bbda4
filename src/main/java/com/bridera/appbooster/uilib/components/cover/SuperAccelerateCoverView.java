/*
 * A full-area cover that shows progress text and a cancel button for a running operation. Owners
 * push text through updateCoverContent and register a callback through setCallback. The callback
 * fires either from the cancel button, which also records a stats action, or from trigerCallback,
 * which records nothing.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class SuperAccelerateCoverView extends CoverView {

	public SuperAccelerateCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperAccelerateCoverView(Context context) {
		super(context);
	}

	private Button cancelButton;
	private RelativeLayout contentLayout;
	private TextView progressView;
	/**
	 * Shared by the cancel button and trigerCallback. It stays null until setCallback is called,
	 * and both paths skip it while it is null.
	 */
	private CoverCallback callback;

	@Override
	protected void init() {
		// A null root discards the layout's root params, so match-parent params are supplied to
		// addView.
		contentLayout = (RelativeLayout) LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_accelerate_cover, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		addView(contentLayout, params);
		progressView = (TextView) contentLayout.findViewById(R.id.super_ac_progress);
		cancelButton = (Button) contentLayout.findViewById(R.id.super_accelerate_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCallback();
				}
				// Counted on every cancel tap, even when no callback is registered.
				com.bridera.appbooster.service.StatsManager.countAction(230146);
			}
		});
	}

	@Override
	public void updateCoverContent(String content) {
		if (content != null) {
			progressView.setText(content);
		}
	}

	@Override
	public void setCallback(CoverCallback callback) {
		this.callback = callback;
	}

	@Override
	public void trigerCallback() {
		if (callback != null) {
			callback.onCallback();
		}
	}

}
