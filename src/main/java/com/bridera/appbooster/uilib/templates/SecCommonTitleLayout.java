/*
 * Title bar view that inflates its layout into itself on construction and then shows, hides,
 * recolors or wires its parts. Visibility setters use GONE, not INVISIBLE, when hiding.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;

public class SecCommonTitleLayout extends FrameLayout {
	private View leftButtonArea;
	private View rightButtonArea;

	private View titleLayout;
	private TextView titleText;
	private View divider;
	private LinearLayout leftButtonLayout;

	public SecCommonTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflation uses the application's context from its application class, not the context
		// passed to the constructor.
		LayoutInflater inflater = LayoutInflater.from(QQSecureApplication
				.getContext());
		View contentView = inflater.inflate(
				R.layout.layout_sec_common_title, null);
		addView(contentView);
		titleLayout = contentView.findViewById(R.id.title_layout);
		titleText = (TextView) titleLayout.findViewById(R.id.title_text);
		leftButtonLayout = (LinearLayout) titleLayout
				.findViewById(R.id.ll_left_button_area);
		leftButtonArea = titleLayout.findViewById(R.id.left_button_area);
		rightButtonArea = titleLayout.findViewById(R.id.right_button_area);
		divider = titleLayout.findViewById(R.id.line_id);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setRightBtnVisible(boolean visible){
		int v = visible?VISIBLE:GONE;
		rightButtonArea.setVisibility(v);
	}

	public void setLeftBtnVisible(boolean visible){
		int v = visible?VISIBLE:GONE;
		leftButtonArea.setVisibility(v);
	}

	public void setLineVisible(boolean visible){
		int v = visible?VISIBLE:GONE;
		divider.setVisibility(v);
	}

	public void setTitleColor(int color){
		if(titleLayout !=null) {
			titleLayout.setBackgroundColor(color);
		}
	}

	/**
	 * The click listener goes on the same right-area view whose visibility setRightBtnVisible
	 * toggles.
	 */
	public void setRightOnClickListener(View.OnClickListener listener){
		rightButtonArea.setOnClickListener(listener);
	}
	/**
	 * Clicks are taken on the outer left layout, while setLeftBtnVisible toggles the inner left
	 * area inside it.
	 */
	public void setLeftOnClickListener(View.OnClickListener listener){
		leftButtonLayout.setOnClickListener(listener);
	}
}
