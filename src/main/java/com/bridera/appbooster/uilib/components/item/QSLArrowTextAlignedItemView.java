/*
 * Shows a CollapsibleItem the same way as the plain arrow row, with two layout differences. initBg
 * always applies the white item drawable, and the trailing arrow slot gets a fixed width from
 * getHeightAt60 instead of wrapping its image. Because of that fixed width, every row of this type
 * reserves the same trailing space whatever the arrow drawable's size.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.CollapsibleItem;

public class QSLArrowTextAlignedItemView extends QAbsListRelativeItem<CollapsibleItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;

    public QSLArrowTextAlignedItemView(Context context) {
        super(context);
    }

    public QSLArrowTextAlignedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initBg() {
        // This ignores the model entirely, so every row of this type gets the same background.
        setBackgroundResource(R.drawable.item_bg_white);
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
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.content_icon_arrow);
        return imageView;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation7LayoutParams() {
        // The width is fixed from the style, and the height wraps the arrow image.
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getHeightAt60(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void doUpdateUI(CollapsibleItem model) {
        // Only the icon, title and subtitle change per model, and the arrow stays as created.
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
    }

}
