/*
 * Content-free list item that only passes type code 33 to ListItem.
 */
package app.lock;

public class SeparatorItem extends ListItem {
    public SeparatorItem() {
        super((short) 33);
    }
}
