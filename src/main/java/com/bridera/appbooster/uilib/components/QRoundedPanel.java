/*
 * Vertical LinearLayout that is filled from a list of views and emptied with clear.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class QRoundedPanel extends LinearLayout {
    public QRoundedPanel(Context context) {
        super(context);
        init();
    }

    public QRoundedPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Views are appended after any existing children, so call clear first to replace the content;
     * a null list throws a NullPointerException.
     */
    public void setViewList(List<View> viewList) {
        int size = viewList.size();
        if (size > 0) {
            for (View view : viewList) {
                addView(view);
            }
        }
    }

    public void clear() {
        removeAllViews();
    }
}
