/*
 * An image view that draws a two-color pie chart under its image. The light slice spans
 * mCurDegrees clockwise from the top and is shifted outward along its bisector by shadowOffset;
 * the dark slice fills the rest. The angle comes either from setPieDegrees or, while an Animation
 * set through startAnimation runs, from that animation's transform matrix on each frame. initView
 * gives the pie fixed default bounds, and onMeasure recenters and resizes them from the measured
 * size once it is non-zero. Paints, bounds and center are shared fields that onMeasure writes and
 * drawPie reads.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import app.lock.Tools;

public class PieChartView extends ImageView {
    /**
     * Set the ring animation.
     */
    private Animation animation = null;
    private boolean animationFlag = false;
    /**
     * One Transformation is reused across frames and refilled by getTransformation each time
     * onDraw runs.
     */
    Transformation transformation = new Transformation();
    /**
     * current degrees for the pie
     */
    public float mStart;
    /**
     * Sweep of the light slice in degrees; the dark slice covers the remaining 360 minus this
     * value.
     */
    public float mCurDegrees = 30;
    /**
     * the backgound of the ring
     */
    private int colorLight = 0xff79c999;
    private int colorDark = 0xff2c896f;
    private Paint fillPaint;
    private boolean useCenter;
    private float ringWidth;
    private RectF arcBounds;
    private int centerX, centerY;
    private int viewWidth, viewHeight;
    /**
     * With a 200x300 view, half the shorter side is 100, so the outer radius is 95, the ring width
     * 19 and the text size 47.
     */
    private float outerRadiusRatio = 0.95f;
    private float ringWidthRatio = 0.2f;
    private float textSizeRatio = 0.5f;
    private Paint textPaint;
    private int shadowOffset;


    public PieChartView(final Context context) {
        this(context, null);
    }

    public PieChartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(Color.rgb(27, 66, 125));
        textPaint.setTextSize(24);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
        shadowOffset = Tools.dpToPx(context, 1.5f);
        initView();
    }

    public void initView() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        useCenter = true;
        // Until the first non-zero measure, the bounds are the absolute box from 20 to 180 and the
        // center is (100, 100); onMeasure replaces them with bounds centered on the origin and the
        // view's middle as the center.
        arcBounds = new RectF(20, 20, 180, 180);
        centerX = (int) (arcBounds.left + arcBounds.width() / 2);
        centerY = (int) (arcBounds.top + arcBounds.height() / 2);
        mStart = 280;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            textPaint.setColor(Color.rgb(27, 66, 125));
        } else {
            textPaint.setColor(Color.GRAY);
        }
    }

    @Override
    public void setAnimation(final Animation animation) {
        // null clears the animation.
        this.animation = animation;
        if (this.animation != null) {
            this.animation.reset();
        }
        mStart = 280;
    }

    @Override
    public void startAnimation(final Animation animation) {
        // START_ON_FIRST_FRAME makes the animation's clock start at the next onDraw, which the
        // invalidate below schedules.
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        setAnimation(animation);
        invalidate();
    }

    private void drawPie(final Canvas canvas, final RectF arcBounds, final boolean useCenter, final Paint paint) {
        canvas.save();
        canvas.translate(centerX, centerY);
        final float begin = -90;
        // Rotating by -90 moves angle 0 from three o'clock to twelve o'clock, so both slices are
        // measured clockwise from the top.
        canvas.rotate(begin);

        paint.setColor(colorDark);
        canvas.drawArc(arcBounds, mCurDegrees, 360 - mCurDegrees, useCenter, paint);

        // shift the highlighted slice outwards along its bisector
        final double pi = 2 * Math.PI;
        // The bisector angle in radians is 2π × (degrees / 2 / 360); for a 90-degree slice that is
        // π/4, so a 3px shadowOffset gives offsets of (int) 2.12 = 2 on each axis.
        double prd = pi * (mCurDegrees / 2 / 360);
        int offsetX = (int) (Math.cos(prd) * shadowOffset);
        int offsetY = (int) (Math.sin(prd) * shadowOffset);
        canvas.translate(offsetX, offsetY);
        paint.setColor(colorLight);
        // The light slice's bounds are inset by the same offsets that the canvas was translated
        // by, so the slice is moved along its bisector and drawn slightly smaller than the dark
        // one.
        final RectF arcBounds1 = new RectF(arcBounds.left + offsetX, arcBounds.top + offsetY, arcBounds.right - offsetX, arcBounds.bottom - offsetY);
        canvas.drawArc(arcBounds1, 0, mCurDegrees, useCenter, paint);

        // Restoring undoes the translate and rotate, so super.onDraw draws the image in normal
        // coordinates.
        canvas.restore();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final long time = SystemClock.uptimeMillis();

        if (animation != null) {
            if (!animation.isInitialized()) {
                animation.initialize(viewWidth, viewWidth, viewWidth, viewWidth);
            }

            // While the animation runs, the matrix's scale-x entry is read as the slice angle and
            // its skew-x entry as mStart, and invalidate requests the next frame. Once it ends,
            // the field is cleared and the last angle stays drawn.
            if (animation.getTransformation(time, transformation)) {
                final Matrix matrix = transformation.getMatrix();
                float[] flt = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                matrix.getValues(flt);
                mCurDegrees = flt[0];
                mStart = flt[1];
                drawPie(canvas, arcBounds, useCenter, fillPaint);
                invalidate();
            } else {
                mStart = 280;
                animation = null;
                /**
                 * draw the pie
                 */
                drawPie(canvas, arcBounds, useCenter, fillPaint);
            }
        } else {
            /**
             * draw the pie
             */
            drawPie(canvas, arcBounds, useCenter, fillPaint);

        }
        // Called after the pie, so any image set on the view is painted on top of it.
        super.onDraw(canvas);
    }

    /**
     * set the current pie degrees
     *
     * @param ringDegrees
     */
    public void setPieDegrees(final float ringDegrees) {
        mCurDegrees = ringDegrees;
        invalidate();
    }

    public float getCurPieDegrees() {
        return mCurDegrees;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        int size = viewWidth > viewHeight ? viewHeight : viewWidth;
        size = size / 2;
        // Skipped while the view has no size, so the bounds never collapse to zero; the stroke and
        // text sizes set here scale with the outer radius.
        if (size > 0) {
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            int outerRadius = (int) (size * outerRadiusRatio);
            arcBounds.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
            ringWidth = outerRadius * ringWidthRatio;
            textPaint.setTextSize((int) (outerRadius * textSizeRatio));
            fillPaint.setStrokeWidth(ringWidth);
            invalidate();
        }
    }
}
