/*
 * Periodic weather task whose doRun fetches the weather JSON for the WeatherManager's default
 * city. The singleton reads its period from the local config's weather period when it is first
 * built. It calls ConfigProxy.init first only if the weather OttContext already holds a context. A
 * zero or negative period is replaced with one hour.
 */
package com.lanvezo.ott.service;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

class WeatherTask extends DaemonTask {

    private static WeatherTask mInstance = null;
    private WeatherManager mWeatherManager = null;

    private WeatherTask() {
        // Both branches read the same period; only the init call depends on the context being
        // present.
        if (OttContext.getInstance().getContext() != null) {
            ConfigProxy.getInstance().init(OttContext.getInstance().getContext());
            mFirstInterval = 0;
            mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getWeatherPeriod();
        } else { // context 为空时不初始化配置
            mFirstInterval = 0;
            mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getWeatherPeriod();
        }
        if(mTaskInterval<=0){
            // 3600 * 1000 milliseconds is one hour.
            mTaskInterval = 3600*1000;
        }
        LogUtils.debug("WeatherTask", "first-interval : "
                + mFirstInterval + ", task-interval : " + mTaskInterval);
    }

    public static WeatherTask getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherTask();
        }
        return mInstance;
    }

    private void updateDefualtWeather() {
        LogUtils.debug("WeatherTask", "start updateDefualtWeather");
        try {
            // A new WeatherManager is created on every run and kept in the field. Any Exception is
            // caught and printed instead of reaching the caller.
            mWeatherManager = new WeatherManager();
            mWeatherManager.getWeatherJson(mWeatherManager.getDefaultCity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("WeatherTask", "leave updateDefualtWeather");
    }

    @Override
    public void doRun() {
        this.updateDefualtWeather();
    }

}
