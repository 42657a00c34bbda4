/*
 * Progress dialog showing a spinning QLoadingView above a one-line black message. The constructor
 * builds a vertical pane with a 6 dp gap between the two views and hands it to
 * ContainerDialog.addContentView with 20 dp margins on every side. show starts the loading view's
 * rotation and dismiss stops it, each before passing control to the parent, whose checks decide
 * whether the window actually appears or closes.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;

public class ProgressDialog extends ContainerDialog {

    private final static String TAG = "QProgressDialog";
    private QLoadingView loadingView;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        LinearLayout pane = new LinearLayout(context);
        pane.setOrientation(LinearLayout.VERTICAL);
        loadingView = new QLoadingView(context, 1);
        LinearLayout.LayoutParams loadingViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingViewLP.gravity = Gravity.CENTER_HORIZONTAL;
        // getContext() is usable here because the Dialog super constructor has already run.
        loadingViewLP.bottomMargin = BitmapUtils.dpToPx(getContext(), 6);
        pane.addView(loadingView, loadingViewLP);
        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.gravity = Gravity.CENTER_HORIZONTAL;
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(15);
        pane.addView(messageView, textViewLP);
        LinearLayout.LayoutParams paneLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paneLP.gravity = Gravity.CENTER;
        paneLP.topMargin = BitmapUtils.dpToPx(getContext(), 20);
        paneLP.bottomMargin = BitmapUtils.dpToPx(getContext(), 20);
        paneLP.leftMargin = BitmapUtils.dpToPx(getContext(), 20);
        paneLP.rightMargin = BitmapUtils.dpToPx(getContext(), 20);
        addContentView(pane, paneLP);
    }

    @Override
    public void show() {
        // Rotation starts before the parent decides whether the window is shown.
        loadingView.startRotationAnimation();
        super.show();
    }

    @Override
    public void dismiss() {
        loadingView.stopRotationAnimation();
        super.dismiss();
    }

    public void setMessage(int resId) {
        // Resource ids are resolved through PluginUiUtils.getPluginString rather than through this
        // dialog's context.
        String str = PluginUiUtils.getPluginString(resId);
        messageView.setText(str);
    }

    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
    }
}
