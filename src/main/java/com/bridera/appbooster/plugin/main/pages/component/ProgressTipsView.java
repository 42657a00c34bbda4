/*
 * A frame layout that shows a message over a bar animation. showProgress resets the state and
 * starts drawing. Each onDraw then widens the bar by 200 px, every 50 ms, until it covers the
 * measured width. After that it fades the bar by 0.1 alpha per frame and stops once alpha reaches
 * zero. The text comes from the inflated layout and is set through setMessage.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import tcs.ViewHelper;

public class ProgressTipsView extends FrameLayout {

    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private boolean animating;
    private int progressWidth;
    private float mAlpha;

    private TextView contentView;

    public ProgressTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A frame layout skips onDraw unless it has a background; the bar is drawn there.
        setWillNotDraw(false);
        ViewHelper.getInstance().inflate(R.layout.layout_progress_tips, this);

        contentView = (TextView) ViewHelper.findView(this, R.id.note_content);
        // The alpha in this color does not last, because onDraw sets its own alpha before each
        // drawRect.
        int c = 0x7F676785;
        paint.setColor(c);
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }

    /**
     * Restarts from zero width and full opacity, even in the middle of a running animation.
     */
    public void showProgress() {
        animating = true;
        progressWidth = 0;
        mAlpha = 1f;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            // Example: a width of 1000 takes five growth frames (200 to 1000), about 250 ms, then
            // roughly ten fading frames.
            if (progressWidth >= getMeasuredWidth()) {
                // 底色消失动画
                mAlpha = mAlpha - 0.1f;
                paint.setAlpha((int) (mAlpha * 255));
                if (mAlpha <= 0) {
                    animating = false;
                    paint.setAlpha(0);
                }
                // The rectangle keeps the bounds from the last growth frame, so the fade covers
                // the full bar.
                canvas.drawRect(rect, paint);
                postInvalidateDelayed(50);
            } else {
                // 底色左侧扩散动画
                int step = 200;
                // Width can overshoot: a 1050 px view ends with a 1200 px rect, which the canvas
                // clips.
                progressWidth = progressWidth + step;
                paint.setAlpha(255);
                rect.left = 0;
                rect.right = progressWidth;
                rect.top = 0;
                rect.bottom = getMeasuredHeight();
                canvas.drawRect(rect, paint);
                postInvalidateDelayed(50);
            }
        }
    }
}
