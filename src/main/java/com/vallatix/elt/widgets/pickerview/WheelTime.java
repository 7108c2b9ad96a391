/*
 * Drives linked year, month and day wheels as one date picker. Picking a year rebuilds the month
 * wheel, and picking a month rebuilds the day wheel, so any change cascades downward and keeps the
 * date valid against the start date and the month's length. getPatternTime formats the resulting
 * fields.
 */
package com.vallatix.elt.widgets.pickerview;

import android.view.View;

import com.vallatix.elt.R;
import com.vallatix.elt.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.vallatix.elt.widgets.pickerview.lib.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and (for YEAR_MONTH_DAY) day wheels found in a view by wv_year, wv_month, wv_day.
 * Months and days are limited by the start day; days follow the month's length.
 */
public class WheelTime {
    public enum Type {YEAR_MONTH, YEAR_MONTH_DAY}

    private final Type type;
    private final WheelView wvYear, wvMonth, wvDay;
    /**
     * The start and end years bound the year wheel; startMonth and startDay apply only inside the
     * start year and start month.
     */
    private int startYear = 1900, endYear = 2100, startMonth = 1, startDay = 1;
    // the chosen date; month counts from 1
    private int year, month, day;

    public WheelTime(View view, Type type) {
        this.type = type;
        wvYear = view.findViewById(R.id.wv_year);
        wvMonth = view.findViewById(R.id.wv_month);
        wvDay = view.findViewById(R.id.wv_day);
        wvYear.setLabel("年", "0000");
        wvMonth.setLabel("月", "00");
        wvDay.setLabel("日", "00");
        wvYear.setWv(wvMonth, wvDay);
        wvMonth.setWv(wvYear, wvDay);
        wvDay.setWv(wvYear, wvMonth);
        if (type == Type.YEAR_MONTH) wvDay.setVisibility(View.GONE);
        // The listeners chain: a year pick refills the months, whose setCurrentItem reports at
        // once and refills the days, so one year pick updates all three fields.
        wvYear.setOnItemSelectedListener(index -> {
            year = startYear + index;
            fillMonths();
        });
        wvMonth.setOnItemSelectedListener(index -> {
            month = firstMonth() + index;
            fillDays();
        });
        wvDay.setOnItemSelectedListener(index -> day = firstDay() + index);
    }

    public void setSTART_YEAR(int startYear) {
        this.startYear = startYear;
    }

    public void setEND_YEAR(int endYear) {
        this.endYear = endYear;
    }

    /** The earliest date that can be picked; month counts from 1. */
    public void setSTART_DAY(int year, int month, int day) {
        // This also moves the year wheel's start, overriding setSTART_YEAR; the ranges take effect
        // at the next setPicker.
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Shows the wheels set to the date; month counts from 0 (Calendar.MONTH). */
    public void setPicker(int year, int month, int day) {
        // The year is clamped into the range, so 2150 with an end year of 2100 becomes 2100; month
        // and day are clamped later by fillMonths and fillDays.
        this.year = Math.max(startYear, Math.min(year, endYear));
        this.month = month + 1;
        this.day = day;
        wvYear.setAdapter(new ArrayWheelAdapter<>(range(startYear, endYear)));
        // setCurrentItem fires the year listener, which fills the month and day wheels; until
        // setPicker runs they have no adapter.
        wvYear.setCurrentItem(this.year - startYear);
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    /** True when no wheel is turning. */
    public boolean isSettled() {
        return ready(wvYear) && ready(wvMonth) && (type == Type.YEAR_MONTH || ready(wvDay));
    }

    public String getPatternTime(String pattern) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // For YEAR_MONTH the day is always 1, and the day wheel's value is not used.
        c.set(year, month - 1, type == Type.YEAR_MONTH ? 1 : day);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    private static boolean ready(WheelView w) {
        return w.isEnabled() && w.isStop();
    }

    private int firstMonth() {
        // With a start date of 2020-05-10, year 2020 offers months 5 to 12 and month index 0 means
        // May; any other year offers 1 to 12.
        return year == startYear ? startMonth : 1;
    }

    private int firstDay() {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private void fillMonths() {
        int first = firstMonth();
        // The earlier month is kept where possible: month 3, on switching to start year 2020 with
        // start month 5, becomes 5.
        month = Math.max(first, Math.min(month, 12));
        wvMonth.setAdapter(new ArrayWheelAdapter<>(range(first, 12)));
        wvMonth.setCurrentItem(month - first);
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamping first to last keeps the range from being empty when the start day exceeds the
        // month's length.
        int first = Math.min(firstDay(), last);
        // A day past the end of the month shrinks to it, so day 31 moved to February 2021 becomes
        // 28.
        day = Math.max(first, Math.min(day, last));
        wvDay.setAdapter(new ArrayWheelAdapter<>(range(first, last)));
        wvDay.setCurrentItem(day - first);
    }

    private static ArrayList<Integer> range(int from, int to) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }
}
