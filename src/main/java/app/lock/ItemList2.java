/*
 * Wraps one list of DataBlock under tag 0. a(fn) reads it with the flag true, and a(fo) passes it
 * back without a null check.
 */
package app.lock;

import java.util.ArrayList;

public final class ItemList2 extends fp {

    public ArrayList<DataBlock> items = null;

    public ItemList2() {
    }

    static ArrayList<DataBlock> itemTemplates;

    @Override
    public void a(fn jceinputstream) {
        // The static template list holding one empty DataBlock is built on the first read by any
        // instance and passed unchanged on every later read.
        if (itemTemplates == null) {
            itemTemplates = new ArrayList<DataBlock>();
            DataBlock tmp0 = new DataBlock();
            itemTemplates.add(tmp0);
        }
        items = (ArrayList<DataBlock>) jceinputstream.b(itemTemplates, 0, true);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.a(items, 0);
    }

}
