/*
 * Stores items in an ordered list of pages, each holding at most a fixed capacity, and maps flat
 * positions to a page and an index within it. locate writes its answer into two fields that
 * getPageIndex and getItemIndex then read, so those getters report the most recent locate call.
 * The default capacity is Integer.MAX_VALUE, which in practice keeps everything on one page.
 */
package app.lock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class PagedList implements Iterable<Object> {
	private final LinkedList<LinkedList<Object>> pages;
	private int pageIndexOffset;
	private int itemIndexOffset;
	private int pageCapacity;

	public PagedList() {
		this(Integer.MAX_VALUE);
	}

	public PagedList(int capacity) {
		pages = new LinkedList<LinkedList<Object>>();
		pageCapacity = capacity;
	}

	public void addLast(Object item) {
		int i = getPageCount() - 1;
		// A new page opens when there are no pages or when the last page is full.
		if ((i == -1) || isPageFull(i)) {
			addPage();
			i++;
		}
		addToPage(i, item);
	}

	public void addPage() {
		pages.addLast(new LinkedList<Object>());
	}

	public void addToPage(int page, Object item) {
		// Adding to a full page throws instead of spilling into the next page.
		if (isPageFull(page)) {
			throw new IllegalStateException("page is full");
		}
		pages.get(page).addLast(item);
	}

	public void clear() {
		for (LinkedList<Object> page : pages) {
			page.clear();
		}
		pages.clear();
	}

	public Object getItem(int page, int index) {
		return pages.get(page).get(index);
	}

	public int getPageIndex() {
		return pageIndexOffset;
	}

	public int getItemIndex() {
		return itemIndexOffset;
	}

	public int getPageCount() {
		return pages.size();
	}

	public LinkedList<Object> getPage(int pageIndex) {
		return pages.get(pageIndex);
	}

	public int getPageSize(int pageIndex) {
		return pages.get(pageIndex).size();
	}

	public boolean isPageFull(int pageIndex) {
		return pages.get(pageIndex).size() == pageCapacity;
	}

	@Override
	public Iterator<Object> iterator() {
		return new Iterator<Object>() {
			Iterator<LinkedList<Object>> pageIterator;
			Iterator<?> itemIterator;

			{
				pageIterator = pages.iterator();
			}

			@Override
			public boolean hasNext() {
				// skip over empty pages
				while ((itemIterator == null) || !itemIterator.hasNext()) {
					if (!pageIterator.hasNext()) {
						return false;
					}
					itemIterator = pageIterator.next().iterator();
				}
				return itemIterator.hasNext();
			}

			@Override
			public Object next() {
				while ((itemIterator == null) || !itemIterator.hasNext()) {
					if (!pageIterator.hasNext()) {
						throw new NoSuchElementException();
					}
					itemIterator = pageIterator.next().iterator();
				}
				return itemIterator.next();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Example with two pages of 3: position 4 skips the first page and gives page 1, index 1. A
	 * position at or past the total gives a page index equal to the page count, which getItem
	 * cannot read.
	 */
	public void locate(int position) {
		pageIndexOffset = 0;
		itemIndexOffset = position;
		for (LinkedList<Object> item : pages) {
			if (itemIndexOffset < item.size()) {
				break;
			}
			itemIndexOffset -= item.size();
			pageIndexOffset++;
		}
	}

	public Object removeItem(int page, int index) {
		return pages.get(page).remove(index);
	}

	public LinkedList<?> removePage(int pageIndex) {
		return pages.remove(pageIndex);
	}

	/**
	 * All page sizes are summed on each call, so the cost grows with the number of pages.
	 */
	public int size() {
		int size = 0;
		for (LinkedList<Object> page : pages) {
			size += page.size();
		}
		return size;
	}
}
