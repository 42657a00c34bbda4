/*
 * Builds a page whose root RelativeLayout holds a title bar inflated from a layout resource.
 * bindView adds the content view beneath the title bar, and showCustomView can lay one centered
 * view over everything. The title bar has a back button, and a right button configured through
 * ButtonConfig as text, an icon or a checkbox. attachActivity wires the back button to finish the
 * activity unless setBackButtonListener has already been called. Subclasses reach rootLayout,
 * titleLayout and inflater to add their own bars.
 */
package com.bridera.appbooster.uilib.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;
import app.lock.ViewPresenter;

/**
 * 
 * 带标题栏的页面模板，内容视图位于标题栏下方
 * 
 */
public class PageTemplate extends ViewPresenter {
	/**
	 * These states are this class's own codes for setRightButtonState, not View visibility
	 * constants.
	 */
	public static final int VISIBLE = 1;
	public static final int INVISIBLE = 2;
	public static final int BUTTON_DISABLED = 3;
	public static final int BUTTON_ENABLED = 4;

	/**
	 * Describes the right button. type picks text or checkbox, icon takes precedence over text for
	 * the text type, and onClick2 receives each click.
	 */
	public static abstract class ButtonConfig {
		public static final int TYPE_TEXT = 0;
		public static final int TYPE_CHECKBOX = 1;

		public Drawable icon;
		public String text;
		public boolean checked;
		public int type = TYPE_TEXT;

		public abstract void onClick2(View v);
	}

	public PageTemplate(Context context, String title,
			boolean leftButtonVisible, ButtonConfig rightButtonConfig) {
		super(context);
		init(context, title, leftButtonVisible, rightButtonConfig);
	}

	public PageTemplate(Context context, String title,
			boolean leftButtonVisible) {
		super(context);
		this.init(context, title, leftButtonVisible, null);
	}

