/*
 * A press clears any previous pattern and starts a new one. Each touch point inside a dot's hit
 * radius adds that cell once, and lifting reports the finished pattern if any cell was added. The
 * cell list and the digit string grow together and must stay in step. onDraw paints dots grey
 * until they are used, then white, or red in Wrong mode, and joins the used cells in drawing
 * order. Listeners always get copies of the list.
 */
package com.brarazo.secret.diary.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3×3 grid of dots that the user joins by touch. The pattern is also given as a String of one
 * character per cell, '1' to '9' row by row, in the order drawn.
 */
public class MetarialLockPatternView extends View {
    /**
     * Shared by dots and lines; the stroke width of 8 matters only for the lines.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * One digit per entry of pattern, in the same order.
     */
    private final StringBuilder simplePattern = new StringBuilder();
    private OnPatternListener listener;
    /**
     * Reset to Correct by clearPattern, so a red Wrong display lasts only until the next press.
     */
    private DisplayMode displayMode = DisplayMode.Correct;

    public MetarialLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Also runs on every press, so onPatternCleared always comes before onPatternStart.
     */
    public void clearPattern() {
        pattern.clear();
        simplePattern.setLength(0);
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) listener.onPatternCleared();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Cells 0, 1 and 2 centre at 1/6, 3/6 and 5/6 of the size; a width of 600 gives 100, 300 and
     * 500.
     */
    private float center(int index, int size) {
        return size * (2 * index + 1) / 6f;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) listener.onPatternStart();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cell touched reports nothing.
                if (!pattern.isEmpty() && listener != null)
                    listener.onPatternDetected(new ArrayList<>(pattern), simplePattern.toString());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Adds the cell whose dot is within a third of a cell of the point, once. */
    private void addCellAt(float x, float y) {
        // A ninth of the shorter side is a third of a cell: 600×600 gives a 66.7-pixel radius
        // inside 200-pixel cells. A move event that lands outside every radius adds nothing.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++) {
                Cell cell = new Cell(row, column);
                if (Math.hypot(x - center(column, getWidth()), y - center(row, getHeight())) <= radius
                        && !pattern.contains(cell)) {
                    pattern.add(cell);
                    // Row 1, column 2 appends '1' + 5, which is '6'.
                    simplePattern.append((char) ('1' + row * 3 + column));
                    invalidate();
                    if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern), simplePattern.toString());
                }
            }
    }

    @Override protected void onDraw(Canvas canvas) {
        int drawn = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        // Dots are drawn at half the hit radius, 33.3 pixels on a 600-pixel side.
        float radius = Math.min(getWidth(), getHeight()) / 18f;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++) {
                paint.setColor(pattern.contains(new Cell(row, column)) ? drawn : Color.LTGRAY);
                canvas.drawCircle(center(column, getWidth()), center(row, getHeight()), radius, paint);
            }
        paint.setColor(drawn);
        // Starts at the second cell, so a one-cell pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(center(from.column, getWidth()), center(from.row, getHeight()),
                    center(to.column, getWidth()), center(to.row, getHeight()), paint);
        }
    }

    public enum DisplayMode {Correct, Wrong}

    /**
     * Equality by row and column lets contains() match freshly built Cells. hashCode row*3+column
     * gives each of the nine cells its own value, 0 to 8.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override public int hashCode() {
            return row * 3 + column;
        }
    }

    /**
     * Call order for one gesture: onPatternCleared, onPatternStart, onPatternCellAdded for each
     * new cell, then onPatternDetected on lift.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern, String SimplePattern);

        void onPatternDetected(List<Cell> pattern, String SimplePattern);
    }
}
