package com.lanvezo.ott.proxy.res;

import java.io.Serializable;

/**
 * One day of weather for one city, as the weather service builds it (ContentService) and the
 * weather provider hands it out as JSON (WeatherWrap). weeks holds the whole day object of the
 * server answer as JSON text (with keys such as date, Weather_day, Templow, Temphigh).
 */
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String city;
    private String date;
    private String weather;
    private String imager;
    private String temperature;
    private String weeks;

    public Weather() {
    }

    public Weather(String id, String city) {
        this.id = id;
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getImager() {
        return imager;
    }

    public void setImager(String imager) {
        this.imager = imager;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        return "Weather{city=" + city + ", date=" + date + ", weather=" + weather
                + ", temperature=" + temperature + "}";
    }
}
