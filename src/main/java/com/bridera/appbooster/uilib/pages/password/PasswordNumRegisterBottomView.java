/*
 * Bottom half of the number password screen. It wraps a NumView found by id, passing on the
 * listener and an optional back type, and slides itself in from below or out downward. init must
 * run before clear or setClickable, which use numView.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.password.NumView;

public class PasswordNumRegisterBottomView extends RelativeLayout {
    public PasswordNumRegisterBottomView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordNumRegisterBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordNumRegisterBottomView(Context context) {
        super(context);
    }

    private NumView numView;

    public void init(NumView.NumViewListener listener) {
        numView = (NumView) findViewById(R.id.num_view);
        numView.init(listener);
    }
    public void init(NumView.NumViewListener listener,int backType) {
        numView = (NumView) findViewById(R.id.num_view);
        numView.init(listener,backType);
    }
    public void clear() {
        numView.clear();
    }

    /**
     * Moves from one own height below to its laid-out place over 200 ms; fill-after keeps it at
     * the final position.
     */
    public void showUp() {
        // remember make it visible
        setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }
    
    /**
     * Forwarding to numView makes the clickable state reach the pad itself; PasswordLoginView uses
     * this to lock and unlock input.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        numView.setClickable(clickable);
    }
    
    /**
     * Reverse of showUp. The listener lets callers act when the slide-out ends.
     */
    public void hideBottom(Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }
}
