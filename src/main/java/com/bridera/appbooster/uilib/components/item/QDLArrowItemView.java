package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.ImageItem;

/**
 * Two-line row (type 5): icon, title over summary, the description as tips and an arrow on the
 * right. A tap goes to the model's primary action.
 */
public class QDLArrowItemView extends QAbsListRelativeItem<ImageItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView summaryView;
    private TextView mTipsView;

    public QDLArrowItemView(Context context) {
        super(context);
    }

    public QDLArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(ImageItem model) {
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        summaryView.setText(model.getSummary());
        summaryView.setVisibility(model.getSummary() == null ? GONE : VISIBLE);
        mTipsView.setText(model.getDescription());
    }

    @Override
    protected View createLocation1View() {
        mIconView = new ImageView(getContext());
        return mIconView;
    }

    @Override
    protected View createLocation3View() {
        mTitleView = ItemStyle.getInstance().createTitleText();
        return mTitleView;
    }

    @Override
    protected View createLocation4View() {
        summaryView = ItemStyle.getInstance().createSecondaryText();
        return summaryView;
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
}
