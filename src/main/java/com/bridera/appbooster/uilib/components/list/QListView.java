/*
 * Extends ListView with elastic over-scroll at both ends, an optional pull-down refresh header,
 * and pausing of adapter image loads while the list scrolls. Each touch event goes first to a
 * GestureDetector whose listener, while the list is at its top or bottom, moves the content with
 * scrollBy and accumulates the overshoot in elasticOffset. Events the listener consumes reach the
 * base ListView as ACTION_CANCEL. On release, the handler posts MSG_SCROLL_BACK messages to
 * itself, each one stepping elasticOffset back toward zero until it reaches zero. The view
 * registers itself as the framework scroll listener and forwards each scroll event to any other
 * listener the caller sets.
 */
package com.bridera.appbooster.uilib.components.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import app.lock.DrawableHolder;
import app.lock.ListItem;
import app.lock.PluginUiUtils;

public class QListView extends ListView implements AbsListView.OnScrollListener {
    private final int MSG_CLEAR_PRESS = 1;
    private final int MSG_SCROLL_BACK = 2;
    /**
     * pullingDown and pullingUp record which end the current elastic drag started from. Both are
     * cleared when the scroll-back finishes.
     */
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * True from the release that starts a refresh until dismissPushDownRefreshView or a cancelled
     * pull clears it. While it is true, a new pull does not re-reveal the header.
     */
    private boolean refreshing;
    /**
     * Measured height of the pull-down view. Its negative is used as that view's top padding to
     * hide it.
     */
    private int refreshViewHeight;
    private ItemAdapter listAdapter;
    private View pushDownView;
    private GestureDetector gestureDetector;
    private boolean scrollingElastic;
    /**
     * elasticOffset is the total number of pixels the content sits past its edge: negative when
     * pulled down from the top, positive when pushed up past the bottom. scrollStep is the
     * per-message amount the scroll-back subtracts from it.
     */
    private int elasticOffset, scrollStep;
    private ElasticityScrollerListener elasticityListener;
    private QListView.PushDownCallback pushDownListener;
    private boolean performanceModel;
    /**
     * Created with no looper argument, so it runs on the thread that constructs the view, normally
     * the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_PRESS:
                    // Clears the pressed state of every attached child row.
                    int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = getChildAt(i);
                        view.setPressed(false);
                    }
                    break;
                case MSG_SCROLL_BACK:
                    // Nothing left to return, so the animation ends. Removing queued messages
                    // stops any duplicate chain.
                    if (elasticOffset == 0) {
                        scrollingElastic = false;
                        pullingDown = false;
                        pullingUp = false;
                        handler.removeMessages(MSG_SCROLL_BACK);
                    } else {
                        // A step whose sign disagrees with the offset would push it further out,
                        // so the offset snaps straight to zero. Otherwise it moves one step and is
                        // clamped so it never crosses past zero.
                        if (elasticOffset > 0) {
                            if (scrollStep < 0) {
                                elasticOffset = 0;
                            } else {
                                elasticOffset -= scrollStep;
                                if (elasticOffset < 0) {
                                    elasticOffset = 0;
                                }
                            }
                        } else {
                            if (scrollStep > 0) {
                                elasticOffset = 0;
                            } else {
                                elasticOffset -= scrollStep;
                                if (elasticOffset > 0) {
                                    elasticOffset = 0;
                                }
                            }
                        }
                        // An absolute scroll, so any earlier scrollBy drift during the drag is
                        // overwritten by the tracked offset.
                        scrollTo(0, elasticOffset);

                        if (elasticityListener != null) {
                            // listOnTop is true exactly when the offset is negative, meaning the
                            // top edge was pulled.
                            elasticityListener.onElasticScroll(elasticOffset, pullingDown,
                                    elasticOffset >= 0 ? false : true, refreshViewHeight);
                        }
                        // Re-posting to itself gives one step per pass of the message loop, which
                        // animates the return without a timer.
                        if (elasticOffset != 0) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_SCROLL_BACK;
                            handler.sendMessage(message);
                        } else {
                            scrollingElastic = false;
                            // After the bounce, the selection is re-anchored to the edge that was
                            // pulled, so the list rests exactly at its first or last item.
                            if (pullingDown) {
                                setSelection(0);
                            } else if (pullingUp) {
                                setSelection(getCount() - 1);
                            }
                            pullingDown = false;
                            pullingUp = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Elastic behaviour is on by default. When it is off, touches go straight to ListView.
     */
    private boolean elasticityEnabled = true;
    /**
     * Set once per pull, when the refresh header is revealed, so the header is not revealed again
     * on later move events. It is consumed on release.
     */
    private boolean refreshTriggered;
    private AbsListView.OnScrollListener externalScrollListener;

