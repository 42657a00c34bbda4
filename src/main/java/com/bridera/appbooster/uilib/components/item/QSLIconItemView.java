/*
 * Base row for BaseItem models with an icon, title and subtitle, leaving the trailing view to
 * subclasses through doCreateLocation7View and doUpdateLocation7View. Two byte fields cache what
 * the row currently shows: iconSizeType holds the icon size and backgroundType the background.
 * Updates change layout or background only when the model asks for something different. doUpdateUI
 * refreshes background, icon size, icon and texts, then calls the subclass hook last.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.BaseItem;

/**
 * 包含图标Item View
 */
public abstract class QSLIconItemView extends QAbsListRelativeItem<BaseItem> {

    protected ImageView mIconView;
    protected TextView mTitleView;
    protected TextView mTipsView;

    /**
     * Holds the last applied icon size code, compared with model.getTextPosition(); 1 is the
     * getAltHeightAt33 size and 2 the getAltHeightAt46 size.
     */
    private byte iconSizeType;

    /**
     * Holds the last code set by initBg: 2 for the white drawable, 1 for the default one.
     */
    private byte backgroundType;

    public QSLIconItemView(Context context) {
        super(context);
    }

    public QSLIconItemView(Context context, AttributeSet attrs) {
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

    /**
     * Declared final so subclasses can supply the trailing view only through
     * doCreateLocation7View.
     */
    @Override
    protected final View createLocation7View() {
        return doCreateLocation7View();
    }

    protected abstract View doCreateLocation7View();

    protected abstract void doUpdateLocation7View(BaseItem model);

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        // Records that the new icon params use size 1, so updateIconSize skips models that also
        // ask for 1.
        iconSizeType = 1;
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }

    private void updateIconSize(BaseItem model) {
        // Example: the icon was built at size 1 and the model gives 2, so both sides become
        // getAltHeightAt46 and iconSizeType turns to 2, and a later model with 2 does no work. Any
        // other code is stored but leaves the size unchanged.
        if (model.getTextPosition() != iconSizeType && mIconView != null) {
            // The existing params object is changed in place, which is why requestLayout is needed
            // to remeasure with the new size.
            ViewGroup.LayoutParams params = mIconView.getLayoutParams();
            iconSizeType = model.getTextPosition();
            switch (iconSizeType) {
                case 1:
                    params.width = ItemStyle.getInstance().getAltHeightAt33();
                    params.height = ItemStyle.getInstance().getAltHeightAt33();
                    break;
                case 2:
                    params.width = ItemStyle.getInstance().getAltHeightAt46();
                    params.height = ItemStyle.getInstance().getAltHeightAt46();
                    break;
                default:
                    break;
            }
            requestLayout();
        }
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation7LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getHeightAt60(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initBg() {
        // Before any model is bound, mModel is null and the default background is used.
        if (mModel != null && mModel.getIconPosition() == 2) {
            setBackgroundResource(R.drawable.item_bg_white);
            backgroundType = 2;
        } else {
            setBackgroundResource(R.drawable.item_bg);
            backgroundType = 1;
        }
    }

    @Override
    protected void doUpdateUI(BaseItem model) {
        // After initBg, backgroundType is only ever 1 or 2, so an icon position outside those
        // values re-runs initBg on every update.
        if (backgroundType != model.getIconPosition()) {
            initBg();
        }
        updateIconSize(model);
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
        // A zero leaves the subtitle color unchanged; this method never restores it, so a reused
        // row keeps a color set for an earlier model.
        if (model.getSortOrder() != 0)
            mTipsView.setTextColor(model.getSortOrder());

        // The subclass hook runs last, after the shared parts are filled.
        doUpdateLocation7View(model);
    }

}
