/*
 * A LinearLayout button that inflates a text layout as its only child and restyles background and
 * text colour through applyState. setType picks one of four background drawables and sets the
 * text, colour and size. setEnabled switches between the normal look and a faded grey disabled
 * look, and touch handling restores the normal look when a gesture ends.
 */
package com.bridera.appbooster.uilib.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;

public class QOpButton extends LinearLayout implements View.OnTouchListener {
	public static final int COLOR_WHITE = 0xFFFFFF;
	public static final int COLOR_DELETE = 0xD55959;
	public static final int BUTTON_TYPE_ADD = 201;
	public static final int BUTTON_TYPE_DELETE = 202;
	public static final int BUTTON_TYPE_RESTROE = 203;
	public static final int BUTTON_TYPE_SELECT_ALL = 204;
	public static final int BUTTON_TYPE_UNSELECT_ALL = 205;
	public static final int COMMON_BUTTON_TYPE_BLUE = 301;
	public static final int COMMON_BUTTON_TYPE_DEFSIZE = 18;
	public static final int COMMON_BUTTON_TYPE_RED = 302;

	public final static int BUTTON_TYPE_OK = 206;
	public final static int BUTTON_TYPE_NEXT = 207;

	private View rootView;
	private String displayText;
	private int type;
	private TextView textView;
	private Context mContext;
	private Drawable backgroundDrawable = null;
	/**
	 * Text colour stored without alpha; setType overwrites it with COLOR_WHITE, and the disabled
	 * state adds its own alpha.
	 */
	private int color = 0x0FFFFFFF;
	private Drawable buttonIcon;
	private String buttonText;

	private static final int STATE_NORMAL = 1;
	private static final int STATE_PRESSED = 2;
	private static final int STATE_DISABLED = 3;

	public QOpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		rootView = PluginUiUtils.inflateAppViewDefault(
				R.layout.layout_cust_qopbutton, null);
		textView = (TextView) rootView.findViewById(R.id.qtext);
		setOnTouchListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(rootView, params);
	}

	// 1 green, 2 gray, 3 red, 4 white background
	private void applyBackground(int type) {
		// Type values outside 1–4 leave the current background and backgroundDrawable unchanged.
		switch (type) {
		case 1:
			backgroundDrawable = PluginUiUtils.getResources().getDrawable(R.drawable.common_btn_green);
			setBackgroundDrawable(backgroundDrawable);
			break;
		case 2:
			backgroundDrawable = PluginUiUtils.getResources().getDrawable(R.drawable.common_btn_gary);
			setBackgroundDrawable(backgroundDrawable);
			break;
		case 3:
			backgroundDrawable = PluginUiUtils.getResources().getDrawable(R.drawable.common_btn_red);
			setBackgroundDrawable(backgroundDrawable);
			break;
		case 4:
			backgroundDrawable = PluginUiUtils.getResources().getDrawable(R.drawable.common_btn_white);
			setBackgroundDrawable(backgroundDrawable);
		break;
		default:
			break;
		}
	}

	public void setType(int type) {
		this.type = type;
		applyBackground(type);
		color = COLOR_WHITE;
		// Text set earlier through setButtonText takes precedence over displayText.
		if (buttonText != null) {
			this.displayText = buttonText;
		}
		textView.setText(displayText);
		// Forces full opacity, so COLOR_WHITE 0xFFFFFF becomes 0xFFFFFFFF.
		textView.setTextColor(color | (0xFF << 24));
		textView.setTextSize(COMMON_BUTTON_TYPE_DEFSIZE);
		applyState(STATE_NORMAL);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			applyState(STATE_NORMAL);
		} else {
			applyState(STATE_DISABLED);
		}
	}

	@SuppressLint("NewApi")
	private void applyState(int state) {
		switch (state) {

		case STATE_NORMAL:
			// Applies the type's background again because the disabled state swaps in the grey
			// one.
			applyBackground(type);
			setClickable(true);
			getBackground().setAlpha(0xff);
			textView.setTextColor(-1);
			break;

		case STATE_DISABLED:
			applyBackground(2);
			setClickable(false);
			getBackground().setAlpha(0x7f);
			// Keeps the RGB and sets alpha to 0xCC, so white becomes 0xCCFFFFFF: about 80% opaque
			// text on a half-transparent grey background.
			int displayColor = color | 0xcc000000;
			textView.setTextColor(displayColor);
			break;

		default:
			break;
		}
	}

	public Drawable getButtonIcon() {
		return buttonIcon;
	}

	public void setButtonIcon(Drawable mNormalIcon) {
		this.buttonIcon = mNormalIcon;
	}

	public String getButtonText() {
		return buttonText;
	}

	/**
	 * Also shows the text at once; setType later reuses it as the display text.
	 */
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
		this.textView.setText(buttonText);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false in every case lets onTouchEvent still handle the event, so this listener
		// only changes appearance.
		if (!this.isEnabled() || !this.isClickable()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			applyState(STATE_PRESSED);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			applyState(STATE_NORMAL);
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or non-clickable button consumes the event without the default handling, so
		// no click fires.
		if (!this.isEnabled() || !this.isClickable()) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
