/*
 * Shows the login screen for an existing password, in number or pattern form depending on the mode
 * that init reads from AppConfigDao, and checks each entry against a stored MD5 hex digest. init
 * inflates a top view (tips and entry indicator) and a bottom view (input pad), registers this
 * view as the pad's listener, and posts a message so the main handler slides both into place.
 * Input callbacks from NumView or PatternView compare the entry and then either report success to
 * the LoginListener or record a failure with PasswordLockHelper. While a lock is active, a
 * countdown message fires once per second to refresh the lock tips, and it re-enables input when
 * the lock ends. init must run after the layout holding top_id and content_id exists and before
 * any callback, since the callbacks use the views and listener it sets.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PasswordLockHelper;
import com.bridera.appbooster.uilib.components.password.PatternView;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.PluginIntent;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;

/**
 * Implements both pad listener interfaces so one instance can serve whichever pad init installs;
 * each init call creates at most one of the two view pairs.
 */
@SuppressLint("HandlerLeak")
public class PasswordLoginView extends LinearLayout implements NumView.NumViewListener,
        PatternView.PatternViewListener {
    /**
     * Message codes for mHandler; they are posted from init or from input callbacks and handled on
     * the thread whose Looper the handler was created on.
     */
    private static final int MSG_SHOW_PATTERN = 1;
    private static final int MSG_RESET_PATTERN_INPUT = 2;
    private static final int MSG_SHOW_NUM = 3;
    private static final int MSG_RESET_NUM_INPUT = 4;
    private static final int MSG_ERROR_COUNTDOWN = 5;

    /**
     * Runs the deferred UI steps. Posting MSG_SHOW_* from init, rather than calling showTop and
     * showUp directly, delays the slide-in until after init returns and the current message
     * finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PATTERN:
                    patternTopView.showTop();
                    patternBottomView.showUp();
                    break;
                case MSG_RESET_PATTERN_INPUT:
                    // reset status
                    patternBottomView.setInputEnable(true);
                    patternBottomView.clearPassword();
                    // The tip shown depends on the bottom view's isFirstInput: true picks the
                    // first-draw tip, false the draw-again tip; the points in the preview are
                    // cleared either way.
                    patternTopView.resetShortView(patternBottomView.isFirstInput());
                    break;
                case MSG_SHOW_NUM:
                    numTopView.showTop();
                    numBottomView.showUp();
                    break;
                case MSG_RESET_NUM_INPUT:
                    // Re-enables the number pad that a wrong entry disabled, clears the
                    // entered-digit indicator and restores the login tip.
                    numBottomView.setClickable(true);
                    numTopView.clear();
                    numTopView.setTips(R.string.num_password_login_input_tips, false);
                    break;
                // Self-rescheduling countdown. While PasswordLockHelper reports an active lock, it
                // re-posts itself after 1000 ms and redraws the lock tips, so they update once a
                // second. The first time the lock is found inactive it stops re-posting and posts
                // the reset message for the current mode, which re-enables input.
                case MSG_ERROR_COUNTDOWN:
                    if (PasswordLockHelper.isLockActive()) {
                        sendEmptyMessageDelayed(MSG_ERROR_COUNTDOWN, 1000);
                        // mode 1 is the number password
                        if (loginMode == 1) {
                            PasswordLockHelper.showLockTips(numTopView.tipView);
                        } else {
                            PasswordLockHelper.showLockTips(patternTopView.tipsView);
                        }
                    } else {
                        AppConfigDao.getInstance().setProcessUpdateTime(0);
                        if (loginMode == 1) {
                            sendEmptyMessage(MSG_RESET_NUM_INPUT);
                        } else {
                            sendEmptyMessage(MSG_RESET_PATTERN_INPUT);
                        }
                    }
                    break;
            }
        };
    };

    /**
     * Host callbacks: onLoginCancel on back or after the forgot-password flow starts,
     * onLoginSuccess after a matching entry, and wrapForgotIntent, whose returned intent is the
     * one actually started.
     */
    public interface LoginListener {
        void onLoginCancel();

        void onLoginSuccess();

        PluginIntent wrapForgotIntent(PluginIntent intent);
    }

    private LoginListener listener;
    /**
     * Containers found by id in init; fillTopView and fillContentView replace their children.
     */
    private LinearLayout topView;
    private PasswordPatternTopView patternTopView;
    private PasswordNumTopView numTopView;
    private RelativeLayout contentView;
    private PasswordPatternReigsterBottomView patternBottomView;
    private PasswordNumRegisterBottomView numBottomView;
    /**
     * Used here only to start the forgot-password intent.
     */
    private BasePluginActivity pluginHost;

    public PasswordLoginView(Context context) {
        super(context);
    }

    public PasswordLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read from AppConfigDao.getProcessType in init. 1 selects the number views and 2 the pattern
     * views; the handler and the lock code treat any value other than 1 as pattern.
     */
    private int loginMode;

    /**
     * removeAllViews first, so a repeated init replaces the earlier top view instead of stacking a
     * second one.
     */
    private void fillTopView(View view) {
        topView.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        topView.addView(view, lp);
    }

    private void fillContentView(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.removeAllViews();
        contentView.addView(view, lp);
    }

    /**
     * Builds the UI for the stored mode. If a failed-attempt lock is still active, it also starts
     * in the locked state.
     */
    public void init(LoginListener listener, BasePluginActivity pluginHost) {
        this.listener = listener;
        this.pluginHost = pluginHost;
        loginMode = AppConfigDao.getInstance().getProcessType();
        topView = (LinearLayout) findViewById(R.id.top_id);
        contentView = (RelativeLayout) findViewById(R.id.content_id);
        // mode 1: number password, mode 2: pattern password
        if (loginMode == 1) {
            numTopView = (PasswordNumTopView) PluginUiUtils
                    .inflateAppViewDefault(R.layout.layout_password_num_top, null);
            numTopView.init();
            fillTopView(numTopView);
            numBottomView = (PasswordNumRegisterBottomView) PluginUiUtils
                    .inflateAppViewDefault(R.layout.layout__num_password_register_bottom, null);
            // With a saved password the pad is initialised with back type -3; otherwise the
            // single-argument init is used.
            if (PasswordViewFactory.hasSavedPassword()) {
                numBottomView.init(this, -3);
            } else {
                numBottomView.init(this);
            }
            fillContentView(numBottomView);
            // Both halves start invisible and are reset to an empty entry. setTips runs after
            // reset, which sets its own input tip, so the login tip wins. MSG_SHOW_NUM then makes
            // both visible.
            numTopView.setVisibility(View.INVISIBLE);
            numBottomView.setVisibility(View.INVISIBLE);
            numBottomView.setClickable(true);
            numBottomView.clear();
            numTopView.reset();
            numTopView.setTips(R.string.num_password_login_input_tips, false);
            mHandler.sendEmptyMessage(MSG_SHOW_NUM);
        } else if (loginMode == 2) {
            patternTopView = (PasswordPatternTopView) PluginUiUtils
                    .inflateAppViewDefault(R.layout.layout_password_top_view, null);
            patternTopView.init();
            fillTopView(patternTopView);
            // top should be invisible at first
            patternTopView.setVisibility(View.INVISIBLE);
            // Sets the first-draw tip and clears the preview points before the bottom view exists.
            patternTopView.resetShortView(true);
            patternBottomView = (PasswordPatternReigsterBottomView) PluginUiUtils
                    .inflateAppViewDefault(R.layout.layout_password_register_bottom, null);
            patternBottomView.init(this);
            final boolean hasSaved = PasswordViewFactory.hasSavedPassword();
            // The button area is shown only when a password is saved, and only then does the
            // forget button get a listener; it reuses numViewForgotPassword, so both modes share
            // one forgot flow.
            patternBottomView.showButton(hasSaved);
            if (hasSaved) {
                patternBottomView.findViewById(R.id.forget_password_btn).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                numViewForgotPassword();
                            }
                        });
            }

            fillContentView(patternBottomView);
            mHandler.sendEmptyMessage(MSG_SHOW_PATTERN);
        }
        // Restores a lock from earlier failures: the error state, the disabled input and the lock
        // tips appear at once, before the first countdown tick 1000 ms later.
        if (PasswordLockHelper.isLockActive()) {
            mHandler.sendEmptyMessageDelayed(MSG_ERROR_COUNTDOWN, 1000);
            if (loginMode == 1) {
                numTopView.showPasswordError(null);
                numBottomView.setClickable(false);
                PasswordLockHelper.showLockTips(numTopView.tipView);
            } else {
                patternTopView.setAllError();
                patternBottomView.clearPassword();
                patternBottomView.setInputEnable(false);
                PasswordLockHelper.showLockTips(patternTopView.tipsView);
            }
        }
    }

    /**
     * Reports cancel to the listener and returns true in every case.
     */
    public boolean onBackPress() {
        listener.onLoginCancel();
        return true;
    }

    @Override
    public void numViewDelete(int leng) {
        numTopView.numClick(leng);
    }

    @Override
    public void numViewBack() {
        onBackPress();
    }

    @Override
    public void numViewclick(int leng) {
        numTopView.numClick(leng);
    }

    @Override
    public void numViewInputfinish(String password) {
        // Sets the indicator length to 4 before the check. The stored value is compared as a
        // string with Md5Util's hex digest of the entry, so it must be stored in that exact hex
        // form, including letter case.
        numTopView.numClick(4);
        String master = AppConfigDao.getInstance().getNotifyProcessData();
        if (master.equals(Md5Util.md5Hex(password))) {
            // On a match the host is told first; then the update time is refreshed and the failure
            // lock is cleared.
            listener.onLoginSuccess();
            AppConfigDao.getInstance().updateNotifyProcessUpdateTime();
            PasswordLockHelper.clearLock();
        } else {
            // Wrong entry: the pad is disabled and cleared. If recordFailedAttempt returns true,
            // the lock path starts the countdown. Otherwise the error animation plays, and its end
            // posts MSG_RESET_NUM_INPUT to re-enable the pad.
            numBottomView.setClickable(false);
            numBottomView.clear();
            if (PasswordLockHelper.recordFailedAttempt()) {
                numTopView.showPasswordError(null);
                PasswordLockHelper.showLockTips(numTopView.tipView);
                mHandler.sendEmptyMessageDelayed(MSG_ERROR_COUNTDOWN, 1000);
            } else {
                numTopView.showPasswordLoginError(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHandler.sendEmptyMessage(MSG_RESET_NUM_INPUT);
                    }
                });
            }
        }
    }

    @Override
    public void cellAdd(int i, int j, int number) {
        patternTopView.setPointRight(number);
    }

    @Override
    public void passwordDrawFinish(String password, List<Integer> data) {
        // The pattern mode reads a different stored digest (getProcessData) and refreshes a
        // different update time than the number mode.
        String master = AppConfigDao.getInstance().getProcessData();
        if (master.equals(Md5Util.md5Hex(password))) {
            listener.onLoginSuccess();
            AppConfigDao.getInstance().updatePendingProcessUpdateTime();
            PasswordLockHelper.clearLock();
        } else {
            showPatternInputError(data, true);
        }
    }

    /**
     * Shared by a wrong login pattern (loginPattern true, login-error tip) and PatternView's own
     * error report (false, draw-error tip). A failure that does not lock clears after 2000 ms
     * through MSG_RESET_PATTERN_INPUT.
     */
    private void showPatternInputError(List<Integer> data, boolean loginPattern) {
        if (PasswordLockHelper.recordFailedAttempt()) {
            patternTopView.setAllError();
            PasswordLockHelper.showLockTips(patternTopView.tipsView);
            patternBottomView.clearPassword();
            patternBottomView.setInputEnable(false);
            mHandler.sendEmptyMessageDelayed(MSG_ERROR_COUNTDOWN, 1000);
        } else {
            if (loginPattern) {
                patternTopView.setPasswordLoginError(data);
            } else {
                patternTopView.setPointError(data);
            }
            patternBottomView.setErrorState();
            mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_INPUT, 2000);
        }
    }

    @Override
    public void passwordError(List<Integer> data) {
        showPatternInputError(data, false);
    }

    @Override
    public void inpurtStart() {
        patternTopView.resetShortView(patternBottomView.isFirstInput());
        mHandler.removeMessages(MSG_RESET_PATTERN_INPUT);
    }

    @Override
    public void numViewForgotPassword() {
        PluginIntent intent1 = new PluginIntent(8060933);
        PluginIntent intent = listener.wrapForgotIntent(intent1);
        pluginHost.startPluginIntent(intent, false);
        numViewBack();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // prevent from touch through event
        return true;
    }
}
