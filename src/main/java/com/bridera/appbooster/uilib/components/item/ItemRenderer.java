/*
 * Contract for binding a list item's view at a given index.
 */
package com.bridera.appbooster.uilib.components.item;

import app.lock.ListItem;

public interface ItemRenderer {
    int STATE_NONE = 0;

    void bindItemView(ListItem item, int index);
}
