/*
 * A three-wheel date picker (year, month, day) for either the Gregorian or the Chinese lunar
 * calendar. The selection lives in year, month, day and monthLeap. Today's date in the active
 * calendar lives in the current* fields, whose index is passed to each wheel adapter. Each wheel's
 * change listener updates the selection and cascades downward: a year change rebuilds the months
 * and a month change rebuilds the days, clamping the day, and then the listener is notified. In
 * lunar mode, month wheel positions map to a month number and a leap flag through three parallel
 * lists. onFinishInflate wires the wheels and shows today, and later initDate calls reset the mode
 * and the date.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorreno.commontools.util.calendar.LunarCalendar;
import com.dorreno.commontools.utils.lunar.LunarOutOfRangeException;
import com.dorreno.commontools.util.calendar.SolarCalendar;
import com.dorreno.commonui.R;
import com.dorreno.commonui.widget.wheelView.OnWheelChangedListener;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapters.ArrayWheelAdapter;
import com.dorreno.commonui.widget.wheelView.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonDatePicker extends LinearLayout {

    /**
     * Parallel lists for lunar mode: month wheel index i is month monthNumbers[i], and it is a
     * leap month if monthLeaps[i]. getLunarMonths rebuilds all three together.
     */
    private List<String> monthNames = new ArrayList<>();
    private List<Integer> monthNumbers = new ArrayList<>();
    private List<Boolean> monthLeaps = new ArrayList<>();
    protected OnDateChangedListener listener;
    protected WheelView yearWheel, monthWheel, dayWheel;

    protected int currentYear, currentMonth, currentDay;
    protected boolean currentMonthLeap;
    /**
     * The selection: month runs 1–12, day is 1-based, and monthLeap is set only in lunar mode.
     */
    protected int year;
    protected int month;
    protected int day;
    protected boolean monthLeap;
    /**
     * When false, the year wheel is hidden and the month and day wheels no longer depend on a
     * year.
     */
    protected boolean yearEnable;
    protected boolean lunar;

    protected Context context;

    /**
     * Reads the XML flags here; the wheels are wired only in onFinishInflate.
     */
    public CommonDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommonDatePicker);

        yearEnable = typedArray.getBoolean(R.styleable.CommonDatePicker_yearEnable, true);
        lunar = typedArray.getBoolean(R.styleable.CommonDatePicker_isLunar, false);
        typedArray.recycle();

        inflate(getContext(), R.layout.common_date_picker, this);
        this.context = context;
    }

    /**
     * Cuts day to the month's length and returns the 0-based wheel index. For example, day 31 in a
     * 30-day month sets day to 30 and returns 29. Because it changes the field, the selection
     * follows the wheel.
     */
    private int clampDay(int daysInMonth) {
        if (day > daysInMonth) {
            day = daysInMonth;
        }
        return day - 1;
    }

    /**
     * Starts at lunarMonth - 1 because an inserted leap month shifts later months by at most one
     * position. Returns the index whose number and leap flag both match; if only the number
     * matches, the last such index; otherwise 0. For example, with leap month 4, month 4 leap is
     * found at index 4 after index 3 was checked.
     */
    private int findMonthIndex(int lunarMonth, boolean isLeap) {
        int ret = 0;
        for (int i = lunarMonth - 1; i < monthNames.size(); i++) {
            int num = monthNumbers.get(i);
            if (num == lunarMonth) {
                if (monthLeaps.get(i) == isLeap) {
                    return i;
                } else if (num > lunarMonth) {
                    break;
                } else {
                    ret = i;
                }
            }
        }
        return ret;
    }

    /**
     * Rebuilds the day wheel for the selected month. Today's index is passed only when the
     * selection is today's month, otherwise -1. With the year hidden, Gregorian lengths come from
     * 2000, a leap year, so February offers 29 days.
     */
    private void updateDays() {
        int dayIndex = -1;
        if (year == currentYear && month == currentMonth && monthLeap == currentMonthLeap) {
            dayIndex = currentDay - 1;
        }
        if (lunar) {
            String[] days = getLunarDays();
            dayWheel.setViewAdapter(new ArrayWheelAdapter(context, days, dayIndex));
            dayWheel.setCurrentItem(clampDay(days.length));
        } else {
            if (yearEnable) {
                dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1,
                        SolarCalendar.getDaysInMonth(year, month), dayIndex));
            } else {
                dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1,
                        SolarCalendar.getDaysInMonth(2000, month), dayIndex));
            }
            // A day carried over from a longer month is cut to this month's last day.
            dayWheel.setCurrentItem(clampDay(SolarCalendar.getDaysInMonth(yearEnable ? year : 2000,
                    month)));
        }
    }

    /**
     * Marks today's month when the selection is in the current year or years are hidden. In lunar
     * mode the lists are rebuilt first because findMonthIndex reads them and the leap month
     * depends on the year.
     */
    private void updateMonths() {
        int monthIndex;
        if (lunar) {
            String[] months = getLunarMonths();
            monthIndex = -1;
            if (year == currentYear || !yearEnable) {
                monthIndex = findMonthIndex(currentMonth, currentMonthLeap);
            }
            monthWheel.setViewAdapter(new ArrayWheelAdapter(context, months, monthIndex));
            monthWheel.setCurrentItem(findMonthIndex(month, monthLeap));
        } else {
            monthIndex = -1;
            if (year == currentYear || !yearEnable) {
                monthIndex = currentMonth - 1;
            }
            monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1,
                    12, monthIndex));
            monthWheel.setCurrentItem(month - 1);
        }
        updateDays();
    }

    /**
     * The length comes from LunarCalendar for the chosen year and month, or the leap month's
     * length when monthLeap is set. With years hidden, 30 days are offered.
     */
    private String[] getLunarDays() {
        int days = 30;
        if (yearEnable) {
            if (monthLeap) {
                days = LunarCalendar.getLeapMonthDays(year);
            } else {
                days = LunarCalendar.getDaysInMonth(year, month);
            }
        }
        List<String> daysName = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            daysName.add(LunarCalendar.getDayName(i + 1));
        }
        return daysName.toArray(new String[0]);
    }

    /**
     * With a year, that year's leap month is inserted right after its ordinary month; for example,
     * leap month 4 goes at index 4 and month 5 moves to index 5. Without a year, every month is
     * followed by its "闰"-prefixed twin, giving twice as many entries.
     */
    private String[] getLunarMonths() {
        monthNames.clear();
        monthNumbers.clear();
        monthLeaps.clear();
        if (yearEnable) {
            for (int i = 0; i < LunarCalendar.MONTH_NAMES.length; i++) {
                monthNames.add(LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeaps.add(false);
            }
            int leapMonth = LunarCalendar.getLeapMonth(year);
            if (leapMonth > 0) {
                monthNames.add(leapMonth, "闰" + LunarCalendar.MONTH_NAMES[leapMonth - 1]);
                monthNumbers.add(leapMonth, leapMonth);
                monthLeaps.add(leapMonth, true);
            }
        } else {
            for (int i = 0; i < LunarCalendar.MONTH_NAMES.length; i++) {
                monthNames.add(LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeaps.add(false);

                monthNames.add("闰" + LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeaps.add(true);
            }
        }
        return monthNames.toArray(new String[0]);
    }

    /**
     * true shows only the year wheel. false shows month and day but leaves the year wheel as it
     * was; initDate then sets it from yearEnable.
     */
    public void showYearWheel(boolean show) {
        if (show) {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.GONE);
            dayWheel.setVisibility(View.GONE);
        } else {
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.VISIBLE);
        }
    }

    public void initToday(boolean yearEnable, boolean lunar) {
        initDate(yearEnable, lunar, true, 0, 0, 0, false);
    }

    /**
     * In lunar mode the Calendar is converted first; a date outside LunarCalendar's range leaves
     * the picker unchanged.
     */
    public void initFromCalendar(boolean yearEnable, boolean lunar, Calendar calendar) {
        if (!lunar) {
            initDate(yearEnable, lunar, false, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    false);
        } else {
            LunarCalendar lunarCalendar;
            try {
                lunarCalendar = new LunarCalendar(calendar);
            } catch (LunarOutOfRangeException e) {
                return;
            }
            initDate(yearEnable, lunar, false, lunarCalendar.getYear(), lunarCalendar.getMonth(),
                    lunarCalendar.getDay(), lunarCalendar.isLeapMonth());
        }
    }

    /**
     * Recomputes today from the system clock in the chosen calendar, sets the selection and
     * rebuilds every wheel. If today falls outside the lunar range, it returns after switching the
     * mode flag, leaving the selection and wheels as they were.
     */
    public void initDate(boolean yearEnable, boolean lunar, boolean today,
                  int year, int month, int day,
                  boolean monthLeap) {
        showYearWheel(false);
        this.lunar = lunar;
        Calendar calendar = Calendar.getInstance();
        if (!lunar) {
            currentYear = calendar.get(Calendar.YEAR);
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            currentMonthLeap = false;
        } else {
            LunarCalendar c;
            try {
                c = new LunarCalendar(calendar);
            } catch (LunarOutOfRangeException e) {
                return;
            }
            currentYear = c.getYear();
            currentMonth = c.getMonth();
            currentDay = c.getDay();
            currentMonthLeap = c.isLeapMonth();
        }
        if (today) {
            this.year = currentYear;
            this.month = currentMonth;
            this.day = currentDay;
            this.monthLeap = currentMonthLeap;
        } else {
            this.year = year;
            this.month = month;
            this.day = day;
            this.monthLeap = monthLeap;
        }
        this.yearEnable = yearEnable;
        if (this.yearEnable) {
            yearWheel.setVisibility(View.VISIBLE);
            // Years run 1900–2050, or 1900–2049 in lunar mode. The wheel index is year - 1900, so
            // 2024 is index 124.
            yearWheel.setViewAdapter(new NumericWheelAdapter(context, 1900,
                    this.lunar ? 2049 : 2050, currentYear - 1900));
            yearWheel.setCurrentItem(this.year - 1900);
            // Turning the year wheel clears the leap flag and may clamp the day, so both are set
            // again.
            this.day = today ? currentDay : day;
            this.monthLeap = today ? currentMonthLeap : monthLeap;
        } else {
            yearWheel.setVisibility(View.GONE);
        }
        // Rebuilds months and then days from the restored selection.
        updateMonths();
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public boolean getMonthLeap() {
        return monthLeap;
    }

    public int getYear() {
        return year;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wheels exist only once inflation has finished, and initToday at the end needs them.
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);

        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 is 1900. The leap flag is dropped because the new year may have a
                // different leap month or none, so for example a selected leap month 4 falls back
                // to ordinary month 4.
                year = 1900 + newValue;
                monthLeap = false;
                updateMonths();
                if (listener != null) {
                    listener.onDateChanged(year, month, day, monthLeap);
                }
            }
        });
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // With leap month 4 in the list, index 4 maps to month 4 leap and index 5 to month
                // 5.
                month = lunar ? monthNumbers.get(newValue) : 1 + newValue;
                monthLeap = lunar ? monthLeaps.get(newValue) : false;
                updateDays();
                if (listener != null) {
                    listener.onDateChanged(year, month, day, monthLeap);
                }
            }
        });
        dayWheel.setCyclic(true);
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = 1 + newValue;
                if (listener != null) {
                    listener.onDateChanged(year, month, day, monthLeap);
                }
            }
        });
        // Shows today, using the XML attributes as the mode.
        initToday(yearEnable, lunar);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the mode flags as they were last set.
     */
    public void setValue(Calendar calendar) {
        initFromCalendar(yearEnable, lunar, calendar);
    }

    /**
     * Takes a calendar year; the wheel index is year - 1900.
     */
    public void setYear(int year) {
        yearWheel.setCurrentItem(year - 1900);
    }

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day, boolean monthLeap);
    }

}
