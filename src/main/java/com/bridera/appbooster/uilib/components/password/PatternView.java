/*
 * A 3x3 pattern-lock grid drawn from bitmap drawables, which turns a touch gesture into an ordered
 * list of cell indices. onTouchEvent feeds coordinates to selectCellAt, which maps them to a cell,
 * fills in any cell jumped over through addMiddleCell and appends through addCell. onDraw then
 * paints the cell states and the connecting lines. On finger lift, finishDrawing reports either a
 * too-short pattern or the finished pattern to the PatternViewListener. Cell states, selectedCells
 * and currentPaint are shared by the touch and drawing paths and are reset at the start of each
 * gesture.
 */
package com.bridera.appbooster.uilib.components.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.List;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;

public class PatternView extends View {

    /**
     * Patterns with fewer selected cells than this are reported through passwordError rather than
     * passwordDrawFinish.
     */
    private static final int MIN_LENGTH = 4;

    private static final int STROKE_DP = 8;

    private Cell[][] cells = new Cell[3][3];

    private PatternViewListener listener;

    private int cellWidth, cellHeight;

    private int cellSpacing;

    private List<Cell> selectedCells = new ArrayList<Cell>();

    private Paint normalPaint, errorPaint, currentPaint;

    private boolean touchMoving = false;

    private float touchX, touchY;

    private boolean inputEnabled = true;

