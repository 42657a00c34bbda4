/*
 * A plain RelativeLayout that builds the same three-part message as OpenAccSuccessCoverView and
 * exposes its "got it" button to the caller. It inflates nothing itself, so the message and button
 * views must already be its children. The caller must call init before setbtnClickListener.
 */
package com.bridera.appbooster.uilib.components.cover;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

public class OperAccSuccessCoverLayout extends RelativeLayout {

	public OperAccSuccessCoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OperAccSuccessCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperAccSuccessCoverLayout(Context context) {
		super(context);
	}

	private TextView gotItButton;

	/**
	 * The context is passed in rather than taken from the view and is only used to read the three
	 * strings.
	 */
	public void init(Context mContext) {
		Resources res = mContext.getResources();
		String appName1 = res.getString(R.string.lock_guide_warn1);
		String appName2 = res.getString(R.string.lock_guide_warn2);
		String appName3 = res.getString(R.string.lock_guide_warn3);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString span1 = new SpannableString(appName1);
		SpannableString span2 = new SpannableString(appName2);
		SpannableString span3 = new SpannableString(appName3);
		// The colour span covers the whole middle string, which keeps its range after it is
		// appended behind the first string.
		span2.setSpan(new ForegroundColorSpan(0xFFFFA3A3), 0, appName2 == null ? 0 : appName2.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(span1);
		builder.append(span2);
		builder.append(span3);
		// findViewById searches only this layout's own children. If tv_uninstall_desc is absent it
		// returns null, and setText then throws.
		TextView msgTV = (TextView) findViewById(R.id.tv_uninstall_desc);
		msgTV.setText(builder);

		gotItButton = (TextView) findViewById(R.id.btn_got_it);
	}

	/**
	 * gotItButton is only assigned in init, so calling this first throws a NullPointerException.
	 */
	public void setbtnClickListener(OnClickListener listener) {
		gotItButton.setOnClickListener(listener);
	}

}
