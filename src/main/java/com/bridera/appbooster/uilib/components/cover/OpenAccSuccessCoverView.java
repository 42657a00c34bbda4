/*
 * A cover that shows a three-part message with its middle part coloured, plus a "got it" button
 * that forwards taps to an optional callback. Only the constructor that takes a callback sets one.
 * A view built through the XML constructor shows the same content, but its button does nothing.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridera.appbooster.R;

import tcs.GlobalContext;

public class OpenAccSuccessCoverView extends CoverView {
	/**
	 * Null when the XML constructor is used, in which case button taps are ignored.
	 */
	private CoverCallback callback;
	private TextView gotItButton;

	public OpenAccSuccessCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	View rootView;

	/**
	 * The click listener reads the callback when a tap happens, so assigning it after super
	 * returns still takes effect.
	 */
	public OpenAccSuccessCoverView(Context context, CoverCallback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	protected void init() {
		rootView = LayoutInflater.from(GlobalContext.appContext).inflate(R.layout.layout_open_acc_success_cover, this);
		gotItButton = (TextView) rootView.findViewById(R.id.btn_got_it);

		gotItButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (callback != null) {
					callback.onCallback();
				}
			}
		});

		// mContext is not declared here and comes from CoverView.
		Resources res = mContext.getResources();

		String appName1 = res.getString(R.string.lock_guide_warn1);
		String appName2 = res.getString(R.string.lock_guide_warn2);
		String appName3 = res.getString(R.string.lock_guide_warn3);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString span1 = new SpannableString(appName1);
		SpannableString span2 = new SpannableString(appName2);
		SpannableString span3 = new SpannableString(appName3);
		// Only the middle string gets the opaque ARGB colour. For example, a five-character warn2
		// is coloured over 0..5 of its own text.
		span2.setSpan(new ForegroundColorSpan(0xFFFFA3A3), 0, appName2 == null ? 0 : appName2.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// Appending keeps each span and shifts it by the text already in the builder. For example,
		// if warn1 has 10 characters, warn2's coloured range becomes 10..15.
		builder.append(span1);
		builder.append(span2);
		builder.append(span3);
		TextView msgTV = (TextView) rootView.findViewById(R.id.tv_uninstall_desc);
		msgTV.setText(builder);
	}
}