	private void init(Context context, String title,
			boolean leftButtonVisible, ButtonConfig rightButtonConfig) {
		// Inflation and resources use PluginUiUtils.appContext, while the root layout itself is
		// built with the passed context.
		inflater = LayoutInflater.from(PluginUiUtils.appContext);
		rootLayout = new RelativeLayout(context);
		// A null title is shown as an empty string.
		if (title == null) {
			title = "";
		}
		this.title = title;
		rootLayout.setBackgroundColor(PluginUiUtils.appContext.getResources().getColor(R.color.common_sub_page_backage_color));

		titleLayout = (FrameLayout) inflater.inflate(R.layout.layout_sec_page_common, null);
		rootLayout.addView(titleLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		titleText = (TextView) titleLayout.findViewById(R.id.title_text);
		titleText.setText(title);

		leftButtonArea = titleLayout.findViewById(R.id.left_button_area);

		rightButtonArea = titleLayout.findViewById(R.id.right_button_area);
		rightButtonIcon = (ImageView) titleLayout.findViewById(R.id.rigth_btn_image);

		this.leftButtonVisible = leftButtonVisible;
		if (!leftButtonVisible) {			
			// 隐藏掉返回键
			leftButtonArea.setVisibility(View.INVISIBLE);
		}

		// Runs last because it needs titleLayout and the right-button views found above.
		setRightButton(rightButtonConfig);
	}

	/**
	 * Only codes 1 to 4 do anything. Passing View.VISIBLE (0) falls into the default case and
	 * changes nothing.
	 */
	public void setRightButtonState(int state) {
		switch (state) {
		case VISIBLE:
			rightButton.setVisibility(View.VISIBLE);
			break;
		case INVISIBLE:
			rightButton.setVisibility(View.INVISIBLE);
			break;
		case BUTTON_DISABLED:
			rightButton.setEnabled(false);
			break;
		case BUTTON_ENABLED:
			rightButton.setEnabled(true);
			break;
		default:

			break;
		}
	}

	/**
	 * Looks the button up again and stores it, even for a null config, so the other right-button
	 * methods can use it. A null config hides the whole right area.
	 */
	public void setRightButton(final ButtonConfig buttonConfig) {
		rightButton = (Button) titleLayout.findViewById(R.id.button_right);
		if (buttonConfig == null) {
			rightButtonArea.setVisibility(View.INVISIBLE);
		} else {
			rightButtonArea.setVisibility(View.VISIBLE);
			// Text type: an icon, when given, replaces the text and the button text is cleared.
			// Otherwise the text shows and the icon is hidden.
			if (buttonConfig.type == ButtonConfig.TYPE_TEXT) {
				if (buttonConfig.icon != null) {
					rightButtonIcon.setBackgroundDrawable(buttonConfig.icon);
					rightButtonIcon.setVisibility(View.VISIBLE);
					rightButton.setText("");
				} else {
					rightButton.setText(buttonConfig.text);
					rightButtonIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				// Checkbox type: the icon view shows the checked or unchecked drawable and the
				// button carries no text.
				rightButtonIcon.setVisibility(View.VISIBLE);
				setRightButtonChecked(buttonConfig.checked);
				rightButton.setText("");
			}
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					buttonConfig.onClick2(v);
				}
			});
		}
	}

	/**
	 * Only swaps the drawable; it does not update ButtonConfig.checked.
	 */
	public void setRightButtonChecked(boolean selected) {
		if (selected) {
			rightButtonIcon
					.setBackgroundResource(R.drawable.check_box_selected);
		} else {
			rightButtonIcon
					.setBackgroundResource(R.drawable.check_box_unselect);
		}
	}

	@Override
	protected void bindView(View contentView) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, titleLayout.getId());

		rootLayout.addView(contentView, params);
	}

	@Override
	protected void attachActivity(final Activity activity) {

		// The default finish handler is skipped if the left button is hidden or a custom listener
		// was set first. A custom listener set later also replaces this handler, so either order
		// ends with the custom one.
		if (leftButtonVisible && !customBackListenerSet) {
			titleLayout.findViewById(R.id.button_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							activity.finish();
						}
					});
		}
	}

	/**
	 * 一般用来自定义点击返回键的动作
	 */
	public void setBackButtonListener(View.OnClickListener listener) {
		customBackListenerSet = true;
		titleLayout.findViewById(R.id.button_back).setOnClickListener(listener);
	}

	@Override
	protected View createView() {
		return rootLayout;
	}

	/**
	 * 
	 * 显示自定义视图
	 * 
	 * @param view
	 */
	public void showCustomView(View view) {
		// Only one custom view is kept, so any earlier one is removed first.
		hideCustomView();
		customView = view;
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index childCount appends the view last, so it draws above the title and the content.
		rootLayout.addView(customView, rootLayout.getChildCount(), layoutParams);
	}

	/**
	 * 隐藏自定义视图
	 */
	public void hideCustomView() {
		if (customView != null) {
			rootLayout.removeView(customView);
			customView = null;
		}
	}

	/**
	 * 更改标题 文本显示
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		this.title = title;
		titleText.setText(title);
	}

	/**
	 * 更改右侧按钮 使能状态
	 */
	public void setRightButtonEnabled(boolean enable) {
		rightButton.setEnabled(enable);
	}

	/**
	 * 更改右侧按钮 文本显示
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {
		// A null text hides the button instead of clearing it.
		if (text == null) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(text);
		}
	}

	/**
	 * 隐藏標題布局
	 */
	public void setTitleBarHidden(boolean hidden) {
		// Only hides; passing false does not show the bar again.
		if (hidden) {
			titleLayout.setVisibility(View.GONE);
		}
	}

	public void setTitleLogo(Drawable icon) {

		ImageView imageView = (ImageView) titleLayout.findViewById(R.id.title_logo_iv);
		// The logo view becomes visible even when icon is null, keeping whatever drawable it
		// already had.
		imageView.setVisibility(View.VISIBLE);
		if (icon != null) {
			imageView.setImageDrawable(icon);
		}
	}

	protected RelativeLayout rootLayout;
	protected FrameLayout titleLayout;
	protected LayoutInflater inflater;
	private TextView titleText;
	private View leftButtonArea;
	private View rightButtonArea;
	private View customView;
	private Button rightButton;
	private ImageView rightButtonIcon;
	/**
	 * Set by setBackButtonListener so that attachActivity does not overwrite the custom listener.
	 */
	private boolean customBackListenerSet;
	private boolean leftButtonVisible;;
}
