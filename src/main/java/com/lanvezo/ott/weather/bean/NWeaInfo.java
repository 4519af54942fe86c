/*
 * Holds one forecast day as strings and works out what the screen shows from them.
 * getWdatetimeDate parses mdate and, as it does so, fills wdate and wtime, so those two fields are
 * only current after a call to it or to getWweek. The static icon methods map a server icon code
 * or a weather text to a drawable from the parallel arrays Weather.weatherCondition and
 * Weather.weaImgarray.
 */
package com.lanvezo.ott.weather.bean;

import com.lanvezo.ott.weather.Weather;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One day of the weather server's forecast for one city, as WeatherDataHandler.parseResult fills
 * it from the day object (keys Weather_day, Icon_day, date, Temphigh, Templow ...). The map of
 * these lists is written to whdata.dat, so the class stays serializable.
 */
public class NWeaInfo implements Serializable {
    /**
     * Fixed so that whdata.dat files written earlier still deserialize after the fields change.
     */
    private static final long serialVersionUID = 1L;

    public String weatherDay = "";
    public String iconDay = "";
    public String weatherNight = "";
    public String iconNight = "";
    /** Day of the forecast, "yyyy-MM-dd" (a time part after a space is allowed). */
    public String mdate = "";
    public String temphigh = "";
    public String templow = "";
    public String direction = "";
    public String direction2 = "";
    public String windlevel1 = "";
    public String humidity = "";
    public String sunriseTime = "";
    public String region = "";
    /** Date part of mdate, for the header. */
    public String wdate = "";
    /** Time part of mdate ("HH:mm"), empty when mdate holds only a date. */
    public String wtime = "";

    /**
     * Parses mdate; null when it is empty or not a date. Fills wdate and wtime as a side effect.
     */
    public Date getWdatetimeDate() {
        if (mdate == null || "".equals(mdate.trim())) {
            return null;
        }
        String text = mdate.trim();
        // The split is on a single space: a date alone gives one part, and a date with a time
        // gives two.
        String[] parts = text.split(" ");
        wdate = parts[0];
        // The time is cut at its last colon, so "08:30:00" gives "08:30"; a time without a colon
        // gives an empty wtime.
        wtime = parts.length > 1 && parts[1].lastIndexOf(":") > 0
                ? parts[1].substring(0, parts[1].lastIndexOf(":")) : "";
        try {
            if (parts.length > 1) {
                // With a time part, the full pattern with seconds is used; text that does not
                // match it returns null through the catch below.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
            }
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Weekday of mdate as Weather.weekDays names it ("周一" ...), or "" without a date. */
    public String getWweek() {
        Date date = getWdatetimeDate();
        if (date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK starts at 1 for Sunday, so Sunday reads weekDays[0] and Saturday
        // weekDays[6].
        return Weather.weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Icon for a weather text such as "多云" or "小雨转中雨": the first condition of the text
     * looked up in Weather.weatherCondition. An unknown text throws IllegalArgumentException,
     * which callers catch to show their placeholder.
     */
    public static int getIcon(String weather) {
        if (weather == null) {
            throw new IllegalArgumentException("weather is null");
        }
        String first = weather.trim();
        // Only the text before "转" is matched, so "小雨转中雨" looks up "小雨". A leading "转" at index 0
        // leaves the whole text unchanged.
        int turn = first.indexOf("转");
        if (turn > 0) {
            first = first.substring(0, turn);
        }
        // Starts at index 1, so entry 0 of the condition table is never matched. The loop stops at
        // the shorter of the two arrays, so no index goes out of bounds.
        for (int i = 1; i < Weather.weatherCondition.length && i < Weather.weaImgarray.length; i++) {
            if (Weather.weatherCondition[i].equals(first)) {
                return Weather.weaImgarray[i];
            }
        }
        throw new IllegalArgumentException("unknown weather: " + weather);
    }

    /**
     * Icon for the server's Icon_day code: a number is the index of Weather.weaImgarray; else the
     * weather text decides.
     */
    public static int getIconByCode(String iconCode, String weather) {
        try {
            // A null code throws here too, and is caught below like a non-numeric code.
            int idx = Integer.parseInt(iconCode.trim());
            // Codes 0 and below, and codes past the array, fall through to the text lookup, which
            // may itself throw.
            if (idx > 0 && idx < Weather.weaImgarray.length) {
                return Weather.weaImgarray[idx];
            }
        } catch (Exception e) {
            // not a number: fall through to the text
        }
        return getIcon(weather);
    }

    @Override
    public String toString() {
        return "NWeaInfo{region=" + region + ", mdate=" + mdate + ", weatherDay=" + weatherDay
                + ", templow=" + templow + ", temphigh=" + temphigh + "}";
    }
}
