/*
 * Holds a record of four ints, two string lists and a name, written at positions 0 to 6 by writeTo
 * and read back in the same order by readFrom. Every position is read with the flag true. Both
 * lists come from static one-element string templates that all instances share.
 */
package app.lock;

import java.util.ArrayList;

public final class SyncItem extends JceStruct {

    public int id = 0;
    public int type = 0;
    public int level = 0;
    public int count = 0;
    /**
     * Both lists start null, and the full constructor stores the given lists by reference.
     */
    public ArrayList<String> tags = null;
    public ArrayList<String> extras = null;
    public String name = "";

    public SyncItem() {
    }

    public SyncItem(int id, int type, int level, int count, ArrayList<String> tags, ArrayList<String> extras, String name) {
        this.id = id;
        this.type = type;
        this.level = level;
        this.count = count;
        this.tags = tags;
        this.extras = extras;
        this.name = name;
    }

    @Override
    public void readFrom(JceInputStream jce) {
        id = jce.c(id, 0, true);
        type = jce.c(type, 1, true);
        level = jce.c(level, 2, true);
        count = jce.c(count, 3, true);
        // Each template holds one empty string, is created on the first read and is reused
        // afterwards; the returned list is cast to a raw ArrayList.
        if (cache_tags == null) {
            cache_tags = new ArrayList<String>();
            cache_tags.add("");
        }
        tags = (ArrayList) jce.b(cache_tags, 4, true);
        if (cache_extras == null) {
            cache_extras = new ArrayList<String>();
            cache_extras.add("");
        }
        extras = (ArrayList) jce.b(cache_extras, 5, true);
        name = jce.c(6, true);
    }

    @Override
    public void writeTo(JceOutputStream jce) {
        jce.j(id, 0);
        jce.j(type, 1);
        jce.j(level, 2);
        jce.j(count, 3);
        jce.a(tags, 4);
        jce.a(extras, 5);
        jce.s(name, 6);
    }
    // Template lists that tell the input stream which element type to read.
    static ArrayList<String> cache_tags;
    static ArrayList<String> cache_extras;

}
