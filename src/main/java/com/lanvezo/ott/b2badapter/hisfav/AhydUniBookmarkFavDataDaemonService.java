/*
 * Daemon service whose only periodic work is the shared favorites and bookmarks refresh task; the
 * same instance is returned on every call, so no duplicate tasks are created.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import com.lanvezo.ott.service.DaemonService;
import com.lanvezo.ott.service.DaemonTask;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时拉去收藏书签数据Service.
 *
 */

public class AhydUniBookmarkFavDataDaemonService extends DaemonService {
    @Override
    public List<DaemonTask> getDaemonTasks() {
        LogUtils.debug("AhydUniBookmarkFavDataDaemonService", "into getDaemonTasks", new Object[0]);
        List<DaemonTask> tasks = new ArrayList<DaemonTask>();
        tasks.add(AhydUniBookmarkFavData.getInstance());

        return tasks;
    }
}
