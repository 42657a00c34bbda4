/*
 * Shows a CollapsibleItem as a row with an icon, title, subtitle and a trailing arrow image. The
 * arrow is created once with a fixed drawable and kept in no field, because doUpdateUI never
 * touches it. Only the icon and the two texts are refreshed for each bound model, using the views
 * the creation hooks stored.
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

public class QSLArrowItemView extends QAbsListRelativeItem<CollapsibleItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;

    public QSLArrowItemView(Context context) {
        super(context);
    }

    public QSLArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The arrow image is set at creation and is the same for every model bound to this row.
        imageView.setImageResource(R.drawable.content_icon_arrow);

        return imageView;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        // The icon is a square, with getAltHeightAt33 used for both width and height.
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }

    @Override
    protected void doUpdateUI(CollapsibleItem model) {
        // The base helper decides whether the drawable, the bitmap or the holder is shown.
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
    }

}
