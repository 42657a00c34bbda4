/*
 * A row holding only a title taken from a HeaderItem. createLocation2View must have built the text
 * view before doUpdateUI sets its text.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.lock.HeaderItem;

public class SimpleItemView extends QAbsListRelativeItem<HeaderItem> {

    private TextView mTitleView;

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleItemView(Context context) {
        super(context);

    }

    @Override
    protected void doUpdateUI(HeaderItem model) {
        mTitleView.setText(model.getTitle());
    }

    @Override
    protected View createLocation2View() {
        mTitleView = ItemStyle.getInstance().createText(false);
        return mTitleView;
    }
}
