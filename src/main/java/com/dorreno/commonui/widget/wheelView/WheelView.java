/*
 * The adapter supplies the count, text and colour of the items, and currentItem is the index drawn
 * in the middle. onTouchEvent adds drag distance to scrollOffset and turns each whole item height
 * into a setCurrentItem call, while onDraw places the rows around the centre shifted by whatever
 * offset is left. setCurrentItem clamps the index and notifies the listeners in the order they
 * were added. Without an adapter, or with zero items, only the divider lines are drawn and index
 * changes are ignored.
 */
package com.dorreno.commonui.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dorreno.commonui.R;
import com.dorreno.commonui.widget.wheelView.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing its current item between two lines, with neighbours above and below.
 * A vertical drag turns it; on release it settles on the item in the middle.
 */
public class WheelView extends View {
    /**
     * Rows −2 to 2 around the centre are drawn, and five rows set the preferred height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint textPaint;
    private Paint dividerPaint;
    /**
     * Each row is twice the 18 sp text size, e.g. 36 px text gives 72 px rows.
     */
    private int itemHeight;
    /**
     * Drag distance not yet turned into whole items, in pixels. Positive moves the items down.
     */
    private float scrollOffset;
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.wheel_divider));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * An index outside the items is clamped to the first or last one. Listeners hear only a real
     * change.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and −3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int oldValue = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, oldValue, currentItem);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for five rows, e.g. 360 px for 72 px rows, but the parent's spec may
        // override it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f,
                dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f,
                dividerPaint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // One extra item on each side comes into view while dragging.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo keeps negative indices in range: −1 with 10 items gives (−1 +
                // 10) % 10 = 9.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(adapter.getItemColor(index));
            textPaint.setFakeBoldText(i == 0);
            // Subtracting half of ascent plus descent puts the glyphs' middle on the row centre,
            // since ascent is negative.
            float baseline = centerY + i * itemHeight + scrollOffset
                    - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Every item height dragged turns one item. Dragging up brings later items.
                int items = Math.round(scrollOffset / itemHeight);
                int count = adapter == null ? 0 : adapter.getItemsCount();
                if (items != 0 && count > 0) {
                    scrollOffset -= items * itemHeight;
                    // A cyclic wheel wraps past either end.
                    int index = currentItem - items;
                    // A non-cyclic index past either end is clamped by setCurrentItem.
                    setCurrentItem(cyclic ? (index % count + count) % count : index);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped on release, so the current item jumps back to the
                // centre without animation.
                scrollOffset = 0;
                invalidate();
                break;
        }
        // Consuming the down event is what makes the move events arrive here.
        return true;
    }
}
