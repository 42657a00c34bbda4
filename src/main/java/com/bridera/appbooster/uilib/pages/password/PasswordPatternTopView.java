/*
 * Top half of the pattern screen: a tip line and a small preview of the pattern's points. init
 * finds both and must run before the other methods. Each error method pairs its own error tip with
 * marking the given points as wrong in the preview. resetShortView and confirmPassword set a
 * normal tip and clear the points.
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
import com.bridera.appbooster.uilib.components.password.PatternPasswordShortView;

import java.util.List;

import app.lock.PluginUiUtils;

public class PasswordPatternTopView extends RelativeLayout {

    public PasswordPatternTopView(Context context) {
        super(context);
    }

    public PasswordPatternTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordPatternTopView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private PatternPasswordShortView shortView;

    /**
     * Set by init; PasswordLoginView passes it to PasswordLockHelper.showLockTips.
     */
    public TextView tipsView;

    public void init() {
        shortView = (PatternPasswordShortView) findViewById(R.id.layout_pattern_short_id);
        shortView.init();
        tipsView = (TextView) findViewById(R.id.top_desc_area);
    }

    public void showTop() {
        setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void hideTop(Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, 0, -getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /**
     * Marks one point as drawn; PasswordLoginView calls it once for each cell added.
     */
    public void setPointRight(int number) {
        shortView.setPointRight(number);
    }

    public void setPointError(List<Integer> passwordNums) {
        setTips(R.string.pattern_password_draw_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    /**
     * Changes only the preview and sets no tip, so callers supply their own; the lock path does so
     * through showLockTips.
     */
    public void setAllError() {
        shortView.setAllError();
    }

    public void setPointConfirmError(List<Integer> passwordNums) {
        setTips(R.string.pattern_password_draw_again_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    /**
     * Uses the number screen's input-error string as the tip for a wrong login pattern.
     */
    public void setPasswordLoginError(List<Integer> passwordNums) {
        setTips(R.string.num_password_input_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    /**
     * true shows the draw tip and false the draw-again tip; both then clear the preview points.
     */
    public void resetShortView(boolean isFirstInput) {
        if (isFirstInput) {
            setTips(R.string.pattern_password_draw_tips, false);
        } else {
            setTips(R.string.pattern_password_draw_again_tips, false);
        }
        shortView.resetPoint();
    }

    /**
     * Same effect as resetShortView(false).
     */
    public void confirmPassword() {
        setTips(R.string.pattern_password_draw_again_tips, false);
        shortView.resetPoint();
    }

    /**
     * As in the number top view, the flag picks one of two app colors, one for errors and the
     * other for normal tips.
     */
    public void setTips(int resId, boolean isError) {
        tipsView.setText(resId);
        if (isError) {
            tipsView.setTextColor(PluginUiUtils.getAppColor(2131230774L));
        } else {
            tipsView.setTextColor(PluginUiUtils.getAppColor(2131230775L));
        }
    }

}
