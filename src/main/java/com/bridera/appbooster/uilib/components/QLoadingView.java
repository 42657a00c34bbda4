/*
 * Spins its drawable by rotating the canvas in onDraw. A loop drives it: each draw posts a delayed
 * message, and each message computes a new angle and invalidates the view. The type picks the
 * drawable and the time for one full turn, and the start and stop calls toggle whether onDraw
 * keeps the loop going.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridera.appbooster.R;

public class QLoadingView extends ImageView implements Handler.Callback {

	public static final String ATTRBUTE_TYPE_KEY = "loadingtype";

	public static final int TYPE_NOMAL = 1;

	public static final int TYPE_MINI = 2;

	public static final int TYPE_MINI_YELLOW = 3;

	public static final int TYPE_ARRAW = 4;

	public static final int TYPE_NEW = 5;

	private int loadingType;

	private final int FULL_CIRCLE_DEGREES = 360;

	private final int frameDelayMs = 10;

	private int rotationDurationMs = 300;

	private long startTime = 0;

	private boolean animating = false;

	private int pivotX = 0;

	private int pivotY = 0;

	private int rotationAngle = 0;

	private Handler mHandler = new Handler(this);

	private static final String TAG = "QLoadingView";

	private boolean startPending = false;

	private boolean stopped = false;

	private int currentRotation = 0;

	private boolean clockwise = true;

	public QLoadingView(Context context, int type) {
		super(context);
		setLoadingViewByType(type);
	}

	public QLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the loadingtype attribute from the app's namespace, defaulting to TYPE_NOMAL;
		// unknown values keep the drawable from XML and the 300 ms default.
		int type = attrs
				.getAttributeIntValue(
						"com.bridera.appbooster", ATTRBUTE_TYPE_KEY, TYPE_NOMAL);
		setLoadingViewByType(type);
	}

	public void setLoadingViewByType(int type) {
		this.loadingType = type;
		switch (type) {
		case TYPE_NOMAL:
			setImageDrawable(getResources().getDrawable(
					R.drawable.content_loading_big));
			rotationDurationMs = 300;
			break;
		case TYPE_MINI:
			setImageDrawable(getResources().getDrawable(
					R.drawable.content_loading_small));
			rotationDurationMs = 300;
			break;
		case TYPE_MINI_YELLOW:
			setImageDrawable(getResources().getDrawable(
					R.drawable.content_loading_small_yellow));
			rotationDurationMs = 300;
			break;
		case TYPE_ARRAW:
			setImageDrawable(getResources().getDrawable(
					R.drawable.content_loading_arraw));
			clockwise = true;
			rotationDurationMs = 1000;
			break;
		case TYPE_NEW:
			setImageDrawable(getResources().getDrawable(
					R.drawable.content_loading_new));
			rotationDurationMs = 1000;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		currentRotation = clockwise?rotationAngle:-rotationAngle;
		canvas.rotate(currentRotation, pivotX, pivotY);
		super.onDraw(canvas);
		canvas.restore();
		// Posting again from every draw keeps the 10 ms tick running until stopRotationAnimation
		// sets stopped.
		if (!stopped)
			mHandler.sendEmptyMessageDelayed(0, frameDelayMs);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Restarts the turn from zero on the first tick after startRotationAnimation.
		if (startPending) {
			startTime = System.currentTimeMillis();
			startPending = false;
		}
		long rotationTime = System.currentTimeMillis() - startTime;
		float dps = rotationTime * 1.0f / rotationDurationMs;
		// Drops any other queued tick so that overlapping draws don't build up extra ticks.
		mHandler.removeMessages(0);
		// Past one full turn the angle restarts at 0; otherwise it grows with elapsed time, so 150
		// ms of a 300 ms turn gives 0.5 × 360 = 180 degrees. While startTime is still 0 the ratio
		// is huge, so the first tick only resets.
		if (dps > 1) {
			startTime = System.currentTimeMillis();
			rotationAngle = 0;
		} else {
			rotationAngle = (int) (dps * FULL_CIRCLE_DEGREES);
		}
		postInvalidate();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The rotation pivot is the view's centre, refreshed on each layout.
		pivotX = this.getWidth() / 2;
		pivotY = this.getHeight() / 2;
	}

	public void startRotationAnimation() {
		// animating guards against a double start; stop clears it so that a later start works
		// again.
		if (!animating) {
			animating = true;
			startPending = true;
			stopped = false;
			mHandler.sendEmptyMessageDelayed(0, frameDelayMs);
		}
	}

	public void stopRotationAnimation() {
		// Also stops the spin that onDraw runs before any start.
		if (!stopped) {
			animating = false;
			stopped = true;
		}
	}

	protected void onDeAttachedToWindow() {
		stopRotationAnimation();
		super.onDetachedFromWindow();
	}

}
