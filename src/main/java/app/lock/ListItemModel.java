/*
 * Plain mutable holder for one list entry: a title, an ItemLifecycle item and a selected flag, set
 * through the constructors or setters with no validation.
 */
package app.lock;

import com.bridera.appbooster.uilib.components.item.ItemLifecycle;

public class ListItemModel {
	protected String title = null;
	protected ItemLifecycle item = null;
	/**
	 * Starts false under both constructors.
	 */
	protected boolean selected = false;
	
	public ListItemModel(){}
	public ListItemModel(String title, ItemLifecycle item){
		this.title = title;
		this.item = item;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ItemLifecycle getItem() {
		return item;
	}
	public void setItem(ItemLifecycle item) {
		this.item = item;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
