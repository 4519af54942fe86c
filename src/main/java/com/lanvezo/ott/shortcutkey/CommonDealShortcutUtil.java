/*
 * Enum singleton that turns recognized shortcuts into actions: one starts an activity by a fixed
 * action string, the other sends an internal broadcast asking for cached data to be cleared, both
 * through uiutils.
 */
package com.lanvezo.ott.shortcutkey;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public enum CommonDealShortcutUtil {
    INSTANCE;

    /**
     * 启动开发者工具
     */
    public void startDevTools(Context context) {
        Intent intent = new Intent("bestv.ott.intent.action.inside.devtool");
        // Starting an activity from a context that is not an activity requires this new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * 发送广播，清除OttDataMgr中CacheData里的数据
     */
    public void clearAllOttDataManagerCacheData(Context context) {
        LogUtils.debug("CommonDealShortcutUtil","clearAllOttDataManagerCacheData");

        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.CLEAR_CACHE_DATA");
        uiutils.sendInternalBroadcast(context, intent);
    }

    private boolean startActivitySafely(Context context, Intent intent) {
        return uiutils.startActivitySafely(context, intent);
    }
}
