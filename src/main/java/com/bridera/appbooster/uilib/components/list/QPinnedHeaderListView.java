/*
 * Extends QListView so that the current section's header stays drawn above the top of the list.
 * The adapter supplies a header state for the first visible position: none, pinned at the top, or
 * being pushed up by the next section. onMeasure and onLayout size the header view,
 * configureHeaderView places and binds it, and dispatchDraw paints it over the rows. During a
 * pull-to-refresh the header is hidden, and it is shown again when the pull ends.
 */
package com.bridera.appbooster.uilib.components.list;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import app.lock.ItemGroup;
import app.lock.PluginUiUtils;

public class QPinnedHeaderListView extends QListView {
    /**
     * Full opacity passed to the adapter when binding the header.
     */
    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter pinnedAdapter;

    private LinearLayout pinnedHeaderView;
    private LinearLayout headerContainer;

    /**
     * Written by configureHeaderView and read by dispatchDraw.
     */
    private boolean headerVisible;
    /**
     * headerWidth and headerHeight hold the header's size from the last onMeasure pass.
     */
    private int headerWidth;
    private int headerHeight;


    Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestLayout();

        }
    };

    public QPinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    public QPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Hides the pinned header while the refresh view is revealed, so the two do not overlap, and
     * shows it again when the pull ends.
     */
    private void init() {
        setPushDownListener(new PushDownCallback() {
            @Override
            public void onPullStart() {
                pinnedHeaderView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPullEnd() {
                pinnedHeaderView.setVisibility(View.VISIBLE);
            }
        });

    }

    public PinnedHeaderAdapter getQPinnedHeaderListAdapter() {
        return pinnedAdapter;
    }

    /**
     * Edge fading is turned off while a pinned header is present.
     */
    public void setPinnedHeaderView(LinearLayout view) {
        this.pinnedHeaderView = view;
        // Disable vertical fading when the pinned header is present
        setFadingEdgeLength(0);
        requestLayout();
    }

    /**
     * Routes the adapter through QListView.setAdapter, which casts it to ItemAdapter.
     * pinnedAdapter must be assigned before ensureHeaderView, which reads it.
     */
    public void setAdapter(PinnedHeaderAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter;
        ensureHeaderView();
    }

    /**
     * Builds the header container only on the first adapter set, so later calls keep the existing
     * header.
     */
    private void ensureHeaderView() {
        if (headerContainer == null) {
            headerContainer = (LinearLayout) LayoutInflater.from(PluginUiUtils.appContext).inflate(R.layout.layout_pinnedheader, this, false);

            // The container is seeded with a view for the first group's item only when that group
            // exists and has an item. Otherwise it starts empty.
            if (pinnedAdapter.getGroups().size() > 0 && pinnedAdapter.getGroups().get(0).getItem() != null) {
                View groupView = pinnedAdapter.obtainView(pinnedAdapter.getGroups().get(0).getItem());
                // Gives the seeded group view a fixed id.
                groupView.setId(600);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                headerContainer.addView(groupView, params);
            }
            setPinnedHeaderView(headerContainer);
            // This is stored as the external listener and receives every scroll event QListView
            // forwards.
            setOnScrollListener(pinnedAdapter);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = pinnedHeaderView.getMeasuredWidth();
        headerHeight = pinnedHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
        configureHeaderView(getFirstVisiblePosition());

        // A zero header height while the adapter reports a newly attached header schedules one
        // more layout pass after 500 ms. Clearing the flag means this happens only once each time
        // the flag is set.
        if (headerHeight == 0 && pinnedAdapter.headerAttached) {

            Handler change = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    requestLayout();

                }
            };
            change.sendEmptyMessageDelayed(0, 500);
            pinnedAdapter.headerAttached = false;
        }

    }

    /**
     * Asks the adapter for the header state of the given position. In the none state the header is
     * only hidden: it is not rebound or moved.
     */
    public void configureHeaderView(int position) {
        int state = pinnedAdapter.getHeaderState(position);

        switch (state) {
            case PinnedHeaderDecorator.HEADER_STATE_NONE:
                headerVisible = false;
                break;
            case PinnedHeaderDecorator.HEADER_STATE_PINNED:
                pinnedAdapter.bindHeaderView(pinnedHeaderView, position, MAX_ALPHA);
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderDecorator.HEADER_STATE_PUSHED:
                // The header slides up with the bottom of the first visible row and fades with it.
                final View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int itemHeight = pinnedHeaderView.getHeight();
                    int y;
                    int alpha;
                    // Example: with a 60 px header and a first row ending at 45, y is -15 and
                    // alpha is 255 × 45 / 60 = 191 with integer division. Once that row's bottom
                    // reaches the header height, the header sits fully at 0 with full alpha.
                    if (bottom < itemHeight) {
                        y = (bottom - itemHeight);
                        alpha = MAX_ALPHA * (itemHeight + y) / itemHeight;
                    } else {
                        y = 0;
                        alpha = MAX_ALPHA;
                    }
                    pinnedAdapter.bindHeaderView(pinnedHeaderView, position, alpha);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headerVisible && pinnedHeaderView.getVisibility() == View.VISIBLE) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());

        }
    }

    /**
     * Supplies the header state for a position and binds the header view with an alpha from 0 to
     * 255.
     */
    public interface PinnedHeaderDecorator {
        int HEADER_STATE_NONE = 0;
        int HEADER_STATE_PINNED = 1;
        int HEADER_STATE_PUSHED = 2;

        void bindHeaderView(View header, int position, int alpha);

        int getHeaderState(int position);
    }
}
