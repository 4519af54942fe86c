/*
 * Daemon service running only the DataTask singleton. In onCreate it first calls super.onCreate
 * and then initializes the data-center OttContext with the application context.
 */
package com.lanvezo.ott.service;

import com.lanvezo.ott.datacenter.env.OttContext;

import java.util.ArrayList;
import java.util.List;

public class DataDaemonService extends DaemonService {

    @Override
    public void onCreate() {
        super.onCreate();

        OttContext.getInstance().init(getApplicationContext());
    }

    @Override
    public List<DaemonTask> getDaemonTasks() {
        List<DaemonTask> tasks = new ArrayList<DaemonTask>();
        tasks.add(DataTask.getInstance());
        return tasks;
    }

}
