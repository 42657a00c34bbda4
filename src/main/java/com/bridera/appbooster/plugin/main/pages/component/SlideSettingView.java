/*
 * Side settings panel laid over a left view. slideOut shows the panel, pushes the left view 188 dp
 * to the left and slides the menu content in. hideMenu plays the reverse and then hides the panel.
 * init must be called before either, because it stores the left view and looks up the mask child
 * whose tap closes the menu. showing records which of the two calls ran last.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;

import app.lock.Tools;

public class SlideSettingView extends RelativeLayout {

    private View leftView;
    private boolean showing;
    private View maskView;

    public SlideSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSettingView(Context context) {
        super(context);
    }

    public void init(View left) {
        this.leftView = left;
        maskView = findViewById(R.id.menu_mask_id);
        // The mask is disabled after a tap, so further taps do nothing until slideOut enables it
        // again.
        maskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMenu();
                maskView.setEnabled(false);
            }
        });
    }

    public void slideOut() {
        this.setVisibility(View.VISIBLE);
        maskView.setEnabled(true);
        // fillAfter keeps the left view drawn at its shifted position once the animation ends. Its
        // layout position itself does not change.
        TranslateAnimation leftAnimation = new TranslateAnimation(0, -Tools.dpToPx(getContext(), 188), 0, 0);
        leftAnimation.setDuration(300);
        leftAnimation.setFillAfter(true);
        leftView.startAnimation(leftAnimation);

        // The menu content starts offset by the panel width minus 188 dp and ends at its laid-out
        // position, over the same 300 ms as the left view.
        TranslateAnimation menuAnimation = new TranslateAnimation(getWidth() - Tools.dpToPx(getContext(), 188), 0, 0, 0);
        menuAnimation.setDuration(300);
        menuAnimation.setFillAfter(true);
        findViewById(R.id.menu_content_id).startAnimation(menuAnimation);
        showing = true;
    }

    public void hideMenu() {
        // Brings the left view back from 188 dp left to its own place in 300 ms.
        TranslateAnimation leftAnimation = new TranslateAnimation(-Tools.dpToPx(getContext(), 188), 0, 0, 0);
        leftAnimation.setDuration(300);
        leftAnimation.setFillAfter(true);
        leftView.startAnimation(leftAnimation);

        TranslateAnimation menuAnimation = new TranslateAnimation(0, getWidth(), 0, 0);
        menuAnimation.setDuration(300);
        menuAnimation.setFillAfter(true);
        menuAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The panel goes GONE only when the 300 ms slide ends, not when hideMenu returns.
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });

        // The fade to half opacity lasts 500 ms, longer than the slide, so visibility is already
        // GONE before it finishes.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        AnimationSet set=new AnimationSet(false);
        set.addAnimation(menuAnimation);
        set.addAnimation(alphaAnimation);
        findViewById(R.id.menu_content_id).startAnimation(set);
        // showing turns false at once, while the hide animation is still running.
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
