/*
 * Fills the trailing slot of the icon row with a button driven by a ButtonItem. A button tap
 * forwards the bound model to its primary action, if it has one.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bridera.appbooster.uilib.components.QButton;

import app.lock.ButtonItem;
import app.lock.BaseItem;

public class QSLIconButtonItemView extends QSLIconItemView {

    private QButton button;

    public QSLIconButtonItemView(Context context) {
        super(context);
    }

    public QSLIconButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View doCreateLocation7View() {
        button = new QButton(getContext());
        return button;
    }

    @Override
    protected void doUpdateLocation7View(BaseItem model) {
        // The cast requires every model bound here to be a ButtonItem; any other BaseItem throws
        // ClassCastException.
        button.setModel(((ButtonItem) model).getButton());
        button.setOnClickListener(buttonClickListener);
    }

    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // When the model has no primary action, the tap does nothing.
            if (mModel.getActionPrimary() != null) {
                mModel.getActionPrimary().bindItem(mModel, 1);
            }
        }
    };

}
