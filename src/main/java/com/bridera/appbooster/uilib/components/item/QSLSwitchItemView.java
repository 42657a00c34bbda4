/*
 * Shows a ToggleItem as a row with an icon, title, subtitle and a trailing switch. The creation
 * hooks keep each child in a field for doUpdateUI. doUpdateUI copies the model's checked, visible
 * and auto-toggle flags onto the switch. A switch tap writes the switch's state into the model and
 * passes the model to the primary action.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.uilib.components.QSwitchCheckBox;

import app.lock.ToggleItem;

public class QSLSwitchItemView extends QAbsListRelativeItem<ToggleItem> {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;
    private QSwitchCheckBox switchBox;

    public QSLSwitchItemView(Context context) {
        super(context);
    }

    public QSLSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLocation1View() {
        mIconView = new ImageView(getContext());
        return mIconView;
    }

    @Override
    protected View createLocation2View() {
        // The title uses createDefaultText, where the other single-line rows use createTitleText.
        mTitleView = ItemStyle.getInstance().createDefaultText();
        return mTitleView;
    }

    @Override
    protected View createLocation6View() {
        mTipsView = ItemStyle.getInstance().createPlainText();
        return mTipsView;
    }

    @Override
    protected View createLocation7View() {
        switchBox = new QSwitchCheckBox(getContext());
        switchBox.setId(17);
        switchBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a primary action the tap is not copied into the model, which keeps its
                // old checked value.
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

    @Override
    protected void doUpdateUI(ToggleItem model) {
        updateLocation1IconView(mIconView, model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder());
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getSubtitle());
        switchBox.setChecked(model.isChecked());
        // Enablement follows the model's isVisible flag; this line does not change whether the
        // switch is shown.
        switchBox.setEnabled(model.isVisible());
        // This comes from the model, so whether a click flips the switch by itself can differ from
        // row to row.
        switchBox.setAutoToggleOnClick(model.isAutoToggleOnClick());
    }

}
