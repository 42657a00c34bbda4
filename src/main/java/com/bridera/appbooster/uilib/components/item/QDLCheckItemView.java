package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.uilib.components.QCheckBox;

import app.lock.CheckItem;

/**
 * Two-line check row (type 3): icon, title over summary, subtitle as tips and a check box on the
 * right. The row takes the tap: an enabled item flips its checked state, then the primary action
 * runs.
 */
public class QDLCheckItemView extends QAbsListRelativeItem<CheckItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView summaryView;
    private TextView mTipsView;
    private QCheckBox checkBox;

    public QDLCheckItemView(Context context) {
        super(context);
    }

    public QDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(CheckItem model) {
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        summaryView.setText(model.getSummary());
        mTipsView.setText(model.getSubtitle());
        checkBox.setChecked(model.isChecked());
        checkBox.setEnabled(model.isEnabled());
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
        checkBox = new QCheckBox(getContext());
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        return checkBox;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt46(),
                ItemStyle.getInstance().getAltHeightAt46());
    }

    @Override
    public void onClick(View v) {
        if (mModel != null && mModel.isEnabled()) {
            mModel.setChecked(!mModel.isChecked());
            checkBox.setChecked(mModel.isChecked());
        }
        super.onClick(v);
    }
}
