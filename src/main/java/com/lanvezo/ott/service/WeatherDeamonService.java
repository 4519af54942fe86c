/*
 * Daemon service running only the WeatherTask singleton. In onCreate it initializes the weather
 * OttContext with the application context, which WeatherTask's constructor checks.
 */
package com.lanvezo.ott.service;

import com.lanvezo.ott.weather.env.OttContext;

import java.util.ArrayList;
import java.util.List;

public class WeatherDeamonService extends DaemonService {

    @Override
    public void onCreate() {
        super.onCreate();
        OttContext.getInstance().init(getApplicationContext());
    }

    @Override
    public List<DaemonTask> getDaemonTasks() {
        List<DaemonTask> tasks = new ArrayList<DaemonTask>();
        tasks.add(WeatherTask.getInstance());
        return tasks;
    }

}
