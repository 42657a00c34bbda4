/*
 * Adapts a paged item list to a grid of panes: counts and items come from the list, and each
 * position becomes a page number plus a row and column cell whose pixel bounds come from the grid
 * metrics. The constructor registers with the list, so every list change triggers a
 * data-set-changed notification.
 */
package app.lock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridera.appbooster.plugin.ud.deskassistant.customview.Pane;
import com.bridera.appbooster.plugin.ud.deskassistant.customview.PaneAdapter;

/*************************************************************************
 * GridAdapter
 */

public class GridAdapter extends BaseAdapter implements PaneAdapter {
	public interface ItemEnabledFilter {
		boolean isEnabled(int position);
	}

	protected PagedItemList pagedList;
	private GridMetrics layout;
	/**
	 * Scratch holders shared by every setPane call, and each call overwrites them.
	 */
	private int[] scratchPosition = new int[2];
	private GridCell cell = new GridCell();
	private int offsetX;

	private boolean mirrored;
	private ItemEnabledFilter itemFilter;
	protected Context mContext;

	public GridAdapter(GridMetrics layout, PagedItemList pagedList, Context context) {
		this.layout = layout;
		this.pagedList = pagedList;
		this.mContext = context;
		this.pagedList.addObserver(new PagedItemList.ChangeListener() {

			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return pagedList.size2();
	}

	@Override
	public Object getItem(int position) {
		return pagedList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Items must be StableIdItem instances, which is what makes the stable ids reported below
		// hold.
		return ((StableIdItem) pagedList.getItem(position)).getId();
	}

	@Override
	public void setPane(int position, Pane view) {
		// locateItem fills the page index and then the index within the page, already shifted past
		// any marked item.
		pagedList.locateItem(position, scratchPosition);
		final int itemInPage = scratchPosition[1];
		if (!mirrored) {
			// Example with 4 columns: index 5 gives column 1 and row 1. When mirrored, the column
			// becomes 4 - 1 - 1 = 2, so rows run right to left.
			cell.column = itemInPage % layout.getColumnCount();
		} else {
			cell.column = layout.getColumnCount() - (itemInPage % layout.getColumnCount()) - 1;
		}
		cell.row = itemInPage / layout.getColumnCount();
		cell.columnSpan = 1;
		cell.rowSpan = 1;
		layout.fillCellBounds(cell, view.bounds);
		// The pane id is the page index plus a horizontal offset.
		view.paneId = offsetX + scratchPosition[0];
	}

	@Override
	public int getNumberOfPanes() {
		return pagedList.getNumberOfPanes();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isPaneVisible(int position) {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// With no filter set, every position is enabled.
		return (itemFilter != null) ? itemFilter.isEnabled(position) : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
