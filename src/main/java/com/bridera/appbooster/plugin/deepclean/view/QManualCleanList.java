/*
 * Sets up a list view with a divider height of 1 and a white background, applied from both
 * constructors so inflated lists and lists built in code look the same.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bridera.appbooster.uilib.components.list.QListView;

public class QManualCleanList extends QListView {

    public QManualCleanList(Context context) {
        super(context);
        configureList();
    }

    public QManualCleanList(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureList();
    }

    private void configureList() {
        setDividerHeight(1);
        setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
    }    
}
