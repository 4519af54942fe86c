/*
 * Value holder for one date, set all at once through setDate or the four-argument constructor.
 */
package com.lanvezo.ott.setting.view.time;

/**
 * Date snapshot of DateView's clock thread, in Calendar's numbering: month 0-11, week 1 (Sunday)
 * to 7. A new Date() holds -1 everywhere, so the first real snapshot always differs from it.
 */
public class Date {
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int week = -1;

    public Date() {
    }

    public Date(int year, int month, int day, int week) {
        setDate(year, month, day, week);
    }

    /**
     * Values are stored as given, without any range check, so one instance can be overwritten for
     * each new snapshot.
     */
    public void setDate(int year, int month, int day, int week) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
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

    public int getWeek() {
        return week;
    }
}
