/*
 * Turns one weather JSON response into an NWeaInfo bean for a given city, through a single shared
 * handler. Each call builds a fresh bean, so calls share no result state.
 */
package com.lanvezo.ott.weather.tool;

import com.lanvezo.ott.weather.bean.NWeaInfo;

import org.json.JSONObject;

/**
 * 对返回的JSON数据进行处理
 * 
 *
 */
public class WeatherDataHandler {
    
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static WeatherDataHandler mInstance = new WeatherDataHandler();
    
    private WeatherDataHandler() {
        
    }
    
    public synchronized static WeatherDataHandler getInstance() {
        return mInstance;
    }
    
    /**
     * 对JSON数据进行解析
     * @param pJSONResult：字符串
     */
    public NWeaInfo parseResult(String pJSONResult, String pCityName) {
        NWeaInfo mWeather = new NWeaInfo();
        
        // A null response returns an empty bean rather than null.
        if (pJSONResult != null) {
            // getString throws on a missing key. Fields are filled in order until the first absent
            // one, and the rest, including region, keep the bean's defaults.
            try {
                JSONObject obj_weather = new JSONObject(pJSONResult);
                mWeather.weatherDay = obj_weather.getString("Weather_day");
                mWeather.iconDay = obj_weather.getString("Icon_day");
                mWeather.weatherNight = obj_weather.getString("Weather_night");
                mWeather.iconNight = obj_weather.getString("Icon_night");
                mWeather.mdate = obj_weather.getString("date");
                mWeather.temphigh = obj_weather.getString("Temphigh");
                mWeather.templow = obj_weather.getString("Templow");
                // The two direction fields and the wind level are stored with a display label
                // already prepended.
                mWeather.direction = "风向："+obj_weather.getString("Direction");
                mWeather.direction2 = "风向："+obj_weather.getString("Direction2");
                mWeather.windlevel1 = "风力："+obj_weather.getString("Windlevel1");
                mWeather.humidity = obj_weather.getString("Humidity");
                mWeather.sunriseTime = obj_weather.getString("Sunrise_time");
                mWeather.region = pCityName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return mWeather;
    }
}
