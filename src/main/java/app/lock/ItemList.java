/*
 * Wraps a list of ItemInfo that a(fn) reads and a(fo) writes under number 0, passing true on read
 * and writing without a null check.
 */
package app.lock;

import java.util.ArrayList;

public final class ItemList extends fp {
    //items
    public ArrayList<ItemInfo> items = null;

    public ItemList() {

    }

    public ItemList(ArrayList<ItemInfo> items) {
        this.items = items;
    }

    @Override
    public void a(fn _is) {
        // Static one-element list, created on the first read and reused after.
        if (null == defaultItems) {
            defaultItems = new ArrayList<ItemInfo>();
            ItemInfo item = new ItemInfo();
            defaultItems.add(item);
        }

        this.items = (ArrayList)_is.b(defaultItems, 0, true);
    }

    @Override
    public void a(fo _os) {
        _os.a(this.items, 0);
    }

    static ArrayList<ItemInfo> defaultItems;
}
