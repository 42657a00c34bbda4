/*
 * Mutable wrapper that holds one CountedItemList in a public field.
 */
package app.lock;

public final class CountedItemListHolder {
    public CountedItemList body;

    public CountedItemListHolder() {
    }

    public CountedItemListHolder(CountedItemList body) {
        this.body = body;
    }

}
