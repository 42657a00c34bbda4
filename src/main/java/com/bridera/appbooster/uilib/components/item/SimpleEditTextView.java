/*
 * A row holding a single text input in the title slot and an empty image at the end. The bound
 * SeparatorItem is ignored, since doUpdateUI is empty. Callers read what was typed through
 * getEditContent.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bridera.appbooster.uilib.components.QEditTextSimple;

import app.lock.SeparatorItem;
import app.lock.PluginUiUtils;

public class SimpleEditTextView extends QAbsListRelativeItem<SeparatorItem> {


    private QEditTextSimple editText;

    public SimpleEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleEditTextView(Context context) {
        super(context);

    }

    @Override
    protected void doUpdateUI(SeparatorItem model) {

    }

    @Override
    protected View createLocation2View() {
        // The input is built from PluginUiUtils.appContext instead of this view's own context.
        editText = new QEditTextSimple(PluginUiUtils.appContext);
        return editText;
    }

    public String getEditContent() {
        // This requires createLocation2View to have run, and it returns the current text, an empty
        // string when nothing is typed.
        return editText.getText().toString();
    }

    @Override
    protected View createLocation7View() {
        ImageView view = new ImageView(getContext());
        return view;
    }
}
