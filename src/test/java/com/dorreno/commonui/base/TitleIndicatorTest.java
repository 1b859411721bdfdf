/*
 * Tests TitleIndicator paired with this package's ViewPager, and also TitleBar. setUp shows a
 * pager of three child views in an activity and binds an indicator with three titles and text
 * sizes of 10px normal and 20px selected. It then lays both out at 300×100, so each page is 300px
 * wide and each tab 100px. Tests click tabs, feed scroll offsets to the indicator, and read the
 * footer line it draws through LineCanvas. They also swipe the pager with synthetic touches and
 * check TitleBar's chained setters.
 */
package com.dorreno.commonui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorreno.commonui.R;
import com.dorreno.commonui.example.ExampleRunner;

@RunWith(ExampleRunner.class)
public class TitleIndicatorTest
{
    private Context context;
    /**
     * This package's ViewPager, which adds setViewTouchMode.
     */
    private ViewPager pager;
    private TitleIndicator indicator;

    /** Keeps the last line drawn: the selected footer line. */
    private static class LineCanvas extends Canvas
    {
        float startX;
        float stopX;

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
        {
            this.startX = startX;
            this.stopX = stopX;
        }
    }

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
        // Its three child views become the pages through the adapter below.
        pager = new ViewPager(context, Robolectric.buildAttributeSet().build());
        for (int i = 0; i < 3; i++)
        {
            pager.addView(new View(context));
        }
        // The app's adapter: the three child views are the pages.
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object page)
            {
                return view == page;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                return container.getChildAt(position);
            }

            // Left empty so the child views stay in the pager.
            @Override
            public void destroyItem(ViewGroup container, int position, Object page)
            {
            }
        });
        // The real pager makes its pages only once attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get()
            .setContentView(pager, new ViewGroup.LayoutParams(300, 100));
        indicator = new TitleIndicator(context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.textSizeNormal, "10px")
            .addAttribute(R.attr.textSizeSelected, "20px").build());
        // Without smooth scrolling a tab click moves the pager at once, so scrollX can be read
        // straight after the click.
        indicator.setSmoothScroll(false);
        indicator.init(pager, Arrays.asList("新闻", "图片", "视频"));
        // Both get exactly 300×100: pages 300px wide and three tabs of 100px.
        layout(pager);
        layout(indicator);
    }

    private static void layout(View view)
    {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
    }

    private static float textSize(View tab)
    {
        return ((TextView) tab.findViewById(R.id.name)).getTextSize();
    }

    @Test
    public void tabClickShowsPageAndFooterFollowsPagerScroll()
    {
        assertEquals(3, indicator.getTabCount());
        assertEquals("视频",
            ((TextView) indicator.getChildAt(2).findViewById(R.id.name)).getText().toString());

        indicator.getChildAt(2).performClick();
        // Page 2 × 300px width = 600.
        assertEquals(600, pager.getScrollX());
        assertEquals(2, indicator.getSelectedTab());
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        assertEquals(20f, textSize(indicator.getChildAt(2)), 0);
        assertEquals(10f, textSize(indicator.getChildAt(0)), 0);

        LineCanvas canvas = new LineCanvas();
        // The line spans the selected tab: 600 / 300 = page 2, × 100px gives 200 to 300.
        indicator.onScrolled(pager.getScrollX());
        indicator.onDraw(canvas);
        assertEquals(200f, canvas.startX, 0);
        assertEquals(300f, canvas.stopX, 0);
        // Half way back to the second page the line is half way back to the second tab.
        indicator.onScrolled(450);
        indicator.onDraw(canvas);
        // 450 / 300 = 1.5 pages, × 100px = 150, so the line spans 150 to 250.
        assertEquals(150f, canvas.startX, 0);
        assertEquals(250f, canvas.stopX, 0);
    }

    private void swipeLeft()
    {
        // Down at x 250, then move and up at x 50 within 20 ms: a fast 200px drag to the left,
        // toward the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void viewTouchModeStopsAndRestoresTouchPaging()
    {
        // With touch paging off, the swipe neither changes the page nor scrolls.
        pager.setViewTouchMode(true);
        swipeLeft();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());

        pager.setViewTouchMode(false);
        swipeLeft();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void titleBarShowsTitleIconAndCallsBack()
    {
        final boolean[] back = new boolean[1];
        // Each setter returns the bar, so the calls chain.
        TitleBar bar = new TitleBar(context, Robolectric.buildAttributeSet().build())
            .setTitleText("设置").setIconRes(R.drawable.ic_back)
            .setLeftClickListener(() -> back[0] = true);

        assertEquals("设置", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        ImageView icon = (ImageView) bar.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_back, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // performClick returns true only when a click listener ran; the listener here sets
        // back[0].
        assertTrue(bar.findViewById(R.id.titleLeft).performClick());
        assertTrue(back[0]);
    }
}
