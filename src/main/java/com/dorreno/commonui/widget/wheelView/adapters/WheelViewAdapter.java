package com.dorreno.commonui.widget.wheelView.adapters;

import android.content.Context;

import com.dorreno.commonui.R;

/**
 * Items of a WheelView. One item, usually today, can be marked and is drawn in its own colour.
 */
public abstract class WheelViewAdapter {
    private int markedIndex;
    private int textColor;
    private int markedColor;

    /**
     * markedIndex -1 marks nothing.
     */
    protected WheelViewAdapter(Context context, int markedIndex) {
        this.markedIndex = markedIndex;
        textColor = context.getResources().getColor(R.color.wheel_text);
        markedColor = context.getResources().getColor(R.color.wheel_text_marked);
    }

    public abstract int getItemsCount();

    public abstract String getItemText(int index);

    public int getItemColor(int index) {
        return index == markedIndex ? markedColor : textColor;
    }
}