    public QListView(Context context) {
        super(context);
        initStyle(context);
    }

    public QListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    /**
     * Removes dividers, the cache colour hint and the selector highlight. The last two steps wire
     * up scroll forwarding and the elastic gesture listener, and both are needed before any touch
     * or scroll event arrives.
     */
    protected void initStyle(Context context) {
        setDividerHeight(0);
        setCacheColorHint(0x00000000);
        setSelector(android.R.color.transparent);
        setBackgroundColor(PluginUiUtils.getAppColor(2131230723L));
        // Goes through the override below, whose else branch installs this view with the
        // framework.
        setOnScrollListener(this);
        gestureDetector = new GestureDetector(new QListView.ElasticGestureListener());
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l != this) {
            externalScrollListener = l;
        } else {
            super.setOnScrollListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        if (!elasticityEnabled) {
            handled = super.dispatchTouchEvent(ev);
        } else {
            handled = gestureDetector.onTouchEvent(ev);
            if (handled) {
                // Cancelling, instead of dropping the event, stops the base list from scrolling
                // itself or treating the drag as a click, while still letting it reset its touch
                // state.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            int action = ev.getAction();
            if (MotionEvent.ACTION_DOWN == action) {
                // A new touch during a running bounce is cancelled so it cannot fight the
                // scroll-back.
                if (scrollingElastic) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            } else if (MotionEvent.ACTION_UP == action) {
                if (scrollingElastic) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Only a release with overshoot starts the refresh decision and the scroll-back.
                if (elasticOffset != 0) {
                    if (pushDownView != null) {
                        if (refreshTriggered && !refreshing) {
                            refreshTriggered = false;
                            refreshing = true;
                            if (elasticOffset < 0) {
                                // The pull reached at least the header height. Shortening the
                                // offset by that height makes the bounce stop with the header
                                // still at zero padding, so it stays shown. For example, with
                                // height 120 an offset of -200 becomes -80.
                                if (-elasticOffset >= refreshViewHeight) {
                                    elasticOffset += refreshViewHeight;
                                } else {
                                    // The pull was shorter than the header, so the refresh is
                                    // called off: the header is hidden again and onPullEnd fires.
                                    refreshing = false;
                                    pushDownView.setPadding(0, -refreshViewHeight, 0, 0);
                                    scrollTo(0, elasticOffset);
                                    if (pushDownListener != null) {
                                        pushDownListener.onPullEnd();
                                    }
                                }
                            } else {
                                // The overshoot is at the bottom, so no refresh runs. The view
                                // snaps back at once, and the message posted below finds a zero
                                // offset and only clears the drag flags.
                                elasticOffset = 0;
                                refreshing = false;
                                pushDownView.setPadding(0, -refreshViewHeight, 0, 0);
                                scrollTo(0, 0);
                                if (pushDownListener != null) {
                                    pushDownListener.onPullEnd();
                                }
                            }
                        }
                    }
                    // Integer division truncates toward zero. For example, -200 gives a step of
                    // -28, so eight messages bring it back: seven steps reach -4, and the eighth
                    // would overshoot and is clamped to 0. Offsets between -6 and 6 give 0 here
                    // and are replaced by a step of plus or minus one pixel.
                    scrollStep = elasticOffset / 7;
                    if (scrollStep == 0) {
                        if (elasticOffset > 0) {
                            scrollStep = 1;
                        } else {
                            scrollStep = -1;
                        }
                    }
                    Message message = handler.obtainMessage();
                    message.what = MSG_SCROLL_BACK;
                    handler.sendMessage(message);
                }
            }
            // An exception thrown by the framework dispatch is printed and swallowed. The return
            // value then reflects only the gesture detector's result.
            try {
                handled |= super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    public boolean isEnableElasticityScroll() {
        return elasticityEnabled;
    }

    public void setEnableElasticityScroll(boolean enableElasticityScroll) {
        this.elasticityEnabled = enableElasticityScroll;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cast requires the adapter to be an ItemAdapter. The adapter is handed this view
        // before the base class sees it.
        listAdapter = (ItemAdapter) adapter;
        listAdapter.setListView(this);
        super.setAdapter(adapter);
    }

    /**
     * Must be called by the owner. The view does not call it from any of its own lifecycle hooks.
     */
    public void onDestroy() {
        if (listAdapter != null) {
            listAdapter.onDestroy();
        }
    }

    public void setIsEnablePerformanceModel(boolean enablePerformanceModel) {
        performanceModel = enablePerformanceModel;
    }

    /**
     * The view is measured here because it may not be laid out yet. A top padding equal to minus
     * its height moves its content out of sight; for example, a height of 120 gives a padding of
     * -120. A null argument leaves any earlier refresh view in place.
     */
    public void setDownPushRefresh(View downPushRefreshView) {
        if (downPushRefreshView != null) {
            pushDownView = downPushRefreshView;
            measureRefreshView(downPushRefreshView);
            refreshViewHeight = downPushRefreshView.getMeasuredHeight();
            downPushRefreshView.setPadding(0, -refreshViewHeight, 0, 0);
            downPushRefreshView.invalidate();
        }
    }

    /**
     * Measures without a parent: a positive fixed height is applied exactly, and any other height
     * is unspecified, so the view reports its natural content height.
     */
    private void measureRefreshView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;

        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Ends a refresh started on release. pushDownView must already be set through
     * setDownPushRefresh.
     */
    public void dismissPushDownRefreshView() {
        refreshing = false;
        pushDownView.setPadding(0, -refreshViewHeight, 0, 0);
        if (pushDownListener != null) {
            pushDownListener.onPullEnd();
        }
    }

    public void setElasticityScrollerListener(ElasticityScrollerListener listener) {
        this.elasticityListener = listener;
    }

    protected void setPushDownListener(QListView.PushDownCallback listener) {
        this.pushDownListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                listAdapter.setImageLoadPaused(false);
                loadVisibleIcons();
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case OnScrollListener.SCROLL_STATE_FLING:
                listAdapter.setImageLoadPaused(true);
                break;
            default:
                break;
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * Fetches icons only for the rows now on screen, which catches up on loads skipped while
     * loading was paused.
     */
    private void loadVisibleIcons() {
        int beginChild = getFirstVisiblePosition();// 第一个可见位置
        int endChild = getLastVisiblePosition(); // 最后一个可见位置
        for (int i = beginChild; i <= endChild; i++) {
            // Visible positions past the end of the adapter's item list are skipped.
            if (i <= listAdapter.getItems().size() - 1) {
                ListItem listItem = listAdapter.getItems().get(i);
                DrawableHolder iconHolder = listItem.getIconHolder();
                if (iconHolder != null) {
                    SoftReference<Drawable> softIcon = iconHolder.getSoftIcon();
                    // A missing soft reference, or one whose drawable has been reclaimed, triggers
                    // a reload. Cached icons are left alone.
                    if (softIcon == null || softIcon.get() == null) {
                        listAdapter.loadDrawable(iconHolder, listItem);
                    }
                }
            }
        }
    }

    /**
     * Receives each change of the elastic offset, both while dragging and while bouncing back,
     * with the refresh view's height.
     */
    public interface ElasticityScrollerListener {
        void onElasticScroll(int offset, boolean pullingDown,
                             boolean listOnTop, int refreshHideHeight);
    }

    /**
     * Notified when the refresh header is revealed during a pull and when it is hidden again.
     */
    protected interface PushDownCallback {
        void onPullStart();

        void onPullEnd();
    }

    /**
     * Only onScroll does any work. The other callbacks return false or do nothing, so taps and
     * flings stay with ListView.
     */
    private class ElasticGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            boolean flag = false;
            // Multi-touch gestures are never treated as elastic drags.
            if (e1 == null || e1.getPointerCount() <= 1) {
                if (e2 == null || e2.getPointerCount() <= 1) {
                    int firstVisibleItem = getFirstVisiblePosition();
                    int lastVisibleItem = getLastVisiblePosition();
                    if (getChildCount() > 0) {
                        View firstChild = getChildAt(0);
                        // The list counts as at its top when position 0 is first and its row
                        // starts at or below the top edge.
                        if (firstVisibleItem == 0 && firstChild != null && firstChild.getTop() >= 0) {
                            // A negative distanceY means the finger moved down, which starts a
                            // pull at the top.
                            if (!scrollingElastic && distanceY < 0) {
                                pullingDown = true;
                                if (pushDownView != null & !refreshing) {
                                    if (!refreshTriggered) {
                                        refreshTriggered = true;
                                        // Zero padding reveals the header. Scrolling by its height
                                        // offsets the content shift the reveal causes.
                                        pushDownView.setPadding(0, 0, 0, 0);
                                        scrollBy(0, refreshViewHeight);
                                        if (pushDownListener != null) {
                                            pushDownListener.onPullStart();
                                        }
                                    }
                                }
                                applyScrollDelta(distanceY);
                                return true;
                            } else if (scrollingElastic) {
                                applyScrollDelta(distanceY);
                                return true;
                            }
                        }
                        int lastItem = getCount() - 1;
                        // The child index of the last visible row is its position minus the first
                        // visible position.
                        View lastChild = getChildAt(lastVisibleItem - firstVisibleItem);
                        if (lastVisibleItem == lastItem && lastChild != null) {
                            // getBottom() minus getTop() is the list's own height, so this checks
                            // that the last row ends within the visible area.
                            if (lastChild.getBottom() <= getBottom() - getTop()) {
                                if (!scrollingElastic && distanceY > 0) {
                                    pullingUp = true;
                                    applyScrollDelta(distanceY);
                                    flag = true;
                                } else if (scrollingElastic) {
                                    applyScrollDelta(distanceY);
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
            return flag;
        }

        /**
         * Adds a damped share of the finger movement to elasticOffset, so resistance grows the
         * further the content is pulled.
         */
        private void applyScrollDelta(float deltaY) {
            if (!scrollingElastic) {
                scrollingElastic = true;
            }
            int offset = elasticOffset;
            if (offset < 0) {
                offset = -offset;
            }
            float speed = 0;
            // The damping ratio is 2/5 below 200 px of overshoot, then 1/5, 1/6, 1/7, 1/8 and 1/9
            // in the higher bands. For example, at an offset of -100 a delta of -7 gives -2.8.
            if (offset < 200) {
                float denominator = 5;
                speed = 2 * deltaY / denominator;

            } else if (offset > 200 && offset < 300) {
                float denominator = 5;
                speed = 1 * deltaY / denominator;
            } else if (offset > 300 && offset < 400) {
                float denominator = 6;
                speed = 1 * deltaY / denominator;
            } else if (offset > 400 && offset < 500) {
                float denominator = 7;
                speed = 1 * deltaY / denominator;
            } else if (offset > 600 && offset < 700) {
                float denominator = 8;
                speed = 1 * deltaY / denominator;
            } else if (offset > 700) {
                float denominator = 9;
                speed = 1 * deltaY / denominator;
            }
            // A zero result is replaced by +1 when deltaY is positive and -1 otherwise, so every
            // call moves at least one pixel.
            if (speed == 0) {
                if (deltaY > 0) {
                    speed = 1;
                } else {
                    speed = -1;
                }
            }

            // The compound assignment truncates toward zero, and so does the cast below. For
            // example, -100 plus -2.8 gives -102, and the scroll moves by -2.
            elasticOffset += speed;
            scrollBy(0, (int) speed);

            if (elasticityListener != null) {
                elasticityListener.onElasticScroll(elasticOffset, pullingDown,
                        elasticOffset >= 0 ? false : true, refreshViewHeight);
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

}
