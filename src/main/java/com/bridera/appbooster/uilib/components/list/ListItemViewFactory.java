/*
 * Lets callers supply custom row views and extra view-type slots for ItemAdapter.
 */
package com.bridera.appbooster.uilib.components.list;

import android.view.View;

import app.lock.ListItem;

/**
 * 用于扩展QListView的条目View样式
 */
public interface ListItemViewFactory {
    View createItemView(ListItem listItem);

    int getExtraViewTypeCount();
}
