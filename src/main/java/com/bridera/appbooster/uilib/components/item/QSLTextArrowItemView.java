/*
 * Shows a ChoiceItem as a title, a styled subtitle and a trailing arrow. In doUpdateUI the model's
 * getChoice code sets the subtitle's size, color and sometimes its weight, so one row's look can
 * change with each bind.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;

import app.lock.ChoiceItem;

public class QSLTextArrowItemView extends QAbsListRelativeItem<ChoiceItem> {
    private TextView mTitleView;
    private TextView mTipsView;

    public QSLTextArrowItemView(Context context) {

        super(context);
    }

    public QSLTextArrowItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(ChoiceItem model) {
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
        // Only case 1 sets a bold typeface, and cases 2 and 3 never reset it, so a reused row that
        // once showed case 1 stays bold. Any other code keeps the size, color and weight from the
        // previous bind.
        switch (model.getChoice()) {
            case 1:
                mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mTipsView.setTypeface(Typeface.DEFAULT_BOLD);
                mTipsView.setTextColor(0xFFFF9458);
                break;
            case 2:
                mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mTipsView.setTextColor(0xFFB8B8B8);
                break;
            case 3:
                mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mTipsView.setTextColor(0xFF4F91F2);
                break;
            default:
                break;
        }
    }

    @Override
    protected View createLocation2View() {
        mTitleView = ItemStyle.getInstance().createText(false);
        return mTitleView;
    }

    @Override
    protected View createLocation6View() {
        // The subtitle is built from the application-wide context rather than this view's context
        // and gets no ItemStyle styling, so all of its look comes from doUpdateUI.
        mTipsView = new TextView(QQSecureApplication.getContext());
        return mTipsView;
    }

    @Override
    protected View createLocation7View() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.content_icon_arrow);
        return imageView;
    }

}
