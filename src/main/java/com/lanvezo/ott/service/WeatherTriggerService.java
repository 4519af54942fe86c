/*
 * Started service that refreshes the default city's weather on a new background thread, then
 * starts the service for the weather-service action through uiutils. onStartCommand initializes
 * the weather OttContext before starting the thread, because the follow-up start uses that
 * context. It stops itself right away, without waiting for the thread.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

/**
 * 用于触发天气缓存更新
 *
 */

public class WeatherTriggerService extends Service {

    /**
     * Replaced by a new WeatherManager on each update; not read anywhere else in this class.
     */
    private WeatherManager mWeatherManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateDefualtWeather() {
        LogUtils.debug("WeatherTriggerService", "start updateDefualtWeather");

        try {
            mWeatherManager = new WeatherManager();
            mWeatherManager.getWeatherJson(mWeatherManager.getDefaultCity());

            // 更新天气之后，启动天气服务

            Intent intent = new Intent("bestv.ott.action.weatherservice");
            // Reached only if the weather fetch did not throw; any Exception skips this start.
            uiutils.startInternalService(OttContext.getInstance().getContext(),
                    intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("WeatherTriggerService", "leave updateDefualtWeather");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("WeatherTriggerService", "run WeatherTriggerService");

        OttContext.getInstance().init(getApplicationContext());

        // The update runs off the main thread, where onStartCommand is called. The thread is
        // neither joined nor tracked.
        Thread updateThread = new Thread() {
            @Override
            public void run() {
                super.run();
                updateDefualtWeather();
            }
        };

        updateThread.start();

        // Called before the update finishes. The thread is not tied to the service, so it keeps
        // running after stopSelf unless the process is killed.
        this.stopSelf(startId);

        // Returns the start mode chosen by Service's default implementation.
        return super.onStartCommand(intent, flags, startId);
    }
}
