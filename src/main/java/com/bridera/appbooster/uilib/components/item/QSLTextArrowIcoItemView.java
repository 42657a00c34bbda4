/*
 * Displays an IconTitleItem as a title, an image in the location 6 slot and a fixed trailing
 * arrow. Only the title text and that image change per model; the arrow drawable is set once at
 * creation.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.IconTitleItem;

public class QSLTextArrowIcoItemView extends QAbsListRelativeItem<IconTitleItem> {
    private TextView mTitleView;
    private ImageView iconView;

    public QSLTextArrowIcoItemView(Context context) {

        super(context);
    }

    public QSLTextArrowIcoItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected View createLocation2View() {
        mTitleView = ItemStyle.getInstance().createText(false);
        return mTitleView;
    }

    @Override
    protected View createLocation6View() {
        iconView = new ImageView(getContext());
        return iconView;
    }

    @Override
    protected View createLocation7View() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.content_icon_arrow);
        return imageView;
    }

    @Override
    protected void doUpdateUI(IconTitleItem model) {
        mTitleView.setText(model.getTitle());
        // The image is set on every bind, so a reused row shows the current model's icon, and a
        // null icon clears it.
        iconView.setImageDrawable(model.getIcon());
    }

}
