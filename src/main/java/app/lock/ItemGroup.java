/*
 * Pairs one ListItem with a list of ListItems; nothing here links the two.
 */
package app.lock;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    private ListItem item;
    /**
     * Starts as an empty ArrayList. getItems returns this live list, and setItems replaces the
     * reference.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    public ItemGroup() {

    }

    public ListItem getItem() {
        return item;
    }

    public void setItem(ListItem item) {
        this.item = item;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }
}
