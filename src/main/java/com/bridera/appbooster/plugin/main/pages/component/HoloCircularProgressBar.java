package com.bridera.appbooster.plugin.main.pages.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.lock.Tools;

/**
 * The Class HoloCircularProgressBar.
 *
 */
public class HoloCircularProgressBar extends View {

	/** The Constant TAG. */
	private static final String TAG = HoloCircularProgressBar.class.getSimpleName();

	/** The arc bounds. */
	private final RectF arcBounds = new RectF();

	/** The background paint. */
	private Paint backgroundPaint = new Paint();

	/** The center x. */
	private float centerX;

	/** The center y. */
	private float centerY;

	/** The fill paint. */
	private Paint fillPaint = new Paint();

	/** The gravity. */
	private final int gravity;

	/** The initializing. */
	private boolean initializing = true;

	/** The marker enabled. */
	private boolean marker_enabled = false;

	/** The marker length. */
	private int marker_length = 20;

	/** The marker paint. */
	private Paint marker_paint;

	/** The marker progress. */
	private float marker_progress = 0f;

	/** The marker x. */
	private float marker_x;

	/** The marker y. */
	private float marker_y;

	/** The offset x. */
	private int offset_x = 0;

	/** The offset y. */
	private int offset_y = 0;

	/** The progress. */
	private float progress = 0.3f;

	/** The progress paint. */
	private Paint progress_paint;

	/** The progress background color. */
	private int progress_background_color;

	/** The progress color. */
	private int progress_color;

	/** The radius. */
	private float radius;

	/**
	 * Replaced by 1 dp in the constructor. Paints copy this value only when they are rebuilt, so
	 * changing it later has no effect until an init*Paint method runs again.
	 */
	private int stroke_width = 10;

	/** The thumb enabled. */
	private boolean thumb_enabled = true;

	/** The thumb bounds. */
	private final RectF thumb_bounds = new RectF();

	/**
	 * Instantiates a new holo circular progress bar.
	 * 
	 * @param context
	 *            the context
	 */
	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new holo circular progress bar.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new holo circular progress bar.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setProgressColor(0xFFA1A3A8);
		setProgressBackgroundColor(0);
		// The field starts at 0.3, so this call really changes it. It does not invalidate because
		// initializing is still true.
		setProgress(0);
		setStrokeWidth(Tools.dpToPx(context, 1.0f));
		thumb_enabled = true;
		marker_enabled = false;
		gravity = Gravity.CENTER;
		// The setters above built paints with the default stroke width of 10. These init calls
		// rebuild them with the final width, so they must stay after setStrokeWidth.
		marker_length = stroke_width;
		initBackgroundPaint();
		initMarkerPaint();
		initProgressPaint();
		// From here on, setProgress invalidates the view on every change.
		initializing = false;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the circle centre, which is where arcBounds is centred.
		canvas.translate(centerX, centerY);
		// In Android's clockwise angles, measured from 3 o'clock, 270 is 12 o'clock.
		float begin = 270;

		float end = getSweepAngle();

		// draw background
		if (!fullCircle) {
			// A negative sweep runs counter-clockwise from the top and covers only the unfilled
			// part. For example, progress 0.25 gives end 90 and a sweep of -270.
			canvas.drawArc(arcBounds, begin, -(360 - end), false, backgroundPaint);
		}

		canvas.drawArc(arcBounds, begin, fullCircle ? 360 : end, false, progress_paint);

		// draw marker
		if (marker_enabled) {
			float marker = getMarkerAngle();
			canvas.save();
			// The marker is built at angle 0, which is 3 o'clock. Subtracting 90 measures marker
			// progress from the top, so 0 lands at 12 o'clock.
			canvas.rotate(marker - 90);
			// marker_length / 2 is integer division before the 1.4 factor. For example, a length
			// of 3 gives a radial line of 2 * 1.4 = 2.8 px, centred on the ring.
			canvas.drawLine((float) (marker_x + marker_length / 2 * 1.4), marker_y,
					(float) (marker_x - marker_length / 2 * 1.4), marker_y, marker_paint);
			canvas.restore();
		}

	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		int size = width < height ? width : height;

		// Only the width shrinks to the smaller side; the height stays as measured.
		setMeasuredDimension(size, height);
		// Half of size, used as the radius. For example, size 200 gives 100, and the ring radius
		// becomes 94 after the 6 px inset.
		float diameter = size * .5f;

		radius = diameter - 6;

		arcBounds.set(-radius, -radius, radius, radius);

		// position marker

		marker_x = (float) (radius * Math.cos(0));
		// Always (radius, 0); onDraw rotates the canvas to move it to the marker angle.
		marker_y = (float) (radius * Math.sin(0));

		// One of these differences is always 0, because size is the smaller of the two sides.
		computeOffsets(width - size, height - size);

		centerX = offset_x + diameter;
		centerY = offset_y + diameter;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			setProgress(bundle.getFloat("progress"));
			// setMarkerProgress also sets marker_enabled, so any restored bundle shows the marker.
			setMarkerProgress(bundle.getFloat("marker_progress"));

			/* bundle colors */
			int c = bundle.getInt("progress_color");
			// Paints are rebuilt only when the saved colour differs from the current one.
			if (c != progress_color) {
				progress_color = c;
				initProgressPaint();
			}
			c = bundle.getInt("progress_background_color");
			if (c != progress_background_color) {
				progress_background_color = c;
				initBackgroundPaint();
			}

