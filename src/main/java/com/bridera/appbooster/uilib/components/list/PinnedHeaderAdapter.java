/*
 * Flattens a list of groups into the base adapter's item list, each group adding its optional
 * header item followed by its items. It also feeds a pinned header that shows the group of the
 * topmost row. onScroll forwards the first visible position to the list view's
 * configureHeaderView, and the header callbacks map a flat position back to its group through
 * getGroupIndex. Group edits go through replaceItem or setGroups, and they appear after
 * notifyDataSetChanged rebuilds the flat list from the groups.
 */
package com.bridera.appbooster.uilib.components.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridera.appbooster.uilib.components.item.ItemDataView;

import java.util.ArrayList;
import java.util.List;

import app.lock.ItemGroup;
import app.lock.ListItem;

/**
 * 通过设置分组来形成一个固定头部的效果。
 */
public class PinnedHeaderAdapter extends ItemAdapter implements AbsListView.OnScrollListener, QPinnedHeaderListView.PinnedHeaderDecorator {

    /**
     * View id used to find the header row already added to the pinned container, so that row is
     * created only once.
     */
    public static final int HEADER_VIEW_ID = 600;
    //已有的所有数据
    private List<ItemGroup> groups = new ArrayList<ItemGroup>();
    //显示的数据
    protected List<ItemGroup> displayGroups = new ArrayList<ItemGroup>();
    protected boolean headerAttached;

    public PinnedHeaderAdapter(Context context, List<ItemGroup> groups, ListItemViewFactory viewFactory) {
        // Passing null makes the base setItems do nothing, so the overridden notifyDataSetChanged
        // does not run before this class's fields are initialised; setGroups then fills
        // everything.
        super(context, null, viewFactory);
        setGroups(groups);
    }

    @Override
    public void bindHeaderView(View view, int section, int rightEdge) {
        // Shows the header of the section's group; a group without a header item makes the pinned
        // view invisible.
        int position = getGroupIndex(section);
        ListItem listItem = displayGroups.get(position).getItem();
        if (listItem == null) {
            view.setVisibility(View.INVISIBLE);
        }
        View headerView = view.findViewById(HEADER_VIEW_ID);
        // The header row is created lazily from the first group's header item, added to the
        // container cast as a LinearLayout, and tagged with HEADER_VIEW_ID.
        if (headerView == null && displayGroups.size() > 0 && displayGroups.get(0).getItem() != null) {
            headerAttached = true;
            headerView = obtainView(displayGroups.get(0).getItem());
            headerView.setId(HEADER_VIEW_ID);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ((LinearLayout) view).addView(headerView, params);
        }
        if (headerView != null && listItem != null) {
            ((ItemDataView) headerView).updateView(listItem);
        }
    }

    @Override
    public int getHeaderState(int section) {
        int header = 0;
        if (section >= 0) {
            if (visibleItems == null || visibleItems.size() == 0) {
                return header;
            }
            if (displayGroups.size() == 0) {
                return header;
            }
            if (displayGroups.get(0).getItem() == null) {
                return header;
            }
            // The header should get pushed up if the top item shown
            // is the last item in a section for a particular letter.
            if (section + 1 < visibleItems.size() && getGroupIndex(section) != getGroupIndex(section + 1)) {
                header = 2;
            } else {
                header = 1;
            }
        }
        return header;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((QPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    private int getGroupIndex(int position) {
        // Works on 1-based positions against a running row total. A group with a header counts its
        // items plus one row; a headerless group counts only its items and resolves to 0. With
        // groups of header+2 and header+3, position 3 becomes 4, passes the total of 3 and fits
        // within 7, giving group 1.
        position++;
        int p = 0;
        for (int i = 0, total = 0; i < displayGroups.size(); i++) {
            if (displayGroups.get(i).getItem() == null) {
                total += displayGroups.get(i).getItems().size();
                if (position <= total) {
                    return p;
                }
            } else {
                total += displayGroups.get(i).getItems().size() + 1;
                if (position <= total) {
                    return i;
                }
            }
        }
        // Positions past the last row also resolve to group 0.
        return p;
    }

    @Override
    public void notifyDataSetChanged() {
        displayGroups.clear();
        displayGroups.addAll(groups);
        List<ListItem> items = getItems();
        // Refills the base list in place, in the same header-then-items order as setGroups, then
        // lets the base copy it into visibleItems.
        items.clear();
        for (int i = 0; i < displayGroups.size(); i++) {
            if (displayGroups.get(i).getItem() != null) {
                items.add(displayGroups.get(i).getItem());
            }
            items.addAll(displayGroups.get(i).getItems());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int replaceItem(ListItem newItem, ListItem item) {
        // Matches by identity, checking each group's header before its items. Returns the group
        // index, not a row index, or -1. Only the groups change until notifyDataSetChanged.
        int indexGroup = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getItem() == item) {
                indexGroup = i;
                groups.get(i).setItem(newItem);
                return indexGroup;
            }
            for (int j = 0; j < groups.get(i).getItems().size(); j++) {
                if (groups.get(i).getItems().get(j) == item) {
                    indexGroup = i;
                    groups.get(i).getItems().set(j, newItem);
                    return indexGroup;
                }
            }
        }
        return indexGroup;
    }

    public void setGroups(List<ItemGroup> groups) {
        if (groups != null) {
            this.groups = groups;
            List<ListItem> items = new ArrayList<ListItem>();
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getItem() != null) {
                    items.add(groups.get(i).getItem());
                }
                items.addAll(groups.get(i).getItems());
            }
            // The list built here serves only as storage: the base setItems triggers this class's
            // notifyDataSetChanged, which clears it and rebuilds it from the groups.
            super.setItems(items);
        }
    }

    public List<ItemGroup> getGroups() {
        return this.groups;
    }

    @Override
    @Deprecated
    // items会在设置group的时候被创建，不要主动去设置
    public void setItems(List<ListItem> items) {
        super.setItems(items);
    }
}
