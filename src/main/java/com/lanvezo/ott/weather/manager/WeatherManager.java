/*
 * Thin, stateless layer over the ContentService singleton: each method forwards one call, and
 * getWeatherJson also wraps the day list so it can cross the provider as a single string. Because
 * no fields are held, any number of instances share the same data and default city.
 */
package com.lanvezo.ott.weather.manager;

import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.proxy.res.WeatherWrap;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.service.ContentService;

import java.util.HashMap;
import java.util.List;

/**
 * Front of the weather data for the weather screen and the weather tasks. The data comes from
 * ContentService (today's cache file, else the weather server). OttContext must be initialised
 * before the first call.
 */
public class WeatherManager {

    private static final String TAG = "WeatherManager";

    public WeatherManager() {
    }

    public String getDefaultCity() {
        return ContentService.getInstance().getDefaultCity();
    }

    public void setDefaultCity(String city) {
        LogUtils.debug(TAG, "setDefaultCity : " + city);
        ContentService.getInstance().setDefaultCity(city);
    }

    /**
     * Forecast per city for a "|"-separated city list ("北京|上海|"), keyed by the requested names.
     */
    public HashMap<String, List<Weather>> getWeather(String cityList) {
        // The actual caching and fetching happen in ContentService.getWeather2; this method adds
        // nothing to the result.
        return ContentService.getInstance().getWeather2(cityList);
    }

    /**
     * Forecast of one city as the JSON of a WeatherWrap, the form in which the weather provider
     * hands it out; refreshes the cache file when it is not from today.
     */
    public String getWeatherJson(String city) {
        List<Weather> weathers = ContentService.getInstance().getWeather(city);
        // A null list from the service is still wrapped and serialised, so callers always get a
        // JSON string; the log then reports 0 days.
        WeatherWrap wrap = new WeatherWrap();
        wrap.weathers = weathers;
        String json = JsonUtils.ObjToJson(wrap);
        LogUtils.debug(TAG, "getWeatherJson(" + city + ") : " + (weathers == null ? 0 : weathers.size()) + " days");
        return json;
    }
}