    public PatternView(Context context) {
        super(context);
        init();
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // cellSpacing must be set before the cells are built, because each Cell constructor uses
        // it to compute its left and top offset.
        cellSpacing = (int) PluginUiUtils.appContext.getResources().getDimension(
                R.dimen.cell_distance);

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j] = new Cell(i, j, PluginUiUtils.appContext
                        .getResources().getDrawable(R.drawable.img_circle_right),
                        PluginUiUtils.appContext.getResources().getDrawable(
                                R.drawable.img_circle_wrong),
                        PluginUiUtils.appContext.getResources().getDrawable(R.drawable.img_circle));
            }
        }

        // Cell size is taken from the first cell's normal bitmap; the cast throws
        // ClassCastException if the drawable is not a BitmapDrawable.
        BitmapDrawable normal = (BitmapDrawable) cells[0][0].normalDrawable;
        cellWidth = normal.getBitmap().getWidth();
        cellHeight = normal.getBitmap().getHeight();

        int lineStrokeWidth = BitmapUtils.dpToPx(PluginUiUtils.appContext, STROKE_DP);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setColor(Cell.NORMAL_COLOR);
        // The cell colors carry no alpha byte, so setColor leaves the paint fully transparent;
        // setAlpha(128) afterwards makes the line half opaque.
        normalPaint.setAlpha(128);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeJoin(Paint.Join.ROUND);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);
        normalPaint.setStrokeWidth(lineStrokeWidth);

        errorPaint = new Paint();
        errorPaint.setAntiAlias(true);
        errorPaint.setDither(true);
        errorPaint.setColor(Cell.ERROR_COLOR);
        errorPaint.setAlpha(128);
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setStrokeJoin(Paint.Join.ROUND);
        errorPaint.setStrokeCap(Paint.Cap.ROUND);
        errorPaint.setStrokeWidth(lineStrokeWidth);

        currentPaint = normalPaint;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size is always three cells plus two gaps, e.g. 60
        // px cells with 20 px spacing give 220 px each way.
        setMeasuredDimension(cellWidth * 3 + 2 * cellSpacing, cellHeight * 3
                + 2 * cellSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCells(canvas);

        drawLines(canvas);
    }

    private void drawLines(Canvas canvas) {
        if (selectedCells.size() == 0) {
            return;
        }

        // Each segment joins the centers of two consecutive selected cells in selection order, so
        // a single selected cell draws no segment.
        for (int i = 1; i < selectedCells.size(); i++) {
            Cell cellA = selectedCells.get(i);
            Cell cellB = selectedCells.get(i - 1);

            canvas.drawLine(cellB.left + (cellWidth >> 1), cellB.top
                    + (cellHeight >> 1), cellA.left + (cellWidth >> 1),
                    cellA.top + (cellHeight >> 1), currentPaint);
        }

        // Trailing segment from the last selected cell to the finger
        if (touchMoving) {
            Path mPathEnd = new Path();
            Cell cellLast = selectedCells.get(selectedCells.size() - 1);
            mPathEnd.moveTo(cellLast.left + (cellWidth >> 1), cellLast.top
                    + (cellHeight >> 1));
            mPathEnd.lineTo(touchX, touchY);
            canvas.drawPath(mPathEnd, currentPaint);
        }
    }

    private void drawCells(Canvas canvas) {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].drawCell(canvas);
            }
        }
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].state = Cell.NORMAL;
            }
        }

        currentPaint = normalPaint;
        selectedCells.clear();
    }

    private void selectCellAt(float x, float y) {
        // Touches in the gaps between cells or outside the grid map to -1 and select nothing.
        int row = getRowAt(y);
        if (row < 0)
            return;

        int column = getColumnAt(x);
        if (column < 0)
            return;

        cells[row][column].state = Cell.RIGHT;

        // The skipped-over cell is added before the new one so the reported order follows the
        // finger's path.
        addMiddleCell(cells[row][column]);

        addCell(cells[row][column]);
    }

    // Selects the cell that lies between the last selected cell and the new one, if any
    private void addMiddleCell(Cell cellNew) {
        if (selectedCells.size() == 0) {
            return;
        }

        Cell cellLast = selectedCells.get(selectedCells.size() - 1);
        Cell cellReturn = null;
        // Examples: last (0,2) and new (2,2) add (1,2); last (1,0) and new (1,2) add (1,1);
        // opposite corners such as (0,0) and (2,2) add the center. Other jumps, such as (0,0) to
        // (1,2), add nothing.
        if (cellLast.column == cellNew.column) {
            if (Math.abs(cellLast.row - cellNew.row) == 2) {
                cellReturn = cells[1][cellNew.column];
            }
        } else if (cellLast.row == cellNew.row) {
            if (Math.abs(cellLast.column - cellNew.column) == 2) {
                cellReturn = cells[cellNew.row][1];
            }
        } else if (Math.abs(cellLast.column - cellNew.column) == 2
                && Math.abs(cellLast.row - cellNew.row) == 2) {
            cellReturn = cells[1][1];
        }

        if (cellReturn != null) {
            cellReturn.state = Cell.RIGHT;
            addCell(cellReturn);
        }
    }

    private void addCell(Cell cellNew) {
        // A cell already in the pattern is skipped, so each index appears at most once and cellAdd
        // fires only for newly added cells.
        for (Cell cell : selectedCells) {
            if (cell.getIndex() == cellNew.getIndex()) {
                return;
            }
        }

        selectedCells.add(cellNew);

        if (listener != null) {
            listener.cellAdd(cellNew.row, cellNew.column, cellNew.getIndex());
        }
    }

    private int getRowAt(float y) {
        int row = -1;
        // Bounds are exclusive, so a touch exactly on a cell edge counts as a gap. With 60 px
        // cells and 20 px spacing, y of 90 gives row 1 and y of 70 gives -1.
        if (y > 0 && y < cellHeight) {
            row = 0;
        } else if (y > cellHeight + cellSpacing
                && y < cellHeight * 2 + cellSpacing) {
            row = 1;
        } else if (y > cellHeight * 2 + 2 * cellSpacing
                && y < cellHeight * 3 + 2 * cellSpacing) {
            row = 2;
        }
        return row;
    }

    private int getColumnAt(float x) {
        int column = -1;
        if (x > 0 && x < cellWidth) {
            column = 0;
        } else if (x > cellWidth + cellSpacing
                && x < cellWidth * 2 + cellSpacing) {
            column = 1;
        } else if (x > cellWidth * 2 + 2 * cellSpacing
                && x < cellWidth * 3 + 2 * cellSpacing) {
            column = 2;
        }
        return column;
    }

    private void finishDrawing() {
        List<Integer> indexs = new ArrayList<Integer>();
        for (Cell c : selectedCells) {
            indexs.add(c.getIndex());
        }
        // With no listener nothing is marked or reported, because both branches require one.
        if (selectedCells.size() < MIN_LENGTH && listener != null) {

            setErrorState();

            listener.passwordError(indexs);
        } else {
            if (selectedCells.size() > 0 && listener != null) {
                // Indices are joined with a trailing comma, e.g. cells (0,0), (0,1), (0,2), (1,2)
                // give "0,1,2,5,".
                StringBuffer sb = new StringBuffer();
                for (Cell cell : selectedCells) {
                    sb.append(cell.getIndex());
                    sb.append(",");
                }
                listener.passwordDrawFinish(sb.toString(), indexs);
            }
        }
    }

    /**
     * Changes only the paint and the cell states without calling invalidate, so a caller outside
     * the touch path must trigger the redraw itself.
     */
    public void setErrorState() {
        currentPaint = errorPaint;
        for (Cell cell : selectedCells) {
            cell.state = Cell.WRONG;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // While input is disabled every event is still consumed by returning true but is otherwise
        // ignored.
        if (inputEnabled) {
            float x = event.getX();
            float y = event.getY();
            // getAction is not masked, so a second finger's pointer-down and pointer-up events
            // fall to the default branch and return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.inpurtStart();
                    }
                    // Each new gesture clears the previous pattern and error coloring before
                    // hit-testing the first touch.
                    resetPattern();
                    selectCellAt(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoving = true;
                    selectCellAt(x, y);
                    touchX = x;
                    touchY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchMoving = false;
                    finishDrawing();
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture keeps the selected cells on screen and reports nothing
                    // to the listener.
                    touchMoving = false;
                    invalidate();
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    public void setInputEnable(boolean flag) {
        this.inputEnabled = flag;
    }

    /**
     * An inner, non-static class because it reads cellSpacing, cellWidth, cellHeight, cells and
     * inputEnabled from the enclosing view.
     */
    private class Cell {

        private static final int NORMAL = 0x00;

        private static final int NORMAL_COLOR = 0x66CC33;

        private static final int RIGHT = 0x01;

        private static final int WRONG = 0x02;

        private static final int ERROR_COLOR = 0xEF7777;

        private Drawable rightDrawable;
        private Drawable wrongDrawable;
        private Drawable normalDrawable;

        private int state = NORMAL;

        private int row, column;

        /**
         * Pixel offset of the cell's top-left corner, fixed at construction; e.g. column 2 with a
         * 60 px bitmap and 20 px spacing sits at left 160.
         */
        private int left, top;

        private Cell(int row, int column, Drawable right, Drawable wrong,
                Drawable normal) {
            this.row = row;
            this.column = column;
            this.rightDrawable = right;
            this.wrongDrawable = wrong;
            this.normalDrawable = normal;
            this.left = (((BitmapDrawable) normalDrawable).getBitmap()
                    .getWidth() + cellSpacing)
                    * column;
            this.top = (((BitmapDrawable) normalDrawable).getBitmap()
                    .getHeight() + cellSpacing)
                    * row;
        }

        /**
         * Row-major index from 0 to 8, e.g. (1,2) gives 5.
         */
        private int getIndex() {
            return row * cells.length + column;
        }

        private void drawCell(Canvas canvas) {
            if (state == Cell.NORMAL) {
                normalDrawable.setBounds(left, top, left + cellWidth, top
                        + cellHeight);
                // Only unselected cells are dimmed while input is disabled; selected and wrong
                // cells keep their full drawable.
                if (!inputEnabled) {
                    normalDrawable.setAlpha(0x4d);
                } else {
                    normalDrawable.setAlpha(255);
                }
                normalDrawable.draw(canvas);
            } else if (state == Cell.RIGHT) {
                rightDrawable.setBounds(left, top, left + cellWidth, top
                        + cellHeight);
                rightDrawable.draw(canvas);
            } else if (state == Cell.WRONG) {
                wrongDrawable.setBounds(left, top, left + cellWidth, top
                        + cellHeight);
                wrongDrawable.draw(canvas);
            }
        }
    }

    /**
     * Called from onTouchEvent: inpurtStart on each ACTION_DOWN, cellAdd for each newly added
     * cell, and passwordError or passwordDrawFinish on ACTION_UP.
     */
    public interface PatternViewListener {

        public void cellAdd(int row, int column, int idx);

        public void passwordError(List<Integer> input);

        public void passwordDrawFinish(String pass, List<Integer> passidx);

        public void inpurtStart();
    }

    public void setPatternViewListener(PatternViewListener listener) {
        this.listener = listener;
    }

}
