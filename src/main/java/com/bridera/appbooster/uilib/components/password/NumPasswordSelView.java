/*
 * Shows a row of four indicators for a numeric password: the plain image for each empty slot,
 * green for each entered digit, and red across the row on error, optionally with a shake. init
 * must run after the layout's children exist and before any other call, since every method works
 * on the indicators it collects.
 */
package com.bridera.appbooster.uilib.components.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.List;

import app.lock.PluginUiUtils;

public class NumPasswordSelView extends LinearLayout {

    private List<ImageView> pointViews = new ArrayList<ImageView>();

    public NumPasswordSelView(Context context) {
        super(context);
    }

    public NumPasswordSelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        pointViews.add((ImageView) findViewById(R.id.sel_num_0));
        pointViews.add((ImageView) findViewById(R.id.sel_num_1));
        pointViews.add((ImageView) findViewById(R.id.sel_num_2));
        pointViews.add((ImageView) findViewById(R.id.sel_num_3));
    }

    public void clear() {
        for (ImageView view : pointViews) {
            view.setImageDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.img_horizontal));
        }
    }

    public void showErrorPoint() {
        for (ImageView view : pointViews) {
            view.setImageDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.img_circle_red));
        }
    }

    public void showPasswordError(Animation.AnimationListener animationListener) {
        showErrorPoint();
        // Moves 20 px to the right and back, repeated 7 times by CycleInterpolator over 1000 ms;
        // the listener is told when the shake ends.
        Animation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(1000);
        shake.setInterpolator(new CycleInterpolator(7));
        shake.setAnimationListener(animationListener);
        startAnimation(shake);
    }

    /**
     * Resets all four indicators first, then colours the leading ones; showNum must be 0 to 4.
     */
    public void showInputLength(int showNum) {
        clear();
        for (int i = 0; i < showNum; i++) {
            pointViews.get(i).setImageDrawable(
                    PluginUiUtils.appContext.getResources().getDrawable(R.drawable.img_circle_green));
        }

    }

    /**
     * Unlike the other overload, earlier indicators are not reset and no animation runs.
     */
    public void showPasswordError(int showNum) {
        for (int i = 0; i < showNum; i++) {
            pointViews.get(i).setImageDrawable(
                    PluginUiUtils.appContext.getResources().getDrawable(R.drawable.img_circle_red));
        }
    }

}
