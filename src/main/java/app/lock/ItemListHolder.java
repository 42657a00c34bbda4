/*
 * Mutable wrapper that holds one ItemList in a public field.
 */
package app.lock;

public final class ItemListHolder {
    public ItemList itemList;

    public ItemListHolder() {
    }

    public ItemListHolder(ItemList itemList) {
        this.itemList = itemList;
    }

}
