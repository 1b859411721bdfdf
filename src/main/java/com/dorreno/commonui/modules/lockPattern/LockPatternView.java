/*
 * Touch events feed addCellAt, which maps a point to a grid cell, hit-tests it against a circle
 * and records it both in the ordered pattern list and in the selected matrix. The listener hears
 * the start, each added cell, the finished pattern on lift and any clear. onDraw reads the same
 * state: lines between consecutive cells, a trailing line to the last touch point while drawing,
 * then the nine dots. setDisplayMode only recolours the drawn pattern, and the next touch-down
 * resets both the pattern and the mode.
 */
package com.dorreno.commonui.modules.lockPattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorreno.commonui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3×3 手势密码格子 / 3×3 pattern grid. A finger down on a cell starts a pattern, each cell the
 * finger passes over is added once, and lifting the finger reports the pattern.
 */
public class LockPatternView extends View {

    /**
     * 命中半径占格子边长的比例；小于一半，斜向划过时不会选中旁边的格子。
     */
    private static final float HIT_FACTOR = 0.35f;

    /**
     * Row and column are each 0 to 2, as addCellAt creates them; PatternUtils reads them directly
     * to build its digit string.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        /** 正常绘制 / drawn normally */
        Correct,
        /** 图案错误 / shown as wrong */
        Wrong
    }

    /**
     * onPatternStart comes with the first cell a touch hits, onPatternCleared only from
     * clearPattern, and the two list callbacks each get a fresh copy of the pattern.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int drawnColor;
    private final int wrongColor;

    /**
     * pattern keeps the drawing order while selected gives a direct already-used check;
     * resetPattern clears both so they stay in step.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    /** Package-private so tests beside this class can read it. */
    DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first hit cell until the finger lifts; a touch-down between circles leaves it
     * false until a move hits a cell.
     */
    private boolean inProgress = false;
    /**
     * Position of the last touch event, used by onDraw for the line to the finger.
     */
    private float touchX, touchY;
    private OnPatternListener listener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = context.getResources().getColor(R.color.lock_normal);
        drawnColor = context.getResources().getColor(R.color.lock_drawn);
        wrongColor = context.getResources().getColor(R.color.lock_wrong);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Unlike resetPattern, this also tells the listener, so a cancel gets reported too.
     */
    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // A pattern shown as wrong stays wrong until the next touch or clear.
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    private float centerX(int column) {
        // Each column is a third of the width; on a 300 px wide view column 1 is centred at 1.5 *
        // 300 / 3 = 150.
        return (column + 0.5f) * getWidth() / 3;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3;
    }

    private float radius() {
        // Uses the shorter side so circles stay round; a 300 × 450 view gives 300 / 3 * 0.35 = 35
        // px.
        return Math.min(getWidth(), getHeight()) / 3f * HIT_FACTOR;
    }

    /**
     * Adds the cell under (x, y) if the point is inside its circle and the cell is not in the
     * pattern yet; the first cell starts the pattern.
     */
    private void addCellAt(float x, float y) {
        // Truncation picks the third holding x; x equal to the width gives 3, which the range
        // check rejects.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        // The negative checks are needed because the cast truncates toward zero, so a slightly
        // negative x would still give column 0; selected is indexed only after the range checks
        // pass.
        if (x < 0 || y < 0 || row > 2 || column > 2 || selected[row][column]) {
            return;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Squared distances avoid a square root; with a 35 px radius, a point 30 px across and 20
        // px down from the centre gives 900 + 400 = 1300 > 1225 and is rejected.
        if (dx * dx + dy * dy > radius() * radius()) {
            return;
        }
        if (!inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 新的一次绘制会丢掉上次的图案 / a new touch drops the previous pattern.
                resetPattern();
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are checked first and in order, so a fast
                // swipe still adds a cell crossed between events, in the order drawn.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A lift that never hit a cell reports nothing.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        // Consuming the down event is what makes the later move and up events arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        int patternColor = displayMode == DisplayMode.Wrong ? wrongColor : drawnColor;
        paint.setColor(patternColor);
        paint.setStrokeWidth(radius / 4);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        // inProgress is set only in addCellAt just before a cell is added, so the pattern is never
        // empty here.
        if (inProgress) {
            // 最后一个格子连到手指 / the last cell follows the finger while drawing.
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Selected dots take the pattern colour at half the radius, the others the normal
                // colour at a third; a 35 px radius gives 17.5 px and about 11.7 px.
                paint.setColor(selected[row][column] ? patternColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row),
                        selected[row][column] ? radius / 2 : radius / 3, paint);
            }
        }
    }
}
