/*
 * A title bar that inflates main_title_layout through UpdateServiceManager and adds it as its only
 * child, then keeps handles to the logo, settings button, back button and title text.
 * turnToInitMode and turnToSubMode switch between two states. The first shows the app name, the
 * logo and an enabled settings button, and hides the back button. The second shows a given title
 * with the back button, and hides the logo and settings. Every public method uses fields filled by
 * init, which each constructor calls.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.lock.UpdateServiceManager;

import com.bridera.appbooster.R;

public class MainTitleView extends FrameLayout {
	private TextView titleText;
	private View logoView;
	private View settingButton;
	private View backButton;

	public MainTitleView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MainTitleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainTitleView(final Context context) {
		super(context);
		init();
	}

	private void init() {
		// The layout is inflated without a parent and then added, so the findView lookups below
		// can search this view's own hierarchy; they must run after addView.
		View v = UpdateServiceManager.getInstance().inflate(R.layout.main_title_layout, null);
		addView(v);
		logoView = UpdateServiceManager.findView(this,R.id.logo_id);
		settingButton = UpdateServiceManager.findView(this,R.id.setting_button);
		backButton = UpdateServiceManager.findView(this,R.id.back_id);
		titleText = (TextView) UpdateServiceManager.findView(this,R.id.title_text);
	}

	public void setTitle(final String title) {
		titleText.setText(title);
	}

	public void setMenuBtnListener(final OnClickListener l) {
		settingButton.setOnClickListener(l);
	}

	public void setBackBtnListener(final OnClickListener l) {
		backButton.setOnClickListener(l);
	}

	public void setMenuButtonVisible(final boolean visible) {
		// INVISIBLE, unlike the GONE used by the mode switches, keeps the button's space, so the
		// rest of the bar does not shift.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		settingButton.setVisibility(visibility);
	}

	public void turnToSubMode(final String title) {
		setTitle(title);
		logoView.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		// The enabled state of each button is changed together with its visibility, so a button
		// that is shown is enabled and a hidden one is disabled.
		backButton.setEnabled(true);
		settingButton.setVisibility(View.GONE);
		settingButton.setEnabled(false);
		titleText.setTextColor(UpdateServiceManager.getInstance().getColor(R.color.txt_main_white_1));
	}

	/**
	 * Restores the main-screen look, undoing each visibility, enabled and color change that
	 * turnToSubMode makes.
	 */
	public void turnToInitMode() {
		setTitle(UpdateServiceManager.getInstance().getString(R.string.app_name));
		logoView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		backButton.setEnabled(false);
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setEnabled(true);
		titleText.setTextColor(UpdateServiceManager.getInstance().getColor(R.color.txt_main_white_alpha_66));
	}
}
