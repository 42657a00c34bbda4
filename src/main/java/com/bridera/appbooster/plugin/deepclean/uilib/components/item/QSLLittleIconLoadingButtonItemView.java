/*
 * Builds a compact list row for a loading-button item: a small icon in slot 1, a title in slot 2,
 * plain tip text in slot 6 and a button in slot 7, all sized through the shared ItemStyle. The
 * create methods store their child views in fields, and doUpdateUI later fills those fields from
 * the model. A button click is passed to the model's primary action with flag 1. The button's
 * running state is switched off when the row is detached from its window.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.uilib.components.QButton;
import com.bridera.appbooster.uilib.components.item.QAbsListRelativeItem;
import com.bridera.appbooster.uilib.components.item.ItemStyle;

import app.lock.LoadingButtonItem;

public class QSLLittleIconLoadingButtonItemView extends QAbsListRelativeItem<LoadingButtonItem> {

	private ImageView mIconView;
	private TextView mTitleView;
	private TextView mTipsView;
	private QButton actionButton;

	public QSLLittleIconLoadingButtonItemView(Context context) {
		super(context);
		// Both constructors apply the same height and transparent background, so a row built in
		// code and an inflated row look alike.
		ItemStyle.getInstance().applyHeightAt46(this);
		setBackgroundResource(android.R.color.transparent);
	}

	public QSLLittleIconLoadingButtonItemView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		ItemStyle.getInstance().applyHeightAt46(this);
		setBackgroundResource(android.R.color.transparent);
	}

	@Override
	protected View createLocation1View() {
		mIconView = new ImageView(getContext());
		return mIconView;
	}

	@Override
	protected View createLocation2View() {
		mTitleView = ItemStyle.getInstance().createTitleText();
		return mTitleView;
	}
	
	@Override
	protected View createLocation6View() {
		mTipsView = ItemStyle.getInstance().createPlainText();
		return mTipsView;
	}

	@Override
	protected View createLocation7View() {
		actionButton = new QButton(getContext());
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the model has no primary action, the click does nothing.
				if (mModel.getActionPrimary() != null) {
					mModel.getActionPrimary().bindItem(mModel, 1);
				}
			}
		});
		// The button starts out running until doUpdateUI applies the model's own running flag.
		actionButton.setRunning(true);
		return actionButton;
	}

	@Override
	protected LayoutParams createLocation1LayoutParams() {
    	// The icon is square: width and height both use ItemStyle's height-at-20 value.
    	LayoutParams  lp = new LayoutParams(
    			ItemStyle.getInstance().getHeightAt20(), 
    			ItemStyle.getInstance().getHeightAt20());
		return lp;
	}

	@Override
	protected LayoutParams createLocation7LayoutParams() {
    	// The button has a fixed width from ItemStyle's height-at-90 value, and its height wraps
    	// the content.
    	LayoutParams  lp = new LayoutParams(
    			ItemStyle.getInstance().getHeightAt90(), 
    			LayoutParams.WRAP_CONTENT);
		return lp;
	}

	@Override
	protected void doUpdateUI(LoadingButtonItem model) {
		updateLocation1IconView(mIconView, model.getIconUrl(), model.getIconBitmap(), model.getIconHolder());
		mTitleView.setText(model.getTitle());
		mTipsView.setText(model.getSubtitle());
		actionButton.setButtonByType(model.getButtonType());
		actionButton.setText(model.getButtonText());
		actionButton.setRunning(model.isRunning());
	}

	@Override
	protected void onDetachedFromWindow() {
		// The running state is cleared before the base detach, so a detached row does not keep its
		// button running.
		actionButton.setRunning(false);
		super.onDetachedFromWindow();
	}

}
