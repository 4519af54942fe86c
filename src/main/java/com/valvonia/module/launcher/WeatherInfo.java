/*
 * Plain data holder for one day's weather as the launcher module builds it: city, condition text
 * and temperature as strings, plus a day enum and label; toString omits the numeric ids.
 */
package com.valvonia.module.launcher;

/**
 * 天气信息
 */
public class WeatherInfo {

    public enum DayId {
        TODAY,
        TOMORROW,
        DAYAFTERTOMORROW
    }

    public static class Weather {
        // 温度
        public String temperature;
        // 日期
        public DayId dayId;
        public String day;

        // 城市信息
        public int cityId;
        public String city;

        // 天气信息
        public int weatherId;
        public String weather;

        /**
         * The loader sets this to 0, as it does cityId and weatherId.
         */
        public int temperatureId;

        @Override
        public String toString() {
            return "Weather{" +
                    "temperature='" + temperature + '\'' +
                    ", dayId=" + dayId +
                    ", day='" + day + '\'' +
                    ", cityId=" + cityId +
                    ", city='" + city + '\'' +
                    ", weather='" + weather + '\'' +
                    '}';
        }
    }
}
