/*
 * Shows an adapter's pages one page-size apart along a single axis. Only the current page and its
 * neighbours are kept as items, and each child is laid out at its position times the page size, so
 * the scroll offset alone decides what is visible. setCurrentItemInternal clamps the target and
 * calls populate, which makes and drops pages inside the adapter's startUpdate/finishUpdate
 * bracket. It then either jumps or starts a Scroller2 settle that mScrollStep drives frame by
 * frame. onInterceptTouchEvent decides whether a gesture is a drag along the axis, onTouchEvent
 * moves the scroll within one page either side, and a release picks the target page from the fling
 * velocity or the nearest page.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * Pager over the View-based PagerAdapter: one page per screen, the current page and its two
 * neighbours kept as children, pages changed by dragging or setCurrentItem. Horizontal here;
 * VerticalViewPager runs the same code on the vertical axis.
 */
public class ViewPager extends ViewGroup implements PagerAdapter.DataSetObserver2 {

    /**
     * Fed from onScrollChanged and setScrollState; onPageScrolled gets the page at or before the
     * scroll position plus the fraction past it.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        /** Scroll position in pages, e.g. 1.5 halfway between pages 1 and 2. */
        void onPageScrolledOffset(float offset);
    }

    /**
     * Values passed to onPageScrollStateChanged; setScrollState reports only actual changes,
     * moving from idle to dragging to settling and back to idle.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * The constructor scales this by display density; a release faster than the result picks the
     * page by direction rather than by nearest.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private static final int INVALID_POINTER = -1;

    /**
     * Pairs the adapter's object for a page with the position it is laid out at; onDataSetChanged
     * rewrites position when the adapter reports a move.
     */
    static class ItemInfo {
        Object object;
        int position;
    }

    /**
     * Fixed in the constructor; picks the axis that getPageSize, getScrollPos, scrollToPos, axis
     * and otherAxis work on.
     */
    private final boolean vertical;
    /**
     * Unordered and searched linearly; populate trims it to positions mCurItem-1 through
     * mCurItem+1, clipped to the adapter's range.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private PagerAdapter mAdapter;
    /**
     * Drives populate's window and the drag bounds; setCurrentItemInternal and onDataSetChanged
     * clamp it to the adapter's range.
     */
    private int mCurItem;
    private Scroller2 mScroller;
    private OnPageChangeListener mListener;
    private int mScrollState = SCROLL_STATE_IDLE;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Set once a move passes the slop mainly along the axis; while it is set,
     * onInterceptTouchEvent takes every later event of the gesture.
     */
    private boolean mIsBeingDragged;
    /**
     * Set when a gesture first moves past slop across the axis; the rest of that gesture is then
     * left to the children.
     */
    private boolean mIsUnableToDrag;
    /**
     * Reference coordinate along the axis for drag deltas; it also carries the fractional scroll
     * lost to int casts.
     */
    private float mLastMotion;
    /**
     * Coordinate across the axis at the down; it is compared only against axis movement while
     * intercepting.
     */
    private float mLastMotionOther;
    private int mActivePointerId = INVALID_POINTER;
    private boolean mInterceptDisabled;

    public ViewPager(Context context) {
        this(context, null, false);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    ViewPager(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        setWillNotDraw(false);
        setFocusable(true);
        mScroller = new Scroller2(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledTouchSlop(configuration);
        // Example: at density 2.0 the minimum fling speed becomes 800 px per second; the maximum
        // is the platform's scaled value.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Before switching, destroys every kept page of the old adapter in one
     * startUpdate/finishUpdate pair, then resets to page 0 at scroll 0; a null adapter leaves the
     * pager empty.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setDataSetObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setDataSetObserver(this);
            // mCurItem is 0 at this point, so this builds pages 0 and 1, or fewer if the adapter
            // has fewer.
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Stops the pager taking touches from its pages; dragging where no page takes the touch still works. */
    public void disableInterceptTouchEvent(boolean disable) {
        mInterceptDisabled = disable;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        // Animates only once layout has given the pager a non-zero page size; before that it
        // jumps.
        setCurrentItemInternal(item, getPageSize() > 0, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    /** The object the adapter made for the page at this position, or null when it is not kept. */
    public Object getItemObject(int position) {
        // Returns the first kept page with this position, or null if none is kept.
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii.object;
            }
        }
        return null;
    }

    private int getPageSize() {
        return vertical ? getHeight() : getWidth();
    }

    private int getScrollPos() {
        return vertical ? getScrollY() : getScrollX();
    }

    private void scrollToPos(int pos) {
        if (vertical) {
            scrollTo(0, pos);
        } else {
            scrollTo(pos, 0);
        }
    }

    /**
     * Shared by the public setters and touch release; always=true forces a re-settle even when
     * item equals the current page, which drag release and cancel need to snap back.
     */
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // An empty mItems means no pages were built yet, so even the same item goes on to
        // populate.
        if (!always && mCurItem == item && mItems.size() != 0) {
            return;
        }
        // Example: with 5 pages, 7 becomes 4 and -2 becomes 0.
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        // Taken before mCurItem is overwritten, so onPageSelected fires only on a real change,
        // after the scroll has started.
        final boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        populate();
        // Children sit at position times page size, so page 3 in a 1080 px wide pager scrolls to
        // 3240.
        int dest = getPageSize() * item;
        if (smoothScroll) {
            smoothScrollTo(dest);
        } else {
            // A running settle is first moved to its own end and the state goes idle, so the jump
            // below is the final position.
            completeScroll();
            scrollToPos(dest);
        }
        if (dispatchSelected && mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    private void smoothScrollTo(int dest) {
        int start = getScrollPos();
        int delta = dest - start;
        // A zero distance settles at once instead of posting a frame loop.
        if (delta == 0) {
            completeScroll();
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        if (vertical) {
            mScroller.startScroll(0, start, 0, delta);
        } else {
            mScroller.startScroll(start, 0, delta, 0);
        }
        // Removing first leaves one frame callback queued when a new settle replaces a running
        // one.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    /** One frame of the settle animation; runs again on the next frame until the scroller ends. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once a drag, jump or completeScroll has changed the state away from
            // settling.
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset() && !mScroller.isFinished()) {
                scrollToPos(vertical ? mScroller.getCurrY() : mScroller.getCurrX());
                postOnAnimation(this);
            } else {
                completeScroll();
            }
        }
    };

    /**
     * Jumps a settle in progress to the scroller's final position and stops its frame loop;
     * outside settling it only sets the state to idle.
     */
    private void completeScroll() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            removeCallbacks(mScrollStep);
            mScroller.abortAnimation();
            int x = mScroller.getFinalX();
            int y = mScroller.getFinalY();
            scrollToPos(vertical ? y : x);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(newState);
        }
    }

    @Override
    public void onDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        boolean changed = false;
        mAdapter.startUpdate(this);
        // Walks backwards so remove(i) does not shift entries not yet visited.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                changed = true;
            } else if (newPos != ii.position) {
                ii.position = newPos;
                changed = true;
            }
        }
        mAdapter.finishUpdate(this);
        // Example: current 4 and a count that drops to 3 gives current 2; a count of 0 gives 0.
        if (mCurItem >= count) {
            mCurItem = Math.max(0, count - 1);
            changed = true;
        }
        // Fills the window around the possibly new current item and drops pages whose new
        // positions fall outside it.
        populate();
        if (changed) {
            // Children are laid out by position, so after a move the scroll is re-aligned to the
            // current page and layout is requested to reposition them.
            scrollToPos(mCurItem * getPageSize());
            requestLayout();
        }
    }

    /** Keeps the current page and its neighbours, makes those missing and drops the others. */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.startUpdate(this);
        final int count = mAdapter.getCount();
        // Example: current 0 with 5 pages keeps 0 to 1, current 4 keeps 3 to 4; a count of 0 gives
        // an end of -1, so every kept page is dropped and none is made.
        final int startPos = Math.max(0, mCurItem - 1);
        final int endPos = Math.min(count - 1, mCurItem + 1);
        // Backwards so removals do not skip entries.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < startPos || ii.position > endPos) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = startPos; pos <= endPos; pos++) {
            if (getItemObject(pos) == null) {
                // A null from the adapter leaves that position empty; the next populate asks
                // again.
                Object object = mAdapter.instantiateItem(this, pos);
                if (object != null) {
                    ItemInfo ii = new ItemInfo();
                    ii.position = pos;
                    ii.object = object;
                    mItems.add(ii);
                }
            }
        }
        mAdapter.finishUpdate(this);
    }

    /**
     * Matches a child to its kept page through the adapter's isViewFromObject; onLayout skips
     * children with no match.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        completeScroll();
        scrollToPos(mCurItem * (vertical ? h : w));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii;
            if (child.getVisibility() == GONE || (ii = infoForChild(child)) == null) {
                continue;
            }
            int left = getPaddingLeft();
            int top = getPaddingTop();
            if (vertical) {
                top += (b - t) * ii.position;
            } else {
                left += (r - l) * ii.position;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int size = getPageSize();
        // The size check avoids dividing by zero before the first layout.
        if (mListener == null || size <= 0) {
            return;
        }
        int scroll = getScrollPos();
        // Example: 1620 px of scroll with 1080 px pages reports position 1, fraction 0.5, 540 px
        // and offset 1.5.
        int position = scroll / size;
        int offsetPixels = scroll % size;
        mListener.onPageScrolled(position, (float) offsetPixels / size, offsetPixels);
        mListener.onPageScrolledOffset((float) scroll / size);
    }

    private float axis(MotionEvent ev, int index) {
        return vertical ? ev.getY(index) : ev.getX(index);
    }

    private float otherAxis(MotionEvent ev, int index) {
        return vertical ? ev.getX(index) : ev.getY(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptDisabled || mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            mActivePointerId = INVALID_POINTER;
            return false;
        }
        // Once a gesture is decided, its later events skip the checks below.
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mLastMotion = axis(ev, 0);
                mLastMotionOther = otherAxis(ev, 0);
                mIsUnableToDrag = false;
                // A down while settling starts a drag at once; mScrollStep stops because the state
                // is no longer settling.
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    mIsBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    // Otherwise any settle is ended and the decision waits for movement.
                    completeScroll();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float d = Math.abs(axis(ev, index) - mLastMotion);
                float other = Math.abs(otherAxis(ev, index) - mLastMotionOther);
                // Example with a 16 px slop: 20 px along and 5 across starts a drag, while 3 along
                // and 20 across leaves the gesture to the children.
                if (d > mTouchSlop && d > other) {
                    mIsBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // Resetting the reference keeps the slop distance itself from being applied as
                    // scroll.
                    mLastMotion = axis(ev, index);
                } else if (other > mTouchSlop) {
                    mIsUnableToDrag = true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                completeScroll();
                mActivePointerId = ev.getPointerId(0);
                mLastMotion = axis(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float pos = axis(ev, index);
                // A gesture that reached here without being intercepted starts dragging once it
                // passes slop along the axis, with no check across it.
                if (!mIsBeingDragged && Math.abs(pos - mLastMotion) > mTouchSlop) {
                    mIsBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastMotion = pos;
                }
                if (mIsBeingDragged) {
                    float delta = mLastMotion - pos;
                    mLastMotion = pos;
                    int size = getPageSize();
                    float scroll = getScrollPos() + delta;
                    // Bounds the scroll to one page either side of the current one and to the
                    // adapter's range; current 2 with 1080 px pages and 5 pages allows 1080 to
                    // 3240.
                    float lower = Math.max(0, (mCurItem - 1) * size);
                    float upper = Math.min(mCurItem + 1, mAdapter.getCount() - 1) * size;
                    scroll = Math.max(lower, Math.min(upper, scroll));
                    // The fraction the int cast drops is added back to the reference, so the next
                    // delta includes it and slow moves accumulate.
                    mLastMotion += scroll - (int) scroll;
                    scrollToPos((int) scroll);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the platform maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocity = vertical
                            ? VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId)
                            : VelocityTrackerCompat.getXVelocity(mVelocityTracker, mActivePointerId);
                    int size = getPageSize();
                    int next = mCurItem;
                    // With no page size yet the pager settles back on the current page.
                    if (size > 0) {
                        float pageOffset = (float) getScrollPos() / size;
                        if (Math.abs(velocity) > mMinimumVelocity) {
                            // A fast fling follows its direction: positive velocity takes offset
                            // 1.3 to page 1, negative takes it to 2; a slow release rounds, so 1.3
                            // gives 1 and 1.6 gives 2.
                            next = velocity > 0 ? (int) Math.floor(pageOffset) : (int) Math.ceil(pageOffset);
                        } else {
                            next = Math.round(pageOffset);
                        }
                    }
                    endDrag();
                    // always=true settles even when the target is the current page, snapping back
                    // a short drag.
                    setCurrentItemInternal(next, true, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag();
                    // A cancelled drag settles back on the current page.
                    setCurrentItemInternal(mCurItem, true, true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new pointer becomes active and the reference moves to it, so the scroll does
                // not jump by the distance between fingers.
                int index = ev.getActionIndex();
                mLastMotion = axis(ev, index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Re-reads the reference from whichever pointer is now active.
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    mLastMotion = axis(ev, index);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * When the active pointer lifts, the other of the first two pointers takes over; velocity
     * history is cleared because it belonged to the lifted finger.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotion = axis(ev, newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    /**
     * Clears the gesture flags and returns the velocity tracker to the pool; onTouchEvent obtains
     * a new one on the next event.
     */
    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        mActivePointerId = INVALID_POINTER;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
