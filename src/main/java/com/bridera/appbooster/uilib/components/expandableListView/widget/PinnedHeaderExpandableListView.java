/*
 * Draws one inflated header over the list without adding it as a child. setAdapter inflates it
 * from an ExpandableBaseAdapter's layout, and onMeasure and onLayout size it. updatePinnedHeader,
 * called from onLayout and onScroll, picks its group and writes headerVisible and headerOffset.
 * dispatchDraw reads those two fields and paints the header after the rows, so it sits above them.
 */
package com.bridera.appbooster.uilib.components.expandableListView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.lock.ExpandableBaseAdapter;

/**
 * ExpandableListView that keeps the header of the expanded group at the top pinned while its
 * children scroll by; the next group's row pushes it up. The header comes from the adapter
 * (ExpandableBaseAdapter.getPinnedHeaderLayoutId, bound by configurePinnedHeader).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private ExpandableBaseAdapter pinnedAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerOffset;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The list holds a single scroll listener, so a later setOnScrollListener from a caller
        // would replace this one and the header would stop following the scroll.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Reset first so that an adapter that is not an ExpandableBaseAdapter leaves no header
        // from the previous adapter.
        headerView = null;
        headerVisible = false;
        pinnedAdapter = null;
        if (adapter instanceof ExpandableBaseAdapter) {
            pinnedAdapter = (ExpandableBaseAdapter) adapter;
            // Passing this with attach false gives the header layout params from this view without
            // making it a child.
            headerView = LayoutInflater.from(getContext()).inflate(pinnedAdapter.getPinnedHeaderLayoutId(), this, false);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Always laid out at the top; its vertical place comes only from the headerOffset
            // translation in dispatchDraw.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            // Recomputed here because row tops also change on layouts that fire no scroll, such as
            // a group expanding or collapsing.
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            canvas.save();
            // headerOffset is 0 or negative, so the translation can only push the header up.
            canvas.translate(0, headerOffset);
            drawChild(canvas, headerView, getDrawingTime());
            canvas.restore();
        }
    }

    /**
     * Shows the header of the group that owns the first visible row while that group is expanded;
     * when the first row of the following group comes under the header, the header moves up with it.
     */
    private void updatePinnedHeader(int firstVisibleItem) {
        if (headerView == null || pinnedAdapter == null) {
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        // A first visible row outside any group gives -1, and a collapsed group has no children to
        // pin a header over.
        if (group < 0 || !isGroupExpanded(group)) {
            headerVisible = false;
            return;
        }
        pinnedAdapter.configurePinnedHeader(headerView, group);
        // configurePinnedHeader may change the header's content, so it is measured again at the
        // list's exact width with an unbounded height.
        if (headerView.isLayoutRequested()) {
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        headerVisible = true;
        headerOffset = 0;
        // The flat position of the next group's row minus firstVisibleItem is that row's index
        // among the visible children.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // When the group is the last one or the next group's row is off screen, the offset stays
        // 0.
        if (group + 1 < pinnedAdapter.getGroupCount() && nextGroupPos - firstVisibleItem < getChildCount()) {
            View next = getChildAt(nextGroupPos - firstVisibleItem);
            if (next != null && next.getTop() < headerView.getHeight()) {
                // Example: a 40 px header and the next group's row top at 25 give -15, so the
                // header's bottom edge meets that row.
                headerOffset = next.getTop() - headerView.getHeight();
            }
        }
        // Needed so dispatchDraw repaints the header with the new offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader(firstVisibleItem);
    }
}
