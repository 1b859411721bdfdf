/*
 * Checks LunarCalendar's conversion of Gregorian dates to lunar year, month, leap flag and day,
 * along with its leap-month queries and day names. It also checks that dates outside the supported
 * span throw LunarOutOfRangeException. The lunar helper turns a date into a compact string such as
 * 2023-2L-1, so each case is one assertion.
 */
package com.dorreno.commontools.util.calendar;

import com.dorreno.commontools.utils.lunar.LunarOutOfRangeException;
import com.dorreno.commonui.example.ExampleRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(ExampleRunner.class)
public class LunarCalendarTest {

    /**
     * Calendar months are 0-based, hence month - 1. A leap month is marked with L, e.g. 2023-03-22
     * gives "2023-2L-1".
     */
    private static String lunar(int year, int month, int day) throws LunarOutOfRangeException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        LunarCalendar c = new LunarCalendar(calendar);
        return c.getYear() + "-" + c.getMonth() + (c.isLeapMonth() ? "L-" : "-") + c.getDay();
    }

    @Test
    public void convertsToPublishedLunarDates() throws LunarOutOfRangeException {
        // Gregorian 1900-01-31 is lunar 1900-1-1, the first day accepted; 2050-01-22 at the end of
        // this list is the last.
        assertEquals("1900-1-1", lunar(1900, 1, 31));
        assertEquals("2022-12-30", lunar(2023, 1, 21));
        assertEquals("2023-1-1", lunar(2023, 1, 22));
        // 2023 has a leap second month between months 2 and 3, and it is 29 days long, as asserted
        // below.
        assertEquals("2023-2L-1", lunar(2023, 3, 22));
        assertEquals("2023-3-1", lunar(2023, 4, 20));
        assertEquals("2024-1-1", lunar(2024, 2, 10));
        // New moon minutes before midnight Beijing time.
        assertEquals("2027-1-1", lunar(2027, 2, 6));
        assertEquals("2049-12-29", lunar(2050, 1, 22));

        // 0 means the year has no leap month; the day count of a missing leap month is also 0.
        assertEquals(4, LunarCalendar.getLeapMonth(2020));
        assertEquals(0, LunarCalendar.getLeapMonth(2024));
        assertEquals(29, LunarCalendar.getLeapMonthDays(2023));
        assertEquals(0, LunarCalendar.getLeapMonthDays(2024));
        // Day names change prefix at 11 and 21, while 10, 20 and 30 each have their own form.
        assertEquals("初一 初十 十一 二十 廿一 三十", LunarCalendar.getDayName(1) + " "
                + LunarCalendar.getDayName(10) + " " + LunarCalendar.getDayName(11) + " "
                + LunarCalendar.getDayName(20) + " " + LunarCalendar.getDayName(21) + " "
                + LunarCalendar.getDayName(30));
    }

    @Test
    public void datesOutsideLunar1900To2049Throw() {
        // The day before the first supported date and the day after the last one.
        for (int[] date : new int[][]{{1900, 1, 30}, {2050, 1, 23}}) {
            try {
                lunar(date[0], date[1], date[2]);
                // Reached only if no exception was thrown; the message names the failing date.
                fail(date[0] + "-" + date[1] + "-" + date[2]);
            } catch (LunarOutOfRangeException expected) {
            }
        }
    }
}
