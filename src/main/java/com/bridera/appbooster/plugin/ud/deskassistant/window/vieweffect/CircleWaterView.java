/*
 * Draws a square "water" fill whose size comes from a drawable's intrinsic size. A level from 0 to
 * 100 maps to the y-coordinate of the water surface. onDraw either fills flat rectangles below
 * that surface or, while waving, draws two phase-shifted sine layers. Level changes are stepped
 * one unit at a time, blocking whichever thread runs them, on tasks posted to the TaskExecutor,
 * and each step posts an invalidate. A main-looper handler redraws wave frames every 40 ms, sets
 * the stopped flag after a delay and delivers finish callbacks on the main thread.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.vieweffect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.pluginsdk.TaskExecutor;

import java.lang.ref.WeakReference;

import app.lock.DeskAssistantPlugin2;

public class CircleWaterView extends View {
    /**
     * Frame counter advanced once per drawWave call; it shifts both sine layers sideways.
     */
    private float wavePhase;
    private Resources resources;
    private int bgColor = -2825999;
    private int mWidth;
    private Matrix mMatrix;
    private int mHeight;
    /**
     * Set to the drawable's intrinsic height; drawing uses it both as the bottom edge and as the
     * number of columns and the wave period.
     */
    private float waterHeight;
    /**
     * Y of the water surface: 0 means full and waterHeight means empty.
     */
    private float currentY;
    private float targetY;
    private Paint fillPaint;
    private boolean waving = false;
    private Paint backPaint;
    public static int BEZIER_VALUE = 2;
    /**
     * Peak height of the wave in pixels.
     */
    private int amplitude = 4;
    /**
     * Phase scale: each frame shifts the wave by waterHeight * 0.033 pixels, so a height of 100
     * moves it 3.3 px per frame.
     */
    private final float waveFactor = 0.033F;
    private final int noColor = -1;
    private int level;
    /**
     * Set while a stepping loop runs, so a second call to setLevelWithAnimSyn returns at once
     * instead of running in parallel.
     */
    private boolean animating;
    /**
     * Cleared when an async level animation starts and set again by message 2, 500 ms after it
     * ends.
     */
    private boolean stopped;
    private PorterDuffXfermode clipMode;
    private int pendingLevel;
    private boolean cancelled;
    private TaskExecutor taskRunner;
    private boolean warning = false;
    /**
     * Runs on the main looper, so the invalidate calls and listener callbacks it makes happen on
     * the UI thread.
     */
    private Handler handler = new WaveHandler(Looper.getMainLooper(), this);
    public static final int ANIMATION_INTERVAL = 40;

    public CircleWaterView(Context context) {
        super(context);
        initView(context);
    }

    public CircleWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Resets the phase and starts the message-3 redraw loop, which keeps re-posting itself while
     * waving is true.
     */
    public void startWave() {
        if (!waving) {
            wavePhase = 0F;
            waving = true;
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Sends one more message 3 so the view redraws flat; the handler does not re-post because
     * waving is now false.
     */
    public void stopWave() {
        if (waving) {
            wavePhase = 0F;
            waving = false;
            handler.sendEmptyMessage(3);
        }
    }

    private void initView(Context context) {
        resources = context.getResources();
        taskRunner = DeskAssistantPlugin2.getInstance().getTaskExecutor();
        Drawable drawable = resources.getDrawable(R.drawable.floating_button_bg_04);
        mHeight = drawable.getIntrinsicHeight();
        mWidth = drawable.getIntrinsicWidth();
        // The water starts empty: the surface sits at the bottom and the level is 0.
        waterHeight = mHeight;
        currentY = waterHeight;
        level = 0;
        cancelled = false;
        clipMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        animating = false;
        stopped = true;
        pendingLevel = -1;
        mMatrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        setFocusable(true);
        fillPaint.setColor(-14126635);
        backPaint.setColor(-10972963);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always takes the drawable's size.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Out-of-range or unchanged values are ignored, and the surface jumps straight to the target.
     * Example: with waterHeight 120 and level 25, targetY = 120 * 75 / 100 = 90.
     */
    public void setLevel(int newLevel, boolean isUIThread) {
        if ((newLevel < 0) || (newLevel > 100)) {
            return;
        }
        if (level != newLevel) {
            level = newLevel;
            targetY = (waterHeight * (100 - level) / 100.0F);
            currentY = targetY;
            if (isUIThread) {
                invalidate();
            } else {
                try {
                    postInvalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void cancleWaving() {
        cancelled = true;
        waving = false;
    }

    /**
     * Blocks the caller, stepping one level about every 17 ms, so going from 0 to 100 takes
     * roughly 1.7 s. Returns false if the target is out of range, already reached, or another loop
     * is running, and true when the target is reached or cancelled.
     */
    public boolean setLevelWithAnimSyn(final int targetLevel) {
        boolean result = false;
        if ((targetLevel < 0) || (targetLevel > 100)) {
            return result;
        }
        if ((level == targetLevel) || (animating)) {
            return result;
        }
        animating = true;
        cancelled = false;
        // step one level at a time towards the target until reached or cancelled
        do {
            if ((level == targetLevel) || (cancelled)) {
                result = true;
                break;
            }
            // The sign of the difference picks the step direction: -1 moves down and +1 moves up.
            int i = level - targetLevel;
            int j = 0;
            if (i > 0) {
                j = -1;
            } else if (i < 0) {
                j = 1;
            }
            // Passes false so postInvalidate is used, because this loop runs off the UI thread
            // when reached through the async callers.
            setLevel(level + j, false);
            try {
                Thread.sleep(17);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        animating = false;
        return result;
    }

    /**
     * Replacing any queued message 2 means stopped turns true only 500 ms after the latest
     * animation finishes.
     */
    public void setLevelWithAnimAsyn(final int targetLevel) {
        this.taskRunner.postDelayedTask(new Runnable() {
            public void run() {
                stopped = false;
                setLevelWithAnimSyn(targetLevel);
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 500L);
            }
        }, "setLevel");
    }

    public void release() {
    }

    public interface WaveAnimListener {
        void onAnimFinish();
    }

    /**
     * Drains the level to 0, switches the colour scheme, then fills to the target, all on one
     * background task. The listener is then handed to the main thread through message 1.
     */
    public void runWaving(final int targetLevel, final boolean isWarning, final WaveAnimListener listener) {
        taskRunner.postDelayedTask(new Runnable() {
            public void run() {
                setLevelWithAnimSyn(0);
                resetStatus(isWarning);
                setLevelWithAnimSyn(targetLevel);
                if (listener != null) {
                    Message message = handler.obtainMessage(1);
                    message.obj = listener;
                    handler.sendMessage(message);
                }
            }
        }, "WaterWaving");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (waving) {
            drawWave(canvas);
        } else {
            canvas.drawRect(0F, currentY, waterHeight, waterHeight, fillPaint);
            canvas.drawRect(0F, currentY, waterHeight, waterHeight, backPaint);
        }
    }

    /**
     * For each column i, draws a vertical line from the sine surface down to the bottom. The wave
     * period is waterHeight pixels, and the second layer is offset by a quarter period.
     */
    private void drawWave(Canvas canvas) {
        float waved = waterHeight;
        for (int i = 0; i < waved; ++i) {
            canvas.drawLine(i, (int) (currentY - this.amplitude * Math.sin((i + wavePhase * this.waterHeight * this.waveFactor) * 2.0D * 3.141592653589793D / waved)), i, this.waterHeight, this.fillPaint);
            canvas.drawLine(i, (int) (currentY - this.amplitude * Math.sin((i + wavePhase * this.waterHeight * this.waveFactor + 0.25F * this.waterHeight) * 2.0D * 3.141592653589793D / waved)), i, this.waterHeight, this.backPaint);
        }
        // Resets the phase counter once it reaches this bound, so it cannot grow without limit.
        if (wavePhase >= 8388607F) {
            wavePhase = 0F;
        }
        wavePhase += 1F;
    }

    /**
     * Acts only when the flag changes, and uses postInvalidate so it can be called from the
     * background task in runWaving.
     */
    public void resetStatus(boolean isWarning) {
        if (warning != isWarning) {
            warning = isWarning;
            if (isWarning) {
                bgColor = -13621;
                fillPaint.setColor(-1559757);
                backPaint.setColor(-1155747);
            } else {
                bgColor = -2825999;
                fillPaint.setColor(-14126635);
                backPaint.setColor(-10972963);
            }
            postInvalidate();
        }
    }

    public boolean isStopWaving() {
        return stopped;
    }

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive; once the view is
     * collected, messages are ignored.
     */
    static class WaveHandler extends Handler {
        private WeakReference<CircleWaterView> viewRef;

        public WaveHandler(Looper looper, CircleWaterView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CircleWaterView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        ((WaveAnimListener) msg.obj).onAnimFinish();
                        break;
                    case 2:
                        view.stopped = true;
                        break;
                    case 3:
                        view.invalidate();
                        if (view.waving) {
                            this.sendEmptyMessageDelayed(3, ANIMATION_INTERVAL);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
