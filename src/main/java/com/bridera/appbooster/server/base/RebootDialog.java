/*
 * A title-less dialog built from an inflated layout with a title row, a message, a countdown line
 * and one button; callers fill these in before showing it. show hides the title row when the title
 * is empty, changes the content background to match, and hides the countdown when it has no text.
 * A back press runs the normal dialog handling first and then an optional listener.
 */
package com.bridera.appbooster.server.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.BitmapUtils;

public class RebootDialog extends Dialog {
	private DialogClickListener clickListener;
	private Context mContext;
	private LinearLayout contentView;
	private LinearLayout titleLayout;
	private ImageView titleIcon;
	private TextView titleText;
	private LinearLayout contentLayout;
	private TextView messageText;
	private TextView countDownText;
	private LinearLayout buttonOneLayout;
	private TextView buttonOne;

	public interface DialogClickListener {
		public void onClick();
	}

	/**
	 * All views are looked up here, before onCreate, so the setters work on a dialog that has not
	 * been shown yet. The message and countdown views get new layout params with 20dp margins in
	 * code, which replace whatever params the layout file gave them.
	 */
	public RebootDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.null_color);
		mContext = context;

		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_reboot_dialog, null);
		titleLayout = (LinearLayout) contentView
				.findViewById(R.id.dialog_title_layout);
		titleIcon = (ImageView) contentView.findViewById(R.id.dialog_title_icon);
		titleText = (TextView) contentView.findViewById(R.id.dialog_title_text);
		contentLayout = (LinearLayout) contentView
				.findViewById(R.id.dialog_content_layout);
		messageText = (TextView) contentView
				.findViewById(R.id.dialog_content_text);
		countDownText = (TextView)contentView.findViewById(R.id.dialog_count_down_text);
		buttonOneLayout = (LinearLayout) contentView
				.findViewById(R.id.dialog_button_one_layout);
		buttonOne = (TextView) contentView.findViewById(R.id.dialog_button_one);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = BitmapUtils.dpToPx(mContext, 20);
		lp.rightMargin = BitmapUtils.dpToPx(mContext, 20);
		lp.topMargin = BitmapUtils.dpToPx(mContext, 20);
		lp.bottomMargin = BitmapUtils.dpToPx(mContext, 20);
		messageText.setLayoutParams(lp);
		messageText.setTextSize(15);
		messageText.setTextColor(Color.BLACK);
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.RIGHT;
		lp1.leftMargin = BitmapUtils.dpToPx(mContext, 20);
		lp1.rightMargin = BitmapUtils.dpToPx(mContext, 20);
		lp1.bottomMargin = BitmapUtils.dpToPx(mContext, 20);
		countDownText.setLayoutParams(lp1);
		countDownText.setTextSize(12);
		countDownText.setTextColor(0xFFAAAAAA);

	}

	/**
	 * Makes the window fill the screen and sizes the content to the display width minus
	 * dpToPx(30). For example, if that is 90px on a 1080px-wide display, the content is 990px
	 * wide. The annotation covers the deprecated Display.getWidth.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
				width - BitmapUtils.dpToPx(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLP.gravity = Gravity.CENTER;

		// The content view is attached here with explicit params, because the width above needs
		// the window manager and overrides the inflated root's own size.
		super.setContentView(contentView, contentLP);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setCountDownText(CharSequence charSequence) {
		countDownText.setText(charSequence);
	}

	/**
	 * The button row is made visible only here, so if no caller calls this, the row keeps the
	 * visibility the layout gives it.
	 */
	public void setPositiveButton(String textString,
			View.OnClickListener onClickListener) {
		buttonOneLayout.setVisibility(View.VISIBLE);
		buttonOne.setText(textString);
		buttonOne.setOnClickListener(onClickListener);
	}

	/**
	 * Greys the text as well as disabling the button; passing true restores black text.
	 */
	public void setPositiveButtonEnabled(boolean enabled) {
		if (enabled) {
			buttonOne.setTextColor(Color.BLACK);
		} else {
			buttonOne.setTextColor(0xFFAAAAAA);
		}
		buttonOne.setEnabled(enabled);
	}

	@Override
	public void show() {
		// An empty or null title hides the whole title row, and the content then uses the
		// background variant meant for a dialog without a title.
		if (titleText.getText() != null && !titleText.getText().equals("")) {
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.setBackgroundResource(R.drawable.popup_content_bg_default);
		} else {
			titleLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.popup_title_or_content_bg_default);
		}
		
		// The countdown is only ever hidden here and never shown again, so text set after a show
		// with an empty countdown stays hidden on later shows.
		if(countDownText != null && (countDownText.getText() == null || countDownText.getText().equals("") )) {
			countDownText.setVisibility(View.GONE);
		} 

		super.show();
	}

	@Override
	public void onBackPressed() {
		// The default handling cancels a cancelable dialog first, and only then is the listener
		// told.
		super.onBackPressed();
		// The listener runs on every back press, even when the dialog is not cancelable and stays
		// open.
		if (clickListener != null) {
			clickListener.onClick();
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setOnBackPressedListener(DialogClickListener listener) {
		this.clickListener = listener;
	}
}
