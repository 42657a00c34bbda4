/*
 * Top half of the number password screen: a tip line and an indicator of entered digits, plus the
 * enter-twice check for choosing a new number password. init finds both child views and must run
 * before any other method, since those methods use tipView or numSelView. numViewInputfinish keeps
 * the first entry in firstPassword and compares the second entry with it.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.password.NumPasswordSelView;

import app.lock.PluginUiUtils;

public class PasswordNumTopView extends RelativeLayout {
    public PasswordNumTopView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordNumTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordNumTopView(Context context) {
        super(context);
    }

    private NumPasswordSelView numSelView;

    public void init() {
        numSelView = (NumPasswordSelView) findViewById(R.id.num_sel_view_id);
        numSelView.init();
        tipView = (TextView) findViewById(R.id.num_top_desc_area);
    }

    public void showTop() {
        // remember make it visible
        setVisibility(View.VISIBLE);
        // Starts one full height above its place and slides down into it over 200 ms.
        Animation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void numClick(int leng) {
        numSelView.showInputLength(leng);
    }

    public void clear() {
        numSelView.clear();
    }

    /**
     * reset for retry
     */
    public void reset() {
        clear();
        firstPassword = null;
        setTips(R.string.num_password_input_tips, false);
    }

    /**
     * Set by init; other classes read it directly, as PasswordLoginView does when it passes it to
     * PasswordLockHelper.showLockTips.
     */
    public TextView tipView;

    /**
     * The flag picks one of two app colors, one for error tips and the other for normal tips.
     */
    public void setTips(int resid, boolean isError) {
        tipView.setText(resid);
        if (isError) {
            tipView.setTextColor(PluginUiUtils.getAppColor(2131230774L));
        } else {
            tipView.setTextColor(PluginUiUtils.getAppColor(2131230775L));
        }
    }

    /**
     * Both error methods play the same indicator animation. They differ only in the tip: a confirm
     * mismatch here, a wrong login entry in showPasswordLoginError.
     */
    public void showPasswordError(Animation.AnimationListener listener) {
        setTips(R.string.num_password_draw_again_error_tips, true);
        numSelView.showPasswordError(listener);
    }

    public void showPasswordLoginError(Animation.AnimationListener listener) {
        setTips(R.string.num_password_input_error_tips, true);
        numSelView.showPasswordError(listener);
    }

    public void hideTop(Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, 0, -getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /**
     * Results returned by numViewInputfinish.
     */
    public static final int PASSWORD_RESET = 1;
    public static final int PASSWORD_SET_SUCCESS = 2;
    public static final int PASSWORD_RESET_ERROR = 3;
    
    private String firstPassword;

    /**
     * The first call stores the entry and returns PASSWORD_RESET. The second call returns
     * PASSWORD_SET_SUCCESS if it is equal, else PASSWORD_RESET_ERROR. Both outcomes clear the
     * stored entry. Example: "1234" then "1243" gives 1 and then 3, and the next call counts as a
     * first entry again.
     */
    public int numViewInputfinish(String password) {
        if(firstPassword==null){
            firstPassword = password;
            return PASSWORD_RESET;
        }
        if(password.equals(firstPassword)){
            firstPassword = null;
            return PASSWORD_SET_SUCCESS;
        }
        firstPassword = null;
        return PASSWORD_RESET_ERROR;
    
    }
}
