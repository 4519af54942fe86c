/*
 * Serializes player work for one CustomVideoView on a background looper. sendVideoMessage queues a
 * code, the lazily built Handler passes it to handleVideoMessage, and that method runs the
 * matching view method. The view must be set and the thread started before messages can do
 * anything. Code 6 clears the view and ends the looper.
 */
package com.valvonia.module;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;

/**
 * The thread that drives the player of a CustomVideoView. The view posts numeric codes and this
 * thread calls the matching *Imp method, one at a time and in order:
 * 0 create, 1 play, 2 pause, 3 unpause, 4 seek, 5 stop, 6 release (the thread then ends),
 * 7 change window.
 */
public class MediaThread extends HandlerThread {
    private static final String TAG = "MediaThread";

    /**
     * Written by setCustomViewVideo from the caller's thread and read on this looper; code 6 sets
     * it to null.
     */
    private CustomVideoView mVideoView;
    private Handler mHandler;

    public MediaThread() {
        super("MediaThread");
    }

    public void setCustomViewVideo(CustomVideoView view) {
        mVideoView = view;
    }

    /**
     * Synchronized so that concurrent senders cannot each build their own Handler.
     */
    private synchronized Handler getHandler() {
        if (mHandler == null) {
            // getLooper waits until the started thread has its looper.
            if (getLooper() == null) {
                // The looper is null when the thread was never started or has already ended, and
                // the caller then drops the message.
                return null;
            }
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleVideoMessage(msg.what);
                }
            };
        }
        return mHandler;
    }

    public void sendVideoMessage(int msgid) {
        Handler handler = getHandler();
        if (handler == null) {
            LogUtils.showLog(TAG, "thread not running, drop message " + msgid);
            return;
        }
        // Messages carry only the code in what. The view must already hold any seek time or window
        // data that the Imp methods read.
        handler.sendEmptyMessage(msgid);
    }

    private void handleVideoMessage(int msgid) {
        // The field is read once into a local because code 6 sets it to null partway through.
        CustomVideoView view = mVideoView;
        if (view == null) {
            return;
        }
        LogUtils.showLog(TAG, "handle message " + msgid);
        try {
            switch (msgid) {
                case 0:
                    view.createMediaPlayerImp();
                    break;
                case 1:
                    view.playImp();
                    break;
                case 2:
                    view.pauseImp();
                    break;
                case 3:
                    view.unpauseImp();
                    break;
                case 4:
                    view.setSeekTimeImp();
                    break;
                case 5:
                    view.stopImp();
                    break;
                case 6:
                    view.releaseVideoImp();
                    // The field is cleared before quitSafely, so a message still queued ahead of
                    // the quit finds no view and returns early.
                    mVideoView = null;
                    quitSafely();
                    break;
                case 7:
                    view.resizeVideoImp();
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        } catch (Throwable e) {
            // The throwable is logged and swallowed so the looper stays alive for the next code.
            LogUtils.error(TAG, "message " + msgid + " failed: " + e, new Object[0]);
        }
    }
}
