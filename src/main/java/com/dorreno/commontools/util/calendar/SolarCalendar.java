package com.dorreno.commontools.util.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * description：公历工具
 */
public class SolarCalendar {

    /**
     * month is 1-12. February has 29 days in leap years.
     */
    public static int getDaysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
