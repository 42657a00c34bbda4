/*
 * Computes a spin angle in phases: an accelerating full turn over 1000 ms, a constant-rate spin
 * that lasts until stop is called, then an overshooting settle onto the target angle over 1000 ms.
 * getTransformation is called each frame with the current time. It advances phases, fires the
 * listener's onStart and onEnd once each per start time, and writes the angle into the
 * transformation through applyTransformation. startNow enters the first phase; stop jumps to
 * settling from any phase.
 */
package app.lock;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

public class SpinAnimation {
    Listener listener;
    private float startDegrees = 0f;  // starting angle in degrees
    private float mCurDegrees = 0f;  // current angle in degrees
    private float targetDegrees = 270.0f;
    private float degreesPerMs = 1.3f;  // speed in degrees/ms
    private float sweepDegrees = 0f; // degrees left to sweep when settling
    private int phase = -1;  // position in the overall animation cycle:
    // -1 = not started yet
    //  0 = accelerating
    //  1 = spinning at a constant rate
    //  2 = settling on the target angle
    private Interpolator accelerateInterpolator;
    private Interpolator overshootInterpolator;
    boolean endNotified = false;
    boolean started = false;
    boolean stopRequested = false;
    boolean initialized = false;
    long startTime = -1;
    int cycleCount = 0;
    int frameCount = 0;
    int repeatCount = 1;
    private boolean active = true;
    private boolean firstFrame = true;
    RectF bounds = new RectF();
    RectF tempBounds = new RectF();

    public SpinAnimation() {
        ensureInterpolator();
    }

    public void reset() {
        bounds.setEmpty();
        initialized = false;
        frameCount = 0;
        active = true;
        firstFrame = true;
    }

    public void stop() {
        if (!stopRequested) {
            stopRequested = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        reset();
        initialized = true;
    }

    /**
     * Clears the start and end notifications so the listener fires again for the new run;
     * firstFrame is not reset here.
     */
    public void setStartTime(long startTimeMillis) {
        startTime = startTimeMillis;
        endNotified = false;
        started = false;
        frameCount = 0;
        active = true;
    }

    public void setDegrees(float startDegrees, float targetDegrees) {
        this.startDegrees = startDegrees;
        this.targetDegrees = targetDegrees;
    }

    public void startNow() {
        phase = 0;
        setStartTime(AnimationUtils.currentAnimationTimeMillis());
    }

    public interface Listener {
        void onStart(SpinAnimation animation);

        void onEnd(SpinAnimation animation);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void ensureInterpolator() {
        if (accelerateInterpolator == null) {
            accelerateInterpolator = new AccelerateInterpolator(2.0f);
        }
        if (overshootInterpolator == null) {
            overshootInterpolator = new OvershootInterpolator(2.0f);
        }
        // AccelerateInterpolator with factor 2 computes t^4, so 1.1^4 - 1^4 = 0.4641. Times 360
        // that gives 167.1 degrees over the next 100 ms of a 1000 ms phase, about 1.67 degrees/ms.
        // This forward-difference rate as acceleration ends replaces the 1.3 field default.
        degreesPerMs = (360 * (accelerateInterpolator.getInterpolation(1.1f) -
                accelerateInterpolator.getInterpolation(1.0f))) / 100;
    }

    public boolean getTransformation(long currentTime, Transformation outTransformation) {

        float normalizedTime;
        // A start time of -1 means none was set, so the first frame becomes time zero.
        if (startTime == -1) {
            startTime = currentTime;
        }

        switch (phase) {
            case 0:
                // Phases 0 and 2 measure seconds since the phase began against a 1000 ms length;
                // phase 1 and the unstarted phase use 0, so they never finish by time alone.
                normalizedTime = (currentTime - startTime) / 1000f;
                break;
            case 1:
                normalizedTime = 0f;
                break;
            case 2:
                normalizedTime = (currentTime - startTime) / 1000f;
                break;
            default:
                normalizedTime = 0f;
                break;
        }

        float interpolatedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
        boolean finished = interpolatedTime >= 0.0f && interpolatedTime <= 1.0f;

        if (finished) {
            if (!started) {
                if (listener != null) {
                    listener.onStart(this);
                }
                started = true;
            }

            interpolatedTime = Math.max(Math.min(interpolatedTime, 1.0f), 0.0f);
            switch (phase) {
                case 0:
                    interpolatedTime = accelerateInterpolator.getInterpolation(interpolatedTime);
                    break;
                case 1:
                    // The angle grows linearly from the phase start: 500 ms at 1.67 degrees/ms
                    // gives about 835 degrees.
                    startDegrees = (currentTime - startTime) * degreesPerMs;
                    break;
                case 2:
                    interpolatedTime = overshootInterpolator.getInterpolation(interpolatedTime);
                    break;
            }

            applyTransformation(interpolatedTime, outTransformation);
        }

        finished = normalizedTime >= 1.0f;
        // A stop request sets phase 1 and marks it finished, so the increment below lands in phase
        // 2 from any phase.
        if (stopRequested) {
            phase = 1;
            stopRequested = false;
            finished = true;
        }

        if (finished) {
            phase++;
            startTime = currentTime;
            startDegrees = mCurDegrees;
            if (phase == 2) {
                // Sweep forward to the target: current 1000 has 1000 % 360 = 280, so target 270
                // gives 270 - 280 + 360 = 350, ending at 1350, which is 270 modulo 360.
                sweepDegrees = (targetDegrees - (mCurDegrees % 360) + 360);
                finished = false;
            } else if (phase > 2) {
                // Past phase 2 the animation is done: active goes false and onEnd fires once.
                finished = true;
                active = false;
            } else {
                finished = false;
            }
        }

        if (finished && !endNotified) {
            endNotified = true;
            if (listener != null) {
                listener.onEnd(this);
            }
        }

        // report one more frame after the animation has ended
        if (!active && firstFrame) {
            firstFrame = false;
            return true;
        }
        return active;
    }

    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        switch (phase) {
            case 0:
                mCurDegrees = startDegrees + (360 * interpolatedTime);
                break;
            case 1:
                mCurDegrees = startDegrees;
                break;
            case 2:
                mCurDegrees = startDegrees + (sweepDegrees * interpolatedTime);
                break;
        }
        // The angle is stored in the MSCALE_X entry of an otherwise zero matrix, so the matrix
        // carries a number rather than a usable transform.
        float[] values = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        Matrix matrix = transformation.getMatrix();
        values[Matrix.MSCALE_X] = mCurDegrees;
        matrix.setValues(values);
    }
}
