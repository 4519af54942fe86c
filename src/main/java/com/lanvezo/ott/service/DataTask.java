/*
 * Periodic message-sync task. doRun broadcasts that an update is starting. On its first run it
 * loads the last publish time from preferences, then asks OttDataManager for messages since then.
 * The callback hands successful results to onReceiveMessage. That method stores each message
 * through MessageDao, writes a preference value when anything was inserted and broadcasts the
 * outcome. Preferences are accessed through the inherited mContext, while broadcasts go through
 * the data-center OttContext's context.
 */
package com.lanvezo.ott.service;

import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.proxy.data.MessageResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.utils.utils;

class DataTask extends DaemonTask {

    private static DataTask mInstance = null;
    /**
     * Publish time passed to getMessages. It is read from preferences only while
     * StringUtils.isNull reports it null, and is not reassigned afterwards.
     */
    private String mLastPublishTime = null;

    private DataTask() {
        mFirstInterval = 0;
        // The message period is read once, when the singleton is built; later config changes do
        // not affect this task.
        mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getMessagePeriod();

        LogUtils.debug("DataTask", "first-interval : " + mFirstInterval
                + ", task-interval : " + mTaskInterval);
    }

    public static DataTask getInstance() {
        if (mInstance == null) {
            mInstance = new DataTask();
        }
        return mInstance;
    }

    /**
     * Reached only through the getMessages callback with a non-null, successful result. The result
     * object must be a MessageResult, or the cast throws.
     */
    private void onReceiveMessage(BesTVResult result) {
        MessageResult messages = (MessageResult) result.getResultObj();
        int msgUpdatedCount = 0;
        for (Message entry : messages.getMessages()) {
            // Only entries for which insert returns non-null are counted. For example, five
            // messages with two inserted give msgUpdatedCount 2 and updated true.
            if (MessageDao.getInstance().insert(entry) != null) {
                msgUpdatedCount++;
            }
        }

        boolean updated = (msgUpdatedCount > 0);

        // 更新完成后，更新key值,目前为直到当前年末
        if (updated) {
            // Writes utils.yearEndSecond() under the same key that doRun reads as its publish
            // time, and only when at least one message was inserted.
            uiutils.setPreferenceKeyValue(mContext, "MSG_LAST_UPDATE_TIME",
                    utils.yearEndSecond());
        }

        // 发送广播，通知外部：数据更新了
        try {
            Intent it = new Intent("bestv.ott.action.data.updated");
            it.putExtra("MsgUpdatedCount", msgUpdatedCount);

            // This broadcast goes out even when nothing was inserted, carrying a count of 0.
            uiutils.sendInternalBroadcast(OttContext.getInstance().getContext(), it);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Sent only when something was inserted. The unread count is queried after the inserts, so
        // it already includes the new messages.
        if (updated) {
            try {
                // 发送新消息广播
                Intent it = new Intent("com.lanvezo.msg.Publish");
                it.putExtra("NewMessageCount", msgUpdatedCount);
                it.putExtra("UnReadMessageCount", MessageDao
                        .getInstance().queryUnreadCount());

                uiutils.sendInternalBroadcast(OttContext.getInstance().getContext(), it);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void doRun() {
        // 发送广播，后台数据系统开始增量更新
        try {
            Intent it = new Intent("bestv.ott.action.data.start.update");

            uiutils.sendInternalBroadcast(OttContext.getInstance().getContext(), it);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 首次
        if (StringUtils.isNull(mLastPublishTime)) {
            // Falls back to a fixed default timestamp string when the key has never been stored.
            mLastPublishTime = uiutils.getPreferenceKeyValue(mContext,
                    "MSG_LAST_UPDATE_TIME",
                    "19700101000000");
        }

        // 开始获取消息
        OttDataManager.INSTANCE.getMessages(mLastPublishTime, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                // On failure the task only logs and mLastPublishTime stays unchanged, so the next
                // run asks for the same range.
                if (result != null && result.isSuccessed()) {
                    onReceiveMessage(result);
                } else {
                    // 消息获取失败
                    LogUtils.showLog("DataTask update message fail!");
                }
            }
        });
    }

}
