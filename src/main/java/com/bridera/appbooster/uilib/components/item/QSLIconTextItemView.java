/*
 * Fills the trailing slot of the icon row with a text taken from a TextItem.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.lock.BaseItem;
import app.lock.TextItem;
import app.lock.TextViewFactory;

public class QSLIconTextItemView extends QSLIconItemView {

    private TextView textView;

    public QSLIconTextItemView(Context context) {
        super(context);
    }

    public QSLIconTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View doCreateLocation7View() {
        textView = TextViewFactory.createLoadingText();
        return textView;
    }

    @Override
    protected void doUpdateLocation7View(BaseItem model) {
        // The cast requires every model bound here to be a TextItem; any other BaseItem throws
        // ClassCastException.
        textView.setText(((TextItem) model).getText());
    }

}
