/*
 * Abstract base for a draggable floating window that snaps to the left or right screen edge.
 * onTouch turns raw touch events into a window position (mLeft, mTop). Once movement passes the
 * touch slop, a drag starts and the target side flips as the window crosses a third of the screen
 * width. On release after a drag, repeated MSG_SLIDE messages on a main-looper handler move the
 * window 40 px at a time to that edge. At the edge a short shrink-and-fade plays, and after it
 * MSG_ANIM_END and MSG_STOP_DRAG lead to onStand with the final position. Subclasses supply
 * mBallView, mRocketView, the layout params and the side and touch callbacks.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public abstract class OnSuspendViewTouch extends LinearLayout implements View.OnTouchListener {

    protected View mBallView;
    protected View mRocketView;

    protected WindowManager mWindowManager;

    protected static final int SIDE_LEFT = 1;
    protected static final int SIDE_RIGHT = 2;

    private final int MSG_SLIDE = 1;
    private final int MSG_STOP_DRAG = 2;
    private final int MSG_ANIM_END = 63;

    /**
     * Raw touch position, with Y shifted by mNBHight so it shares the coordinate space of mTop.
     */
    protected float mScreenX;
    protected float mScreenY;

    /**
     * Finger offset inside the view at ACTION_DOWN; subtracting it keeps the same point of the
     * view under the finger while dragging.
     */
    protected float mTouchX;
    protected float mTouchY;
    protected int mLeft;
    protected int mLenghtOutOfScreen;

    protected int mTop;
    private int mScreenWidth;
    protected int mScreenHeight;
    protected int mSelfWidth;
    private int mTouchSlop;

    /**
     * Top of the visible display frame, read on the first touch and cached while it is above zero.
     */
    protected int mNBHight;

    /**
     * Side the window rested on at the last release; mSideMoveTo is the side it will slide to.
     */
    protected int mViewSideWithScreen;
    protected int mSideMoveTo;

    private int slideDirection;

    private boolean mAtEdge;

    /**
     * Pixels added to mLeft per slide message: -40 toward the left, +40 toward the right.
     */
    private int slideStep;

    protected boolean mGoingToSide = false;
    protected boolean mDragging = false;
    protected boolean mTouching = false;
    protected boolean mHasMoved = false;
    protected boolean mIsOnDesk = false;

    protected boolean mIsInterrupted = false;

    /**
     * Runs on the main looper, so sliding, the edge animation and onStand happen on the UI thread
     * in message order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SLIDE:
                    slideAlongEdge();
                    break;
                case MSG_STOP_DRAG:
                    mDragging = false;
                    mGoingToSide = false;
                    onStand(mLeft, mTop);
                    break;
                case MSG_ANIM_END:
                    mAtEdge = false;
                    mHandler.sendEmptyMessage(MSG_STOP_DRAG);
                    break;
            }
        }
    };

    public OnSuspendViewTouch(Context context) {
        super(context);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Screen height excludes the status bar, so clamping in updateLocation keeps the window
        // below it.
        mScreenHeight -= getStatusBarHeight();
        mSelfWidth = getWidth();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setClickable(true);
        setEnabled(true);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnTouchListener(this);
    }

    public void updateWindowBound() {
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mScreenHeight -= getStatusBarHeight();
        mSelfWidth = getWidth();
    }

    /**
     * Subclasses can return false to keep mTop fixed while mLeft still follows the finger.
     */
    public boolean isAllowVerticalMove() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        // While the window slides to its side, every touch event is ignored and still reported as
        // consumed, because consumed starts as true.
        if (!mGoingToSide) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mIsInterrupted = false;
                mHasMoved = false;
            } else {
                // After onInterrupt, the rest of the gesture is swallowed until the next
                // ACTION_DOWN.
                if (mIsInterrupted)
                    return true;
            }

            mScreenX = event.getRawX();
            mScreenY = event.getRawY();

            if (mNBHight <= 0) {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                mNBHight = frame.top;
            }

            mScreenY -= mNBHight;

            // only an up event that was handled or ended a drag is consumed
            consumed = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ActionDown();
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    mTouching = true;
                    mDragging = false;
                    mGoingToSide = false;
                    updateLocationRect();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouching = false;
                    // Commits the side picked during the drag, so the next drag measures its flip
                    // threshold from this side.
                    mViewSideWithScreen = mSideMoveTo;
                    // A subclass returning true takes over the release, and no slide to the edge
                    // follows.
                    if (ActionUp()) {
                        mDragging = false;
                        mGoingToSide = false;
                        consumed = true;
                    } else {
                        // A tap without movement leaves consumed false, so the view's own click
                        // handling can still run.
                        if (mDragging || mHasMoved) {
                            mGoingToSide = true;
                            // Clears a stop left by stopAnimationAsyn; otherwise slideAlongEdge
                            // would return at once.
                            mAnimStopped = false;
                            updateSlideDirection();
                            mHandler.sendEmptyMessage(MSG_SLIDE);
                            consumed = true;
                        }
                        mDragging = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) Math
                            .abs(event.getX() - mTouchX);
                    int moveY = (int) Math
                            .abs(event.getY() - mTouchY);
                    // The first move beyond the slop only marks the drag as started; moves after
                    // that reposition the window. Example: with a slop of 24 px, moving 30 px
                    // horizontally starts the drag.
                    if ((moveX > mTouchSlop || moveY > mTouchSlop)
                            || mDragging) {
                        if (mDragging) {
                            mGoingToSide = false;
                            updateLocation();
                            ActionMove();
                            // The flip thresholds depend on the starting side. On a 1080 px
                            // screen, a window starting left switches its target to the right at
                            // mLeft >= 360, and one starting right switches to the left at mLeft
                            // <= 720.
                            if (mViewSideWithScreen == SIDE_LEFT) {
                                if (mLeft >= mScreenWidth / 3
                                        && mSideMoveTo == SIDE_LEFT) {
                                    mSideMoveTo = SIDE_RIGHT;
                                    changeViewSideOnDragging(mSideMoveTo);
                                } else if (mLeft < mScreenWidth / 3
                                        && mSideMoveTo == SIDE_RIGHT) {
                                    mSideMoveTo = SIDE_LEFT;
                                    changeViewSideOnDragging(mSideMoveTo);
                                }
                            } else {
                                if (mLeft <= mScreenWidth * 2 / 3
                                        && mSideMoveTo == SIDE_RIGHT) {
                                    mSideMoveTo = SIDE_LEFT;
                                    changeViewSideOnDragging(mSideMoveTo);
                                } else if (mLeft >= mScreenWidth * 2 / 3
                                        && mSideMoveTo == SIDE_LEFT) {
                                    mSideMoveTo = SIDE_RIGHT;
                                    changeViewSideOnDragging(mSideMoveTo);
                                }
                            }
                        } else {
                            mDragging = true;
                            mGoingToSide = false;
                            ActionStartMove();
                        }
                    }
                    break;
                default:
                    consumed = false;
                    break;
            }
        }
        return consumed;
    }

    private void updateSlideDirection() {
        if (mSideMoveTo == SIDE_LEFT) {
            slideStep = -40;
            slideDirection = -1;
        } else {
            slideStep = 40;
            slideDirection = 1;
        }
    }

    protected void updateLocation() {
        updateLocationRect();
        // Clamps top into [0, mScreenHeight - ball height]. Example: height 1850 and ball 150 give
        // a maximum of 1700, so 1800 becomes 1700 and -20 becomes 0.
        int top = mTop - getAnimationYOffset();
        int maxYPos = mScreenHeight - mBallView.getHeight();
        top = top > maxYPos ? maxYPos : top;
        top = top < 0 ? 0 : top;
        // updateViewLayout throws IllegalArgumentException when the view is not attached to the
        // window manager; that case is ignored and mHasMoved is still set.
        try{
            mWindowManager.updateViewLayout(this, getWindowLayoutParams(mLeft, top));
        }catch (IllegalArgumentException e){
        }
        mHasMoved = true;
    }

    /**
     * Reads the platform's internal status_bar_height dimen id through reflection and resolves it
     * to pixels; any failure returns 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    protected void updateLocationRect() {
        mLeft = (int) (mScreenX - mTouchX);
        if (isAllowVerticalMove())
            mTop = (int) (mScreenY - mTouchY);
    }

    /**
     * Subclasses can return an offset that is subtracted from mTop before the window is
     * positioned.
     */
    protected int getAnimationYOffset() {
        return 0;
    }

    /**
     * Set by stopAnimationAsyn, so a slide message that is already queued does nothing.
     */
    private boolean mAnimStopped;

    /**
     * Each call moves 40 px and queues the next step until an edge is reached. Example: from mLeft
     * 100 going left, the steps give 60, then 20, then -20, which is clamped to 0. The right-edge
     * test uses the rocket width when mIsOnDesk, but the clamp uses the ball width.
     */
    private void slideAlongEdge() {
        if (mAnimStopped) {
            return;
        }

        int width = mBallView.getWidth();
        mLeft += slideStep;
        int ballWidth = width;
        if (mIsOnDesk)
            ballWidth = mRocketView.getWidth();
        int maxWidth = mScreenWidth;
        boolean needContinue = true;
        if (mLeft + ballWidth >= maxWidth) {
            mLeft = maxWidth - width;
            needContinue = false;
            mAtEdge = true;
        } else if (mLeft <= 0) {
            mLeft = 0;
            needContinue = false;
            mAtEdge = true;
        }

        // At the edge, the visible view moves outward by twice its width, scales to 40% around its
        // top centre and fades to 0.3, all over 200 ms. MSG_ANIM_END fires after the same delay;
        // removing any earlier one first means only one is pending.
        if (mAtEdge) {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, slideDirection * ballWidth * 2, 0, 0);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
            set.addAnimation(translateAnimation);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
            set.setDuration(200);
            if (mIsOnDesk) {
                mRocketView.startAnimation(set);
            } else {
                mBallView.startAnimation(set);
            }
            mHandler.removeMessages(MSG_ANIM_END);
            mHandler.sendEmptyMessageDelayed(MSG_ANIM_END, 200);
        }
        try{
            mWindowManager.updateViewLayout(this, getWindowLayoutParams(mLeft, mTop));
        }catch (IllegalArgumentException e){
        }

        // Steps are sent with no delay, so the slide runs as fast as the main queue handles them.
        if (needContinue) {
            mHandler.sendEmptyMessage(MSG_SLIDE);
        }
    }

    /**
     * Drops queued slide and stop messages (a pending MSG_ANIM_END is kept) and snaps mLeft to the
     * nearer side using the screen midpoint. It does not move the window itself; the next layout
     * update applies the new mLeft.
     */
    public void stopAnimationAsyn() {
        removeAllMessages();
        mDragging = false;
        mGoingToSide = false;
        mAnimStopped = true;
        if (mLeft < mScreenWidth / 2)
            mLeft = 0;
        else
            mLeft = mScreenWidth - getWidth();
    }

    public void removeAllMessages() {
        mHandler.removeMessages(MSG_SLIDE);
        mHandler.removeMessages(MSG_STOP_DRAG);
    }

    /**
     * Ends the current gesture: later events up to the next ACTION_DOWN are swallowed and any
     * slide is stopped.
     */
    public void onInterrupt() {
        mIsInterrupted = true;
        mTouching = false;
        stopAnimationAsyn();
    }

    /**
     * Hook called on ACTION_DOWN, before the finger offset is recorded; the default does nothing.
     */
    protected void ActionDown() {
    }

    protected void ActionStartMove() {
    }

    protected void ActionMove() {
    }

    /**
     * Return true to handle the release yourself and skip the slide to the edge.
     */
    protected boolean ActionUp() {
        return false;
    }

    /**
     * Called from MSG_STOP_DRAG with the resting position once the slide and edge animation are
     * over.
     */
    public abstract void onStand(int x, int y);

    /**
     * Called during a drag each time the target side flips.
     */
    public abstract void changeViewSideOnDragging(int sideFlag);

    /**
     * Returns the params for the window placed at (x, y); used for every updateViewLayout call
     * here.
     */
    public abstract WindowManager.LayoutParams getWindowLayoutParams(int x, int y);
}
