/*
 * Turns raw MotionEvents into gestures for a TouchCallback: touch down, tap, a long-press state,
 * horizontal or vertical drags reported as per-move deltas, and a fling velocity on release. All
 * progress lives in touchState: a down sets CLICKED and posts a long-press check, a move past the
 * touch slop picks a drag axis and cancels that check, and an up either reports a tap or reports a
 * fling and resets. Only one pointer is tracked; when it lifts while a second stays down, tracking
 * starts again from the other finger. The Handler is created on the constructing thread, so that
 * thread needs a Looper.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class PaneTouchHandler {
    private int activePointerId;
    private TouchCallback callback;
    private boolean horizontalDragEnabled;
    private Handler mHandler;
    /**
     * Kept squared so the slop test compares squared distances and needs no square root.
     */
    private int touchSlopSquared;
    private VelocityTracker velocityTracker;
    private boolean verticalDragEnabled;
    private boolean tracking = false;
    private TouchState touchState;
    private boolean scrollRequested;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private long longPressTimeout;
    /**
     * Only moves CLICKED to LONGPRESSED, and only if the callback says the down point is still
     * inside; no callback is fired. A LONGPRESSED touch is no longer checked for drags, and on
     * release it resets without a tap.
     */
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            if (PaneTouchHandler.this.touchState == TouchState.CLICKED
                    && PaneTouchHandler.this.callback.isPointInside(PaneTouchHandler.this.downX,
                    PaneTouchHandler.this.downY)) {
                PaneTouchHandler.this.touchState = TouchState.LONGPRESSED;
            }
        }
    };

    public PaneTouchHandler(TouchCallback touchCallback, int touchSlop, long longPressTimeout) {
        this.callback = touchCallback;
        this.touchSlopSquared = touchSlop * touchSlop;
        this.longPressTimeout = longPressTimeout;
        this.touchState = TouchState.RESTING;
        this.mHandler = new Handler();
    }

    private void onPointerDown(MotionEvent motionEvent, int id) {
        int pointerIndex = motionEvent.findPointerIndex(id);
        // findPointerIndex returns -1 when the id is not in the event; the down is then ignored.
        if (pointerIndex != -1) {
            int x = (int) motionEvent.getX(pointerIndex);
            int y = (int) motionEvent.getY(pointerIndex);
            this.callback.onTouchDown(x, y);
            this.activePointerId = id;
            this.tracking = true;
            this.lastX = x;
            this.lastY = y;
            this.downX = x;
            this.downY = y;
            // Each gesture gets a fresh VelocityTracker, which resetTouch recycles.
            this.velocityTracker = VelocityTracker.obtain();
            this.velocityTracker.addMovement(motionEvent);
            this.touchState = TouchState.CLICKED;
            this.mHandler.postDelayed(this.longPressRunnable, this.longPressTimeout);
        }
    }

    private void resetTouch() {
        this.mHandler.removeCallbacks(this.longPressRunnable);
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        this.touchState = TouchState.RESTING;
        this.tracking = false;
        this.scrollRequested = false;
        // onGestureEnd is sent on every reset, including the one made by cancelTracking.
        this.callback.onGestureEnd();
    }

    private void requestDragStart() {
        // Sends onDragStart only once per gesture.
        if (!this.scrollRequested) {
            this.callback.onDragStart();
            this.scrollRequested = true;
        }
    }

    private void checkDragStart(int x, int y) {
        int dx = x - this.downX;
        int dy = y - this.downY;
        int xFactor = dx * dx;
        int yFactor = dy * dy;
        // Example: with a slop of 8 the limit is 64; dx=6, dy=5 gives 61 and nothing changes,
        // while dx=7, dy=5 gives 74, and since 49 > 25 the drag is horizontal. Ties go to
        // vertical. If the chosen axis is disabled, the state stays CLICKED with the long press
        // already cancelled, so later moves are checked again.
        if (xFactor + yFactor > this.touchSlopSquared) {
            this.mHandler.removeCallbacks(this.longPressRunnable);
            if (xFactor <= yFactor) {
                if (this.verticalDragEnabled) {
                    this.touchState = TouchState.DRAGGING_VERTICALLY;
                }
                return;
            }
            if (this.horizontalDragEnabled) {
                this.touchState = TouchState.DRAGGING_HORIZONTALLY;
            }
        }
    }

    public void cancelLongPress() {
        this.mHandler.removeCallbacks(this.longPressRunnable);
    }

    public void cancelTracking() {
        // Does nothing at rest, so onGestureEnd is not sent a second time.
        if (this.touchState != TouchState.RESTING) {
            resetTouch();
        }
    }

    public boolean isDragging() {
        return this.touchState == TouchState.DRAGGING_HORIZONTALLY
                || this.touchState == TouchState.DRAGGING_VERTICALLY;
    }

    private void onPointerMove(MotionEvent motionEvent) {
        int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
        if (pointerIndex != -1) {
            int x = (int) motionEvent.getX(pointerIndex);
            int y = (int) motionEvent.getY(pointerIndex);
            // A drag axis is chosen only while the touch is still in a click state.
            if (this.touchState == TouchState.CLICKED
                    || this.touchState == TouchState.NON_ACTIVE_DRAG) {
                checkDragStart(x, y);
            }
            if (this.touchState == TouchState.DRAGGING_HORIZONTALLY) {
                // The delta is measured from the previous event, not from the down point, because
                // lastX and lastY are updated on every move. Example: down at x=100, then a move
                // to 105 within the slop, then 112 past it, gives onHorizontalScroll(7), not 12.
                int dx = x - this.lastX;
                requestDragStart();
                this.callback.onHorizontalScroll(dx);
                this.velocityTracker.addMovement(motionEvent);
            } else if (this.touchState == TouchState.DRAGGING_VERTICALLY) {
                int dy = y - this.lastY;
                requestDragStart();
                this.callback.onVerticalScroll(dy);
                this.velocityTracker.addMovement(motionEvent);
            }
            this.lastX = x;
            this.lastY = y;
        }
    }

    private void onPointerUp(MotionEvent motionEvent) {
        // 0xFF00 and the shift by 8 extract the pointer index, as Android's
        // ACTION_POINTER_INDEX_MASK does.
        int actionIndex = (motionEvent.getAction() & 65280) >> 8;
        // Sent for every pointer that lifts, whether or not it is the tracked one.
        this.callback.onSecondaryUp((int) motionEvent.getX(actionIndex),
                (int) motionEvent.getY(actionIndex));
        int pointerId = motionEvent.getPointerId(actionIndex);
        // When the tracked pointer goes up, continue tracking with the other pointer
        if (this.tracking && pointerId == this.activePointerId) {
            int availableId;
            // Picks whichever of indices 0 and 1 is not lifting.
            if (actionIndex == 0) {
                availableId = 1;
            } else {
                availableId = 0;
            }
            availableId = motionEvent.getPointerId(availableId);
            // The reset sends onGestureEnd, then the simulated down sends onTouchDown at the
            // remaining finger's position and starts a new long-press timer.
            resetTouch();
            onPointerDown(motionEvent, availableId);
        }
    }

    private void onTouchUp(MotionEvent motionEvent) {
        this.mHandler.removeCallbacks(this.longPressRunnable);
        // A release still in the click state reports a tap at the original down point, not at the
        // release point.
        if (this.touchState == TouchState.CLICKED) {
            this.callback.onTap(this.downX, this.downY);
        } else {
            if (this.touchState == TouchState.DRAGGING_HORIZONTALLY
                    || this.touchState == TouchState.DRAGGING_VERTICALLY) {
                this.velocityTracker.addMovement(motionEvent);
                // Units of 1000 give velocities in pixels per second.
                this.velocityTracker.computeCurrentVelocity(1000);
                float xv = this.velocityTracker.getXVelocity();
                float yv = this.velocityTracker.getYVelocity();
                this.callback.onFling(xv, yv);
            }
            resetTouch();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Masking with 255 keeps only the action code. Extra fingers going down are ignored, and
        // ACTION_CANCEL or any other action resets the gesture. Every event is reported as
        // consumed.
        switch (motionEvent.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                onPointerDown(motionEvent, motionEvent.getPointerId(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                onPointerMove(motionEvent);
                break;
            default:
                resetTouch();
                break;
        }
        return true;
    }

    /**
     * Read only when a drag axis is being chosen, so a change affects the next drag decision.
     */
    public void setHorizontalDragEnabled(boolean enabled) {
        this.horizontalDragEnabled = enabled;
    }

    public void setVerticalDragEnabled(boolean enabled) {
        this.verticalDragEnabled = enabled;
    }

    public interface TouchCallback {
        /**
         * Receives the down point; a false result keeps a long press from being recognised.
         */
        boolean isPointInside(int i, int i2);

        void onDragStart();

        /**
         * Horizontal and vertical velocity in pixels per second, sent only when a drag ends with a
         * release.
         */
        void onFling(float f, float f2);

        void onGestureEnd();

        /**
         * Receives the x change since the previous move; onVerticalScroll gets the y change.
         */
        void onHorizontalScroll(int i);

        void onSecondaryUp(int i, int i2);

        void onTap(int i, int i2);

        void onTouchDown(int i, int i2);

        void onVerticalScroll(int i);
    }

    /**
     * NON_ACTIVE_DRAG is handled like CLICKED when moves are checked for a drag start.
     */
    private enum TouchState {
        RESTING,
        CLICKED,
        LONGPRESSED,
        DRAGGING_HORIZONTALLY,
        DRAGGING_VERTICALLY,
        NON_ACTIVE_DRAG
    }
}
