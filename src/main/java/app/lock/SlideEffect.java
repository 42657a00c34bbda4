/*
 * Draws a view's captured bitmap at a position driven by two friction motions that chase the
 * target rectangle's left and top edges, so the bitmap slides after the rectangle. Instances are
 * pooled through obtain and recycle. start snaps both motions to the starting bounds with zero
 * velocity.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

public class SlideEffect implements Effect, Recyclable {
    private static final LinkedList<SlideEffect> pool = new LinkedList<>();
    private boolean returning;
    private final FrictionMotion slideXMotion = new FrictionMotion();
    private final FrictionMotion slideYMotion = new FrictionMotion();
    /**
     * Taken from the rectangle pool once per instance and kept while the instance sits in its own
     * pool.
     */
    private Rect bounds = RectPool.obtain();

    private SlideEffect() {
        slideXMotion.setFriction(2.0F);
        slideXMotion.setSpring(200.0F, 0.9F);
        slideYMotion.setFriction(2.0F);
        slideYMotion.setSpring(200.0F, 0.9F);
    }

    /**
     * Takes top before left, so callers pass y then x.
     */
    private void onDraw(View view, Canvas canvas, int top, int left) {
        Bitmap bitmap = ViewBitmapCapturer.captureView(view);
        if ((bitmap != null) && (!bitmap.isRecycled()))
            canvas.drawBitmap(bitmap, left, top, null);
    }

    public static SlideEffect obtain() {
        return !pool.isEmpty() ? pool.removeLast() : new SlideEffect();
    }

    @Override
    public boolean draw(View view, Canvas canvas, Rect rect, long timestamp) {
        slideXMotion.setMaxPosition(rect.left);
        slideXMotion.setMinPosition(rect.left);
        slideYMotion.setMaxPosition(rect.top);
        slideYMotion.setMinPosition(rect.top);
        // When returning is set, the motions jump to the target with zero velocity instead of
        // advancing.
        if (returning) {
            slideXMotion.reset(rect.left, 0.0F, timestamp);
            slideYMotion.reset(rect.top, 0.0F, timestamp);
        } else {
            slideXMotion.advanceTo(timestamp);
            slideYMotion.advanceTo(timestamp);
        }

        // Positions are cut to whole pixels for drawing; the effect reports animating until both
        // motions pass isSettled.
        int x = (int) slideXMotion.getPosition();
        int y = (int) slideYMotion.getPosition();
        onDraw(view, canvas, y, x);
        return (!slideXMotion.isSettled(2.0F, 2.0F)) || (!slideYMotion.isSettled(2.0F, 2.0F));
    }

    @Override
    public void getBounds(Rect rect) {
        rect.set(bounds);
        // The stored start size is moved to the current animated position.
        rect.offsetTo((int) slideXMotion.getPosition(), (int) slideYMotion.getPosition());
    }

    @Override
    public void recycle() {
        pool.addLast(this);
    }

    @Override
    public void onCommand(String command, int arg1, int arg2, Bundle extras) {
    }

    @Override
    public void start(Rect bounds, int offsetX, int offsetY, long timestamp) {
        this.bounds.set(bounds);
        slideXMotion.reset(this.bounds.left, 0.0F, timestamp);
        slideYMotion.reset(this.bounds.top, 0.0F, timestamp);
        returning = false;
    }
}
