/*
 * Wraps all added content in one inflated LinearLayout that is the screen width less 30 dp,
 * centred in a portrait window sized to match the screen. addContentView is redirected into that
 * container, so subclasses such as ProgressDialog build their layout by calling it. show proceeds
 * only when the owning context is a running PresenterActivity, and dismiss does nothing when the
 * dialog is not showing and swallows any exception it throws.
 */
package com.bridera.appbooster.uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.PresenterActivity;

public class ContainerDialog extends Dialog {
    private Context mContext;
    private LinearLayout contentContainer;

    public ContainerDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        contentContainer = (LinearLayout) LayoutInflater.from(
                PluginUiUtils.appContext).inflate(
                R.layout.layout_empty_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are set in onCreate, once the window exists, making it match the
        // screen and locking it to portrait.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        getWindow().setAttributes(lp);

        // Width example: on a 1080 px screen where 30 dp is 90 px, the container is 990 px wide.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                PluginUiUtils.screenWidth
                        - BitmapUtils.dpToPx(mContext, 30.0f),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER;
        super.setContentView(contentContainer, lps);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.addView(view, params);
    }

    @Override
    public void show() {
        // Any other kind of context, or an activity that is not running, makes show a silent
        // no-op.
        if (mContext instanceof PresenterActivity) {
            PresenterActivity act = (PresenterActivity) mContext;
            if (act.isRunning()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
