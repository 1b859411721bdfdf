package com.dorreno.commontools.util.calendar;

import com.dorreno.commontools.utils.lunar.LunarOutOfRangeException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * description：农历日期，支持 1900-2049 年
 */
public class LunarCalendar {
    public static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿"};
    private static final String[] DAY_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十"};

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2049;
    /**
     * 1900-01-31 is the 1st day of the 1st month of lunar 1900.
     */
    private static final long BASE_DAY = dayNumber(1900, Calendar.JANUARY, 31);
    /**
     * One entry per lunar year from 1900 to 2049, as published. Bits 0-3: the leap month, 0 for
     * none. Bits 4-15: months 12 down to 1, set for 30 days, clear for 29. Bit 16: the leap month
     * has 30 days. Kept as a table: android.icu's ChineseCalendar needs API 24 and is a day off
     * where a new moon falls minutes from midnight, as on 2027-02-06.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private int year;
    private int month;
    private int day;
    private boolean leapMonth;

    /**
     * Uses the calendar's own date in its time zone. The lunar year is the Gregorian year in which
     * it began, so 2023-01-21 is in lunar 2022.
     */
    public LunarCalendar(Calendar calendar) throws LunarOutOfRangeException {
        long offset = dayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) - BASE_DAY;
        for (year = MIN_YEAR; year <= MAX_YEAR && offset >= getYearDays(year); year++) {
            offset -= getYearDays(year);
        }
        if (offset < 0 || year > MAX_YEAR) {
            throw new LunarOutOfRangeException(calendar.getTimeInMillis());
        }
        // The leap month follows the ordinary month of the same number.
        int leap = getLeapMonth(year);
        for (month = 1; ; month++) {
            int days = getDaysInMonth(year, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (month == leap) {
                if (offset < getLeapMonthDays(year)) {
                    leapMonth = true;
                    break;
                }
                offset -= getLeapMonthDays(year);
            }
        }
        day = (int) offset + 1;
    }

    /**
     * Days from 1970-01-01 to the given date. month is 0-based, as in Calendar.
     */
    private static long dayNumber(int year, int month, int day) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }

    private static int getYearDays(int year) {
        int days = getLeapMonthDays(year);
        for (int month = 1; month <= 12; month++) {
            days += getDaysInMonth(year, month);
        }
        return days;
    }

    /**
     * 闰几月，没有闰月返回 0
     */
    public static int getLeapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /**
     * 0 when the year has no leap month.
     */
    public static int getLeapMonthDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * Length of the ordinary (not leap) month, month 1-12.
     */
    public static int getDaysInMonth(int year, int month) {
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /**
     * 初一 … 初十, 十一 … 二十, 廿一 … 三十, for day 1-30.
     */
    public static String getDayName(int day) {
        if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[(day - 1) / 10] + DAY_DIGITS[(day - 1) % 10];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }
}
