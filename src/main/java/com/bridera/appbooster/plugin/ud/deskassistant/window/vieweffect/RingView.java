/*
 * An ImageView that draws a coloured arc beneath its image content. The arc starts at angle
 * mStart, where 270 points up, and spans mCurDegrees around the view centre; onMeasure sizes it
 * from the smaller dimension. A SpinAnimation and a SweepAnimation can each drive the arc. Every
 * frame, onDraw reads the animation's transformation matrix into the angles and invalidates again
 * until the animation reports it is done, then resets the start to 270.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.vieweffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import app.lock.SpinAnimation;
import app.lock.SweepAnimation;

public class RingView extends ImageView {

	public RingView(Context context) {
		super(context);
		initView();
		textPaint = new Paint();
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets the sweep, colours and size ratios; the one-argument one
		// leaves them at field defaults.
		mCurDegrees = 210;
		ringColor = 0xFF79D199;
		fadeColor = 0xF0BDCCD7;
		sizeRatio = 0.9f;
		strokeRatio = 0.06f;
		initView();
		alphaDelta = Color.alpha(startColor) - Color.alpha(ringColor);
		redDelta = Color.red(startColor) - Color.red(ringColor);
		greenDelta = Color.green(startColor) - Color.green(ringColor);
		blueDelta = Color.blue(startColor) - Color.blue(ringColor);
		textRatio = 0.5f;
		textPaint = new Paint();
		textPaint.setColor(Color.rgb(0x1b, 0x42, 0x7d));
		textPaint.setTextSize(24);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
	}

	/**
	 * The rectangle here is a placeholder; onMeasure replaces it with one centred on the origin,
	 * because drawRing translates to the view centre first.
	 */
	public void initView() {
		this.strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(30);
		strokePaint.setColor(Color.GREEN);
		this.useCenter = false;
		this.arcRect = new RectF(20, 20, 180, 180);
		this.centerX = (int) (this.arcRect.left + this.arcRect.width() / 2.0F);
		this.centerY = (int) (this.arcRect.top + this.arcRect.height() / 2.0F);
		mStart = 270F;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			textPaint.setColor(Color.rgb(0x1b, 0x42, 0x7d));
		} else {
			textPaint.setColor(Color.GRAY);
		}
	}

	/**
	 * Keeps the animation for onDraw to step instead of handing it to View; anything other than a
	 * SweepAnimation fails the cast.
	 */
	public void setAnimation(Animation animation) {
		sweepAnim = (SweepAnimation) animation;
		if (animation != null) {
			animation.reset();
		}
		mStart = 270F;
	}

	public void startAnimation(Animation animation) {
		// A start time of -1 makes the animation begin at its first getTransformation call, which
		// happens in onDraw.
		animation.setStartTime(-1);
		setAnimation(animation);
		invalidate();
	}

	public void startRotateAnimation(float from, float to,
			final RotateAnimListener listener) {
		rotateAnim = new SpinAnimation();
		rotateAnim.setDegrees(from, to);
		rotateAnim.startNow();
		rotateAnim.setListener(new SpinAnimation.Listener() {

			@Override
			public void onStart(SpinAnimation spin) {
				if (listener != null) {
				}
			}

			@Override
			public void onEnd(SpinAnimation spin) {
				rotating = false;
				rotateAnim = null;
				if (listener != null) {
				}
			}
		});
		// onDraw advances the rotation only while this flag is set; the listener's onEnd clears
		// it.
		rotating = true;
		invalidate();
	}

	public void stopRotateAnimation() {
		rotateAnim.stop();
		invalidate();
	}

	private void drawRing(Canvas canvas, RectF oval, boolean useCenter,
			Paint paint) {
		canvas.save();
		// Translating to the centre and rotating by mStart means an arc drawn from angle 0 begins
		// at mStart.
		canvas.translate(this.centerX, this.centerY);
		canvas.rotate(this.mStart);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0.0F, this.mCurDegrees, useCenter, paint);
		canvas.restore();
	}

	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		boolean more;
		if (rotating && rotateAnim != null) {
			if (!rotateAnim.isInitialized()) {
				rotateAnim.initialize();
			}
			more = rotateAnim.getTransformation(now, transformation);
			if (more) {
				float[] values = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
						0.0F, 0.0F, 0.0F, 0.0F };
				transformation.getMatrix().getValues(values);
				// The first matrix entry is taken as the new start angle.
				mStart = values[0];
				drawRing(canvas, arcRect, useCenter, strokePaint);
				invalidate();
			} else {
				// When the rotation finishes, the start resets and any pending sweep is dropped.
				mStart = 270F;
				sweepAnim = null;
				drawRing(canvas, arcRect, useCenter, strokePaint);
			}
		}

		if (sweepAnim == null) {
			drawRing(canvas, arcRect, useCenter, strokePaint);
		} else {
			if (!sweepAnim.isInitialized()) {
				// The animation is initialised with viewWidth for all four sizes.
				sweepAnim.initialize(viewWidth, viewWidth, viewWidth, viewWidth);
			}
			more = sweepAnim.getTransformation(now, transformation);
			if (more) {
				float[] values = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
						0.0F, 0.0F, 0.0F, 0.0F };
				transformation.getMatrix().getValues(values);
				// The first matrix entry gives the sweep and the second an offset from 270; an
				// offset of 45 gives a start angle of 315.
				mCurDegrees = values[0];
				mStart = (270F + values[1]);
				drawRing(canvas, arcRect, useCenter, strokePaint);
				invalidate();
			} else {
				mStart = 270F;
				sweepAnim = null;
				drawRing(canvas, arcRect, useCenter, strokePaint);
			}
		}
		// The image is drawn after the ring, so it paints over it.
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(this.centerX, this.centerY);
		canvas.restore();
	}

	public void setRingDegrees(float degrees) {
		mCurDegrees = degrees;
		invalidate();
	}

	public float getCurRingDegrees() {
		return mCurDegrees;
	}

	/**
	 * Example: a 200x160 view gives r=80, d=72 with ratio 0.9, an arc box from -72 to 72, a stroke
	 * of 4.32, a text size of 36 and a centre of (100, 80).
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		int r = viewWidth > viewHeight ? viewHeight : viewWidth;
		r /= 2;
		// Skips sizing while a dimension is still zero.
		if (r > 0) {
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
			int d = (int) (r * sizeRatio);
			arcRect.set(-d, -d, d, d);
			strokeWidth = d * strokeRatio;
			int textSize = (int) (d * textRatio);
			textPaint.setTextSize(textSize);
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			textHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
			strokePaint.setStrokeWidth(strokeWidth);
			invalidate();
		}
	}

	private float strokeWidth;
	private int viewWidth;
	private int viewHeight;
	private int centerX;
	private int centerY;
	private SpinAnimation rotateAnim;
	public float mStart;
	public float mCurDegrees;
	private boolean useCenter;
	private RectF arcRect;
	private int ringColor;
	private Paint strokePaint;
	private int startColor = 0xFFFF0000;
	private int fadeColor;
	private SweepAnimation sweepAnim = null;
	private float sizeRatio;
	private float strokeRatio;
	private boolean rotating = false;
	/**
	 * One Transformation object is reused by both animations within a frame.
	 */
	Transformation transformation = new Transformation();
	private int textHeight;
	private int alphaDelta;
	private int redDelta;
	private int greenDelta;
	private int blueDelta;
	private Paint textPaint;
	private float textRatio;

	public interface RotateAnimListener {

	}
}
