/*
 * An EditText that takes its outline selector background, black text and half-alpha black hint
 * color from the app context's resources. Both constructors apply the same styling, and the
 * context passed in is not used for these resources. Padding is left to callers through
 * setContentPadding.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;
import app.lock.Tools;

public class QEditTextSimple extends EditText {

    public QEditTextSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.bg_edittext_outline_selector));
        setTextColor(PluginUiUtils.appContext.getResources().getColor(R.color.black));
        setHintTextColor(PluginUiUtils.appContext.getResources().getColor(R.color.black_half_alpha));
        int padding = Tools.dpToPx(context, 15);
    }

    public QEditTextSimple(Context context) {
        super(context);
        setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.bg_edittext_outline_selector));
        setTextColor(PluginUiUtils.appContext.getResources().getColor(R.color.black));
        setHintTextColor(PluginUiUtils.appContext.getResources().getColor(R.color.black_half_alpha));
        int padding = Tools.dpToPx(context, 15);
    }

    /**
     * Forwards to setPadding, so the values are pixels; dp values must be converted by the caller.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
