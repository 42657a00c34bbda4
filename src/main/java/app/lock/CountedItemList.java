/*
 * Carries a version number and a list of ItemInfo; a(fn) fills both from _is and a(fo) writes them
 * to _os, pairing the version with number 0 and the list with 1, and the list is skipped when
 * null.
 */
package app.lock;

import java.util.ArrayList;

public final class CountedItemList extends fp {

    public int version = 0;

    public ArrayList<ItemInfo> items = null;

    public CountedItemList() {
    }

    public CountedItemList(int version, ArrayList<ItemInfo> items) {
        this.version = version;
        this.items = items;
    }

    @Override
    public void a(fn _is) {

        this.version = _is.c(this.version, 0, true);
        // Built once, kept in a static field shared by all instances, and handed to _is.b on every
        // read.
        if (null == defaultItems) {
            defaultItems = new ArrayList<ItemInfo>();
            ItemInfo item = new ItemInfo();
            defaultItems.add(item);
        }

        this.items = (ArrayList)_is.b(defaultItems, 1, false);
    }

    @Override
    public void a(fo _os) {

        _os.j(this.version, 0);
        if (null != this.items) {
            _os.a(this.items, 1);
        }

    }

    static int defaultVersion;
    static ArrayList<ItemInfo> defaultItems;
}
