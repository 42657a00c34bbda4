/*
 * Builds the icon, title, summary and tips views in the create callbacks that the base constructor
 * calls, keeps them in fields, and fills them on each update through updateTexts. Subclasses call
 * updateTexts from doUpdateUI and supply only slot 7.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lock.DrawableHolder;
import app.lock.ListItem;

/**
 * Two-line row shared by the arrow, check and button rows: icon in slot 1, title over summary in
 * slots 3 and 4, tips text in slot 6. Subclasses add the right-hand view of slot 7.
 */
public abstract class QDLItemView<T extends ListItem> extends QAbsListRelativeItem<T> {

    /**
     * These four are assigned inside the superclass constructor; they must keep having no
     * initializers, because Java runs field initializers after super() returns and would reset
     * them to null.
     */
    protected ImageView mIconView;
    protected TextView mTitleView;
    protected TextView summaryView;
    protected TextView mTipsView;

    public QDLItemView(Context context) {
        super(context);
    }

    public QDLItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null summary hides its line, so the title centres alone. */
    protected void updateTexts(Drawable icon, Bitmap iconBitmap, DrawableHolder holder, CharSequence title,
            CharSequence summary, CharSequence tips) {
        // With no drawable, bitmap or usable holder, the icon slot becomes GONE and the text
        // starts at the row's left edge.
        updateLocation1IconView(mIconView, icon, iconBitmap, holder);
        mTitleView.setText(title);
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null ? GONE : VISIBLE);
        // Tips are never hidden; a null text leaves the view empty and still in place to the left
        // of slot 7.
        mTipsView.setText(tips);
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
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        // Both sides use the same ItemStyle size, so the icon box is square.
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }
}
