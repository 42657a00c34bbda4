/*
 * A view that draws a ring gauge by stacking drawables and clipping the foregrounds to pie-shaped
 * sectors. setResource fixes the size from the first foreground's intrinsic size. setRingValue or
 * setTwoSectionRingValue then set the sector angles, and animateTo spreads a change over 20
 * frames. While frames remain, each draw sends a Handler message; the handler advances the angle
 * one step and invalidates, so drawing and stepping alternate until the count reaches zero. If
 * direct drawing throws UnsupportedOperationException, drawing falls back to an offscreen bitmap.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Method;

public class AnimateRingView extends View {
	private static final int ANIMATION_FRAMES = 20;
	private int mWidth;
	private int mHeight;
	private Drawable background;
	private Drawable ringBackground;
	private Drawable firstSectionForeground;
	private Drawable secondSectionForeground;
	private RectF ovalBounds;
	private Path fixedPath;
	private Path animatedPath;
	private float centerX;
	private float centerY;
	/**
	 * Sweep in degrees of the animated sector, measured clockwise from 12 o'clock.
	 */
	private float currentAngle;
	/**
	 * Frames still to animate. animateTo sets this together with animationStep, the degrees added
	 * per frame.
	 */
	private int remainingFrames;
	private float animationStep;
	private Canvas cacheCanvas;
	private Bitmap cacheBitmap;
	/**
	 * Colour used to wipe the offscreen bitmap before each software redraw.
	 */
	private int clearColor = 0xFFEEEEEE;
	/**
	 * Set once direct drawing throws UnsupportedOperationException. From then on, every draw goes
	 * through the bitmap.
	 */
	private boolean useSoftwareRender = false;

	public AnimateRingView(Context context) {
		super(context);
		init();
	}

	public AnimateRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only the angle is reset. The paths and frame count stay as they are, so the next animateTo
	 * measures its step from 0 degrees.
	 */
	public void reset() {
		currentAngle = 0;
	}

	private void init() {
		reset();
		animatedPath = new Path();
		fixedPath = new Path();

		// switch to a software layer through reflection; failures are ignored
		try {
			// setLayerType is looked up by reflection. If View has no such method, the exception
			// is caught and the view keeps its default layer.
			Method setLayerTypeMethod = getClass().getMethod("setLayerType", int.class, Paint.class);
			setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception ignore) {
		}
	}

	public void setResource(Drawable background, Drawable ringBackground, Drawable foreground) {
		setResource(background, ringBackground, foreground, null);
	}

	/**
	 * firstSectionForeground must not be null, because its intrinsic size becomes the view's size
	 * and the bounds of every drawable; the others may be null. The centre is halved with integer
	 * division, so a 201-pixel-wide foreground gives centerX 100.
	 */
	public void setResource(Drawable background, Drawable ringBackground, Drawable firstSectionForeground, Drawable secondSectionForeground) {
		this.background = background;
		this.ringBackground = ringBackground;
		this.firstSectionForeground = firstSectionForeground;
		this.secondSectionForeground = secondSectionForeground;

		mWidth = this.firstSectionForeground.getIntrinsicWidth();
		mHeight = this.firstSectionForeground.getIntrinsicHeight();
		ovalBounds = new RectF(0, 0, mWidth, mHeight);
		centerX = mWidth / 2;
		centerY = mHeight / 2;

		Rect rect = new Rect(0, 0, mWidth, mHeight);
		if (this.background != null) {
			this.background.setBounds(rect);
		}
		if (this.ringBackground != null) {
			this.ringBackground.setBounds(rect);
		}
		if (this.secondSectionForeground != null) {
			this.secondSectionForeground.setBounds(rect);
		}
		this.firstSectionForeground.setBounds(rect);
	}

	/**
	 * Clears the fixed sector, so the first foreground is clipped only by the animated one. The
	 * animated sector then moves to fixedValue/total of a full turn; for example, 30 of 120 gives
	 * 90 degrees.
	 */
	public void setRingValue(float fixedValue, float total, boolean anim) {
		fixedPath.reset();
		animateTo(360f * fixedValue / total, anim);
	}

	/**
	 * Fixes the first section's sector at its share of the sum and animates the outer sector to a
	 * full turn. For example, 1 and 3 give a 90-degree first sector. At 360 degrees the animated
	 * path is empty, so the second foreground ends up unclipped.
	 */
	public void setTwoSectionRingValue(float firstSectionValue, float secondSectionValue, boolean animate) {
		buildSectorPath(fixedPath, firstSectionValue * 360f / (firstSectionValue + secondSectionValue));
		animateTo(360f, animate);
	}

	/**
	 * With animation, the step is the remaining distance divided by 20 frames; going from 0 to 90
	 * degrees moves 4.5 degrees per frame. Without animation, the angle jumps to the target and
	 * the count is zeroed. Either way the path is rebuilt at the current angle and a redraw
	 * requested, and that redraw starts the frame chain.
	 */
	private void animateTo(float targetAngle, boolean animate) {
		if (animate) {
			remainingFrames = ANIMATION_FRAMES;
			animationStep = (targetAngle - currentAngle) / remainingFrames;
		} else {
			currentAngle = targetAngle;
			remainingFrames = 0;
		}
		updateAnimatedPath(currentAngle);
	}

	private void updateAnimatedPath(float diff) {
		buildSectorPath(animatedPath, diff);
		invalidate();
	}

	// builds a pie sector starting at 12 o'clock; a (nearly) full circle leaves the path empty
	private void buildSectorPath(Path path, float diff) {
		path.reset();
		if (diff < 359.9) {
			path.moveTo(centerX, centerY);
			// Start angle -90 is 12 o'clock, and a positive sweep runs clockwise.
			path.arcTo(ovalBounds, -90, diff);
			path.close();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first UnsupportedOperationException from direct drawing switches permanently to the
		// bitmap path, and the same frame is then drawn that way. Any other exception is
		// swallowed, leaving that frame as far as it got.
		try {
			if (!useSoftwareRender) {
				try {
					drawRings(canvas);
				} catch (UnsupportedOperationException e) {
					useSoftwareRender = true;
				}
			}
			if (useSoftwareRender) {
				drawSoftwareRings(canvas);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The bitmap and its canvas are created on the first software draw and reused. Each frame
	 * resets the clip to the whole bitmap with REPLACE, since the clipPath calls in drawRings
	 * would otherwise narrow it across frames.
	 */
	private void drawSoftwareRings(Canvas canvas) {
		if (cacheCanvas == null) {
			cacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas();
			cacheCanvas.setBitmap(cacheBitmap);
		}

		cacheCanvas.clipRect(0, 0, mWidth, mHeight, Region.Op.REPLACE);
		cacheCanvas.drawColor(clearColor);

		drawRings(cacheCanvas);
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
	}

	private void drawRings(Canvas canvas) {
		// edge case
		if (firstSectionForeground == null) {
			return;
		}

		if (background != null) {
			background.draw(canvas);
		}

		if (ringBackground != null) {
			ringBackground.draw(canvas);
		}

		// clip to the animated sector
		if (!animatedPath.isEmpty()) {
			canvas.clipPath(animatedPath);
		}
		if (secondSectionForeground != null) {
			secondSectionForeground.draw(canvas);
		}

		// Clips add up within one draw, so the first foreground is limited to where the animated
		// and fixed sectors overlap. An empty path applies no clip and leaves the full ring.
		if (!fixedPath.isEmpty()) {
			canvas.clipPath(fixedPath);
		}

		firstSectionForeground.draw(canvas);

		// The next step is requested only while frames remain, so the animation stops once the
		// count reaches zero.
		if (remainingFrames > 0) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the view. Each message advances one frame and invalidates, which leads to the
	 * next onDraw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentAngle += animationStep;
			remainingFrames--;
			updateAnimatedPath(currentAngle);
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from the foreground's intrinsic size and ignores the parent's
		// measure specs. Before setResource it is 0×0.
		setMeasuredDimension(mWidth, mHeight);
	}

}
