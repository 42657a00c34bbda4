package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持分类展开的列表
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private AnimatedExpandableListAdapter listAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type ends in a ClassCastException, which the cast below relies on.
        if (!(adapter instanceof AnimatedExpandableListAdapter)) {
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }
        listAdapter = (AnimatedExpandableListAdapter) adapter;
        listAdapter.setListView(this);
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
        // -1 means the group is not in the flattened list, and the animated path is then taken.
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childCount = getChildCount();
            // A negative index means the group lies above the first visible row; getChildAt then
            // yields null, and false is returned without expanding.
            int index = groupFlatPos - getFirstVisiblePosition();
            if (index < childCount) {
                View groupView = getChildAt(index);
                if (groupView == null) {
                    return ret;
                }
                // A group touching the bottom edge expands without animation, with its last flat
                // position cleared.
                if (groupView.getBottom() >= getBottom()) {
                    listAdapter.resetGroupPosition(groupPos);
                    ret = expandGroup(groupPos);
                    return ret;
                }
            }
        }
        // Also reached for groups below the visible rows. State is recorded before expandGroup
        // rebuilds the rows.
        listAdapter.animateExpand(groupPos, 0);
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
            // A group outside the attached rows collapses without animation.
            if ((index >= 0) && (index < childCount)) {
                View groupView = getChildAt(index);
                if (groupView.getBottom() >= getBottom()) {
                    return collapseGroup(groupPos);
                }
            } else {
                return collapseGroup(groupPos);
            }
        }
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int childPos = getPackedPositionChild(pos);

        int groupPosForChildPos = getPackedPositionGroup(pos);

        // The collapse starts from the top visible child only when that child belongs to this
        // group; otherwise it starts from child 0.
        if (childPos == -1) {
            childPos = 0;
        } else if (groupPosForChildPos != groupPos) {
            childPos = 0;
        }
        // Animation state is recorded before collapseGroup rebuilds the rows.
        listAdapter.animateCollapse(groupPos, childPos);
        listAdapter.notifyDataSetChanged();
        return collapseGroup(groupPos);
    }

    /**
     * 分类展开列表的adapter类
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private AnimatedExpandableListView listView;
        /**
         * States are created on first use and never removed, so they stay keyed by group position.
         */
        private SparseArray<ListGroupState> groupStates = new SparseArray<ListGroupState>();

        private void setListView(AnimatedExpandableListView listView) {
            this.listView = listView;
        }

        private ListGroupState getGroupState(int groupPos) {
            ListGroupState state = groupStates.get(groupPos);
            if (state == null) {
                state = new ListGroupState();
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
            ListGroupState state = getGroupState(groupPos);
            state.lastFlatPosition = -1;
        }

        private void animateExpand(int groupPos, int childIndex) {
            ListGroupState state = getGroupState(groupPos);
            state.hasState = true;
            state.childIndex = childIndex;
            state.animateFlag = true;
        }

        private void animateCollapse(int groupPos, int childIndex) {
            // animateFlag false marks a collapse and true marks an expand.
            ListGroupState state = getGroupState(groupPos);
            state.hasState = true;
            state.childIndex = childIndex;
            state.animateFlag = false;
        }
    }

    private static class ListGroupState {
        boolean hasState = false;
        boolean animateFlag = false;
        int childIndex;
        int lastFlatPosition = -1;
    }


}
