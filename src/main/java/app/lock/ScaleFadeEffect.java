/*
 * Draws a view's captured bitmap into the given rectangle, scaling it about the centre and fading
 * its alpha over a fixed duration. Instances are pooled, and obtain reuses the last recycled one.
 * setup must run before draw to supply the duration, interpolator and start and end values, and
 * start records the start time.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.LinkedList;

public class ScaleFadeEffect implements Effect, Recyclable {
    private static final LinkedList<ScaleFadeEffect> pool = new LinkedList<>();
    private int duration;
    private int startAlpha;
    private int endAlpha;
    private float startScale;
    private float endScale;
    private final Paint paint = new Paint();
    private Rect bounds = new Rect();
    private Interpolator interpolator;
    private long startTime;


    private ScaleFadeEffect() {

    }

    /**
     * f1 is the interpolated fraction: startAlpha 255, endAlpha 0 and f1 0.5 give alpha 127; save
     * and restore keep the scale from affecting later drawing.
     */
    private void drawScaled(View view, Canvas canvas, Rect bounds, float f1) {
        int i = (int) (startAlpha + (endAlpha - startAlpha) * f1);
        float scale = startScale + (endScale - startScale) * f1;
        canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        paint.setAlpha(i);
        Bitmap bitmap = ViewBitmapCapturer.captureView(view);
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        canvas.restore();
    }

    public static ScaleFadeEffect obtain() {
        return !pool.isEmpty() ? pool.removeLast() : new ScaleFadeEffect();
    }

    @Override
    public boolean draw(View view, Canvas canvas, Rect rect, long timestamp) {
        // Elapsed fraction of the duration: startTime 1000, duration 300 and timestamp 1150 give
        // 0.5. It is clamped to 0–1, so late frames draw the end state.
        float progress = MathUtils.clampFloat((float) (timestamp - startTime) / duration, 0.0f, 1.0f);
        drawScaled(view, canvas, rect, interpolator.getInterpolation(progress));
        bounds.set(rect);
        return timestamp < startTime + duration;
    }

    @Override
    public void getBounds(Rect rect) {
        rect.set(bounds);
    }

    @Override
    public void recycle() {
        // Fields are not cleared here; setup and start overwrite them on reuse.
        pool.addLast(this);
    }

    @Override
    public void onCommand(String command, int arg1, int arg2, Bundle extras) {
    }

    public void setup(int duration, Interpolator interpolator, int startAlpha, int endAlpha, float startScale,
                      float endScale) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void start(Rect bounds, int offsetX, int offsetY, long timestamp) {
        startTime = timestamp;
        this.bounds.set(bounds);
    }
}
