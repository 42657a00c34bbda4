/*
 * A plain group-title row: a single-line title stretched across the width and filled from a
 * TitleItem. It extends RelativeLayout directly instead of the shared list item base, and builds
 * its one child in the constructor.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lock.ListItem;
import app.lock.TitleItem;
import app.lock.TextViewFactory;

public class QTitleLineItemView extends RelativeLayout implements ItemDataView {

    private TextView mTitleView;

    public QTitleLineItemView(Context context) {
        super(context);
        initView(context);
    }

    public QTitleLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mTitleView = TextViewFactory.createGroupTitleText();
        mTitleView.setId(1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title spans the full width and is as
        // tall as its text.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        mTitleView.setSingleLine();
        addView(mTitleView, params);
    }

    @Override
    public void updateView(ListItem newData) {
        // The cast requires every item passed in to be a TitleItem.
        TitleItem titleItem = (TitleItem) newData;
        mTitleView.setText(titleItem.getTitle());
    }

}
