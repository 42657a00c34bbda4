/*
 * Extends ExpandableListView so that expanding or collapsing a group can first record per-group
 * animation state in its companion adapter. setAdapter accepts only an
 * AnimatedExpandableGridAdapter and gives it a back-reference to the view. It must run before
 * either animated method, because both use the stored adapter. Each request finds the group's row
 * among the attached children. It calls plain expandGroup or collapseGroup when that row reaches
 * the list's bottom or, for collapse, is off screen. Otherwise it stores a direction flag and a
 * starting child index before delegating.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持分类展开的列表
 */
public class AnimatedExpandableGridView extends ExpandableListView {
    private static final String TAG = AnimatedExpandableGridAdapter.class.getSimpleName();
    private AnimatedExpandableGridAdapter gridAdapter;
    /**
     * Divider sizes are only stored and returned by the accessors below, and both default to 0.
     */
    private int childDiverHeight;
    private int childDiverWidth;

    public AnimatedExpandableGridView(Context context) {
        super(context);
    }

    public AnimatedExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The check follows super.setAdapter, so a rejected adapter is already installed when this
        // throws. A null adapter fails instanceof and then throws NullPointerException from
        // toString.
        if (!(adapter instanceof AnimatedExpandableGridAdapter)) {
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }
        gridAdapter = (AnimatedExpandableGridAdapter) adapter;
        gridAdapter.setGridView(this);
    }

    /**
     * Expands the group item as with the standard expandGroup call. The expansion is animated
     * unless the group view reaches the bottom edge of the list.
     *
     * @param groupPos group item to expand
     * @return the result of expandGroup, or false if the group view is not attached
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        boolean ret = false;
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childCount = getChildCount();
            // For example, flat position 12 with first visible position 10 gives row 2. A group
            // above the screen gives a negative index, getChildAt returns null, and the method
            // returns false without expanding.
            int index = groupFlatPos - getFirstVisiblePosition();
            if (index < childCount) {
                View groupView = getChildAt(index);
                if (groupView == null) {
                    return ret;
                }
                // In this branch only lastFlatPosition is reset, and no animation state is
                // recorded before expanding.
                if (groupView.getBottom() >= getBottom()) {
                    gridAdapter.resetGroupPosition(groupPos);
                    ret = expandGroup(groupPos);
                    return ret;
                }
            }
        }
        // Expansion always records child index 0 as its start.
        gridAdapter.animateExpand(groupPos, 0);
        ret = expandGroup(groupPos);

        return ret;
    }

    /**
     * Collapses the group item. If the group view is off screen or reaches the bottom edge of
     * the list, this is the standard collapseGroup call; otherwise the collapse is animated.
     *
     * @param groupPos group item to collapse
     * @return the result of collapseGroup
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));

        if (groupFlatPos != -1) {
            int childCount = getChildCount();
            int index = groupFlatPos - getFirstVisiblePosition();
            // A header outside the attached rows collapses without recording any state.
            if ((index >= 0) && (index < childCount)) {
                View groupView = getChildAt(index);
                if (groupView.getBottom() >= getBottom()) {
                    return collapseGroup(groupPos);
                }
            } else {
                return collapseGroup(groupPos);
            }
        }
        // The first visible row sets where the collapse starts. If it is child 3 of this same
        // group, childPos stays 3. A group header (child -1) or a child of another group gives 0.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int childPos = getPackedPositionChild(pos);

        int groupPosForChildPos = getPackedPositionGroup(pos);

        if (childPos == -1) {
            childPos = 0;
        } else if (groupPosForChildPos != groupPos) {
            childPos = 0;
        }
        // Animation state is recorded before collapseGroup rebuilds the rows.
        gridAdapter.animateCollapse(groupPos, childPos);
        // Every observer registered through the adapter's DataSetObservable is notified before
        // collapseGroup runs.
        gridAdapter.notifyDataSetChanged();
        return collapseGroup(groupPos);
    }

    /**
     * 设置分割线的高度
     */
    public void setChildDiverHeight(int childDiverHeight) {
        this.childDiverHeight = childDiverHeight;
    }

    /**
     * 设置分割线的宽度
     */
    public void setChildDiverWidth(int childDiverWidth) {
        this.childDiverWidth = childDiverWidth;
    }

    /**
     * 获取分割线的宽度
     */
    public int getChildDiverWidth() {
        return this.childDiverWidth;
    }

    /**
     * 获取分割线的高度
     */
    public int getChildDiverHeight() {
        return this.childDiverHeight;
    }

    /**
     * 分类展开列表的adapter类
     */
    public static abstract class AnimatedExpandableGridAdapter extends ObservableExpandableAdapter {
        private AnimatedExpandableGridView gridView;
        /**
         * Per-group state is keyed by group position and created on demand.
         */
        private SparseArray<GridGroupState> groupStates = new SparseArray<GridGroupState>();

        private void setGridView(AnimatedExpandableGridView gridView) {
            this.gridView = gridView;
        }

        private int numColumns=4;
        private SparseArray spareCache=new SparseArray();

        /**
         * Creates and stores a default state on the first lookup, so callers never get null and
         * repeat lookups share one object.
         */
        private GridGroupState getGroupState(int groupPos) {
            GridGroupState state = groupStates.get(groupPos);
            if (state == null) {
                state = new GridGroupState();
                groupStates.put(groupPos, state);
            }
            return state;
        }

        /**
         * 重置group 状态
         *
         * @param groupPos 组的postion
         */
        public void resetGroupPosition(int groupPos) {
            // Clears only lastFlatPosition, while hasState, animateFlag and childIndex keep their
            // earlier values.
            GridGroupState state = getGroupState(groupPos);
            state.lastFlatPosition = -1;
        }

        /**
         * Expand and collapse set the same fields and differ only in animateFlag, which is true
         * here and false in animateCollapse.
         */
        private void animateExpand(int groupPos, int childIndex) {
            GridGroupState state = getGroupState(groupPos);
            state.hasState = true;
            state.childIndex = childIndex;
            state.animateFlag = true;
        }

        private void animateCollapse(int groupPos, int childIndex) {
            GridGroupState state = getGroupState(groupPos);
            state.hasState = true;
            state.childIndex = childIndex;
            state.animateFlag = false;
        }
    }

    /**
     * The defaults mean no recorded state: animateFlag false, childIndex 0 and lastFlatPosition
     * -1.
     */
    private static class GridGroupState {
        boolean hasState = false;
        boolean animateFlag = false;
        int childIndex;
        int lastFlatPosition = -1;
    }


}
