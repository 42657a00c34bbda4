/*
 * A list item view that shows a TextItemModel as an icon in location 1, a title in location 2 and
 * tips text in location 7. Each create method stores its new view in a field. doUpdateUI and
 * setTipsView later write the model's values into those fields.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tcs.TextItemModel;

public class QSLTextItemView extends QAbsListRelativeItem<TextItemModel> {
	private ImageView mIconView;
	private TextView mTitleView;
	private TextView mTipsView;

	public QSLTextItemView(Context context) {
		super(context);
	}

	public QSLTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QSLTextItemView(Context context, TextItemModel model) {
		super(context, model);
	}

	@Override
	protected void doUpdateUI(TextItemModel model) {
		// Drawable, source and style are handed together to the superclass helper, which decides
		// how the icon is shown.
		updateLocation1IconView(mIconView, model.getIconDrawable(),
				model.getIconSource(), model.getIconStyle());
		mTitleView.setText(model.getTitle());
		mTipsView.setText(model.getTips());
	}

	@Override
	protected View createLocation1View() {
		mIconView = new ImageView(getContext());
		return mIconView;
	}

	@Override
	protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
		// A square icon whose width and height both come from the shared ViewFactory icon size.
		return new RelativeLayout.LayoutParams(ViewFactory.getInstance().getIconSize(), ViewFactory.getInstance()
				.getIconSize());
	}

	@Override
	protected View createLocation2View() {
		mTitleView = ViewFactory.getInstance().createTextView(false);
		return mTitleView;
	}

	@Override
	protected View createLocation7View() {
		mTipsView = ViewFactory.getInstance().createTextView(false);
		return mTipsView;
	}

	public void setTipsView(String str) {
		// This guard makes a call made before createLocation7View has run a no-op instead of a
		// crash.
		if (mTipsView != null)
			mTipsView.setText(str);
	}
}
