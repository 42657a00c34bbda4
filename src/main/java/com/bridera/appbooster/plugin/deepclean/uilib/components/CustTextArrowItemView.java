/*
 * Fills a list row from a ChoiceItem. Three slot factories inherited from QAbsListRelativeItem
 * build a title text, a tips text and an arrow image, and doUpdateUI copies the item's title and
 * subtitle into the two text views. doUpdateUI relies on createLocation2View and
 * createLocation6View having run first, since it writes to the views they store.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.item.QAbsListRelativeItem;

import app.lock.ChoiceItem;

public class CustTextArrowItemView extends QAbsListRelativeItem<ChoiceItem> {

    private TextView mTitleView;
    private TextView mTipsView;

    public CustTextArrowItemView(Context context) {
        super(context);
    }

    public CustTextArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(ChoiceItem model) {
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
    }

    @Override
    protected View createLocation2View() {
        // The title and tips views are built on the application context from QQSecureApplication,
        // while the arrow image uses this view's own context.
        mTitleView = new TextView(QQSecureApplication.getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(DeepCleanPlugin.getInstance().getColor(R.color.txt_deepclean_black_2));
        return mTitleView;
    }

    @Override
    protected View createLocation6View() {
        mTipsView = new TextView(QQSecureApplication.getContext());
        mTipsView.setTextColor(0xFFFF9458);
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return mTipsView;
    }

    @Override
    protected View createLocation7View() {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_arrow));
        return img;
    }
}
