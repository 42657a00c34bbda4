/*
 * Draws a looping, bitmap-based scan animation whose look depends on the current animation state,
 * redrawing itself on a timer. startTranslateAnimation decodes the three bitmaps and posts a
 * message to mHandler, whose handler invalidates the view; each running onDraw ends by posting
 * another delayed message, so frames repeat every frameInterval ms until running is cleared. Each
 * frame turns the time since startTime, divided by duration, into a progress fraction, passes it
 * through the interpolator and uses it as a rotation angle. Two states advance on their own:
 * halo-to-clean fades the cleaning bitmap in, then switches to cleaning and fires the callback,
 * while cleaning-to-show fades it out and returns to breath.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.bridera.appbooster.R;

import app.lock.UpdateServiceManager;

/**
 * using animate to show that scan has started
 * 
 */
public class QScanView extends View {

	private static final String TAG = QScanView.class.getSimpleName();
	/**
	 * State codes shared by setAnimeState and onDraw; onDraw has no branch for
	 * ANIMESTATE_BREATH_TO_HALO or the initial -1, so a frame in those states draws nothing but
	 * still schedules the next frame.
	 */
	public static final int ANIMESTATE_BREATH = 0;
	public static final int ANIMESTATE_BREATH_TO_HALO = 1;
	public static final int ANIMESTATE_HALO_ROTATE = 2;
	public static final int ANIMESTATE_HALO_TO_CLEAN = 3;
	public static final int ANIMESTATE_CLEANING = 4;
	public static final int ANIMESTATE_CLEANING_TO_SHOW = 5;

	/**
	 * Invoked from onDraw on the frame where the halo-to-clean fade reaches full alpha, right
	 * after the state switches to ANIMESTATE_CLEANING.
	 */
	public static interface AnimationCallback {
		public void onCleanFinished();
	}

	/**
	 * Each row holds 20 values in the row-major 4x5 layout that ColorMatrix.set takes; only row 2
	 * is loaded, in startTranslateAnimation.
	 */
	public static final float COLOR_MATRIX[][] = {
			{ 0.50f, 0.50f, 0.50f, 0.5f, 250, 0, .75f, 0, 0, 0, 0, 0, .75f, 0,
					0, 0, 0, 0, 1, 0 },
			{ 0.2f, 0.3f, 0.25f, 0, 150, 0.2f, 0.25f, 0.15f, 0, 180, 0, 0,
					0.2f, 0, 0, 0, 0, 0, 1, 0 },
			{ 1, 1, 0, 0.1f, 0, 0.25f, 0.25f, 0.15f, 0.10f, 176, 0, 0.3f,
					0.75f, 0.35f, 80, 0, 0, 0, 1, 0 } };

