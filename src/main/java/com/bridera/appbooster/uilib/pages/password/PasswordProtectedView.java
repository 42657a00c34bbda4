/*
 * Hosts a PasswordProtectView, created without a Skip option, inside PasswordBaseView's
 * contentView, and turns its result into a cancel of the registration flow. init attaches the
 * protect view hidden, then posts MSG_SHOW_UP so the handler slides it in on a later pass of its
 * message loop.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;

@SuppressLint("HandlerLeak")
public class PasswordProtectedView extends PasswordBaseView implements PasswordProtectView.ProtectSetListener {
    private static final int MSG_SHOW_UP = 0;

    private PasswordProtectView protectView;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_UP:
                    protectView.showUp();
                    break;
            }
        }
    };

    public PasswordProtectedView(Context context) {
        super(context);
    }

    public PasswordProtectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordProtectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(RegisgerPage.RegisterListener registerListener, Activity mActivity) {
        super.init(registerListener);

        protectView = (PasswordProtectView) PluginUiUtils
                .inflateAppViewDefault(R.layout.layout_password_protect_set, null);
        protectView.init(mActivity, this, false);
        protectView.setVisibility(View.INVISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        contentView.addView(protectView, params);
        // Posting rather than calling showUp directly gives the newly added view a chance to be
        // laid out, so getHeight yields a slide distance.
        mHandler.sendEmptyMessage(MSG_SHOW_UP);
    }

    @Override
    protected void beforeSavePassword(int phase) {

    }

    @Override
    public void numViewBackPress() {

    }

    public void onBackPress() {
        registerListener.onCancel();
    }

    /**
     * Both outcomes, saved or skipped, end the same way, through registerListener.onCancel.
     */
    @Override
    public void protectSetFinish(boolean isSet) {
        onBackPress();
    }

}
