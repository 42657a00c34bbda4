/*
 * Bottom half of the pattern screen. It wraps a PatternView found by id in init, attaches the
 * given listener, slides itself in and out, and runs the draw-twice check used when a new pattern
 * is set. firstPassword and firstInput track that check; isFirstInput lets the top view choose
 * between the first-draw and repeat tips.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.password.PatternView;

public class PasswordPatternReigsterBottomView extends RelativeLayout {
    public PasswordPatternReigsterBottomView(Context context) {
        super(context);
    }

    public PasswordPatternReigsterBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordPatternReigsterBottomView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private PatternView patternView;

    public void init(PatternView.PatternViewListener listener) {
        patternView = (PatternView) findViewById(R.id.pattern_view);
        patternView.setPatternViewListener(listener);
    }

    public void clearPassword() {
        patternView.clearPattern();
    }

    /**
     * Same slide-in as the number pad: from one own height below to its place over 200 ms.
     */
    public void showUp() {
        setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void hideBottom(Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    public static final int PASSWORD_RESET = 1;
    public static final int PASSWORD_SET_SUCCESS = 2;
    public static final int PASSWORD_RESET_ERROR = 3;

    /**
     * Restarts the draw-twice check; it is the only shown method that clears firstPassword.
     */
    public void setFirstInput() {
        firstPassword = null;
        firstInput = true;
    }

    private String firstPassword;
    private boolean firstInput = true;
    
    /**
     * The first call stores the pattern, clears firstInput and returns PASSWORD_RESET. A matching
     * second call disables input and returns PASSWORD_SET_SUCCESS. A mismatch shows the error
     * state and returns PASSWORD_RESET_ERROR but keeps firstPassword, so later tries are compared
     * with the same first pattern until setFirstInput runs.
     */
    public int passwordSetFinish(String password) {
        if (firstPassword == null) {
            firstPassword = password;
            firstInput = false;
            return PASSWORD_RESET;
        }
        if (firstPassword.equals(password)) {
            patternView.setInputEnable(false);
            return PASSWORD_SET_SUCCESS;
        }
        patternView.setErrorState();
        return PASSWORD_RESET_ERROR;
    }

    public void setErrorState() {
        patternView.setErrorState();
    }

    public void setInputEnable(boolean enable) {
        patternView.setInputEnable(enable);
    }

    public boolean isFirstInput() {
        return firstInput;
    }

    /**
     * Shows or hides the button area.
     */
    public void showButton(boolean show) {
        View v = findViewById(R.id.button_field);
        if (show) {
            v.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden area takes no layout space.
            v.setVisibility(View.GONE);
        }
    }
}
