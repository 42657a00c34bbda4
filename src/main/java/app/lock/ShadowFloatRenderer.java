/*
 * Draws a view capture floating above a blurred drop shadow, with position and size driven by
 * FrictionMotion springs. start resets the springs so the scale grows from 0 toward 1 at the start
 * rectangle. Each draw advances the springs, moves the drawn rectangle toward the target rectangle
 * plus a random jitter, and draws the frame. The blur mask is built from the first capture, and a
 * combined shadow bitmap is cached once the scale settles. A "stop" command shrinks the scale back
 * to 0, after which draw returns false once everything settles. Instances are pooled through
 * obtain and recycle.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import java.util.LinkedList;

public class ShadowFloatRenderer implements Effect, Recyclable {
	private static final LinkedList<ShadowFloatRenderer> pool = new LinkedList<ShadowFloatRenderer>();

	private final FrictionMotion posX = new FrictionMotion();
	private final FrictionMotion posY = new FrictionMotion();
	/**
	 * scaleSpring's position is the draw scale; jitterX and jitterY hold random offsets added to
	 * the position targets.
	 */
	private FrictionMotion scaleSpring, jitterX, jitterY;
	/**
	 * Draw time after which a new jitter target is picked; stop sets it to Long.MAX_VALUE so no
	 * new target is ever chosen.
	 */
	private long nextJitterTime;
	private Paint paint = new Paint();
	private Bitmap shadowMask = null;
	private Bitmap shadowBitmap = null;
	private RectF bounds = new RectF();
	private Bitmap badge;
	private int badgeX, badgeY;

	private void buildShadowMask(Bitmap bitmap) {
		int offset[] = new int[2];
		// The blur is set only around extractAlpha because the same paint draws the bitmaps in
		// drawFloating.
		paint.setMaskFilter(new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.NORMAL));
		shadowMask = bitmap.extractAlpha(paint, offset);
		paint.setMaskFilter(null);
	}

	private void buildShadowBitmap(View view) {
		Bitmap bitmap = ViewBitmapCapturer.captureView(view);

		if (bitmap != null) {
			// The bitmap is 6 pixels larger each way, so the mask drawn at (6, 6) fits behind the
			// capture drawn at the origin and the shadow shows along the right and bottom.
			shadowBitmap = Bitmap.createBitmap( bitmap.getWidth() + 6,
					bitmap.getHeight() + 6,
					Bitmap.Config.ARGB_8888);
			paint.setAlpha(100);
			Canvas canvas = new Canvas(shadowBitmap);
			canvas.drawBitmap(shadowMask, 6, 6, paint);
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
	
	private void drawFloating(View view, Canvas canvas, RectF rect, float scale) {
		Bitmap bitmap = ViewBitmapCapturer.captureView(view);
		if (bitmap == null || bitmap.isRecycled()) return;
		// At scale 1 the offset is 3, so shifting by -3 and drawing the mask at 6 matches the
		// cached bitmap's layout. At scale 0.5 the mask sits 3 pixels out at alpha 50.
		float offset = 6 * scale * 0.5f;
		
		final Paint paint = this.paint;
		if (shadowMask == null) {
			buildShadowMask(bitmap);
		}
		
		canvas.save();
		canvas.translate(rect.left - offset, rect.top - offset);
		if (shadowBitmap == null) {
			if (shadowMask != null) {
				paint.setAlpha((int) (100 * scale));
				canvas.drawBitmap(shadowMask, 2 * offset, 2 * offset, paint);
			}

			paint.setAlpha(255);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			paint.setAlpha(255);
			canvas.drawBitmap(shadowBitmap, 0, 0, paint);
		}
		
		if (badge != null) {
			paint.setAlpha(255);
			// The canvas is translated to the rectangle's corner, so the badge is placed from
			// rect.width(), badgeX in from the right and badgeY down from the top.
			canvas.drawBitmap(badge, rect.width() - (badge.getWidth() + badgeX), badgeY, paint);
		}

		canvas.restore();
	}

	private ShadowFloatRenderer() {
		paint.setFilterBitmap(false);
		scaleSpring = new FrictionMotion();
		scaleSpring.setSpring(50.0f, 1.0f);
		jitterX = new FrictionMotion();
		jitterY = new FrictionMotion();
	}

	public static ShadowFloatRenderer obtain() {
		return pool.isEmpty() ? new ShadowFloatRenderer() : pool.removeLast();
	}

	private float updateMotion(Rect rect, long drawingTime) {
		// The scaleSpring motion governs the bubble diameter.
		scaleSpring.advanceTo(drawingTime);
		float diameter = scaleSpring.getPosition();
		// The spring can overshoot below zero; taking the absolute value keeps the scale positive.
		if (diameter < 0) diameter *= -1;

		// Update the jitter springs.
		if (nextJitterTime < drawingTime) {
			float dx = diameter * 8 * (float)(2 * Math.random() - 1);
			float dy = diameter * 8 * (float)(2 * Math.random() - 1);

			nextJitterTime = drawingTime + 150 + (long)(150 * Math.random());
			jitterX.setMaxPosition(dx);
			jitterX.setMinPosition(dx);
			jitterY.setMaxPosition(dy);
			jitterY.setMinPosition(dy);
		}

		jitterX.advanceTo(drawingTime);
		jitterY.advanceTo(drawingTime);

		// Update the position springs.
		posX.setMaxPosition(rect.left + jitterX.getPosition());
		posX.setMinPosition(rect.left + jitterX.getPosition());
		posY.setMaxPosition(rect.top + jitterY.getPosition());
		posY.setMinPosition(rect.top + jitterY.getPosition());

		// The position springs continue to evolve toward their respective
		// targets.
		posX.advanceTo(drawingTime);
		posY.advanceTo(drawingTime);
		
		return diameter;
	}
	
	@Override
	public boolean draw(View view, Canvas canvas, Rect rect, long drawingTime) {
		float diameter = updateMotion(rect, drawingTime);
		
		// Cache the shadow once the scale spring has settled.
		if (scaleSpring.isSettled(0.1f, 0.01f)
				&& diameter > 0.5f
				&& shadowBitmap == null
				&& shadowMask != null) {
			buildShadowBitmap(view);
		}

		// offsetTo keeps the start size and only moves the rectangle.
		bounds.offsetTo(posX.getPosition(), posY.getPosition());
		
		drawFloating(view, canvas, bounds, diameter);

		// The animation is done when all the components have settled.
		return !(posX.isSettled(2.0f, 2.0f)
				&& posY.isSettled(2.0f, 2.0f)
				&& scaleSpring.isSettled(0.1f, 0.01f)
				&& diameter < 0.1f);
	}

	@Override
	public void getBounds(Rect out) {
		if (out != null) {
			out.left = (int) bounds.left;
			out.right = (int) bounds.right;
			out.top = (int) bounds.top;
			out.bottom = (int) bounds.bottom;
		}
	}

	@Override
	public void recycle() {
		// Bitmaps are released here; the next use builds them again from a fresh capture.
		if (shadowMask != null) {
			shadowMask.recycle();
			shadowMask = null;
			RecentLogCollector.addLine("FloatRenderer-1");
		}
		
		if (shadowBitmap != null) {
			shadowBitmap.recycle();
			shadowBitmap = null;
			RecentLogCollector.addLine("FloatRenderer-2");
		}
		
		badge = null;
		pool.addLast(this);
	}

	@Override
	public void onCommand(String command, int argX, int argY, Bundle args) {
		if (command.equals("stop")) {
			// Dropping the cached bitmap lets drawFloating fade the shadow with scale again while
			// the bubble shrinks.
			if (shadowBitmap != null) {
				shadowBitmap.recycle();
				shadowBitmap = null;
				RecentLogCollector.addLine("FloatRenderer-3");
			}
			badge = null;
			scaleSpring.setMaxPosition(0.0f);
			scaleSpring.setMinPosition(0.0f);
			scaleSpring.setSpring(600.0f, 0.85f);
			// The scale spring restarts from its current value with its target at 0.
			scaleSpring.reset(scaleSpring.getPosition(), 60.0f, SystemClock.uptimeMillis());
			posX.setSpring(400.0f, 0.9f);
			posY.setSpring(400.0f, 0.9f);
			// Jitter restarts at 0 with zero targets, so the bubble heads straight back to the
			// rectangle.
			jitterX.reset(0.0f, 0.0f, SystemClock.uptimeMillis());
			jitterY.reset(0.0f, 0.0f, SystemClock.uptimeMillis());
			jitterX.setMaxPosition(0.0f);
			jitterX.setMinPosition(0.0f);
			jitterY.setMaxPosition(0.0f);
			jitterY.setMinPosition(0.0f);
			nextJitterTime = Long.MAX_VALUE;
		} else if (command.equals("badge") && args != null) {
			badge = (Bitmap) args.getParcelable("badge");
			this.badgeX = argX;
			this.badgeY = argY;
		}
	}

	@Override
	public void start(Rect startBounds, int velX, int velY, long startTime) {
		bounds.set(startBounds);

		// Set up the initial position springs.
		posX.reset(startBounds.left, 0, startTime);
		posY.reset(startBounds.top, 0, startTime);
		posX.setSpring(100.0f, 0.9f);
		posY.setSpring(100.0f, 0.9f);
		jitterX.setSpring(100.0f, 1.0f);
		jitterY.setSpring(100.0f, 1.0f);
		jitterX.setMaxPosition(0.0f);
		jitterX.setMinPosition(0.0f);
		// Set up the scale spring, starting from zero.
		scaleSpring.setMaxPosition(1);
		scaleSpring.setMinPosition(1);
		// Scale starts at 0 with target 1, so the bubble grows in.
		scaleSpring.reset(0, 0, startTime);
		scaleSpring.setSpring(50.0f, 1.0f);
		// 0 makes the first draw pick a jitter target at once.
		nextJitterTime = 0;
	}

}
