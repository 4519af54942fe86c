/*
 * Plain data holder for weather per day: DayId tags which of three days a Weather entry covers,
 * and each Weather pairs numeric ids with display strings for day, city, condition and
 * temperature, plus a small and a big drawable.
 */
package com.lanvezo.ott.launcher.entity;

import android.graphics.drawable.Drawable;

public class WeatherInfo {
    public enum DayId {
        TODAY,
        TOMORROW,
        DAYAFTERTOMORROW
    }

    public static class Weather {
        public DayId dayId;
        public String day;
        public int cityId;
        public String city;
        public int weatherId;
        public String weather;
        public int temperatureId;
        public String temperature;
        public Drawable smallDrawable;
        public Drawable bigDrawable;

        @Override
        public String toString() {
            // Prints every field for logging, with the drawables shown through their own toString
            // and string fields wrapped in single quotes.
            return "Weather{" +
                    "dayId=" + dayId +
                    ", day='" + day + '\'' +
                    ", cityId=" + cityId +
                    ", city='" + city + '\'' +
                    ", weatherId=" + weatherId +
                    ", weather='" + weather + '\'' +
                    ", temperatureId=" + temperatureId +
                    ", temperature='" + temperature + '\'' +
                    ", smallDrawable=" + smallDrawable +
                    ", bigDrawable=" + bigDrawable +
                    '}';
        }
    }
}
