// Stand-in for the iFlytek voice host's AppService (com.iflytek.xiri): the base of an app's voice
// command service. Each start intent the voice host sends is handed to the app's listener: intents
// carrying a "_command" extra to the IAppListener, all others (video search requests) to the
// IVideoIntentListener.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

    /** Receives app commands (intent extra "_command"). */
    public interface IAppListener {
        void onExecute(Intent intent);
    }

    /** Receives video search requests. */
    public interface IVideoIntentListener {
        void onExecute(Intent intent);
    }

    private IAppListener mAppListener;
    private IVideoIntentListener mVideoIntentListener;

    public void setAppListener(IAppListener listener) {
        mAppListener = listener;
    }

    public void setVideoIntentListener(IVideoIntentListener listener) {
        mVideoIntentListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("_command")) {
                if (mAppListener != null) {
                    mAppListener.onExecute(intent);
                }
            } else if (mVideoIntentListener != null) {
                mVideoIntentListener.onExecute(intent);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
