/*
 * Tab strip bound to a ViewPager. init builds one tab view per title, and clicks and focus pick a
 * tab through setCurrentTab, which moves the pager and updates selection state and text size. The
 * pager's scroll position arrives through onScrolled and is stored in scrollOffset. onDraw turns
 * that position into a highlight segment that slides between tabs above a full-width base line.
 * onLayout seeds scrollOffset for a starting tab other than 0, so the highlight is placed
 * correctly before any scroll arrives.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.dorreno.commonui.R;

public class TitleIndicator extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener
{
    private int tabWidth;
    /**
     * Tab view ids are this base plus the tab index, so onClick recovers the index by subtraction;
     * the third tab gets base + 2.
     */
    private final int tabIdBase = 0xFFFF00;

    private ViewPager viewPager;
    private Paint selectedPaint;
    private Paint topPaint;

    /**
     * Stroke widths in pixels for the base line and the highlight, also used to place each line
     * inside the view.
     */
    private float footerLineHeight;
    private float footerLineSelectedHeight;
    private boolean footerOnTop;
    /**
     * Pager scroll in pixels; 0 until onScrolled or onLayout sets it.
     */
    private int scrollOffset = 0;
    private int currentTab = 0;
    private LayoutInflater inflater;
    private float textSizeNormal;
    private float textSizeSelected;
    private ColorStateList textColors;
    private Context context;

    private boolean changeOnClick = true;
    private int lastScrollPosition = 0;
    /**
     * Tab count from init; 0 makes onDraw treat the full width as one tab.
     */
    private int visibleTabs = 0;
    private boolean smoothScroll = true;

    public TitleIndicator(Context context)
    {
        super(context);
        this.context = context;
        tabWidth = 0;
        // Without attributes, both lines are 4 pixels wide and share one default colour.
        footerLineHeight = footerLineSelectedHeight = 4;
        initPaints(4, 0xFFFFC445, 4, 0xFFFFC445);
    }

    public TitleIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(true);
        setOnFocusChangeListener(this);

        this.context = context;
        tabWidth = 0;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.TitleIndicator);

        int topPaintColor = typedArray.getColor(
            R.styleable.TitleIndicator_footerColor, 0xFFFFC445);
        int selectedPaintColor = typedArray.getColor(
            R.styleable.TitleIndicator_footerSelectedColor, 0xFFFFC445);
        textColors = typedArray.getColorStateList(R.styleable.TitleIndicator_textColor);
        textSizeNormal = typedArray.getDimension(R.styleable.TitleIndicator_textSizeNormal, 0);
        // The selected text size falls back to the normal size; the selected line height falls
        // back to 10 when unset.
        textSizeSelected = typedArray.getDimension(R.styleable.TitleIndicator_textSizeSelected,
            textSizeNormal);
        footerLineHeight = typedArray.getDimension(R.styleable.TitleIndicator_footerLineHeight, 4);
        footerLineSelectedHeight = typedArray.getDimension(
            R.styleable.TitleIndicator_footerLineSelectedHeight, 10);
        footerOnTop = typedArray.getBoolean(R.styleable.TitleIndicator_footerTop, false);
        initPaints(footerLineHeight, topPaintColor, footerLineSelectedHeight, selectedPaintColor);
        typedArray.recycle();
    }

    private void initPaints(float footerLineHeight, int footerColor, float footerSelectedHeight,
                            int footerSelectedColor)
    {
        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        topPaint.setStrokeWidth(footerLineHeight);
        topPaint.setColor(footerColor);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setStrokeWidth(footerSelectedHeight);
        selectedPaint.setColor(footerSelectedColor);

        // The inflater is created here, so both constructors get it through initPaints.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean getChangeOnClick()
    {
        return changeOnClick;
    }

    public int getSelectedTab()
    {
        return currentTab;
    }

    public int getTabCount()
    {
        return getChildCount();
    }

    /**
     * Builds one tab per title, all visible, and selects the tab set with setDisplayedPage (the
     * first by default), which also shows that page of the pager.
     */
    public void init(ViewPager viewPager, List<String> titles)
    {
        this.viewPager = viewPager;
        visibleTabs = titles.size();
        for (int i = 0; i < titles.size(); i++)
        {
            View tabView = inflater.inflate(R.layout.view_tab, this, false);
            TextView textView = (TextView) tabView.findViewById(R.id.name);
            textView.setText(titles.get(i));
            if (textColors != null)
            {
                textView.setTextColor(textColors);
            }
            updateTabTextSize(tabView, false);
            tabView.setId(tabIdBase + i);
            tabView.setOnClickListener(this);
            addView(tabView);
        }
        // setCurrentTab ignores an index outside the new tabs, which leaves no tab selected.
        setCurrentTab(currentTab);
    }

    @Override
    public void onClick(View v)
    {
        int pageToShow = v.getId() - tabIdBase;
        setCurrentTab(pageToShow);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float lineY;
        if (footerOnTop)
        {
            // Centres the stroke one pixel in from the edge: with a height of 4, y is 3 from the
            // top, or the height minus 3 at the bottom.
            lineY = footerLineHeight / 2f + 1;
        }
        else
        {
            lineY = getHeight() - footerLineHeight / 2f - 1;
        }
        canvas.drawLine(0, lineY, getWidth(), lineY, topPaint);
        float lineOffset = 0.0f;
        // scrollOffset is in pager pixels. The current page's start is removed and the rest is
        // scaled to one tab, using integer division. Example: width 300, margin 0, 3 visible tabs,
        // tab 1 and offset 450 give lineOffset 50, so the highlight runs from 150 to 250.
        if (visibleTabs != 0)
        {
            // Integer division: width 301 with 3 tabs gives tabWidth 100.
            tabWidth = getWidth() / visibleTabs;
            lineOffset = (scrollOffset - currentTab * (getWidth() + viewPager.getPageMargin()))
                / visibleTabs;
        }
        else
        {
            tabWidth = getWidth();
            lineOffset = scrollOffset;
        }
        // When the pager sits left of the current page, the offset truncates toward zero: width
        // 300, tab 1 and offset 250 give (250 - 300) / 3 = -16, so the highlight spans 134 to 234.
        float startLeft = (currentTab * tabWidth) + lineOffset;
        float stopLeft = ((currentTab + 1) * tabWidth) + lineOffset;
        if (footerOnTop)
        {
            lineY = footerLineSelectedHeight / 2f + 1;
        }
        else
        {
            lineY = getHeight() - footerLineSelectedHeight / 2f - 1;
        }
        canvas.drawLine(startLeft, lineY, stopLeft, lineY, selectedPaint);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focus on the strip itself is passed to the current tab's view.
        if (v == this && hasFocus && getTabCount() > 0)
        {
            getChildAt(currentTab).requestFocus();
            return;
        }
        else if (hasFocus)
        {
            // A focused child tab becomes the current tab; a view that is not a tab is ignored.
            int i = 0;
            int n = getTabCount();
            while (i < n)
            {
                if (getChildAt(i) == v)
                {
                    setCurrentTab(i);
                    break;
                }
                ++i;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Seeds the offset only when no scroll has been reported yet: width 300, margin 0 and
        // starting tab 2 give 600, the pager position of page 2.
        if (scrollOffset == 0 && currentTab != 0)
        {
            scrollOffset = (getWidth() + viewPager.getPageMargin()) * currentTab;
        }
    }

    /**
     * Takes the pager's horizontal scroll position, in pager pixels, and moves the selected line.
     */
    public void onScrolled(int scrollX)
    {
        scrollOffset = scrollX;
        invalidate();
    }

    public void setChangeOnClick(boolean changeOnClick)
    {
        this.changeOnClick = changeOnClick;
    }

    public synchronized void setCurrentTab(int item)
    {
        // Out-of-range items are ignored. The old tab is deselected before currentTab changes.
        if (item >= 0 && item < getTabCount())
        {
            View currentTabView = getChildAt(currentTab);
            currentTabView.setSelected(false);
            updateTabTextSize(currentTabView, false);
            currentTab = item;
            currentTabView = getChildAt(currentTab);
            currentTabView.setSelected(true);
            updateTabTextSize(currentTabView, true);
            // The pager follows the tab, animated when smoothScroll is true.
            viewPager.setCurrentItem(currentTab, smoothScroll);
            invalidate();
        }
    }

    public void setDisplayedPage(int page)
    {
        // Only stores the index, with no range check; init selects it, and onLayout uses it to
        // seed scrollOffset.
        currentTab = page;
    }

    public void setSmoothScroll(boolean smoothScroll)
    {
        this.smoothScroll = smoothScroll;
    }

    private void updateTabTextSize(View tabView, boolean selected)
    {
        TextView textView = (TextView) tabView.findViewById(R.id.name);
        // Uses pixel units because getDimension already returns pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSizeSelected
            : textSizeNormal);
    }
}
