/*
 * Supplies consecutive integers without storing them: the count is max − min + 1 and item i shows
 * min + i, so 1 to 12 gives twelve items.
 */
package com.dorreno.commonui.widget.wheelView.adapters;

import android.content.Context;

/**
 * The numbers min to max. Item index 0 is min.
 */
public class NumericWheelAdapter extends WheelViewAdapter {
    private int min;
    private int max;

    public NumericWheelAdapter(Context context, int min, int max, int markedIndex) {
        super(context, markedIndex);
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItemText(int index) {
        return String.valueOf(min + index);
    }
}
