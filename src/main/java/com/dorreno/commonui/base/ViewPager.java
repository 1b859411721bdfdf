/*
 * Pager that can switch off user paging. setViewTouchMode(true) holds a fake drag and makes touch
 * interception and arrow-key paging refuse. setViewTouchMode(false) ends the drag and restores
 * normal handling. Exceptions thrown by the support pager's touch handling are swallowed, and the
 * event is reported as unhandled.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPager extends android.support.v4.view.ViewPager
{
    private boolean touchDisabled;

    public ViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchDisabled = false;
    }

    @Override
    public boolean arrowScroll(int direction)
    {
        if (touchDisabled)
        {
            return false;
        }
        else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
        {
            return super.arrowScroll(direction);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (touchDisabled)
        {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;
        try
        {
            result = super.onTouchEvent(event);
        }
        catch (Exception ex)
        {
            // ignore exceptions thrown by the underlying pager
        }
        return result;
    }

    public void setViewTouchMode(boolean disabled)
    {
        // Checks isFakeDragging so begin and end are not called twice; endFakeDrag is reached only
        // during an active fake drag.
        if (disabled && !isFakeDragging())
        {
            beginFakeDrag();
        }
        else if (!disabled && isFakeDragging())
        {
            endFakeDrag();
        }
        touchDisabled = disabled;
    }
}
