/*
 * Holds a cell's column, row and spans in grid units; equality compares all four fields, and the
 * string form prints the position and then the span.
 */
package app.lock;

public class GridCell {

	public int column;
	public int row;
	public int columnSpan;
	public int rowSpan;

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if ((o == null) || (getClass() != o.getClass())) {
				return false;
			}
			GridCell other = (GridCell) o;
			if ((column != other.column) || (row != other.row) || (columnSpan != other.columnSpan)
					|| (rowSpan != other.rowSpan)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "(" + column + ", " + row + ") + (" + columnSpan + ", " + rowSpan + ")";
	}
}
