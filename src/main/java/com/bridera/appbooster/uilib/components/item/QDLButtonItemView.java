/*
 * Fills the shared two-line row from an ActionListItem and puts a QButton in slot 7, with its
 * width taken from ItemStyle. Each doUpdateUI shows the button only when the item has a TextAction
 * and binds a new click listener. A tap on the button calls the primary action with code 1, while
 * a tap elsewhere on the row goes through the base onClick with STATE_NONE.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridera.appbooster.uilib.components.QButton;

import app.lock.ActionListItem;

/**
 * Two-line row (type 6): icon, title over summary, the description as tips and a button built from
 * the item's TextAction. The button runs the primary action with code 1, as the one-line button
 * row does.
 */
public class QDLButtonItemView extends QDLItemView<ActionListItem> {

    /**
     * Set by createLocation7View during the base constructor, so it is non-null by the time
     * doUpdateUI runs.
     */
    private QButton button;

    public QDLButtonItemView(Context context) {
        super(context);
    }

    public QDLButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(ActionListItem model) {
        updateTexts(model.getIconDrawable(), model.getIconBitmap(), model.getIconHolder(), model.getTitle(),
                model.getSummary(), model.getDescription());
        if (model.getAction() != null) {
            button.setModel(model.getAction());
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
        // The listener reads mModel when the button is tapped, so a reused row acts on the model
        // it was last given.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModel.getActionPrimary() != null) {
                    mModel.getActionPrimary().bindItem(mModel, 1);
                }
            }
        });
    }

    @Override
    protected View createLocation7View() {
        button = new QButton(getContext());
        return button;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation7LayoutParams() {
        return new RelativeLayout.LayoutParams(
                ItemStyle.getInstance().getHeightAt90(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
