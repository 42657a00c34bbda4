/*
 * Paints a vertical two-color gradient behind the image and animates its two colors toward one of
 * three target pairs, chosen by scan size or by turnBlue. The public calls post their work to
 * mHandler, which runs on the thread that built the view, so currentStops and state are only
 * changed there. Each MSG_CHANGE message moves every channel by a precomputed step, clamps it at
 * the target, invalidates, and re-sends itself 20 ms later until isAtStops reports arrival. onDraw
 * uses currentStops once state is TYPE_SHOW and DEFAULT_STOPS before that. clear() cancels any
 * pending step, so the colors stay where they are.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GradientBgView extends ImageView {

    /**
     * Each table holds a start color and an end color as three channel values scaled by 100, the
     * form toColor reads and computeSteps works in, so a step can be smaller than one color unit.
     */
    private static final int[][] DEFAULT_STOPS = new int[][]{{4300, 20800, 23500}, {9500, 9500, 23400}};
    private static final int[][] SMALL_STOPS = new int[][]{{25500, 23700, 3900}, {25500, 17000, 4900}};
    private static final int[][] LARGE_STOPS = new int[][]{{25500, 18600, 3900}, {25500, 12200, 4900}};
    private Paint paint;
    /**
     * Mutable copy made by setCurrentStops on the first scanning or scanFinish call with a
     * non-zero size; it stays null until then, which makes turnBlue do nothing.
     */
    private int[][] currentStops;

    public GradientBgView(Context context) {
        super(context);
        init();
    }

    public GradientBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void clear() {
        // Drops queued steps and posted runnables, leaving currentStops and state as they are.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * arg1 picks the target (0 small, 1 large, anything else default) and obj carries the
     * per-channel step array, which each next message reuses unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE:
                    int[][] stops;
                    int scanType = msg.arg1;
                    if (scanType == 0) {
                        stops = SMALL_STOPS;
                    } else if (scanType == 1) {
                        stops = LARGE_STOPS;
                    } else {
                        stops = DEFAULT_STOPS;
                    }
                    // The arrival check ends the chain, so a chain started at its target changes
                    // nothing.
                    if (isAtStops(stops)) {
                        return;
                    }
                    int[][] step = (int[][]) msg.obj;
                    for (int i = 0; i < currentStops.length; i++) {
                        for (int j = 0; j < currentStops[i].length; j++) {
                            // Moves each channel toward the target from either side and clamps any
                            // overshoot, e.g. current 9500, target 9520, step 50 gives 9550,
                            // clamped to 9520; an equal value goes to the else branch and is
                            // clamped straight back.
                            if (currentStops[i][j] < stops[i][j]) {
                                currentStops[i][j] += step[i][j];
                                if (currentStops[i][j] > stops[i][j]) {
                                    currentStops[i][j] = stops[i][j];
                                }
                            } else {
                                currentStops[i][j] -= step[i][j];
                                if (currentStops[i][j] < stops[i][j]) {
                                    currentStops[i][j] = stops[i][j];
                                }
                            }
                        }
                    }
                    invalidate();
                    Message next = mHandler.obtainMessage(MSG_CHANGE, scanType, 0);
                    next.obj = step;
                    // The chain keeps re-sending every 20 ms until the arrival check at the top
                    // returns.
                    mHandler.sendMessageDelayed(next, 20);
                    break;
            }
        }
    };

    private static final int MSG_CHANGE = 1;
    /**
     * In TYPE_INIT onDraw ignores currentStops; a scan call switches state to TYPE_SHOW and
     * nothing sets it back.
     */
    private static final int TYPE_INIT = 0;
    private static final int TYPE_SHOW = 1;
    private int state = TYPE_INIT;

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before layout gives the view a width.
        if (getWidth() == 0) {
            return;
        }
        int startColor = toColor(DEFAULT_STOPS[0]);
        int endColor = toColor(DEFAULT_STOPS[1]);
        if (state == TYPE_SHOW) {
            startColor = toColor(currentStops[0]);
            endColor = toColor(currentStops[1]);
        }
        // The gradient runs from the top edge to the bottom and is painted under the image that
        // super.onDraw draws afterwards.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, getHeight(), startColor, endColor,
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        super.onDraw(canvas);

    }

    // Channel values are stored multiplied by 100.
    private int toColor(int[] stops) {
        // Divides each scaled channel back to 0..255 and packs the three with full alpha, e.g.
        // {12300, 4500, 6700} gives channels 123, 45 and 67.
        return 0xff000000 | stops[0] / 100 << 16 | stops[1] / 100 << 8 | stops[2] / 100;
    }

    public void turnBlue() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns before any scan has set currentStops or when already at the default
                // colors; arg1 2 makes the handler target DEFAULT_STOPS.
                if (currentStops == null || isAtStops(DEFAULT_STOPS)) {
                    return;
                }
                if (state == TYPE_INIT) {
                    state = TYPE_SHOW;
                }
                Message step = mHandler.obtainMessage(MSG_CHANGE);
                int[][] stepTo = computeSteps(DEFAULT_STOPS, true);
                step.arg1 = 2;
                step.obj = stepTo;
                // Clearing after obtainMessage cancels any chain still heading elsewhere; the
                // obtained message is not queued yet, so it survives.
                mHandler.removeCallbacksAndMessages(null);
                step.sendToTarget();
            }
        });
    }

    public void scanning(final long size) {
        // Cancelling before the post keeps runnables posted earlier from running after this one; a
        // size of 0 then leaves everything untouched.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (size == 0) {
                    return;
                }
                if (state == TYPE_INIT) {
                    state = TYPE_SHOW;
                    setCurrentStops(DEFAULT_STOPS);
                }
                Message step = mHandler.obtainMessage(MSG_CHANGE);
                int[][] stepTo;
                // Sizes below 123289600 head for SMALL_STOPS and the rest for LARGE_STOPS, both
                // with the capped steps.
                if (size < 123289600L) {
                    if (isAtStops(SMALL_STOPS)) {
                        return;
                    }
                    stepTo = computeSteps(SMALL_STOPS, false);
                    step.arg1 = 0;
                } else {
                    if (isAtStops(LARGE_STOPS)) {
                        return;
                    }
                    stepTo = computeSteps(LARGE_STOPS, false);
                    step.arg1 = 1;
                }
                step.obj = stepTo;
                mHandler.removeCallbacksAndMessages(null);
                step.sendToTarget();
            }
        });
    }

    public void scanFinish(final long size) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (size == 0) {
                    return;
                }
                if (state == TYPE_INIT) {
                    state = TYPE_SHOW;
                    setCurrentStops(DEFAULT_STOPS);
                }
                Message step = mHandler.obtainMessage(MSG_CHANGE);
                int[][] stepTo;
                // Same split as scanning, but with uncapped steps and no arrival check here; the
                // first MSG_CHANGE does that check.
                if (size < 123289600L) {
                    stepTo = computeSteps(SMALL_STOPS, true);
                    step.arg1 = 0;
                } else {
                    stepTo = computeSteps(LARGE_STOPS, true);
                    step.arg1 = 1;
                }
                step.obj = stepTo;
                mHandler.removeCallbacksAndMessages(null);
                step.sendToTarget();
            }
        });
    }

    /**
     * Each channel's step comes from its distance at call time. With isSlow true it is
     * distance/20, so a channel arrives in about 20 frames (distance 16000 gives 800 per frame).
     * Otherwise it is capped at 200, so the same distance takes 80 frames, 1.6 s at 20 ms.
     * Distances under 100 get a fixed 100 or 50, and the handler's clamp trims the overshoot.
     */
    private int[][] computeSteps(int[][] to, boolean isSlow) {
        int[][] step = new int[][]{{0, 0, 0}, {0, 0, 0}};
        for (int i = 0; i < to.length; i++) {
            for (int j = 0; j < to[i].length; j++) {
                if (isSlow) {
                    if (Math.abs(to[i][j] - currentStops[i][j]) < 100) {
                        step[i][j] = 100;
                    } else {
                        step[i][j] = Math.abs(to[i][j] - currentStops[i][j]) / 20;
                    }
                } else {
                    if (Math.abs(to[i][j] - currentStops[i][j]) < 100) {
                        step[i][j] = 50;
                    } else {
                        step[i][j] = Math.abs(to[i][j] - currentStops[i][j]) / 20;
                        if (step[i][j] > 200) {
                            step[i][j] = 200;
                        }
                    }
                }
            }
        }
        return step;
    }

    private void setCurrentStops(int[][] stops) {
        // Copies the table so the animation never writes into the shared static targets.
        currentStops = new int[][]{{stops[0][0], stops[0][1], stops[0][2]}, {stops[1][0], stops[1][1], stops[1][2]}};
    }

    private boolean isAtStops(int[][] stops) {
        // Needs exact equality on every channel, which the clamp in the handler makes reachable.
        for (int i = 0; i < stops.length; i++) {
            for (int j = 0; j < stops[i].length; j++) {
                if (stops[i][j] != currentStops[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }
}
