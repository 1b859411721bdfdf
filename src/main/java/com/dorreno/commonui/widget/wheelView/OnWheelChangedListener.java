package com.dorreno.commonui.widget.wheelView;

/**
 * Hears every change of a wheel's current item, from setCurrentItem or from a drag.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
