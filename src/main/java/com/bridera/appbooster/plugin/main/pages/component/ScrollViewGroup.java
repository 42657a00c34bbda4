/*
 * Vertical pager that stacks its children top to bottom, each measured with the group's own size
 * so each fills one page. Touch moves scroll the content directly, and a release picks a target
 * page. scrollToPage then starts a Scroller animation, which computeScroll drives frame by frame
 * through scrollTo. currentPage is shared: scrollToPage updates it, and onMeasure reads it to keep
 * the same page in view after a re-measure.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 实现滑动效果
 */

public class ScrollViewGroup extends ViewGroup{

    /**
     * Index of the page the last started scroll targets. It changes only when scrollToPage
     * actually moves.
     */
    private int currentPage = 0;
    private Scroller scroller;
    private float lastTouchY;
    private VelocityTracker velocityTracker;

    public ScrollViewGroup(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        currentPage = 0;
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children get the parent's specs unchanged, so each page is as tall as the group.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns to the current page at the new height, e.g. page 2 at height 800 scrolls to y
        // 1600.
        scrollTo(0, currentPage * MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the bounds change. GONE children take no space, so the
        // pages after them move up.
        if (changed) {
            int childleft = 0;
            int childTop = 0;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    final int childHeight = childView.getMeasuredHeight();
                    childView.layout(childleft, childTop, childleft + childWidth, childTop + childHeight);
                    childTop += childHeight;
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and posts another redraw, until the scroller
        // reports it is done.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFinished = true;
        // touches are not handled while a page scroll is still running
        if(scroller.computeScrollOffset()){
            return false;
        }
        // getAction is not masked, so multi-touch action codes fall through to default.
        final int action = event.getAction();
        final float y = event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                if(null == velocityTracker){
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                if(!scroller.isFinished()){
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up. Only such moves scroll, and only
                // while canScrollBy allows it.
                int deltaY = (int)(lastTouchY - y);
                if(canScrollBy(deltaY) && deltaY > 0){
                    if(velocityTracker != null){
                        velocityTracker.addMovement(event);
                    }
                    lastTouchY = y;
                    scrollBy(0, deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocityY = 0;
                if(velocityTracker != null){
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second. Any upward fling (negative velocity)
                    // advances exactly one page; any other release settles on the nearest page.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityY = (int)velocityTracker.getYVelocity();
                }
                if(velocityY < 0 && currentPage < getChildCount() - 1){
                    scrollToPage(currentPage + 1);
                } else {
                    // Rounds to the nearest page: with height 1000 and scrollY 1400, (1400 + 500)
                    // / 1000 gives page 1.
                    scrollToPage((getScrollY() + getHeight() / 2) / getHeight());
                }
                if(velocityTracker != null){
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:

                break;
        }

        // Every event that gets past the running-scroll check returns true, so the gesture stays
        // with this view.
        return isFinished;
    }

    /**
     * Returns false only at the top with a negative delta, or at or past the last page's top with
     * a positive delta.
     */
    private boolean canScrollBy(int y){
        return (getScrollY() > 0 || y >= 0) &&
                (getScrollY() < (getChildCount() - 1) * getHeight() || y <= 0);
    }

    private void scrollToPage(int page){
        // Clamps the target into the child range. With no children, min gives -1 and max lifts it
        // to page 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int dy = page * getHeight() - getScrollY();
        if(dy != 0){
            // The duration equals the distance in milliseconds, e.g. dy -400 takes 400 ms. A zero
            // distance starts nothing and leaves currentPage unchanged.
            scroller.startScroll(0, getScrollY(), 0, dy,Math.abs(dy));
            currentPage = page;
            invalidate();
        }
    }
}
