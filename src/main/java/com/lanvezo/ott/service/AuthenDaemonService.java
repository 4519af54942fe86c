/*
 * Daemon service whose task list is a fresh list holding only the shared AuthenTask singleton,
 * built anew on each call.
 */
package com.lanvezo.ott.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴权相关后台任务
 * 
 */
public class AuthenDaemonService extends DaemonService {

    @Override
    public List<DaemonTask> getDaemonTasks() {
        List<DaemonTask> tasks = new ArrayList<DaemonTask>();
        tasks.add(AuthenTask.getInstance());
        return tasks;
    }

}
