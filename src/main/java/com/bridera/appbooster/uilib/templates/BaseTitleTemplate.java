/*
 * Builds a page shell around a caller-supplied content view: a title bar with optional back and
 * right buttons and a divider line, a content frame, and a bottom operation area holding up to
 * three buttons. Each constructor runs initView before attachActivity, because attachActivity
 * reads the left-button flag and the title bar that initView sets up. createView returns the
 * inflated root and bindView fills the content frame. The operation area starts hidden and appears
 * only when setOperationButtons receives at least one button.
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

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QOpButton;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

import app.lock.PluginUiUtils;
import app.lock.ScreenUtil;
import app.lock.ViewPresenter;

public class BaseTitleTemplate extends ViewPresenter {
	protected LayoutInflater inflater;
	protected ViewGroup rootView;
	private FrameLayout contentLayout;

	private View operationArea;
	/**
	 * Looked up in initView; setOperationButtons replaces each of these fields with whatever
	 * DialogButton.bindOpButton returns.
	 */
	private QOpButton buttonOne = null;
	private QOpButton buttonTwo = null;
	private QOpButton buttonThree = null;

	private SecCommonTitleLayout titleLayout;
	/**
	 * Copied from the constructor's left-button flag so that attachActivity, called after
	 * initView, knows whether to wire the back action.
	 */
	private boolean leftButtonVisible;

	public BaseTitleTemplate(Context context, String title,
							 boolean leftButton, boolean main,
							 Activity activity, boolean showLineView) {
		super(context);
		// initView must run first: attachActivity reads leftButtonVisible and titleLayout, and
		// both are assigned there.
		initView(context, title, leftButton, main, showLineView);
		attachActivity(activity);
	}

	public BaseTitleTemplate(Context context, String title, boolean backBtn,
							 Activity activity) {
		super(context);
		// Defaults here are a hidden right button and a visible divider line.
		initView(context, title, backBtn, false, true);
		attachActivity(activity);
	}

	public void setBackground(Drawable bg) {
		// No-op.
	}

	private View centerView;

	private void initView(Context context, String title, boolean leftButton,
						  boolean main, boolean showLineView) {
		// Inflation uses the application-wide context from PluginUiUtils rather than the context
		// argument, and passes no parent view.
		inflater = LayoutInflater.from(PluginUiUtils.appContext);
		rootView = (ViewGroup) inflater.inflate(
				R.layout.layout_sec_page_template, null);
		// A null title is stored and displayed as empty text.
		if (title == null)
			title = "";
		this.title = title;

		rootView.setBackgroundColor(PluginUiUtils.appContext.getResources()
				.getColor(R.color.common_sub_page_backage_color));

		contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
		titleLayout = (SecCommonTitleLayout) rootView.findViewById(R.id.title_common_layout);

		leftButtonVisible = leftButton;
		titleLayout.setLeftBtnVisible(leftButton);
		titleLayout.setRightBtnVisible(main);
		titleLayout.setLineVisible(showLineView);
		titleLayout.setTitleText(title);


		 // These lookups only cache the views; text, enabled state and click behavior arrive later
		 // through setButtonTexts, the enable setters or setOperationButtons.
		 buttonOne = (QOpButton)rootView.findViewById(R.id.btn_one);
		buttonTwo = (QOpButton)rootView.findViewById(R.id.btn_two);
		buttonThree = (QOpButton)rootView.findViewById(R.id.btn_three);
		operationArea = rootView.findViewById(R.id.op_area);

		// The height is fixed before the area is hidden, so the area already has its size when
		// setOperationButtons makes it visible.
		adjustOperationAreaHeight();
		operationArea.setVisibility(View.GONE);
	}

	public void setRightOnClickListener(View.OnClickListener listener) {
		titleLayout.setRightOnClickListener(listener);
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		titleLayout.setLeftOnClickListener(listener);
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

	/**
	 * Replaces any earlier center view. The new one is appended as the last child of rootView, so
	 * it draws above the others, and its CENTER_IN_PARENT rule centers it.
	 */
	public void setCenterView(View centerView) {
		removeCenterView();
		this.centerView = centerView;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(centerView, rootView.getChildCount(), params);
	}

	public void removeCenterView() {
		if (centerView != null) {
			rootView.removeView(centerView);
			centerView = null;
		}
	}

	/**
	 * Each argument is passed to setButtonText as given, including null; a button is skipped only
	 * when its view was not found in the layout.
	 */
	public void setButtonTexts(String bTextOne, String bTextTwo, String bTextThree) {

		if (buttonOne != null)
			buttonOne.setButtonText(bTextOne);
		if (buttonTwo != null)
			buttonTwo.setButtonText(bTextTwo);
		if (buttonThree != null)
			buttonThree.setButtonText(bTextThree);
	}

	public void setButtonOneEnabled(boolean enabled) {
		if (buttonOne != null) {
			buttonOne.setEnabled(enabled);
		}
	}

	public void setButtonTwoEnabled(boolean enabled) {
		if (buttonTwo != null) {
			buttonTwo.setEnabled(enabled);
		}
	}

	public void setButtonThreeEnabled(boolean enabled) {
		if (buttonThree != null) {
			buttonThree.setEnabled(enabled);
		}
	}

	public void hideTitleLine() {
		titleLayout.setLineVisible(false);
	}

	public void showTitleLine() {
		titleLayout.setLineVisible(true);
	}

	public void setTitleText(String text) {
		this.title = text;
		titleLayout.setTitleText(text);
	}

	@Override
	protected void attachActivity(final Activity activity) {
		if (leftButtonVisible) {
			titleLayout.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	private void adjustOperationAreaHeight() {
		// -1 means no match: on screens other than the two checked heights, the height from the
		// layout file is kept.
		int height = -1;
		if (ScreenUtil.isHeight1280()) {
			height = 127;
		} else if (ScreenUtil.isHeight1920()) {
			height = 191;
		}

		if (height > 0) {
			ViewGroup.LayoutParams layoutParams = operationArea.getLayoutParams();
			// LayoutParams height is in pixels, and the params object is set again so the view
			// requests a new layout.
			layoutParams.height = height;
			operationArea.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Shows as many buttons as the list has entries, up to three, and ignores any extra entries.
	 * For example, four entries make buttons one to three visible, bound to entries 0, 1 and 2,
	 * and the fourth is dropped. A null or empty list hides the area and all three buttons.
	 */
	public void setOperationButtons(List<DialogButton> buttons) {
		if (buttons == null || buttons.size() == 0) {
			operationArea.setVisibility(View.GONE);
			buttonOne.setVisibility(View.GONE);
			buttonTwo.setVisibility(View.GONE);
			buttonThree.setVisibility(View.GONE);
			return ;
		}

		operationArea.setVisibility(View.VISIBLE);

		if (buttons.size() == 1) {
			buttonTwo.setVisibility(View.GONE);
			buttonThree.setVisibility(View.GONE);
			buttonOne.setVisibility(View.VISIBLE);
			// The return value of bindOpButton replaces the field, so later calls such as
			// setButtonOneEnabled act on the returned button.
			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
		} else if (buttons.size() == 2) {
			buttonThree.setVisibility(View.GONE);
			buttonOne.setVisibility(View.VISIBLE);
			buttonTwo.setVisibility(View.VISIBLE);
			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
			buttonTwo = DialogButton.bindOpButton(buttonTwo, buttons.get(1));
		} else {
			buttonOne.setVisibility(View.VISIBLE);
			buttonTwo.setVisibility(View.VISIBLE);
			buttonThree.setVisibility(View.VISIBLE);
			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
			buttonTwo = DialogButton.bindOpButton(buttonTwo, buttons.get(1));
			buttonThree = DialogButton.bindOpButton(buttonThree, buttons.get(2));
		}
	}
}
