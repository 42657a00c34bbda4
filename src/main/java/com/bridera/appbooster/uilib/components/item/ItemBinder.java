/*
 * Contract for binding a list item into a row at an index.
 */
package com.bridera.appbooster.uilib.components.item;

import app.lock.ListItem;

public interface ItemBinder {
    int STATE_NONE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;

    void bindItem(ListItem item, int index);
}
