/*
 * Runs drag-and-drop of child views inside this layout. transferView starts a transfer, shifts the
 * dragged view into this layout's coordinates and starts a MeshRenderer drag effect; while
 * draggedView is set, onInterceptTouchEvent diverts every touch to onTouchEvent, which moves
 * dragRect with the finger and asks findTarget for the topmost accepting child. The up event or
 * cancelTransfer ends the transfer through dropFinished, which may start the source's drop effect
 * and clears the drag state. dispatchDraw paints both effects over the children and keeps
 * invalidating while they report they are running.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import app.lock.Effect;
import app.lock.IdGenerator;
import app.lock.MeshRenderer;
import app.lock.RectPool;

public class TransferView extends RelativeLayout {
    /**
     * A child can carry a WeakReference to a DropTarget under this tag, which findTarget prefers
     * over the child itself.
     */
    public static final int TRANSFER_TARGET_TAG = IdGenerator.nextId();
    private TransferListener transferListener;
    private Rect dropRect;
    private DropTarget currentTarget;
    private Effect dragEffect;
    /**
     * lastX and lastY are the last touch position seen, recorded in onInterceptTouchEvent before a
     * transfer and in onTouchEvent during one.
     */
    private int lastX;
    private View dropEffectView;
    private int grabOffsetY;
    private boolean dragging;
    private int lastY;
    private FocusHandler focusHandler;
    private boolean resetFocusability;
    private DropSource transferSource;
    private View draggedView;
    private int grabOffsetX;
    private Rect dragRect;
    private Effect dropEffect;

    public TransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // dragRect is a pooled Rect kept as a field, unlike the temporaries that each method
        // recycles before returning.
        dragRect = RectPool.obtain();
    }

    /**
     * Aligns draggedView's top-left with the effect's current bounds before hit testing, so
     * targets are tested where the view is drawn; returns null when no child accepts.
     */
    private DropTarget updateTarget(int x, int y) {
        Rect dragRect = RectPool.obtain();
        dragEffect.getBounds(dragRect);
        moveDragView(dragRect.left, dragRect.top);
        RectPool.recycle(dragRect);

        DropTarget target = findTarget(this, x, y);

        if (currentTarget != null && target != currentTarget) {
            DropTarget previousTarget = currentTarget;
            Effect effect = dragEffect;
        }

        currentTarget = target;
        return target;
    }

    /**
     * Walks children from the last, drawn on top, to the first, and stops at the first accepting
     * target. Coordinates and the dragged view are shifted into each child's space by subtracting
     * its left and top. A non-accepting ViewGroup is searched recursively.
     */
    private DropTarget findTarget(ViewGroup parent, int x, int y) {
        DropTarget target = null;
        Rect viewRect = RectPool.obtain();
        Rect draggedRect = RectPool.obtain();
        for (int i = parent.getChildCount() - 1; i >= 0 && target == null; --i) {
            View view = parent.getChildAt(i);
            Object specifiedTarget = view.getTag(TRANSFER_TARGET_TAG);
            view.getHitRect(viewRect);
            draggedView.getHitRect(draggedRect);

            // Hidden children and children that do not overlap the dragged view are skipped.
            if (view.getVisibility() == View.VISIBLE && Rect.intersects(viewRect, draggedRect)) {
                int dx = view.getLeft();
                int dy = view.getTop();
                // The dragged view is moved into the child's space for its tests, then back.
                draggedView.offsetLeftAndRight(-dx);
                draggedView.offsetTopAndBottom(-dy);
                if (specifiedTarget != null && specifiedTarget instanceof WeakReference) {
                    Object o = ((WeakReference) specifiedTarget).get();
                    if (o != null && o instanceof DropTarget && ((DropTarget) o).acceptDrop(draggedView, x - dx, y - dy, dragEffect)) {
                        target = (DropTarget) o;
                    }
                } else if ((view instanceof DropTarget) && ((DropTarget) view).acceptDrop(draggedView, x - dx, y - dy, dragEffect)) {
                    target = (DropTarget) view;

                } else if (view instanceof ViewGroup) {
                    // The recursion result becomes target, which ends the loop when non-null.
                    target = findTarget((ViewGroup) view, x - dx, y - dy);
                }

                draggedView.offsetLeftAndRight(dx);
                draggedView.offsetTopAndBottom(dy);
            }
        }

        RectPool.recycle(draggedRect);
        RectPool.recycle(viewRect);
        return target;
    }

    /**
     * Adds up the left and top of just and its ancestors below this layout, then shifts view by
     * that sum; e.g. just at (20, 40) inside a child at (0, 100) shifts view by (20, 140).
     */
    private void offsetRelativeTo(View view, View just) {
        int left = 0;
        int top = 0;

        View current;
        for (current = just; current != null && current != this; current = current.getParent() instanceof ViewGroup ? (ViewGroup) current.getParent() : null) {
            left += current.getLeft();
            top += current.getTop();
        }

        view.offsetLeftAndRight(left);
        view.offsetTopAndBottom(top);
    }

    /**
     * Shifts the view by the gap to the wanted position, e.g. left 50 and x 80 offset it by 30.
     */
    private void moveDragView(int x, int y) {
        int dx = draggedView.getLeft();
        int dy = draggedView.getTop();
        draggedView.offsetLeftAndRight(x - dx);
        draggedView.offsetTopAndBottom(y - dy);
    }

    /**
     * Ends an active transfer with result 0, the same path as a normal drop; with no transfer it
     * does nothing.
     */
    public void cancelTransfer() {
        if (draggedView != null) {
            if (currentTarget != null) {
                DropTarget target = currentTarget;
                Effect effect = dragEffect;
            }

            dropFinished(0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // dragEffect is drawn only while a transfer is active; a true result asks for another
        // frame.
        if (draggedView != null && dragEffect.draw(draggedView, canvas, dragRect, SystemClock.uptimeMillis())) {
            invalidate();
        }

        if (dropEffect != null) {
            // A finished drop effect is cleared, with one more invalidate to draw the frame
            // without it.
            if (!dropEffect.draw(dropEffectView, canvas, dropRect, SystemClock.uptimeMillis())) {
                dropEffect = null;
                dropRect = null;
                dropEffectView = null;
            }

            invalidate();
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // The focus handler gets the first say; the default runs when it is absent or declines.
        return focusHandler != null && focusHandler.onUnhandledMove(focused, direction) ? true : super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Requires a started transfer, since dragEffect is used first. Result 0 may start the source's
     * drop effect at the dragged view's hit rect, and 1 creates none. Clearing draggedView
     * afterwards ends transfer mode, so touches reach children again.
     */
    public void dropFinished(int result) {
        dragEffect.onCommand("COMMAND_DROP", 0, 0, null);
        if (transferSource != null && result != 1) {
            if (result == 0) {
                dropEffect = transferSource.createDropEffect(draggedView, dragEffect);
                if (dropEffect != null) {
                    dropEffectView = draggedView;
                    dropRect = new Rect();
                    draggedView.getHitRect(dropRect);
                    dropEffect.start(dropRect, 0, 0, SystemClock.uptimeMillis());
                }
            } else if (result == 2) {
                dropEffect = transferSource.createDropEffect(draggedView, null);
            } else {
                DropSource source = transferSource;
            }
        }

        invalidate();
        transferSource = null;
        draggedView = null;
        currentTarget = null;
        if (transferListener != null) {
            TransferListener listener = transferListener;
        }
    }

    public boolean isInTransferMode() {
        return draggedView != null;
    }

    public boolean isThisViewInTransfer(View view) {
        return draggedView != null && draggedView == view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a transfer every event is taken from the children and handled as a drag;
        // otherwise only the position is recorded, which transferView later uses for the grab
        // offset.
        if (draggedView != null) {
            onTouchEvent(ev);
            return true;
        } else {
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            return false;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return focusHandler != null && focusHandler.onRequestFocusInDescendants(direction, previouslyFocusedRect) ? true : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedView != null) {
            // A transfer that is no longer dragging still consumes events until draggedView is
            // cleared.
            if (!dragging) {
                return true;
            } else {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (action == MotionEvent.ACTION_MOVE) {
                    // Keeps the grab point under the finger, e.g. left 100, grabOffsetX 20 and x
                    // 150 offset dragRect by 30 to left 130.
                    dragRect.offset(x - (dragRect.left + grabOffsetX), y - (dragRect.top + grabOffsetY));
                    updateTarget(x, y);
                }

                if (action == MotionEvent.ACTION_UP) {
                    // Uses the last recorded position, not the up event's coordinates. Either way
                    // the transfer ends here, so later touches reach the children again.
                    if (updateTarget(lastX, lastY) != null) {
                        View view = draggedView;
                        Effect effect = dragEffect;
                        dropFinished(0);
                    } else {
                        dropFinished(0);
                    }

                    dragging = false;
                }

                invalidate();
                lastX = x;
                lastY = y;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // With resetFocusability set, descendants are made focusable again before the request.
        if (resetFocusability) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setFocusHandler(FocusHandler handler) {
        focusHandler = handler;
    }

    public void setResetFocusability(boolean reset) {
        resetFocusability = reset;
    }

    public void setTransferListener(TransferListener listener) {
        transferListener = listener;
    }

    /**
     * Must follow a touch that passed through onInterceptTouchEvent, because the grab offset comes
     * from lastX and lastY, e.g. lastX 130 over a view at left 100 grabs it 30 pixels in. Returns
     * the drag effect so the caller can drive it.
     */
    public Effect transferView(DropSource source, View view, View just) {
        transferSource = source;
        draggedView = view;
        dragging = true;
        offsetRelativeTo(draggedView, just);
        dragEffect = new MeshRenderer();
        Rect viewRect = RectPool.obtain();
        view.getHitRect(viewRect);
        grabOffsetX = lastX - viewRect.left;
        grabOffsetY = lastY - viewRect.top;
        dragEffect.start(viewRect, grabOffsetX, grabOffsetY, SystemClock.uptimeMillis());
        dragRect.set(viewRect);
        RectPool.recycle(viewRect);
        if (transferListener != null) {
            TransferListener listener = transferListener;
            View dragged = draggedView;
        }

        // The pickup command goes to the effect before the first target search at the starting
        // position.
        dragEffect.onCommand("COMMAND_PICKUP", 0, 0, null);
        updateTarget(lastX, lastY);
        return dragEffect;
    }


    public interface FocusHandler {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

        boolean onUnhandledMove(View focused, int direction);
    }

    public interface TransferListener {
    }
}