	private final int unusedFlag = View.SCREEN_STATE_OFF;
	/**
	 * Milliseconds between the end of one onDraw and the next invalidate.
	 */
	private long frameInterval = 20;
	/**
	 * Milliseconds for progress to go from 0 to 1; at 1 the cycle restarts.
	 */
	private long duration = 2000;
	/**
	 * Alpha of the cleaning bitmap during the fade states, stepped by 2 per frame and clamped to
	 * 0..255, so a full fade takes about 128 frames.
	 */
	private int cleanAlpha;
	private Interpolator mInterpolator = new DecelerateInterpolator(.5f);
	/**
	 * Zero means the next frame starts a new cycle and takes its own time as the start.
	 */
	private long startTime = 0;
	/**
	 * Set in onMeasure to measured width / 720, applied to the canvas so bitmap-pixel coordinates
	 * fill the view width.
	 */
	private float scale = 1;
	private boolean running = false;
	private int measuredWidth, measuredHeight;
	private int breathAlpha = 0;
	private int animeState = -1;
	/**
	 * When true, breathAlpha is decreased each frame; when false, increased.
	 */
	private boolean alphaRising = true;
	Bitmap haloBitmap;
	Bitmap colorBitmap;
	Bitmap cleaningBitmap;
	Context mContext;
	Paint paint;
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);
	private PorterDuffXfermode srcOverXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OVER);
	/**
	 * Both rects are in bitmap pixels, inset from the halo bitmap edges: 90 for the outer ring, 40
	 * for the inner fill, e.g. a 400 px halo gives 90..310 and 40..360.
	 */
	private RectF outerRect = null;
	private RectF innerRect = null;
	/**
	 * Cached so onMeasure decodes the halo bitmap at most once to learn its height.
	 */
	private int haloHeight;
	ColorMatrix colorMatrix;
	private AnimationCallback callback;

	public QScanView(Context context) {
		super(context);
		mContext = context;
		paint = new Paint();
	}

	/**
	 * The settings applied depend on the state being left, not the one entered: leaving breath
	 * sets duration 2000, leaving halo rotate sets frameInterval 10 and duration 2000, leaving
	 * halo-to-clean resets cleanAlpha to 0. Requesting the current state does nothing.
	 */
	public void setAnimeState(int state) {
		if (animeState == state) {
			return;
		}

		if (animeState == ANIMESTATE_BREATH) {
			// breath state
			duration = 2000;
		} else if (animeState == ANIMESTATE_HALO_ROTATE) {
			// halo rotating
			frameInterval = 10;
			duration = 2000;
		} else if (animeState == ANIMESTATE_HALO_TO_CLEAN) {
			cleanAlpha = 0;
		}

		this.animeState = state;
		requestLayout();
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Zero or negative intervals are ignored, keeping the previous one.
	 */
	public void setFrameInterval(long interval) {
		if (interval > 0L) {
			frameInterval = interval;
		}
	}

	public long getFrameInterval() {
		return frameInterval;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public QScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		paint = new Paint();
	}

	/**
	 * Does nothing while running; bitmaps are decoded only if null, so a paused view reuses them,
	 * while a stopped one decodes them again. startTime is zeroed so the first frame begins a
	 * fresh cycle.
	 */
	public void startTranslateAnimation() {
		if (running) {
			return;
		}
		if (haloBitmap == null) {
			haloBitmap = decodeResource(UpdateServiceManager.getInstance()
					.getResources(), R.drawable.qsv_halo);
		}
		if (colorBitmap == null) {
			colorBitmap = decodeResource(UpdateServiceManager.getInstance()
					.getResources(), R.drawable.qsv_color);
		}
		if (cleaningBitmap == null) {
			cleaningBitmap = decodeResource(UpdateServiceManager.getInstance()
					.getResources(), R.drawable.qsv_cleanning);
		}
		if (colorMatrix == null) {
			colorMatrix = new ColorMatrix();
			colorMatrix.set(COLOR_MATRIX[2]);
		}
		outerRect = new RectF(90, 90, haloBitmap.getWidth() - 90,
				haloBitmap.getHeight() - 90);
		innerRect = new RectF(40, 40, haloBitmap.getWidth() - 40,
				haloBitmap.getHeight() - 40);
		running = true;
		startTime = 0;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * running is cleared before the final message so the resulting onDraw takes the early-return
	 * path; paused is cleared so that frame calls super.onDraw.
	 */
	public void stopTranslateAnimation() {
		if (!running) {
			return;
		}
		running = false;

		if (haloBitmap != null) {
			haloBitmap.recycle();
			haloBitmap = null;
		}

		if (colorBitmap != null) {
			colorBitmap.recycle();
			colorBitmap = null;
		}

		if (cleaningBitmap != null) {
			cleaningBitmap.recycle();
			cleaningBitmap = null;
		}

		mHandler.sendEmptyMessage(0);
		paused = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		scale = measuredWidth / 720f;
		if (haloHeight == 0) {
			if (haloBitmap == null) {
				haloBitmap = decodeResource(UpdateServiceManager.getInstance()
						.getResources(), R.drawable.qsv_halo);
			}
			haloHeight = haloBitmap.getHeight();
		}
		int h = haloHeight;
		float f = haloHeight * scale;
		setMeasuredDimension(measuredWidth, h = Math.round(f));
	}

	public void onDraw(Canvas canvas) {
		// While paused, nothing is drawn at all; once stopped, only the base View drawing runs.
		if (!running) {
			if (!paused) {
				super.onDraw(canvas);
			}
			return;
		}

		// Offscreen layer so the SRC_IN draws below composite only against what this frame has
		// already drawn into it.
		int layerid = canvas.saveLayer(0, 0, haloBitmap.getWidth() * scale,
				haloBitmap.getWidth() * scale, null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		long localTime = System.currentTimeMillis();
		canvas.setDensity(0);

		if (startTime == 0) {
			startTime = localTime;
		}

		// Example: duration 2000 and 500 ms elapsed give 0.25; with duration 0, progress jumps
		// straight to 0 or 1.
		float perc = 0;

		if (duration != 0) {
			perc = (float) (localTime - startTime) / duration;
		} else {
			if (localTime < startTime) {
				perc = 0;
			} else {
				perc = 1;
			}
		}

		// This frame still uses the value of 1 or slightly above; the next frame restarts from 0.
		if (perc >= 1) {
			startTime = 0;
		}

		// With the default DecelerateInterpolator(.5f), the output equals the input, so rotation
		// speed is constant unless another interpolator is set.
		float interpolation = mInterpolator.getInterpolation(perc);
		canvas.setDrawFilter(drawFilter);
		canvas.scale(scale, scale);
		int p = Math.round(90 * scale);

		// Rotations accumulate on the canvas within a frame, so each rotate below adds to the one
		// before it.
		if (animeState == ANIMESTATE_HALO_ROTATE) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1f);
			paint.setColor(0xff39d2a4);
			paint.setColorFilter(null);
			canvas.drawArc(outerRect, 270, 360, false, paint);

			// draw outside circle
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				// The halo turns by 360 times the interpolated progress about its centre.
				canvas.rotate(interpolation * 360, haloBitmap.getWidth() / 2,
						haloBitmap.getHeight() / 2);
				canvas.drawBitmap(haloBitmap, 0, 0, paint);
			}

			paint.setXfermode(srcInXfermode);
			if (colorBitmap != null && !colorBitmap.isRecycled()) {
				// Progress doubled on top of the halo rotation: at progress 0.25 the halo is at 90
				// degrees and the color bitmap at 90 + 180 = 270 degrees. SRC_IN keeps color only
				// where halo pixels already exist in the layer.
				canvas.rotate(
						360 * mInterpolator.getInterpolation(perc * 2),
						haloBitmap.getWidth() / 2, haloBitmap.getHeight() / 2);
				canvas.drawBitmap(colorBitmap, 0, 0, paint);
			}
		} else if (animeState == ANIMESTATE_HALO_TO_CLEAN) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColorFilter(null);
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				canvas.drawBitmap(haloBitmap, 0, 0, paint);
			}

			paint.setXfermode(srcOverXfermode);
			if (cleaningBitmap != null && !cleaningBitmap.isRecycled()) {
				if (cleanAlpha >= 255) {
					cleanAlpha = 255;
					animeState = ANIMESTATE_CLEANING;
					if (callback != null) {
						callback.onCleanFinished();
					}
					duration = 1000;
				} else {
					duration -= 10;
					cleanAlpha += 2;
				}

				if (cleanAlpha < 0) {
					paint.setAlpha(0);
				} else {
					paint.setAlpha(cleanAlpha);
				}

				canvas.rotate(360 * interpolation, colorBitmap.getWidth() / 2,
						colorBitmap.getHeight() / 2);// 旋转
				canvas.drawBitmap(cleaningBitmap, 0, 0, paint);
			}

			paint.setAlpha(255);
			// Same SRC_IN mode as srcInXfermode, created per frame.
			PorterDuffXfermode pdx8 = new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN);
			paint.setXfermode(pdx8);
			if (colorBitmap != null && !colorBitmap.isRecycled()) {
				// Added to the cleaning rotation above, so the color bitmap turns at twice the
				// interpolated angle.
				canvas.rotate(360 * interpolation, haloBitmap.getWidth() / 2,
						haloBitmap.getHeight() / 2);
				canvas.drawBitmap(colorBitmap, 0, 0, paint);
			}
		} else if (animeState == ANIMESTATE_CLEANING) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColorFilter(null);
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				canvas.drawBitmap(haloBitmap, 0, 0, paint);
			}

			paint.setXfermode(srcOverXfermode);
			if (cleaningBitmap != null && !cleaningBitmap.isRecycled()) {
				canvas.rotate(360 * interpolation, colorBitmap.getWidth() / 2,
						colorBitmap.getHeight() / 2);// 旋转
				canvas.drawBitmap(cleaningBitmap, 0, 0, paint);
			}

			paint.setXfermode(srcInXfermode);
			if (colorBitmap != null && !colorBitmap.isRecycled()) {
				canvas.rotate(
						360 * mInterpolator.getInterpolation(perc * 2),
						haloBitmap.getWidth() / 2, haloBitmap.getHeight() / 2);
				canvas.drawBitmap(colorBitmap, 0, 0, paint);
			}
		} else if (animeState == ANIMESTATE_CLEANING_TO_SHOW) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColorFilter(null);
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				canvas.drawBitmap(haloBitmap, 0, 0, paint);
			}
			paint.setXfermode(srcOverXfermode);
			if (cleaningBitmap != null && !cleaningBitmap.isRecycled()) {
				if (cleanAlpha <= 0) {
					cleanAlpha = 0;
					animeState = ANIMESTATE_BREATH;
				} else {
					cleanAlpha -= 2;
				}
				if (cleanAlpha > 0) {
					paint.setAlpha(cleanAlpha);
				} else {
					paint.setAlpha(0);
				}

				canvas.rotate(interpolation * 360, colorBitmap.getWidth() / 2,
						colorBitmap.getHeight() / 2);
				canvas.drawBitmap(cleaningBitmap, 0, 0, paint);
			}
			paint.setAlpha(255);

			paint.setXfermode(srcInXfermode);
			if (colorBitmap != null && !colorBitmap.isRecycled()) {
				canvas.rotate(360 * interpolation, haloBitmap.getWidth() / 2,
						haloBitmap.getHeight() / 2);
				canvas.drawBitmap(colorBitmap, 0, 0, paint);
			}

		} else if (animeState == ANIMESTATE_BREATH) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1f);
			paint.setColor(0xff2bda90);
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				paint.setAlpha(breathAlpha);
				canvas.drawBitmap(haloBitmap, 0, 0, paint);
				paint.setXfermode(srcInXfermode);
				canvas.drawArc(innerRect, 270, 360, false, paint);
			}

			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1f);
			paint.setColor(0xff2bda90);
			canvas.drawArc(outerRect, 270, 360, false, paint);
			// Starting from 0 with alphaRising true, alpha goes to -5, flips, then climbs by 5 to
			// 255 and back, about 51 steps each way.
			if (alphaRising) {
				breathAlpha -= 5;
			} else {
				breathAlpha += 5;
			}
			if (breathAlpha <= 0) {
				alphaRising = false;
			} else if (breathAlpha >= 255) {
				alphaRising = true;
			}
		}

		// Schedules the next frame; this and invalidate run on the handler's thread, so the loop
		// ends only when running is false.
		mHandler.sendEmptyMessageDelayed(0, frameInterval);
		canvas.restoreToCount(layerid);
	}

	/**
	 * Created on the thread that constructs the view; message 0 just invalidates, which leads to
	 * the next onDraw.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				QScanView.this.invalidate();
			}
		}
	};
	private boolean paused;

	/**
	 * Stops the frame loop but keeps the bitmaps, unlike stopTranslateAnimation.
	 */
	public void pauseTranslateAnimation() {
		paused = true;
		running = false;
	}

	/**
	 * startTime is kept, so after a long pause the first frame can see progress above 1 and the
	 * next frame starts a new cycle.
	 */
	public void restartTranslateAnimation() {
		paused = false;
		running = true;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Decodes with inTargetDensity equal to the resource's own density, so the bitmap keeps its
	 * file pixel size and scale alone maps it to the view.
	 */
	private Bitmap decodeResource(Resources resources, int i) {
		TypedValue value = new TypedValue();
		resources.openRawResource(i, value);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(resources, i, options);
	}

	/**
	 * Recycles and clears each bitmap that is still live; exceptions are swallowed, and running is
	 * left as is.
	 */
	public void onDestroy() {
		try {
			if (haloBitmap != null && !haloBitmap.isRecycled()) {
				haloBitmap.recycle();
				haloBitmap = null;
			}

			if (colorBitmap != null && !colorBitmap.isRecycled()) {
				colorBitmap.recycle();
				colorBitmap = null;
			}

			if (cleaningBitmap != null && !cleaningBitmap.isRecycled()) {
				cleaningBitmap.recycle();
				cleaningBitmap = null;
			}
		} catch (Exception e) {

		}
	}

	public void setCallBack(AnimationCallback callback) {
		this.callback = callback;
	}
}
