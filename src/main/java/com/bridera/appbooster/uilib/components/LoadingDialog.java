/*
 * Shows a borderless, full-window dialog with a spinning QLoadingView above a line of text. The
 * constructor inflates a root layout and finds its content_view container. onCreate installs that
 * root as the window content, then buildContent stacks the loading view and the message
 * vertically. It passes that column to the one-argument setContentView override, which adds it
 * inside content_view instead of replacing the window content. show() only proceeds while the
 * owning PresenterActivity reports it is running, and dismiss() stops the animation before
 * closing.
 */
package com.bridera.appbooster.uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.PresenterActivity;
import app.lock.ScreenUtil;
import app.lock.TextViewFactory;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private String message;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView messageView;
    private QLoadingView loadingView;

    public LoadingDialog(Context context, String msg) {
        super(context);
        message = msg;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.null_color);
        mContext = context;
        // The root is inflated from PluginUiUtils.appContext, not from the dialog's context. The
        // layout must contain a LinearLayout with id content_view; if it does not, contentLayout
        // is null and every later addView throws.
        rootLayout = (LinearLayout) LayoutInflater.from(PluginUiUtils.appContext).inflate(R.layout.layout_dialog_new, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window itself fills the screen and requests portrait orientation while shown; the
        // visible card is narrowed separately below.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        getWindow().setAttributes(lp);
        // Card width is screen width minus 80 dp. For example, on a 1080-pixel screen where 80 dp
        // converts to 240 pixels, the card is 840 pixels wide, and its height follows its content.
        LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
                ScreenUtil.screenWidth - BitmapUtils.dpToPx(mContext, 80), LinearLayout.LayoutParams.WRAP_CONTENT);

        fp.gravity = Gravity.CENTER;

        // Calls super so that the root replaces the window content; the one-argument override in
        // this class would nest it inside content_view instead. buildContent must run after this,
        // because its views go into contentLayout.
        super.setContentView(rootLayout, fp);
        buildContent();
    }

    /**
     * The finished column goes through the overriding setContentView, so it lands in content_view
     * with 20 dp side margins, 5 dp above and 10 dp below.
     */
    private void buildContent() {
        loadingView = new QLoadingView(mContext, 4);
        messageView = TextViewFactory.createLoadingText();

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = BitmapUtils.dpToPx(mContext, 20);
        // The rotation starts here, before the view is attached; dismiss() holds the matching
        // stop.
        loadingView.startRotationAnimation();
        layout.addView(loadingView, params);


        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = BitmapUtils.dpToPx(mContext, 20);
        params.leftMargin = BitmapUtils.dpToPx(mContext, 2);
        params.rightMargin = BitmapUtils.dpToPx(mContext, 2);
        params.bottomMargin = BitmapUtils.dpToPx(mContext, 10);
        params.gravity = Gravity.LEFT;
        // The constructor's message is applied only at this point, because messageView does not
        // exist until onCreate runs.
        messageView.setText(message);

        layout.addView(messageView, params);
        setContentView(layout);
    }

    /**
     * Has no effect before onCreate has created messageView, so text meant for the first display
     * must be given to the constructor.
     */
    public void setMessage(String txt) {
        if (messageView != null) {
            messageView.setText(txt);
            messageView.invalidate();
        }
    }

    /**
     * Adds a single view into content_view with fixed margins, leaving the surrounding root layout
     * in place. contentLayout exists from construction, so this works before the dialog is created
     * as well.
     */
    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParam.leftMargin = BitmapUtils.dpToPx(mContext, 20);
        contentParam.rightMargin = BitmapUtils.dpToPx(mContext, 20);
        contentParam.topMargin = BitmapUtils.dpToPx(mContext, 5);
        contentParam.bottomMargin = BitmapUtils.dpToPx(mContext, 10);
        contentLayout.addView(view, contentParam);
    }

    /**
     * This is an overload, not an override of Dialog's two-argument method: it also adds into
     * content_view and uses the caller's params unchanged.
     */
    public void setContentView(View view, LinearLayout.LayoutParams param) {
        contentLayout.addView(view, param);
    }

    @Override
    public void show() {
        // If the context is not a PresenterActivity, or reports that it is not running, the call
        // does nothing, so callers cannot assume the dialog is visible afterwards.
        if (mContext instanceof PresenterActivity && ((PresenterActivity) mContext).isRunning()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // The loading view is stopped and released even when the window is not showing; a second
        // call skips this step because the field is null by then.
        if (loadingView != null) {
            loadingView.stopRotationAnimation();
            loadingView = null;
        }
        // Only a showing window is closed, and any exception from the platform dismiss is
        // discarded.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
