/*
 * Renders a SwitchItem as a list row with an icon, title, summary, subtitle and a trailing switch,
 * and writes switch taps back into the model. Each createLocationNView hook builds one child view
 * and keeps it in a field. doUpdateUI later fills those fields from the model, so the hooks must
 * have run before any update. A tap on the switch copies its checked state into the model and
 * hands the model to the primary action.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.uilib.components.QSwitchCheckBox;

import app.lock.SwitchItem;

public class QDLSwitchItemView extends QAbsListRelativeItem<SwitchItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;
    private QSwitchCheckBox switchBox;
    private TextView summaryView;

    public QDLSwitchItemView(Context context) {
        super(context);
    }

    public QDLSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(SwitchItem model) {
        // The model can supply a drawable, a bitmap or a holder, and the shared base helper picks
        // which one the icon shows.
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        summaryView.setText(model.getSummary());
        mTipsView.setText(model.getSubtitle());
        switchBox.setChecked(model.isChecked());
        // Enablement follows isVisible rather than isEnabled, and this line changes only whether
        // the switch can be tapped, not whether it is shown.
        switchBox.setEnabled(model.isVisible());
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
        switchBox = new QSwitchCheckBox(getContext());
        switchBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a primary action the tap is not written to the model, so the model's
                // checked flag keeps its old value.
                if (mModel.getActionPrimary() != null) {
                    // The model is updated before bindItem so the action sees the switch's new
                    // state.
                    mModel.setChecked(switchBox.isChecked());
                    mModel.getActionPrimary().bindItem(mModel, 2);
                }
            }
        });
        return switchBox;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getAltHeightAt33(),
                ItemStyle.getInstance().getAltHeightAt33());
    }

}
