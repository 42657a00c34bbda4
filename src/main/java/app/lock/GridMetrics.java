/*
 * Converts grid cells into pixel rectangles using a fixed cell width and height, and reports the
 * column count from the shared grid size.
 */
package app.lock;

import android.graphics.Rect;

public class GridMetrics {

	private final int	cellWidth;
	private final int	cellHeight;
	private GridSize gridSize;

	public GridMetrics(int cellWidth, int cellHeight, GridSize gridSize) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.gridSize = gridSize;
	}

	public void fillCellBounds(GridCell cell, Rect rect) {
		// Example with 100-pixel cells: column 2 with span 1 gives left 200 and right 300, written
		// into the given rect in place.
		rect.left = cell.column * cellWidth;
		rect.top = cell.row * cellHeight;
		rect.right = (cell.column + cell.columnSpan) * cellWidth;
		rect.bottom = (cell.row + cell.rowSpan) * cellHeight;
	}

	public int getColumnCount() {
		return gridSize.columns;
	}
}
