/*
 * Plain holder for grid column and row counts; GridMetrics reads the column count.
 */
package app.lock;

public class GridSize {

	public int columns;
	public int rows;
}
