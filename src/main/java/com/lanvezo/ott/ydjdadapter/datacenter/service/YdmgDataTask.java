/*
 * Periodic task that pulls favourites and bookmarks from the multiscreen server for the current
 * EPG user. The constructor reads the repeat interval once from local config. Each doRun fetches
 * page 1 of 50 records of each kind, and only when the bind list is not empty.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.service;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.service.DaemonTask;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.YdjdHisFavManager;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;
import com.alvolio.ott.tv.MultiScreenModule;

class YdmgDataTask extends DaemonTask {

    /**
     * Created lazily by getInstance and shared by every task list the daemon service builds.
     */
    private static YdmgDataTask mInstance;

    public static YdmgDataTask getInstance() {
        if (null == mInstance) {
            mInstance = new YdmgDataTask();
        }
        return mInstance;
    }

    private YdmgDataTask() {
        ConfigProxy.getInstance().init(mContext);

        // Sets the inherited intervals: the first interval is 0 and the repeat interval is the
        // configured message period. Both are read once, when the single instance is built.
        mFirstInterval = 0;
        mTaskInterval = ConfigProxy.getInstance().getLocalConfig()
                .getMessagePeriod();

        LogUtils.showLog("YdmgDataTask", "first-interval : " + mFirstInterval
                + ", task-interval : " + mTaskInterval);
    }

    @Override
    public void doRun() {
        
        AuthenProxy.getInstance().init(mContext);

        // Only the first page of 50 records is requested per run, so records beyond that are not
        // fetched by this task.
        int pageNo = 1;
        int pageSize = 50;
        String aaaSrvAddress = AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR");
        boolean isBindListEmpty = MultiScreenModule.getInstance().isBindListEmpty();
        String groupType = MultiScreenModule.getInstance().getGroupType();
        LogUtils.showLog("YdmgDataTask", "aaaServerUrl = " + aaaSrvAddress + ", isBindListEmpty = " + isBindListEmpty + ", groupType = " + groupType);
        
        if (!isBindListEmpty) {
        
            // Favourites are queried before bookmarks. If the favourite call throws, the bookmark
            // query is skipped for this run and the failure is only logged.
            try {
                YdjdHisFavManager.getInstance().queryFavorites(aaaSrvAddress, MiguConstants.getEpgUserId(), "bestv", "STB", pageNo, pageSize, groupType, true);
                YdjdHisFavManager.getInstance().queryBookmarks(aaaSrvAddress, MiguConstants.getEpgUserId(), "bestv", "STB", pageNo, pageSize, groupType, true);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.showLog("YdmgDataTask", "query records failed = ");
            }
        }

    }
}
