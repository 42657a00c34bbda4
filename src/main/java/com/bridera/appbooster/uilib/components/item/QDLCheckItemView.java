package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bridera.appbooster.uilib.components.QCheckBox;

import app.lock.CheckItem;

/**
 * Two-line check row (type 3): icon, title over summary, subtitle as tips and a check box on the
 * right. The row takes the tap: an enabled item flips its checked state, then the primary action
 * runs.
 */
public class QDLCheckItemView extends QDLItemView<CheckItem> {

    private QCheckBox checkBox;

    public QDLCheckItemView(Context context) {
        super(context);
    }

    public QDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(CheckItem model) {
        updateTexts(model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder(), model.getTitle(),
                model.getSummary(), model.getSubtitle());
        checkBox.setChecked(model.isChecked());
        checkBox.setEnabled(model.isEnabled());
    }

    @Override
    protected View createLocation7View() {
        checkBox = new QCheckBox(getContext());
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        return checkBox;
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
