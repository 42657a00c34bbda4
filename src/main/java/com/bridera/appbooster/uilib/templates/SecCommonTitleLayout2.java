/*
 * Builds a title bar from layout_sec_common_title2 with a back button, a title text, up to two
 * right-side operation buttons and a divider line. init inflates the layout directly into this
 * view, caches the child views and hides both operation buttons. setOperateBtnIcon1 and
 * setOperateBtnIcon2 then reveal a button together with its container and give it a bitmap and a
 * click callback. The one constructor takes a Context and attributes, as XML inflation does.
 */
package com.bridera.appbooster.uilib.templates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.AnimButton;

@SuppressLint("NewApi")
public class SecCommonTitleLayout2 extends FrameLayout {

	private TextView titleView;
	private AnimButton backButton;
	private AnimButton operateBtn1;
	private AnimButton operateBtn2;
	private View lineView;
	private ViewGroup titleContent;
	private ViewGroup operateLayout;

	private void init() {
		// Passing this as the parent attaches the inflated views here, which is why findViewById
		// can be called on this view directly.
		LayoutInflater.from(QQSecureApplication.getContext()).inflate(R.layout.layout_sec_common_title2, this);

		titleContent = (ViewGroup) findViewById(R.id.title_content);
		operateLayout = (ViewGroup) findViewById(R.id.op_layout);

		titleView = (TextView) findViewById(R.id.title_text);

		backButton = (AnimButton) findViewById(R.id.ll_left_button_area);
		BitmapDrawable bd = (BitmapDrawable) QQSecureApplication.getContext().getResources()
				.getDrawable(R.drawable.icon_back_48);
		backButton.setParam(bd.getBitmap(), true);

		operateBtn1 = (AnimButton) findViewById(R.id.title_right_left);
		operateBtn2 = (AnimButton) findViewById(R.id.title_right_right);
		lineView = findViewById(R.id.line_id);

		// Both operation buttons stay hidden until a setOperateBtnIcon call shows them.
		operateBtn1.setVisibility(View.GONE);
		operateBtn2.setVisibility(View.GONE);
	}

	public SecCommonTitleLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOperateBtnIcon1(Bitmap bitmap, AnimButton.OnClickCallback listener) {
		operateLayout.setVisibility(View.VISIBLE);
		operateBtn1.setVisibility(View.VISIBLE);
		operateBtn1.setParam(bitmap, true);
		operateBtn1.setClickListener(listener);
	}

	public void setOperateBtnIcon2(Bitmap bitmap, AnimButton.OnClickCallback listener) {
		operateLayout.setVisibility(View.VISIBLE);
		operateBtn2.setVisibility(View.VISIBLE);
		operateBtn2.setParam(bitmap, false);
		operateBtn2.setClickListener(listener);
	}

	/**
	 * Only the enabled state changes; visibility stays as it was set.
	 */
	public void setOperateBtnIcon1Enable(boolean enable) {
		operateBtn1.setEnabled(enable);
	}

	public void setOperateBtnIcon2Enable(boolean enable) {
		operateBtn2.setEnabled(enable);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * Changes only the button, not operateLayout, so showing it this way relies on operateLayout
	 * already being visible.
	 */
	public void setOperateBtnVisible1(boolean isVisible) {
		operateBtn1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setOperateBtnVisible2(boolean isVisible) {
		operateBtn2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setLineVisible(boolean isVisible) {
		lineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@SuppressLint("NewApi")
	public void setTitleBackground(Drawable drawable) {
		titleContent.setBackground(drawable);
		// The divider follows the background, so a later call here overrides an earlier
		// setLineVisible.
		if (drawable == null) {
			// 透明，下方没有横线
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
	}

	public void setBackOnClickListener(AnimButton.OnClickCallback backListener) {
		backButton.setClickListener(backListener);
	}

	public void setBackVisible(boolean isVisible) {
		backButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Swaps only the second button's bitmap and keeps its callback and visibility.
	 */
	public void setOperateBtnIcon2BitMap(Bitmap bitmap) {
		operateBtn2.refreshBitmap(bitmap);
	}
}
