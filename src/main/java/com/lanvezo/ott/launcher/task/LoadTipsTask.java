package com.lanvezo.ott.launcher.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the titles of the unread messages for the message loop of a page; with none, or on an
 * error, the callback is told the load failed.
 */
public class LoadTipsTask extends AsyncTask<Void, Void, List<String>> {
    private static final String TAG = "LoadTipsTask";
    private static final int STATUS_UNREAD = 0;
    private final MessageLoadCallback mCallback;

    public interface MessageLoadCallback {
        void onMessageLoadSucceeded(List<String> loopMessageList);

        void onMessageLoadFailed();
    }

    public LoadTipsTask(MessageLoadCallback callback) {
        mCallback = callback;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        List<String> titles = new ArrayList<>();
        try {
            List<Message> messages = MessageDao.getInstance().queryAll();
            if (messages != null) {
                for (Message message : messages) {
                    if (message != null && message.getStatus() == STATUS_UNREAD
                            && !TextUtils.isEmpty(message.getTitle())) {
                        titles.add(message.getTitle());
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, "load messages failed: " + t);
        }
        return titles;
    }

    @Override
    protected void onPostExecute(List<String> titles) {
        if (mCallback == null) {
            return;
        }
        if (titles == null || titles.isEmpty()) {
            mCallback.onMessageLoadFailed();
        } else {
            mCallback.onMessageLoadSucceeded(titles);
        }
    }
}
