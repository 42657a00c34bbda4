/*
 * Draws a captured bitmap of a view warped over a 2×2 grid of corner points joined by spring
 * links, so the image stretches and lags as its target rectangle moves. start lays the grid over
 * the first rectangle and pins the corner nearest the touch point. Each draw moves that pinned
 * corner to the matching corner of the current rectangle, resets link rest lengths, steps the
 * physics solver and paints the mesh. onCommand changes the alpha target, scale or colour filter,
 * and unpins the corner so the next frame repins one.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.bridera.appbooster.plugin.ud.deskassistant.transfer.SpringConstraint;
import com.bridera.appbooster.plugin.ud.deskassistant.transfer.PhysicsSimulation;

import java.util.List;

public class MeshRenderer implements Effect, Recyclable {
    private final FrictionMotion alphaSpring = new FrictionMotion();
    private Bitmap bitmap;
    private Rect bounds;
    private final PointMesh mesh;
    private final float[] meshVertices;
    private final List<SpringConstraint> links;
    private final Paint paint;
    private final PhysicsSimulation solver;
    private boolean started;
    private final FrictionMotion xSpring = new FrictionMotion();
    private final FrictionMotion ySpring = new FrictionMotion();
    private long lastFrameTime;
    /**
     * Index into the mesh's row-major point list of the pinned corner (0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right), or -1 when no corner is pinned.
     */
    private int activeIndex;
    /**
     * Multiplies the rectangle size when rest lengths are set, so 1.2 makes the links want a mesh
     * 20% larger than the rectangle.
     */
    private float scale;

    public MeshRenderer() {
        mesh = new PointMesh(2, 2);
        paint = new Paint(2);
        // Two floats, x then y, per point: 2 × 2 points give 8 entries for drawBitmapMesh.
        meshVertices = new float[(mesh.getWidth() * mesh.getHeight()) * 2];
        // A 2×2 grid gets four links, two horizontal then two vertical, each with stiffness 750.
        links = MeshUtil.createLinks(mesh, 750.0f);
        solver = new PhysicsSimulation(mesh.getPoints(), links, 15.0f);
        bounds = new Rect();
        alphaSpring.setSpring(100.0f, 0.75f);
        xSpring.setSpring(400.0f, 0.9f);
        ySpring.setSpring(400.0f, 0.9f);
    }

    private void updateMesh(Rect rect) {
        if (activeIndex == -1) {
            MeshPoint point = MeshUtil.findNearestPoint(rect.exactCenterX(), rect.exactCenterY(), mesh.getPoints());
            activeIndex = mesh.getPoints().indexOf(point);
            mesh.getPoints().get(activeIndex).movable = false;
        }

        MeshPoint meshPoint = mesh.getPoints().get(activeIndex);
        // Points are laid out row by row, so the index selects which corner of the rectangle the
        // pinned point follows.
        switch (activeIndex) {
            case 0:
                meshPoint.x = rect.left;
                meshPoint.y = rect.top;
                break;
            case 1:
                meshPoint.x = rect.right;
                meshPoint.y = rect.top;
                break;
            case 2:
                meshPoint.x = rect.left;
                meshPoint.y = rect.bottom;
                break;
            case 3:
                meshPoint.x = rect.right;
                meshPoint.y = rect.bottom;
                break;
        }

        // When the size changed since the last frame, a pinned right or bottom corner is pulled
        // back by old size minus new size: bounds width 200 and rect width 180 on corner 1 give x
        // = rect.right - 20. Corner 0 needs no shift.
        if ((rect.width() != bounds.width()) || (rect.height() != bounds.height())) {
            int deltaX = bounds.width() - rect.width();
            int deltaY = bounds.height() - rect.height();
            switch (activeIndex) {
                case 1:
                    meshPoint.x -= deltaX;
                    break;
                case 2:
                    meshPoint.y -= deltaY;
                    break;
                case 3:
                    meshPoint.x -= deltaX;
                    meshPoint.y -= deltaY;
                    break;
            }
        }

        MeshUtil.setRestLengths(links, mesh.getWidth(), mesh.getHeight(), rect.width() * scale, rect.height() * scale);
        bounds.set(rect);
    }

    @Override
    public boolean draw(View view, Canvas canvas, Rect rect, long timestamp) {
        alphaSpring.advanceTo(timestamp);
        xSpring.setMaxPosition(rect.left);
        xSpring.setMinPosition(rect.left);
        ySpring.setMaxPosition(rect.top);
        ySpring.setMinPosition(rect.top);
        xSpring.advanceTo(timestamp);
        ySpring.advanceTo(timestamp);
        int deltaX = rect.left - bounds.left;
        int deltaY = rect.top - bounds.top;

        // A jump of more than 100 px on either axis is followed through the springs, not directly,
        // with stiffness falling as the jump grows: deltaX 300 gives 1000 - 300 = 700, and deltaX
        // 950 or more gives the floor of 50. The mesh then tracks a pooled copy of rect moved to
        // the springs' position.
        if (deltaX > 100 || deltaX < -100 || deltaY > 100 || deltaY < -100) {
            xSpring.setSpring(Math.max(1000 - deltaX, 50), 0.9f);
            ySpring.setSpring(Math.max(1000 - deltaY, 50), 0.9f);
            Rect mark = RectPool.obtain();
            mark.set(rect);
            mark.offsetTo((int) xSpring.getPosition(), (int) ySpring.getPosition());
            updateMesh(mark);
            RectPool.recycle(mark);
        } else {
            updateMesh(rect);
        }

        // Elapsed time goes to the solver in seconds, e.g. 16 ms gives 0.016; the frame keeps
        // animating while the solver reports motion or the alpha has not settled.
        boolean animating = solver.step((float) (timestamp - lastFrameTime) / 1000.0f) || !alphaSpring.isSettled(1.0f, 0.5f);
        lastFrameTime = timestamp;
        Bitmap bitmap = ViewBitmapCapturer.captureView(view);
        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setAlpha(MathUtils.clampInt((int) alphaSpring.getPosition(), 0, 255));
            // A 2×2 point grid is one cell, so the mesh size passed is 1 × 1.
            canvas.drawBitmapMesh(bitmap, mesh.getWidth() - 1, mesh.getHeight() - 1, mesh.fillPoints(meshVertices), 0, null, 0, paint);
        }

        return animating;
    }

    @Override
    public void getBounds(Rect rect) {
        rect.set(bounds);
    }

    @Override
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            RecentLogCollector.addLine("MeshRenderer");
            bitmap = null;
        }
    }

    @Override
    public void onCommand(String command, int arg1, int arg2, Bundle extras) {
        // Each command is tested on its own; pickup, drop and storm-start set the scale and the
        // alpha target (192, 255, 200) and give the spring its current position and velocity with
        // a new uptime.
        if (command.equals("COMMAND_PICKUP")) {
            scale = 1.2f;
            alphaSpring.setMinPosition(192.0f);
            alphaSpring.setMaxPosition(192.0f);
            alphaSpring.reset(alphaSpring.getPosition(), alphaSpring.getVelocity(), SystemClock.uptimeMillis());
        }

        if (command.equals("COMMAND_DROP")) {
            scale = 1.0f;
            alphaSpring.setMinPosition(255.0f);
            alphaSpring.setMaxPosition(255.0f);
            alphaSpring.reset(alphaSpring.getPosition(), alphaSpring.getVelocity(), SystemClock.uptimeMillis());
        }

        if (command.equals("STORM_START")) {
            scale = 1.0f;
            alphaSpring.setMinPosition(200.0f);
            alphaSpring.setMaxPosition(200.0f);
            alphaSpring.reset(alphaSpring.getPosition(), alphaSpring.getVelocity(), SystemClock.uptimeMillis());
        }

        if (command.equals("BOOSTER_BEGIN")) {
            paint.setColorFilter(new LightingColorFilter(-16776961, -12303292));
        }

        if (command.equals("BOOSTER_OVER")) {
            paint.setColorFilter(null);
        }

        if (command.equals("set_alpha")) {
            alphaSpring.setMinPosition(arg1);
            alphaSpring.setMaxPosition(arg1);
            alphaSpring.reset(alphaSpring.getPosition(), alphaSpring.getVelocity(), SystemClock.uptimeMillis());
        }

        if (command.equals("set_scale")) {
            // The ratio is taken in float: arg1 3 and arg2 2 give 1.5; arg2 0 gives Infinity or
            // NaN rather than an exception.
            scale = (float) arg1 / arg2;
        }

        // Runs for every command, known or not, so the next draw repins the corner nearest the
        // rectangle's centre.
        if (activeIndex != -1) {
            mesh.getPoints().get(activeIndex).movable = true;
            activeIndex = -1;
        }
    }

    @Override
    public void start(Rect rect, int arg1, int arg2, long timestamp) {
        // Only the first call takes effect; started is never cleared in this class.
        if (!started) {
            lastFrameTime = timestamp;
            bounds.set(rect);
            scale = 1.0f;
            alphaSpring.setMinPosition(255.0f);
            alphaSpring.setMaxPosition(255.0f);
            alphaSpring.reset(255.0f, 0.0f, SystemClock.uptimeMillis());
            xSpring.reset(rect.left, 0.0f, timestamp);
            ySpring.reset(rect.top, 0.0f, timestamp);
            MeshUtil.layoutMesh(mesh, rect.left, rect.top, rect.right, rect.bottom);
            MeshUtil.setRestLengths(links, mesh.getWidth(), mesh.getHeight(), rect.width(), rect.height());
            // arg1 and arg2 are the touch offset inside rect, and the corner nearest that point is
            // pinned.
            MeshPoint point = MeshUtil.findNearestPoint(rect.left + arg1, rect.top + arg2, mesh.getPoints());
            if (point != null) {
                activeIndex = mesh.getPoints().indexOf(point);
                point.movable = false;
            } else {
                activeIndex = -1;
            }

            started = true;
        }
    }
}
