/*
 * Redraws itself every 10 ms while anim is true. onMeasure calls computeLayout, which sizes the
 * balls and their travel range from the measured size and resets their positions. onDraw paints
 * the balls and then advances them with moveBall, so each frame shows the positions from the
 * previous step. Ball 0 rises first, each ball that reaches the top releases the next, and when
 * ball 2 lands the cycle starts again from ball 0.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.lock.Tools;

/**
 * Waiting indicator that draws three balls bouncing one after another.
 */

public class QWaitingView extends View {
    public static final String TAG = "CheckingView";

    public Context mContext = null;

    public Paint paint = null;

    /** Every ball's Y-axis */
    public int[] ballY = null;

    /** Note: down is positive direction */
    public int[] ballMoveDirection = null;

    /**
     * Which balls are currently moving; after computeLayout only ball 0 is true.
     */
    public boolean[] ballShouldMove = null;

    public boolean anim = true;

    public int mWidth;

    public int mHeight;

    public int centerWidth;

    public int centerHeight;

    public int speed;

    /** Every ball's radius */
    public int radius;
    /**
     * Upper and lower bounds of a ball's travel
     */
    public int top;
    public int base;

    public int gapWidth;

    public static final int INVALIDATE_DELAY = 10;

    public QWaitingView(Context context) {
        super(context);
        mContext = context;
        paint = new Paint();
    }

    public QWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint();
    }

    private void moveBall(int i) {
        if (ballShouldMove[i]) {
            ballY[i] += ballMoveDirection[i] * speed;
            // Reaching the top reverses the ball, clamps it to top and releases the next ball; the
            // modulo maps ball 2 to 0, which is skipped because ball 0 restarts only when ball 2
            // lands.
            if (ballY[i] < top) {
                ballMoveDirection[i] = -ballMoveDirection[i];
                ballY[i] = top;

                // Move next circle
                int next = (i + 1) % 3;
                if (next != 0) {
                    ballShouldMove[next] = true;
                }

            } else if (ballY[i] > base) {
                ballMoveDirection[i] = -ballMoveDirection[i];
                ballShouldMove[i] = false;
                if (i == 2) {
                    // All balls stop! Should start again!
                    ballShouldMove[0] = true;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        paint.setColor(0xFF00A0E9);

        // Draw three circles
        canvas.drawCircle(centerWidth - gapWidth, ballY[0], radius, paint);
        canvas.drawCircle(centerWidth, ballY[1], radius, paint);
        canvas.drawCircle(centerWidth + gapWidth, ballY[2], radius, paint);

        // Update the balls' position
        moveBall(0);
        moveBall(1);
        moveBall(2);

        // With anim false no further frame is scheduled; resumeAnimation only sets the flag, so
        // frames start again at the next invalidate that comes from elsewhere.
        if (anim) {
            postInvalidateDelayed(INVALIDATE_DELAY);
        }

    }

    public void pauseAnimation() {
        anim = false;
    }

    public void resumeAnimation() {
        anim = true;
    }

    public void restartAnimation() {
        anim = true;
        // Reuses the last measured size and puts all three balls back at the base.
        computeLayout(mWidth, mHeight);
    }

    private void computeLayout(int w, int h) {
        float scale = 1;
        mWidth = w;
        mHeight = h;
        // calculate the view scale
        centerWidth = mWidth / 2;
        centerHeight = mHeight / 2;
        speed = Tools.dpToPx(mContext, 1);
        int defaultSize = Tools.dpToPx(mContext, 40);
        // Views smaller than 40 dp are scaled down. For example, at one pixel per dp a 30 by 30
        // view gives scale 0.75, radius 2, span (int)(13*0.75)=9 and gap 12; with a centre of 15
        // the balls travel between y 6 and 24.
        if (mWidth < defaultSize || mHeight < defaultSize) {
            scale = Math.min(mWidth, mHeight) / ((float) defaultSize);
        }
        radius = (int) (Tools.dpToPx(mContext, 3) * scale);
        int span = (int) ((Tools.dpToPx(mContext, 15) - radius) * scale);
        base = centerHeight + span;
        top = centerHeight - span;
        gapWidth = (int) ((Tools.dpToPx(mContext, 19) - radius) * scale);
        // Set the initial values of position.
        ballY = new int[] { base, base, base };

        // Note: down is positive direction
        ballMoveDirection = new int[] { -1, -1, -1 };

        ballShouldMove = new boolean[] { true, false, false };
    }

    /**
     * Overwritten by the next computeLayout, which runs on every measure.
     */
    public void setCircleRadius(int raduis) {
        this.radius = raduis;
    }

    /**
     * Takes dp and converts it to pixels; computeLayout resets speed to 1 dp.
     */
    public void setSpeed(int speed) {
        this.speed = Tools.dpToPx(mContext, speed);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        computeLayout(w, h);
    }
}
