/*
 * Presents items stored in a PagedList as one flat position range, with observers notified on
 * request and one item that can be marked for a move. markItem records that item's page and index.
 * locateItem then shifts later slots on that page to leave a gap where it stood, and commitMove
 * removes the item and pulls items back from later pages so they stay packed. setStorage must
 * supply the page list before any other call.
 */
package app.lock;

import java.util.LinkedList;

public class PagedItemList {
	private int markedPage = -1;
	private int markedIndex = -1;
	private int savedPage;
	private int savedIndex;
	private PagedList pages;
	private PagedList spareStorage;
	private LinkedList<ChangeListener> observers;

	/*************************************************************************
	 * ChangeListener interface
	 */

	public interface ChangeListener {
		public abstract void onChanged();
	}

	/*************************************************************************
	 * PagedItemList implementation
	 */

	public void add(StableIdItem item) {
		if (spareStorage != null) {
			spareStorage.addLast(item);
		}
		// The item goes to the end of the last page, and a new page opens when that page is full.
		pages.addLast(item);
	}

	public void clear() {
		pages.clear();
	}

	public void commitMove() {
		// Example with pages [a,b] and [c,d] and b marked: page 0 becomes [a], then c moves back
		// to give [a,c] and [d].
		pages.removeItem(markedPage, markedIndex);
		// Each later page gives its first item to the page before it, and a page emptied by that
		// is removed.
		for (int i = markedPage + 1; i < pages.getPageCount(); i++) {
			if (pages.getPage(i).size() > 0) {
				Object item = getItemAt(i, 0);
				pages.getPage(i - 1).addLast(item);
				pages.removeItem(i, 0);
				if (pages.getPage(i).size() == 0) {
					pages.removePage(i);
				}
			} else {
				pages.removePage(i);
			}
		}
		if (pages.getPage(markedPage).size() == 0) {
			pages.removePage(markedPage);
		}
		// Clearing the mark stops locateItem from shifting slots.
		markedPage = -1;
		markedIndex = -1;
		lastItem = null;
	}

	public Object getItem(int position) {
		pages.locate(position);
		return pages.getItem(pages.getPageIndex(), pages.getItemIndex());
	}

	public Object getItemAt(int page, int index) {
		return pages.getItem(page, index);
	}

	public void locateItem(int position, int[] out) {
		pages.locate(position);
		out[0] = pages.getPageIndex();
		out[1] = pages.getItemIndex();
		// Example with (0,1) marked: position 1 locates to (0,1) and is reported as (0,2), leaving
		// the marked slot free.
		if ((out[0] == markedPage) && (out[1] >= markedIndex)) {
			out[1]++;
		}
	}

	public int size2() {
		return pages.size();
	}

	public int getNumberOfPanes() {
		return pages.getPageCount();
	}

	public void notifyObservers() {
		if (observers != null) {
			for (ChangeListener observer : observers) {
				observer.onChanged();
			}
		}
	}

	public void markItem(int position) {
		pages.locate(position);
		savedPage = markedPage = pages.getPageIndex();
		savedIndex = markedIndex = pages.getItemIndex();
	}

	private StableIdItem lastItem;

	public void addObserver(ChangeListener listener) {
		if (observers == null) {
			observers = new LinkedList<ChangeListener>();
		}
		observers.add(listener);
	}

	public boolean removeEmptyPages() {
		boolean modified = false;
		int i = 0;
		// Empty pages are removed but at least one page is kept. i only advances past non-empty
		// pages, because a removal shifts the following pages down.
		while ((i < pages.getPageCount()) && (pages.getPageCount() > 1)) { // leave
																			// one
																			// page...
			if (pages.getPageSize(i) == 0) {
				pages.removePage(i);
				modified = true;
			} else {
				i++;
			}
		}
		return modified;
	}

	/**
	 * With no spare storage set, the given list becomes the live pages, and then empty pages are
	 * pruned.
	 */
	public void setStorage(PagedList storage) {
		if (spareStorage != null) {
			spareStorage = storage;
		} else {
			pages = storage;
		}
		removeEmptyPages();
	}
}
