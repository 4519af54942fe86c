/*
 * Value holder for one time of day, set all at once through setTime or the five-argument
 * constructor.
 */
package com.lanvezo.ott.setting.view.time;

/**
 * Time snapshot of TimeView's clock thread: hour 0-23, minute, second, am_pm (Calendar.AM/PM)
 * and the 12-hour value 0-11. A new Time() holds -1 everywhere, so the first real snapshot
 * always differs from it.
 */
public class Time {
    private int hour = -1;
    private int minute = -1;
    private int second = -1;
    private int am_pm = -1;
    /**
     * Hour on the 12-hour dial as the class comment numbers it, so 12 o'clock is 0.
     */
    private int hour12_h = -1;

    public Time() {
    }

    public Time(int hour, int minute, int second, int am_pm, int hour12_h) {
        setTime(hour, minute, second, am_pm, hour12_h);
    }

    /**
     * Stored exactly as passed; nothing checks ranges or keeps hour and hour12_h consistent.
     */
    public void setTime(int hour, int minute, int second, int am_pm, int hour12_h) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.am_pm = am_pm;
        this.hour12_h = hour12_h;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getAm_pm() {
        return am_pm;
    }

    public int getHour12_h() {
        return hour12_h;
    }
}
