package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bridera.appbooster.R;

import app.lock.ImageItem;

/**
 * Two-line row (type 5): icon, title over summary, the description as tips and an arrow on the
 * right. A tap goes to the model's primary action.
 */
public class QDLArrowItemView extends QDLItemView<ImageItem> {

    public QDLArrowItemView(Context context) {
        super(context);
    }

    public QDLArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(ImageItem model) {
        updateTexts(model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder(), model.getTitle(),
                model.getSummary(), model.getDescription());
    }

    @Override
    protected View createLocation7View() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.content_icon_arrow);
        return imageView;
    }
}
