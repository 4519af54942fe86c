/*
 * Periodic daemon task that refreshes the full favorites and bookmarks lists. A single shared
 * instance first runs with interval 0 and then runs at the message period from local config. Each
 * run checks the multiscreen bind list. If the list is empty, only the two all-records queries
 * run, with the second argument true. Otherwise those queries run with false, and page-1, size-50
 * favorite and bookmark queries also go to the multiscreen service address with the current group
 * type.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.service.DaemonTask;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.YdjdHisFavManager;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;
import com.alvolio.ott.tv.MultiScreenModule;

/**
 * 定时读取书签和收藏所有数据
 */

class AhydUniBookmarkFavData extends DaemonTask {
    /**
     * Shared by the daemon service, so every start gets the same task object and intervals.
     */
    private static AhydUniBookmarkFavData mInstance = null;

    private AhydUniBookmarkFavData() {
        mFirstInterval = 0;
        // The period is read once, at construction, so a config change later does not affect the
        // existing instance.
        mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getMessagePeriod();
        LogUtils.debug("AhydUniBookmarkFavData", "first-interval : " + mFirstInterval + ", task-interval : " + mTaskInterval, new Object[0]);
    }

    public static AhydUniBookmarkFavData getInstance() {
        if (mInstance == null) {
            mInstance = new AhydUniBookmarkFavData();
        }
        return mInstance;
    }

    @Override
    public void doRun() {
        // The address, bind state and group type are read fresh on each run, so changes take
        // effect on the next cycle.
        String aaaSrvAddress = AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR");
        boolean isBindListEmpty = MultiScreenModule.getInstance().isBindListEmpty();
        String groupType = MultiScreenModule.getInstance().getGroupType();
        LogUtils.debug("AhydUniBookmarkFavData", "aaaServerUrl = " + aaaSrvAddress + ", isBindListEmpty = " + isBindListEmpty + ", groupType = " + groupType, new Object[0]);

        // The first failing query skips the rest of the block; the error is logged and the next
        // scheduled run tries again from the start.
        try {
            if(isBindListEmpty) {
                // query all favorites
                BookmarkFavApiManager.getInstance().queryAllFavorites(1, true, true);
                // query all bookmarks
                BookmarkFavApiManager.getInstance().queryAllBookmarks(1, true, true);
            } else {
                // query all favorites
                BookmarkFavApiManager.getInstance().queryAllFavorites(1, false, true);
                // query Favorites
                YdjdHisFavManager.getInstance().queryFavorites(aaaSrvAddress, MiguConstants.getEpgUserId(), "bestv",
                        "STB", 1, 50, groupType, true);
                // query all bookmarks
                BookmarkFavApiManager.getInstance().queryAllBookmarks(1, false, true);
                // query Bookmarks
                YdjdHisFavManager.getInstance().queryBookmarks(aaaSrvAddress, MiguConstants.getEpgUserId(), "bestv",
                        "STB", 1, 50, groupType, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error("AhydUniBookmarkFavData", "query records failed = ", new Object[0]);
        }
    }
}