			// The superclass state is nested under "saved_state" by onSaveInstanceState. States
			// that are not a Bundle go straight to the superclass.
			super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
			return;
		}

		super.onRestoreInstanceState(state);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("saved_state", super.onSaveInstanceState());
		bundle.putFloat("progress", progress);
		bundle.putFloat("marker_progress", marker_progress);

		bundle.putInt("progress_color", progress_color);
		bundle.putInt("progress_background_color", progress_background_color);

		return bundle;
	}

	/**
	 * Computes where the circle sits inside the view from the gravity and the
	 * space left over on each axis.
	 * 
	 * @param xoff
	 *            the xoff
	 * @param yoff
	 *            the yoff
	 */
	@SuppressLint("NewApi")
	private void computeOffsets(int xoff, int yoff) {
		// gravity is always CENTER, so both switches take the default branch and split the
		// leftover space evenly.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			offset_x = 0;
			break;
		case Gravity.RIGHT:
			offset_x = xoff;
			break;
		default:
			offset_x = xoff / 2;
			break;
		}

		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			offset_y = 0;
			break;
		case Gravity.BOTTOM:
			offset_y = yoff;
			break;
		default:
			offset_y = yoff / 2;
			break;
		}
	}

	/**
	 * Gets the sweep angle.
	 * 
	 * @return the sweep angle
	 */
	private float getSweepAngle() {
		// For example, progress 0.25 gives 90 degrees.
		return (360f) * progress;
	}

	/**
	 * Gets the marker angle.
	 * 
	 * @return the marker angle
	 */
	private float getMarkerAngle() {
		return (360f) * marker_progress;
	}

	/**
	 * Sets the stroke width.
	 * 
	 * @param width
	 *            the new stroke width
	 */
	private void setStrokeWidth(int width) {
		stroke_width = width;
	}

	/**
	 * Inits the background paint.
	 */
	private void initBackgroundPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(progress_background_color);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(stroke_width);
		invalidate();
	}

	/**
	 * Inits the marker paint.
	 */
	private void initMarkerPaint() {
		marker_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The marker is drawn in the background colour, which is why setProgressBackgroundColor
		// rebuilds this paint.
		marker_paint.setColor(progress_background_color);
		marker_paint.setStyle(Paint.Style.STROKE);

		// Integer division: a 3 px stroke gives 1 px.
		marker_paint.setStrokeWidth(stroke_width / 2);
		invalidate();
	}

	/**
	 * Inits the progress paint.
	 */
	private void initProgressPaint() {
		progress_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progress_paint.setColor(progress_color);
		progress_paint.setStyle(Paint.Style.STROKE);
		progress_paint.setStrokeWidth(stroke_width);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(progress_color);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(stroke_width);

		invalidate();
	}

	

	/**
	 * Gets the marker progress.
	 * 
	 * @return the marker progress
	 */
	public float getMarkerProgress() {
		return marker_progress;
	}

	/**
	 * Gets the progress.
	 * 
	 * @return the progress
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * Gets the progress color.
	 * 
	 * @return the progress color
	 */
	public int getProgressColor() {
		return progress_color;
	}

	/**
	 * Checks if is marker enabled.
	 * 
	 * @return true, if is marker enabled
	 */
	public boolean isMarkerEnabled() {
		return marker_enabled;
	}

	/**
	 * Checks if is thumb enabled.
	 * 
	 * @return true, if is thumb enabled
	 */
	public boolean isThumbEnabled() {
		return thumb_enabled;
	}

	/**
	 * Sets the marker enabled.
	 * 
	 * @param enabled
	 *            the new marker enabled
	 */
	public void setMarkerEnabled(boolean enabled) {
		marker_enabled = enabled;
	}

	/**
	 * Sets the marker progress.
	 * 
	 * @param progress
	 *            the new marker progress
	 */
	public void setMarkerProgress(float progress) {
		marker_enabled = true;
		marker_progress = progress;
	}

	/** The full circle. */
	private boolean fullCircle = false;

	/**
	 * Set the progress to a specific value
	 * 
	 * @param progress
	 *            the new progress
	 */
	public void setProgress(float progress) {
		if (progress != this.progress) {
			// Exactly 1 is kept as 1, giving a 360 sweep and a zero background arc. Larger values
			// keep only the fraction and set fullCircle. For example, 1.25 stores 0.25 and draws a
			// full ring.
			if (progress == 1) {
				fullCircle = false;
				this.progress = 1;
			} else {
				if (progress >= 1f)
					fullCircle = true;
				else
					fullCircle = false;
				this.progress = progress % 1f;
			}
			if (!initializing) {
				invalidate();
			}
		}
	}

	/**
	 * Sets the progress background color.
	 * 
	 * @param color
	 *            the new progress background color
	 */
	public void setProgressBackgroundColor(int color) {
		progress_background_color = color;
		initMarkerPaint();
		initBackgroundPaint();
	}

	/**
	 * Sets the progress color.
	 * 
	 * @param color
	 *            the new progress color
	 */
	public void setProgressColor(int color) {
		progress_color = color;
		initProgressPaint();
	}

	/**
	 * Sets the thumb enabled.
	 * 
	 * @param enabled
	 *            the new thumb enabled
	 */
	public void setThumbEnabled(boolean enabled) {
		thumb_enabled = enabled;
	}
}
