/*
 * Shows the given strings as wheel items in array order; index i is items[i], and the base class
 * colours the marked index.
 */
package com.dorreno.commonui.widget.wheelView.adapters;

import android.content.Context;

public class ArrayWheelAdapter extends WheelViewAdapter {
    private String[] items;

    public ArrayWheelAdapter(Context context, String[] items, int markedIndex) {
        super(context, markedIndex);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItemText(int index) {
        return items[index];
    }
}
