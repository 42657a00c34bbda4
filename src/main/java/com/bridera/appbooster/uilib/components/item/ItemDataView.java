/*
 * Lets a view refresh itself from a ListItem of type T.
 */
package com.bridera.appbooster.uilib.components.item;

import app.lock.ListItem;

public interface ItemDataView<T extends ListItem> {
    void updateView(T item);
}
