/*
 * A relative layout that wraps an inflated layout holding a waiting animation view and a text
 * label. Each constructor settles the label text first, because init copies it into the label only
 * once. The pause and start methods switch the waiting view's anim flag, and start also requests a
 * redraw.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;

public class QCheckingView extends RelativeLayout {

    public static final String TAG = "CheckingView";
    private String text = null;

    private RelativeLayout container;

    private QWaitingView waitingView;
    private TextView textView;

    /**
     * A null or empty message falls back to the checking string from the app context; width and
     * height are not read.
     */
    public QCheckingView(Context context, int width, int height, String message) {
        super(context);
        if (message != null && message.length() > 0) {
            text = message;
        } else {
            Resources res = PluginUiUtils.appContext.getResources();
            text = res.getString(R.string.checking);
        }
        init();
    }

    /**
     * An android:text of the form "@<number>" is resolved through the plugin strings, with id 0
     * giving empty text. Any other value, or no attribute, shows the checking string. If the
     * number does not parse, text stays null.
     */
    public QCheckingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String attText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "text");
        if (attText != null && attText.startsWith("@")) {
            try {
                int id = Integer.valueOf((String) attText.subSequence(1, attText.length()));
                if (id > 0) {
                    text = PluginUiUtils.getPluginString(id);
                } else {
                    text = "";
                }
            } catch (NumberFormatException e) {
            }
        } else {
            Resources res = PluginUiUtils.appContext.getResources();
            text = res.getString(R.string.checking);
        }

        init();
    }

    /**
     * Inflates the layout with no parent, looks up the waiting view and label by id, and adds the
     * whole container as the only child.
     */
    private void init() {
        container = (RelativeLayout) PluginUiUtils.inflateAppViewDefault(R.layout.layout_checking_view, null);

        waitingView = (QWaitingView) container.findViewById(R.id.waiting_view);

        textView = (TextView) container.findViewById(R.id.tv_waiting);
        textView.setText(text);
        addView(container);
    }

    public void pauseAnimation() {
        waitingView.anim = false;
    }

    /**
     * invalidate asks the waiting view to redraw, so a view stopped by pauseAnimation draws again
     * after the flag is set.
     */
    public void startAnimation() {
        waitingView.anim = true;
        waitingView.invalidate();
    }
}
