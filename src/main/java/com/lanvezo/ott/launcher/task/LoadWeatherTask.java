/*
 * A worker thread that builds the presenter's weather list. It asks ResProxy for the default city
 * and its forecast, converts each entry into a WeatherInfo.Weather tagged with a day id, and calls
 * the presenter once, from this thread, with whatever it collected.
 */
package com.lanvezo.ott.launcher.task;

import android.text.TextUtils;

import com.lanvezo.ott.launcher.contract.DesktopContract;
import com.lanvezo.ott.launcher.entity.WeatherInfo;
import com.lanvezo.ott.proxy.res.ResProxy;
import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the weather of the default city (today, tomorrow and the day after) from the resource
 * provider on its own thread and hands it to the presenter.
 */
public class LoadWeatherTask extends Thread {
    private static final String TAG = "LoadWeatherTask";
    private final DesktopContract.Presenter mPresenter;

    public LoadWeatherTask(DesktopContract.Presenter presenter) {
        super(TAG);
        mPresenter = presenter;
    }

    @Override
    public void run() {
        List<WeatherInfo.Weather> result = new ArrayList<>();
        try {
            String city = ResProxy.getInstance().getDefaultCity();
            List<Weather> weathers = ResProxy.getInstance().getWeather(city);
            if (weathers != null) {
                WeatherInfo.DayId[] days = WeatherInfo.DayId.values();
                // Bounded by both lists: a forecast of 5 entries against 3 DayId values converts
                // only 3.
                for (int i = 0; i < weathers.size() && i < days.length; i++) {
                    Weather src = weathers.get(i);
                    if (src == null) {
                        // A null entry still uses up its day, so later entries keep the day id
                        // that matches their index.
                        continue;
                    }
                    WeatherInfo.Weather weather = new WeatherInfo.Weather();
                    weather.dayId = days[i];
                    // Prefers the weekday label and falls back to the date when the label is
                    // empty.
                    weather.day = TextUtils.isEmpty(src.getWeeks()) ? src.getDate() : src.getWeeks();
                    weather.city = TextUtils.isEmpty(src.getCity()) ? city : src.getCity();
                    weather.weather = src.getWeather();
                    weather.temperature = src.getTemperature();
                    result.add(weather);
                }
            }
        } catch (Throwable t) {
            // Throwable is caught so the presenter is still called, with the entries built before
            // the failure or with an empty list; a null forecast also gives an empty list.
            LogUtils.error(TAG, "load weather failed: " + t);
        }
        LogUtils.debug(TAG, "weather loaded: " + result.size());
        if (mPresenter != null) {
            mPresenter.onWeatherLoad(result);
        }
    }
}
