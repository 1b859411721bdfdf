/*
 * Robolectric tests of CommonDatePicker in solar and lunar mode, read through its year, month and
 * day getters and through the listener, whose reports heard keeps as year-month-day strings with
 * an L after a leap month. The wheels are moved by setCurrentItem or by touch events, and an item
 * past the end of a month is expected to land on its last day.
 */
package com.dorreno.commonui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.dorreno.commonui.R;
import com.dorreno.commonui.example.ExampleRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(ExampleRunner.class)
public class CommonDatePickerTest {
    /**
     * Each test gets its own list, as JUnit makes a new test object per test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Built as the XML inflater would: attributes, then onFinishInflate.
     */
    private CommonDatePicker picker(boolean lunar) {
        // The boolean is passed as the text "true" or "false", as an XML attribute would be.
        CommonDatePicker picker = new CommonDatePicker(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.isLunar, "" + lunar).build());
        picker.onFinishInflate();
        picker.setOnDateChangedListener((year, month, day, leap) ->
                heard.add(year + "-" + month + (leap ? "L-" : "-") + day));
        return picker;
    }

    private static void touch(View view, int action, float y) {
        // Only y matters for the wheels, so x stays at 10 and every event has time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void solarPickerStartsOnTodayAndOffers29DaysInFebruary2024() {
        CommonDatePicker picker = picker(false);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        // Calendar.MONTH counts from 0, the picker's month from 1.
        assertEquals(today.get(Calendar.MONTH) + 1, picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDay());

        picker.setYear(2024);
        // Item 1 is February, as the "2024-2-1" report shows, so items count from January.
        picker.monthWheel.setCurrentItem(1);
        picker.dayWheel.setCurrentItem(0);
        assertEquals("2024-2-1", heard.get(heard.size() - 1));
        // Item 40 is past the end; 2024 is a leap year, so the day is expected to settle on the
        // 29th.
        picker.dayWheel.setCurrentItem(40);
        assertEquals("2024-2-29", heard.get(heard.size() - 1));
    }

    @Test
    public void dragUpTurnsDayWheelToLaterDay() {
        CommonDatePicker picker = picker(false);
        picker.dayWheel.setCurrentItem(0);
        heard.clear();
        // A 100-pixel drag upward, from y 300 to 200, is expected to move to a later day and give
        // just one report on release.
        touch(picker.dayWheel, MotionEvent.ACTION_DOWN, 300);
        touch(picker.dayWheel, MotionEvent.ACTION_MOVE, 200);
        touch(picker.dayWheel, MotionEvent.ACTION_UP, 200);
        assertTrue(picker.getDay() > 1);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).endsWith("-" + picker.getDay()));
    }

    @Test
    public void lunarPickerListsLeapMonthAfterItsMonthAndKeepsItFromSetValue() {
        CommonDatePicker picker = picker(true);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2023, Calendar.APRIL, 19);
        // The test expects 19 April 2023 to be day 29 of the leap 2nd lunar month of 2023.
        picker.setValue(calendar);
        assertEquals(2023, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertTrue(picker.getMonthLeap());
        assertEquals(29, picker.getDay());
        // The leap 2nd month (item 2) has 29 days, the ordinary one before it 30.
        picker.dayWheel.setCurrentItem(40);
        assertEquals(29, picker.getDay());
        // Item 1 is the ordinary 2nd month, so day 29 is kept and the report has no L.
        picker.monthWheel.setCurrentItem(1);
        assertEquals("2023-2-29", heard.get(heard.size() - 1));
        picker.dayWheel.setCurrentItem(40);
        assertEquals("2023-2-30", heard.get(heard.size() - 1));
        // The leap month takes item 2, so item 3 is the 3rd month.
        picker.monthWheel.setCurrentItem(3);
        assertEquals("2023-3-", heard.get(heard.size() - 1).substring(0, 7));
    }
}
