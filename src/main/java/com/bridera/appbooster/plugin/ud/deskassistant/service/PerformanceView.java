/*
 * Shows a text result in a floating overlay window at the top centre of the screen, animates it
 * down and back, then fades it out and removes it. showResult inserts the text and posts msgShow;
 * every later stage is a message to mHandler on the main looper, which chains step, msgAdjust,
 * msgMoveTo, msgSettle, msgFade and finally msgHide. A separate msgHide is scheduled 8000 ms after
 * the window is added, so whichever comes first removes the window. Callback.onFinished is called
 * once the window is removed, or when adding it fails.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginInstance;
import app.lock.Tools;

public class PerformanceView extends LinearLayout {
    private final int shortDelay = 200;
    /**
     * Current window y offset in pixels below the top edge; step and moveTo change it and push it
     * to the window through layoutAt.
     */
    private int currentY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean removed;
    private TextView textView;
    private FrameLayout container;
    private int targetY;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgShow:
                    try {
                        // If adding the window fails, no animation or hide timer is scheduled and
                        // the callback fires straight away.
                        PerformanceView.this.windowManager.addView(PerformanceView.this, PerformanceView.this.layoutParams);
                        PerformanceView.this.computeBounds();
                        PerformanceView.this.step();
                        PerformanceView.this.mHandler.sendEmptyMessageDelayed(msgHide, (long) hideDelay);
                    } catch (java.lang.Exception ex) {
                        if(listener != null) listener.onFinished();
                    }
                    break;
                case msgStep:
                    PerformanceView.this.step();
                    break;
                case msgAdjust:
                    // After step overshoots, head to 90% of targetY; e.g. targetY 300 moves the
                    // window from 330 up to 270, one pixel per message.
                    PerformanceView.this.moveTo(PerformanceView.this.currentY, (int) ((double) PerformanceView.this.targetY * 0.9D), false);
                    break;
                case msgFade:
                    PerformanceView.this.fadeOut();
                    break;
                case msgHide:
                    // The removed flag makes removal and onFinished happen once, although both the
                    // fade end and the 8000 ms timer post msgHide.
                    if (!PerformanceView.this.removed) {
                        PerformanceView.this.removed = true;
                        try {
                            PerformanceView.this.windowManager.removeView(PerformanceView.this);
                        } catch (Exception e) {
                        }
                        if(listener != null) {
                            listener.onFinished();
                        }
                    }
                    break;
                case msgMoveTo:
                    // msgMoveTo always re-enters moveTo with fadeOut false, so the fade is chosen
                    // only by the call msgSettle makes.
                    int target = msg.arg1;
                    moveTo(currentY, target, false);
                    break;
                case msgSettle:
                    moveTo(currentY, targetY, true);
                    break;
            }
        }
    };
    private Callback listener;
    private final int holdDelay = 1200;
    private final int fadeDuration = 800;
    private final int stepSize = 30;
    private final int hideDelay = 8000;
    /**
     * Message codes are constant variables, which the switch in mHandler needs as case labels;
     * they must stay final with constant initializers.
     */
    private final int msgShow = 1;
    private final int msgStep = 2;
    private final int msgAdjust = 3;
    private final int msgFade = 6;
    private final int msgHide = 7;
    private final int msgMoveTo = 8;
    private final int msgSettle = 9;

    public PerformanceView(Context context, Callback listener) {
        super(context);
        removed = false;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();

        container = (FrameLayout) PluginInstance.getInstance().inflate(R.layout.layout_performance_view, null);
        textView = new TextView(context);
        textView.setTextSize(14.5f);
        textView.setTextColor(PluginInstance.getInstance().getColor(R.color.white_text));
        addView(container);
    }


    /**
     * Call once per instance: a second call would add textView to container again, which Android
     * rejects because the view already has a parent.
     */
    public void showResult(String text) {
        textView.setText(text);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Tools.dpToPx(getContext(), 250), Tools.dpToPx(getContext(), 90));
        param.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(textView, param);
        textView.setPadding(Tools.dpToPx(getContext(), 60), Tools.dpToPx(getContext(), 0), Tools.dpToPx(getContext(), 30), Tools.dpToPx(getContext(), 5));
        mHandler.sendEmptyMessage(msgShow);
    }

    private void initLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Both window types need the overlay permission; FLAG_NOT_FOCUSABLE leaves key input
            // to the windows underneath.
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.alpha = 1.0f;
        }
    }

    private void computeBounds() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        // Target is 15% of the visible frame's bottom, e.g. 2000 gives 300, and the slide starts
        // at y 0.
        targetY = (int) ((double) rect.bottom * 0.15D);
        currentY = 0;
    }

    /**
     * Moves down stepSize pixels per message. The reached check runs before the increment, so the
     * last move overshoots: with targetY 300 the window goes 270, 300, then 330, after which
     * msgAdjust takes over.
     */
    private void step() {
        boolean needStep = true;
        if (currentY >= targetY) {
            currentY = targetY;
            needStep = false;
        }

        currentY += stepSize;
        WindowManager.LayoutParams params = layoutAt(currentY);
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        updateLayout(params);
        if (needStep) {
            mHandler.sendEmptyMessage(msgStep);
        } else {
            mHandler.sendEmptyMessage(msgAdjust);
        }
    }

    private void fadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        // Fill-after keeps the container transparent between the end of the fade and the removal
        // in msgHide.
        animation.setFillAfter(true);
        animation.setDuration((long) fadeDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutParams.alpha = 1.0f;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(msgHide);
            }
        });

        container.startAnimation(animation);
    }

    /**
     * Mutates and returns the single shared layoutParams, created lazily; y counts down from the
     * top because gravity is TOP.
     */
    private WindowManager.LayoutParams layoutAt(int y) {
        initLayoutParams();
        layoutParams.y = y;
        return layoutParams;
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        // Errors are swallowed, so messages still queued after the window was removed do not
        // throw.
        try {
            windowManager.updateViewLayout(PerformanceView.this, params);
        } catch (java.lang.Exception ex) {
            String msg = "mWindowManager.updateViewLayout " + ex.getMessage();
        }
    }

    /**
     * Moves currentY one pixel toward to per call and re-posts msgMoveTo every stepSize (30) ms;
     * from is only compared against to. On arrival it posts msgSettle, which calls back with
     * targetY and fadeOut true; once currentY equals targetY the fade is scheduled after
     * holdDelay. With targetY 300: 330 down to 270, settle, 270 up to 300, hold 1200 ms, fade 800
     * ms.
     */
    private void moveTo(int from, int to, boolean fadeOut) {
        boolean needStep = true;
        if (from == to) {
            if (fadeOut) {
                mHandler.sendEmptyMessageDelayed(msgFade, holdDelay);
            } else {
                mHandler.sendEmptyMessage(msgSettle);
            }
        } else if (from < to) {
            if (currentY >= to) {
                currentY = to;
                needStep = false;
            }
            ++currentY;
            WindowManager.LayoutParams params = layoutAt(currentY);
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            updateLayout(params);
            if (needStep) {
                Message msg = mHandler.obtainMessage(msgMoveTo);
                msg.arg1 = to;
                mHandler.sendMessageDelayed(msg, (long) stepSize);
            } else if (fadeOut) {
                mHandler.sendEmptyMessageDelayed(msgFade, holdDelay);
            } else {
                mHandler.sendEmptyMessage(msgSettle);
            }
        } else {


            if (currentY <= to) {
                currentY = to;
                needStep = false;
            }

            --currentY;
            WindowManager.LayoutParams params = layoutAt(currentY);
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            updateLayout(params);

            if (needStep) {
                Message msg = mHandler.obtainMessage(msgMoveTo);
                msg.arg1 = to;
                mHandler.sendMessageDelayed(msg, (long) stepSize);
            } else if (fadeOut) {
                mHandler.sendEmptyMessageDelayed(msgFade, holdDelay);
            } else {
                mHandler.sendEmptyMessage(msgSettle);
            }
        }
    }


    public interface Callback {
        void onFinished();
    }

}
