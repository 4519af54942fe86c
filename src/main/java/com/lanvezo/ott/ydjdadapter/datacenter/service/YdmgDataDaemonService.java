/*
 * Background service that initialises the config, authentication and data proxies when created,
 * and hands the base DaemonService its list of tasks to run.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.service;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.service.DaemonService;
import com.lanvezo.ott.service.DaemonTask;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class YdmgDataDaemonService extends DaemonService {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.showLog("YdmgDataDaemonService", "into YdmgDataDaemonService");

        ConfigProxy.getInstance().init(this);
        AuthenProxy.getInstance().init(this);
        DataProxy.getInstance().init(this);
    }
    
    @Override
    public List<DaemonTask> getDaemonTasks() {
        // Each call builds a new list around the one shared YdmgDataTask instance, so repeated
        // calls never create a second task.
        List<DaemonTask> tasks = new ArrayList<DaemonTask>();
        tasks.add(YdmgDataTask.getInstance());
        return tasks;
    }
}
