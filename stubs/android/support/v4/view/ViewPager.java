package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Plain stand-in for the support library's ViewPager, not the real one: only what
 * com.dorreno.commonui.base calls, under the support library's short names. The pages are the
 * child views, laid side by side one width plus getPageMargin() apart. No adapter, no listeners.
 */
public class ViewPager extends ViewGroup
{
    private final Scroller scroller;
    private final int touchSlop;
    private int currentItem;
    private boolean fakeDragging;
    private boolean dragging;
    private float downX;
    private float lastX;

    public ViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * setCurrentItem: shows the page by scrolling to it, over a short animation when smooth.
     */
    public void a(int item, boolean smooth)
    {
        currentItem = item;
        int x = item * (getWidth() + getPageMargin());
        scroller.forceFinished(true);
        if (smooth)
        {
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            invalidate();
        }
        else
        {
            scrollTo(x, 0);
        }
    }

    /**
     * arrowScroll: moves one page left or right. False when there is no page that way.
     */
    public boolean c(int direction)
    {
        int item = currentItem + (direction == View.FOCUS_LEFT ? -1 : 1);
        if (item < 0 || item >= getChildCount())
        {
            return false;
        }
        a(item, true);
        return true;
    }

    /**
     * beginFakeDrag, endFakeDrag and isFakeDragging. Nothing here moves the fake drag, so it only
     * holds the pager still.
     */
    public void d()
    {
        fakeDragging = true;
    }

    public void e()
    {
        fakeDragging = false;
    }

    public boolean f()
    {
        return fakeDragging;
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public int getPageMargin()
    {
        // There is no margin setter in this stand-in, so pages sit edge to edge.
        return 0;
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Left and right arrows that the page leaves unhandled turn the page.
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                handled = c(View.FOCUS_LEFT);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                handled = c(View.FOCUS_RIGHT);
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The gesture is taken from the page once the finger has moved sideways past the slop.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = ev.getX();
            lastX = downX;
            dragging = false;
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
            && Math.abs(ev.getX() - downX) > touchSlop)
        {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // During a fake drag real touches are eaten without paging.
        if (fakeDragging)
        {
            return true;
        }
        int pageWidth = getWidth() + getPageMargin();
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pages follow the finger, not past the first or last one.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * pageWidth)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                a(Math.round(getScrollX() / (float) pageWidth), true);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Every page is measured to the pager's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int pageWidth = r - l + getPageMargin();
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).layout(i * pageWidth, 0, i * pageWidth + r - l, b - t);
        }
        // A new size moves the scroll to the current page, also for one chosen before layout.
        if (changed)
        {
            scroller.forceFinished(true);
            scrollTo(currentItem * pageWidth, 0);
        }
    }
}
