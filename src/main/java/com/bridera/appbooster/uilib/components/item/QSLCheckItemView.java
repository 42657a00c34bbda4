/*
 * Shows an OptionItem as a row with an icon, title, subtitle and a check box mirroring the model's
 * highlighted flag. The box itself ignores touches; the row is its own click listener. Each tap
 * toggles the box and writes the result into the model before the base click handling runs.
 * updateView reinstalls that listener after every bind.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QSwitchCheckBox;

import app.lock.OptionItem;

public class QSLCheckItemView extends QAbsListRelativeItem<OptionItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;
    private QSwitchCheckBox checkBox;

    public QSLCheckItemView(Context context) {
        super(context);
    }

    public QSLCheckItemView(Context context, AttributeSet attrs) {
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

    @Override
    protected View createLocation7View() {
        checkBox = new QSwitchCheckBox(getContext());
        checkBox.setId(17);
        // The box is made unclickable and unfocusable so taps land on the row, and the row's
        // onClick stays the only place the checked state changes.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        return checkBox;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }

    @Override
    protected void doUpdateUI(OptionItem model) {
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        // The row background is reapplied on every bind, replacing any row background set
        // elsewhere; setCheckBoxBackground affects only the box.
        setBackgroundResource(R.drawable.item_bg_white);
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
        checkBox.setChecked(model.isHighlighted());
        // getLevel is passed straight through as a visibility value, and the call is skipped when
        // the box already has it.
        if (checkBox.getVisibility() != model.getLevel()) {
            checkBox.setVisibility(model.getLevel());
        }
    }

    public void setCheckBoxBackground(int resid) {
        if (checkBox != null)
            checkBox.setBackgroundResource(resid);
    }

    @Override
    public void updateView(OptionItem newData) {
        super.updateView(newData);
        // This is set after super.updateView so the row listens for clicks for every model bound
        // to it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final OptionItem mModel = this.mModel;
        // A disabled option leaves both the box and the model unchanged, but the base click
        // handling below still runs.
        if (mModel.isEnabled()) {
            checkBox.toggle();
            mModel.setHighlighted(checkBox.isChecked());
        }
        super.onClick(v);
    }
}
