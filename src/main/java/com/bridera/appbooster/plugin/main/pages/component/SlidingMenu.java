/*
 * Two-pane container with a full-size center frame and a right-aligned menu frame of the
 * configured setting width, each with a translucent mask. Opening scrolls the center content left
 * by up to the menu width, and the menu content scrolls in step. At center offset x the menu is
 * scrolled to x minus its width, so it is fully in view when x equals the width, and both masks
 * darken in proportion. dispatchTouchEvent watches every gesture and sets dragging once a
 * horizontal move passes the touch slop. onTouchEvent then follows the finger and, on release,
 * starts a Scroller animation that computeScroll applies. initView must be called first, because
 * it creates the scroller, frames and masks the other methods use.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.pages.viewpager.PointerEvents;

import app.lock.UpdateServiceManager;

public class SlidingMenu extends FrameLayout {
    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Scroller mScroller;
    private FrameLayout centerLayout, menuLayout;
    private RelativeLayout centerMask, menuMask;
    private float lastMotionX;
    private float lastMotionY;
    private Context mContext;
    /**
     * Starts true, so events before the first ACTION_DOWN pass straight through
     * dispatchTouchEvent. Every DOWN resets it to false.
     */
    private boolean dragging = true;
    private int screenWidth;
    private int screenHeight;
    /**
     * Read from the dimension resource in initView and used only for the menu frame's layout
     * params and initial offset. Runtime positions use getMenuWidth instead.
     */
    private int settingWidth = 0;
    private VelocityTracker velocityTracker;
    /**
     * When false, onTouchEvent still consumes events but moves nothing.
     */
    private boolean slideEnabled = true;
    private int touchSlop;
    /**
     * Id of the pointer whose X drives the drag. It is INVALID_POINTER between gestures.
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * When false, releasing a drag leaves destX at 0, so the center does not move.
     */
    private boolean canSliding = true;

    private static final int INVALID_POINTER = -1;

    public void initView(Context lContext) {
        mContext = lContext;
        mScroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // lContext must be an Activity. Both masks are sized to its display in pixels.
        Activity activity = (Activity) lContext;
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        centerMask = new RelativeLayout(lContext);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                screenWidth, screenHeight);
        centerMask.setBackgroundColor(0x30000000);
        centerMask.setLayoutParams(maskParams);

        menuMask = new RelativeLayout(lContext);
        FrameLayout.LayoutParams menuMaskParams = new FrameLayout.LayoutParams(
                screenWidth, screenHeight);
        menuMask.setBackgroundColor(0x30000000);
        menuMask.setLayoutParams(menuMaskParams);

        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        centerLayout = new FrameLayout(lContext);
        centerLayout.setId(101);
        centerLayout.bringToFront();

        // The center frame is added first and the menu frame after it, so the menu draws above the
        // center.
        addView(centerLayout, para);

        settingWidth = (int) UpdateServiceManager.getInstance().getDimension(R.dimen.main_setting_width);
        menuLayout = new FrameLayout(lContext);
        FrameLayout.LayoutParams menuLayoutParam = new FrameLayout.LayoutParams(settingWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayoutParam.gravity = Gravity.RIGHT;
        addView(menuLayout, menuLayoutParam);
        // Scrolling the menu frame by its own width moves its content out of its bounds, so the
        // menu starts hidden.
        menuLayout.scrollTo(settingWidth, 0);
    }

    /**
     * The mask is added before the view, so in this FrameLayout the menu view draws over its mask.
     */
    public void setRightView(View view) {
        menuLayout.addView(menuMask);
        menuMask.setVisibility(View.INVISIBLE);
        menuLayout.addView(view);
    }

    /**
     * Here the mask is added after the view, so it covers the center content when visible.
     */
    public void setCenterView(View view) {
        centerLayout.addView(view);
        centerLayout.addView(centerMask);
        centerMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts a redraw after every scroll of this container itself.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        postInvalidate();
    }

    /**
     * Advances the scroller, copies its X to the center frame and copies X minus the menu width to
     * the menu frame. With a 600 px menu, x 300 puts the menu at -300 and sets both masks'
     * background alpha to 127.
     */
    @Override
    public void computeScroll() {
        if (!mScroller.isFinished()) {
            if (!mScroller.computeScrollOffset()) {
                return;
            }

            int oldX = centerLayout.getScrollX();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            // Frames where X did not change, or where the center already sits left of 0, skip the
            // update.
            if (oldX != x && oldX >= 0 && centerLayout != null) {
                centerLayout.scrollTo(x, y);
                menuLayout.scrollTo(x - getMenuWidth(), 0);

                if (x > 0) {
                    centerMask.setVisibility(View.VISIBLE);
                    menuMask.setVisibility(View.VISIBLE);
                    float alphaPct = (float) centerLayout.getScrollX() / (float) getMenuWidth();
                    centerMask.getBackground().setAlpha((int) (255 * alphaPct));
                    menuMask.getBackground().setAlpha((int) (255 * alphaPct));
                } else {
                    centerMask.setVisibility(View.INVISIBLE);
                    menuMask.setVisibility(View.INVISIBLE);
                }
            }
            // Keeps the center from resting left of 0, e.g. when hideMenuView's fixed full-width
            // scroll starts from a partly open menu.
            if (centerLayout.getScrollX() < 0) {
                centerLayout.scrollTo(0, 0);
            }

            invalidate();
        }
    }

    /**
     * Checked only when a drag is released. It does not stop the drag itself.
     */
    public void setCanSliding(boolean canSliding) {
        this.canSliding = canSliding;
    }

    /**
     * Runs before the children see each event and only tracks state: every path passes the event
     * on through super. UP and CANCEL clear the active pointer. Once dragging, later events skip
     * the slop test.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;

        if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP) {
            activePointerId = INVALID_POINTER;
            return super.dispatchTouchEvent(ev);
        } else if (actionCode != MotionEvent.ACTION_DOWN && dragging) {
            return super.dispatchTouchEvent(ev);
        }

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = PointerEvents.getPointerId(ev, 0);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != INVALID_POINTER) {
                    final int pointerIdx = PointerEvents.findPointerIndex(ev, activePointerId);
                    final float x = PointerEvents.getX(ev, pointerIdx);
                    final float dx = x - lastMotionX;
                    final float xDiff = Math.abs(dx);
                    final float yDiff = Math.abs(PointerEvents.getY(ev, pointerIdx) - lastMotionY);
                    // A drag starts only when horizontal travel from the down point exceeds the
                    // slop and beats vertical travel, e.g. slop 16 with dx 20 and dy 10.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        dragging = true;
                        lastMotionX = x;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(ev);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Consumes everything except a DOWN with edge flags. Nothing moves until dispatchTouchEvent
     * has set dragging, and the velocity tracker is fed only after that point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                event.getEdgeFlags() != 0) {
            return false;
        }

        if (!dragging) {
            return true;
        }

        if (!slideEnabled) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                lastMotionX = x;
                lastMotionY = y;
                activePointerId = PointerEvents.getPointerId(event, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // deltaX is positive when the finger moves left, which opens the menu.
                    float deltaX = lastMotionX - x;
                    String string = "deltaX:" + deltaX;
                    lastMotionX = x;
                    float oldScrollX = centerLayout.getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    string = "scrollX:" + scrollX;

                    // Clamped below at 0. The upper clamp to the menu width applies only while
                    // moving left from an already open offset.
                    if (scrollX < 0.0f) {
                        scrollX = 0.0f;
                    }

                    if (deltaX > 0 && oldScrollX > 0) {
                        if (scrollX > getMenuWidth()) {
                            scrollX = getMenuWidth();
                        }
                    }

                    if (centerLayout != null) {
                        centerLayout.scrollTo((int) scrollX, 0);
                        menuLayout.scrollTo((int) scrollX - getMenuWidth(), 0);
                        if (scrollX > 0) {
                            centerMask.setVisibility(View.VISIBLE);
                            menuMask.setVisibility(View.VISIBLE);
                            // For example, scrollX 450 with a 600 px menu gives 0.75, which is
                            // alpha 191.
                            float alphaPct = scrollX / getMenuWidth();
                            centerMask.getBackground().setAlpha((int) (255 * alphaPct));
                            menuMask.getBackground().setAlpha((int) (255 * alphaPct));
                        } else {
                            centerMask.setVisibility(View.INVISIBLE);
                            menuMask.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    activePointerId = INVALID_POINTER;
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 100 give pixels per 100 ms, so the thresholds of 100 mean 1000
                    // px/s. A negative velocity is a leftward fling.
                    velocityTracker.computeCurrentVelocity(100);
                    final float xVelocity = velocityTracker.getXVelocity();

                    int destX = 0;
                    int scrollx = centerLayout.getScrollX();

                    // A fast left fling opens and a fast right fling closes; otherwise the nearer
                    // end wins. With a 600 px menu, a slow release at 200 moves by -200 (closed),
                    // and at 400 by 200 (open).
                    if (scrollx >= 0 && canSliding) {
                        if (xVelocity < -100) {
                            destX = getMenuWidth() - scrollx;
                        } else if (xVelocity > 100) {
                            destX = -scrollx;
                        } else if (scrollx > getMenuWidth() / 2) {
                            destX = getMenuWidth() - scrollx;
                        } else if (scrollx <= getMenuWidth() / 2) {
                            destX = -scrollx;
                        }
                    }

                    animateScrollBy(destX);
                    endTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    activePointerId = INVALID_POINTER;
                    endTouch();
                }
                break;
            // A new finger takes over, and its X becomes the reference so the offset does not
            // jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = PointerEvents.getActionIndex(event);
                lastMotionX = PointerEvents.getX(event, index);
                activePointerId = PointerEvents.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);
                // Re-reads the reference X from whichever pointer is now active.
                lastMotionX = PointerEvents.getX(event, PointerEvents.findPointerIndex(event, activePointerId));
                break;
            }
        }
        return true;
    }

    /**
     * Ends the gesture and returns the pooled tracker.
     */
    private void endTouch() {
        dragging = false;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Only the active pointer's lift matters. The pointer at the other of indices 0 and 1 takes
     * over, and clearing the tracker drops the lifted finger's velocity samples.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIdx = PointerEvents.getActionIndex(ev);
        final int pointerId = PointerEvents.getPointerId(ev, pointerIdx);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
            final int newPointerIdx = pointerIdx == 0 ? 1 : 0;
            lastMotionX = PointerEvents.getX(ev, newPointerIdx);
            activePointerId = PointerEvents.getPointerId(ev, newPointerIdx);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Returns 0 before initView has created the menu frame, and otherwise the laid-out width,
     * which is also 0 before the first layout.
     */
    private int getMenuWidth() {
        return menuLayout == null ? 0 : menuLayout.getWidth();
    }

    public void setSlideEnable(boolean enable) {
        this.slideEnabled = enable;
    }

    public void showMenuView() {
        // Scrolls by the distance remaining to the full width, so from any offset it ends fully
        // open.
        int destX = menuLayout.getWidth() - centerLayout.getScrollX();
        menuLayout.setVisibility(VISIBLE);
        animateScrollBy(destX);
    }

    /**
     * Uses exact equality, so a menu that is partly dragged or still animating reports false.
     */
    public boolean isMenuShowing() {
        int menuWidth = menuLayout.getWidth();
        int centerScrollX = centerLayout.getScrollX();
        return centerScrollX == menuWidth;
    }

    /**
     * Scrolls by minus the full width from wherever the center is, so it lands on 0 only from
     * fully open. Any negative end is reset to 0 in computeScroll.
     */
    public void hideMenuView() {
        int menuWidth = menuLayout.getWidth();
        animateScrollBy(-menuWidth);
    }

    /**
     * Every programmatic move and drag release goes through here: a 500 ms scroll from the
     * center's current offset, which computeScroll then applies frame by frame.
     */
    void animateScrollBy(int destX) {
        int scrollx = centerLayout.getScrollX();
        mScroller.startScroll(scrollx, 0, destX, 0, 500);
        invalidate();
    }
}
