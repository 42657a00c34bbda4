/*
 * Animates an integer X/Y position over time for a caller that polls it once per frame.
 * startScroll sets up a timed move that is eased by the supplied Interpolator, or by the built-in
 * viscousFluid curve when none is set. fling sets up a glide at constant deceleration whose length
 * and duration follow from the start speed, with the end clamped to the given bounds. Callers must
 * call computeScrollOffset before reading getCurrX or getCurrY, because only that call moves the
 * current position forward from the elapsed animation time. abortAnimation, extendDuration and
 * setFinalX/Y change a running animation through the same shared fields.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller2  {
	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;
	private static final int DEFAULT_DURATION = 250;
	private int mMode;
	private int mStartX;
	private int mStartY;
	private int mFinalX;
	private int mFinalY;
	private int mMinX;
	private int mMaxX;
	private int mMinY;
	private int mMaxY;
	private int mCurrX;
	private int mCurrY;
	private long mStartTime;
	private int mDuration;
	private float mDurationReciprocal;
	private float mDeltaX;
	private float mDeltaY;
	private boolean mFinished;
	private Interpolator mInterpolator;
	private float mCoeffX;
	private float mCoeffY;
	private float mVelocity;
	/**
	 * Fling deceleration per second, fixed for each instance from the screen density (density
	 * times 160) and the platform scroll friction.
	 */
	private final float mDeceleration;

	public Scroller2(Context context, Interpolator interpolator) {
		this.mCoeffX = 0.0F;
		this.mCoeffY = 1.0F;
		this.mFinished = true;
		this.mInterpolator = interpolator;
		float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
		this.mDeceleration = ppi * 386.0878F * ViewConfiguration.getScrollFriction();
	}

	public Scroller2(Context context) {
		this(context, (Interpolator) null);
	}

	public Interpolator getInterpolator() {
		return this.mInterpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.mInterpolator = interpolator;
	}

	public final boolean isFinished() {
		return this.mFinished;
	}

	public final void forceFinished(boolean finished) {
		this.mFinished = finished;
	}

	public final int getDuration() {
		return this.mDuration;
	}

	public final int getCurrX() {
		return this.mCurrX;
	}

	public final int getCurrY() {
		return this.mCurrY;
	}

	/**
	 * mVelocity is set only by fling, so after startScroll this uses the speed left from an
	 * earlier fling, or zero.
	 */
	public float getCurrVelocity() {
		return this.mVelocity - this.mDeceleration * (float) this.timePassed() / 2000.0F;
	}

	public final int getStartX() {
		return this.mStartX;
	}

	public final int getStartY() {
		return this.mStartY;
	}

	public final int getFinalX() {
		return this.mFinalX;
	}

	public final int getFinalY() {
		return this.mFinalY;
	}

	/**
	 * Returns false only when the animation was already finished. Otherwise it updates mCurrX and
	 * mCurrY and returns true, including on the call that reaches the end, so a caller redraws
	 * until it gets false.
	 */
	public boolean computeScrollOffset() {
		if (this.mFinished) {
			return false;
		} else {
			int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
			if (timePassed < this.mDuration) {
				switch (this.mMode) {
					case SCROLL_MODE:
						// Example: with a duration of 250 ms, 125 ms passed and no interpolator, x
						// = 0.5 and viscousFluid gives about 0.969, so dx = 100 moves mCurrX to
						// start + 97.
						float x = (float) timePassed * this.mDurationReciprocal;
						float interpolated;
						if (this.mInterpolator == null) {
							interpolated = viscousFluid(x);
						} else {
							interpolated = this.mInterpolator.getInterpolation(x);
						}
						this.mCurrX = this.mStartX + Math.round(interpolated * this.mDeltaX);
						this.mCurrY = this.mStartY + Math.round(interpolated * this.mDeltaY);
						break;
					case FLING_MODE:
						float t = (float) timePassed / 1000.0F;
						// Distance along the fling direction is v*t - d*t*t/2 with t in seconds.
						// It is split onto each axis by the unit direction coefficients and then
						// clamped to the bounds.
						float distance = this.mVelocity * t - this.mDeceleration * t * t / 2.0F;
						this.mCurrX = this.mStartX + Math.round(distance * this.mCoeffX);
						this.mCurrX = Math.min(this.mCurrX, this.mMaxX);
						this.mCurrX = Math.max(this.mCurrX, this.mMinX);
						this.mCurrY = this.mStartY + Math.round(distance * this.mCoeffY);
						this.mCurrY = Math.min(this.mCurrY, this.mMaxY);
						this.mCurrY = Math.max(this.mCurrY, this.mMinY);
						// A fling ends early once both clamped coordinates equal their precomputed
						// finals, for example when a bound stops it before the duration runs out.
						if (this.mCurrX == this.mFinalX && this.mCurrY == this.mFinalY) {
							this.mFinished = true;
						}
				}
			} else {
				// Once the duration has passed, the position snaps to the final values.
				this.mCurrX = this.mFinalX;
				this.mCurrY = this.mFinalY;
				this.mFinished = true;
			}

			return true;
		}
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		this.startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		this.mMode = SCROLL_MODE;
		this.mFinished = false;
		this.mDuration = duration;
		this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
		this.mStartX = startX;
		this.mStartY = startY;
		this.mFinalX = startX + dx;
		this.mFinalY = startY + dy;
		this.mDeltaX = (float) dx;
		this.mDeltaY = (float) dy;
		// Only scroll mode uses this reciprocal, to turn elapsed milliseconds into the eased
		// fraction.
		this.mDurationReciprocal = 1.0F / (float) this.mDuration;
	}

	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		this.mMode = FLING_MODE;
		this.mFinished = false;
		// Example: velocities 3000 and 4000 give a speed of 5000, so the direction coefficients
		// are 0.6 and 0.8.
		float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
		this.mVelocity = velocity;
		// This is the time for the speed to reach zero at constant deceleration. A speed of 0
		// gives a duration of 0, so the next computeScrollOffset ends the fling at its start.
		this.mDuration = (int) (1000.0F * velocity / this.mDeceleration);
		this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
		this.mStartX = startX;
		this.mStartY = startY;
		this.mCoeffX = velocity == 0.0F ? 1.0F : (float) velocityX / velocity;
		this.mCoeffY = velocity == 0.0F ? 1.0F : (float) velocityY / velocity;
		// Stopping distance v*v/(2d), truncated to an int before it is split onto the axes.
		int totalDistance = (int) (velocity * velocity / (2.0F * this.mDeceleration));
		this.mMinX = minX;
		this.mMaxX = maxX;
		this.mMinY = minY;
		this.mMaxY = maxY;
		// The final position is clamped to the bounds, so computeScrollOffset can stop the fling
		// as soon as both coordinates reach it.
		this.mFinalX = startX + Math.round((float) totalDistance * this.mCoeffX);
		this.mFinalX = Math.min(this.mFinalX, this.mMaxX);
		this.mFinalX = Math.max(this.mFinalX, this.mMinX);
		this.mFinalY = startY + Math.round((float) totalDistance * this.mCoeffY);
		this.mFinalY = Math.min(this.mFinalY, this.mMaxY);
		this.mFinalY = Math.max(this.mFinalY, this.mMinY);
	}
	private static float INFLEXION = 8.0F;
	private static float NORMALIZE_FACTOR;
	static {
		// NORMALIZE_FACTOR is set to 1 first so that viscousFluid(1) returns the raw curve value.
		// Its reciprocal then makes viscousFluid(1) exactly 1, so a scroll ends at the full delta.
		// INFLEXION must already be set above this block.
		NORMALIZE_FACTOR = 1.0F;
		NORMALIZE_FACTOR = 1.0F / viscousFluid(1.0F);
	}

	/**
	 * Maps progress 0..1 to an eased fraction. While INFLEXION*x is below 1 it uses r - (1 -
	 * e^-r), which starts slowly. After that it approaches 1 exponentially.
	 */
	static float viscousFluid(float x) {
		float results = INFLEXION * x;
		float start;

		if (results < 1.0F) {
			results = results - (1.0F - (float) Math.exp((double) (-results)));
		} else {
			// This is the value the first branch gives at r = 1, so the two pieces join without a
			// jump.
			start = 0.36787945F;
			results = 1.0F - (float) Math.exp((double) (1.0F - results));
			results = start + (1.0F - start) * results;
		}

		return results * NORMALIZE_FACTOR;
	}

	/**
	 * Jumps straight to the final position. The next computeScrollOffset then returns false.
	 */
	public void abortAnimation() {
		this.mCurrX = this.mFinalX;
		this.mCurrY = this.mFinalY;
		this.mFinished = true;
	}

	/**
	 * The new total is measured from the original start time, so the animation ends extend ms from
	 * now. In scroll mode a longer total lowers the eased fraction, so the position can step back
	 * toward the start.
	 */
	public void extendDuration(int extend) {
		int passed = this.timePassed();
		this.mDuration = passed + extend;
		this.mDurationReciprocal = 1.0F / (float) this.mDuration;
		this.mFinished = false;
	}

	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
	}

	/**
	 * The delta is recomputed from the original start without restarting the clock, so a scroll
	 * eases toward the new target. A fling uses mFinalX only for its end check and clamping snap.
	 */
	public void setFinalX(int newX) {
		this.mFinalX = newX;
		this.mDeltaX = (float) (this.mFinalX - this.mStartX);
		this.mFinished = false;
	}

	public void setFinalY(int newY) {
		this.mFinalY = newY;
		this.mDeltaY = (float) (this.mFinalY - this.mStartY);
		this.mFinished = false;
	}
}
