/*
 * Displays an IconTextItem as a row with an icon, title, summary and a subtitle in the trailing
 * slot. The creation hooks store each child view in a field, and doUpdateUI only sets the icon and
 * texts on them, so the hooks must run before the first update. Unlike the switch row, nothing
 * here reacts to taps.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lock.IconTextItem;

public class QDLTextItemView extends QAbsListRelativeItem<IconTextItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;
    private TextView summaryView;

    public QDLTextItemView(Context context) {
        super(context);
    }

    public QDLTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(IconTextItem model) {
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        summaryView.setText(model.getSummary());
        mTipsView.setText(model.getSubtitle());
    }

    @Override
    protected View createLocation1View() {
        mIconView = new ImageView(getContext());
        return mIconView;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        // The square icon uses getAltHeightAt46 for both sides, where the arrow and switch rows
        // use getAltHeightAt33.
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt46(),
                ItemStyle.getInstance().getAltHeightAt46());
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
    protected View createLocation7View() {
        // The subtitle sits in location 7, the trailing slot, instead of location 6 as in the
        // single-line rows.
        mTipsView = ItemStyle.getInstance().createPlainText();
        return mTipsView;
    }

}
