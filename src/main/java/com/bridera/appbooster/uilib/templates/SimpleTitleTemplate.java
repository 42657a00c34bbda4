/*
 * Builds a page shell whose title bar is wired by hand: the title text, the left and right button
 * areas and the divider line are looked up in the inflated layout and shown or hidden directly.
 * Constructors that take an Activity also make the left area finish that activity; the others
 * leave it without a listener. createView returns the root, bindView fills the content frame, and
 * setRightButtonState shows, hides, enables or disables the right area.
 */
package com.bridera.appbooster.uilib.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;
import app.lock.ViewPresenter;

public class SimpleTitleTemplate extends ViewPresenter {
	protected LayoutInflater inflater;
	protected ViewGroup rootView;
	private FrameLayout contentLayout;
	private TextView titleText;
	private View leftButtonArea;
	private View rightButtonArea;
	private View lineView;

	public SimpleTitleTemplate(Context context, String title, boolean leftButton, boolean main) {
		super(context);
		// Both constructors without an Activity show the divider line by default.
		initView(context, title, leftButton, main, true);
	}

	public SimpleTitleTemplate(Context context, String title, boolean backBtn) {
		super(context);
		initView(context, title, backBtn, false, true);
	}

	public SimpleTitleTemplate(Context context, String title,
							  boolean leftButton, boolean main,
							  Activity activity, boolean showLineView) {
		super(context);
		initView(context, title, leftButton, main, showLineView);
		// attachActivity runs after initView because it needs leftButtonVisible and
		// leftButtonArea.
		attachActivity(activity);
	}

	public SimpleTitleTemplate(Context context, String title, boolean backBtn, Activity activity) {
		super(context);
		initView(context, title, backBtn, false, true);
		attachActivity(activity);
	}

	public void setBackground(Drawable bg) {
		// No-op.
	}

	protected View titleLayout;

	private View centerView;

	private void initView(Context context, String title, boolean leftButton, boolean main, boolean lineVisible) {
		inflater = LayoutInflater.from(PluginUiUtils.appContext);
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_sec_page_template, null);
		if (title == null)
			title = "";
		this.title = title;

		rootView.setBackgroundColor(PluginUiUtils.appContext.getResources().getColor(R.color.common_sub_page_backage_color));

		titleLayout = rootView.findViewById(R.id.title_layout);
		contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);

		// title_text, the two button areas and line_id are searched for only inside titleLayout.
		titleText = (TextView) titleLayout.findViewById(R.id.title_text);
		titleText.setText(title);

		leftButtonArea = titleLayout.findViewById(R.id.left_button_area);
		rightButtonArea = titleLayout.findViewById(R.id.right_button_area);
		lineView = titleLayout.findViewById(R.id.line_id);

		// Remembered so that attachActivity can skip the finish listener when the left area is
		// hidden.
		leftButtonVisible = leftButton;
		int visible;
		visible = leftButton ? View.VISIBLE : View.GONE;
		leftButtonArea.setVisibility(visible);
		visible = main ? View.VISIBLE : View.GONE;
		rightButtonArea.setVisibility(visible);
		visible = lineVisible ? View.VISIBLE : View.GONE;
		lineView.setVisibility(visible);
	}

	/**
	 * The argument goes straight to setBackgroundColor, so it is applied as a color value and is
	 * not resolved as a resource.
	 */
	public void setTitleColor(int colorRes) {
		if(titleLayout != null)
			titleLayout.setBackgroundColor(colorRes);
	}

	/**
	 * These codes belong to this class and differ from View.VISIBLE and View.INVISIBLE, so callers
	 * of setRightButtonState must pass these constants.
	 */
	public static final int VISIBLE = 1;
	public static final int INVISIBLE = 2;
	public static final int RIGHT_BUTTON_DISABLED = 3;
	public static final int RIGHT_BUTTON_ENABLED = 4;

	/**
	 * The visibility states and the enabled states act independently of each other. INVISIBLE
	 * keeps the area's space, unlike the GONE used in initView. Any other value is ignored.
	 */
	public void setRightButtonState(int state) {
		switch (state) {
			case VISIBLE:
				rightButtonArea.setVisibility(View.VISIBLE);
				break;
			case INVISIBLE:
				rightButtonArea.setVisibility(View.INVISIBLE);
				break;
			case RIGHT_BUTTON_DISABLED:
				rightButtonArea.setEnabled(false);
				break;
			case RIGHT_BUTTON_ENABLED:
				rightButtonArea.setEnabled(true);
				break;
		}
	}

	public void setRightOnClickListener(View.OnClickListener listener) {
		rightButtonArea.setOnClickListener(listener);
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		leftButtonArea.setOnClickListener(listener);
	}

	@Override
	protected void bindView(View content) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(content, layoutParams);
	}

	@Override
	protected View createView() {
		return rootView;
	}

	public void setCenterView(View centerView) {
		removeCenterView();
		this.centerView = centerView;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Appended last so that it draws over the title bar and the content, and its
		// CENTER_IN_PARENT rule centers it.
		rootView.addView(centerView, rootView.getChildCount(), params);
	}

	public void removeCenterView() {
		if (centerView != null) {
			rootView.removeView(centerView);
			centerView = null;
		}
	}

	private boolean leftButtonVisible;

	public void setTitleText(String text) {
		this.title = text;
		titleText.setText(text);
	}

	@Override
	protected void attachActivity(final Activity activity) {
		if (leftButtonVisible)
			leftButtonArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
	}
}
