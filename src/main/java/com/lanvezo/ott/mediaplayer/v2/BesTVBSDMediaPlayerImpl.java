/*
 * Implements IBesTVMediaPlayer by forwarding each control call to a BSDPlayerAdapter created in
 * the constructor. It relays the adapter's events to the registered IEventListenerMP, passing this
 * wrapper as the player argument instead of the adapter. setContext, setSurfaceViewMP,
 * setSurfaceHolderMP, cacheMP and resetMP only log. When the adapter is null, the queries return
 * -1 or false. Events reach the caller only after setOnEventListenerMP has attached the inner
 * relay to the adapter.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BSDPlayerAdapter;
import com.lanvezo.ott.mediaplayer.IMediaPlayerAdapter;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.HashMap;

public class BesTVBSDMediaPlayerImpl implements IBesTVMediaPlayer
{
    private final String TAG = "BesTVBSDMediaPlayerImpl";
    /**
     * Set only by setOnEventListenerMP. While it is null, the relay drops void events and reports
     * false for onError and onInfo.
     */
    private IEventListenerMP mEventListenerMP = null;


    /**
     * 播放器适配器
     */
    BSDPlayerAdapter adapter = null;

    public BesTVBSDMediaPlayerImpl()
    {
        utils.LOGD(TAG, "call BesTVBSDMediaPlayerImpl()");
        adapter = new BSDPlayerAdapter();
    }

    /**
     * 播放器事件监听器对象，将适配器事件转发给{@link IEventListenerMP}
     */
    IMediaPlayerAdapter.OnEventListenerMP mOnEventListener = new IMediaPlayerAdapter.OnEventListenerMP() {

        // Each callback reads mEventListenerMP at call time, so a listener set later is used by
        // events that arrive afterwards.
        @Override
        public void onPrepared(IMediaPlayerAdapter iMediaPlayerAdapter) {
            if (mEventListenerMP != null) {
                mEventListenerMP.onPrepared(BesTVBSDMediaPlayerImpl.this);
            }
        }

        @Override
        public void onCompletion(IMediaPlayerAdapter iMediaPlayerAdapter) {
            if (mEventListenerMP != null) {
                mEventListenerMP.onCompletion(BesTVBSDMediaPlayerImpl.this);
            }
        }

        @Override
        public void onBufferingUpdate(IMediaPlayerAdapter iMediaPlayerAdapter, int param) {
            if (mEventListenerMP != null) {
                mEventListenerMP.onBufferingUpdate(BesTVBSDMediaPlayerImpl.this, param);
            }
        }

        @Override
        public void onSeekComplete(IMediaPlayerAdapter iMediaPlayerAdapter) {
            if (mEventListenerMP != null) {
                mEventListenerMP.onSeekComplete(BesTVBSDMediaPlayerImpl.this);
            }
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayerAdapter iMediaPlayerAdapter, int param1, int param2) {
            if (mEventListenerMP != null) {
                mEventListenerMP.onVideoSizeChanged(BesTVBSDMediaPlayerImpl.this, param1, param2);
            }
        }

        @Override
        public boolean onError(IMediaPlayerAdapter iMediaPlayerAdapter, int source, int param2, int param3) {
            if (mEventListenerMP != null) {
                return mEventListenerMP.onError(BesTVBSDMediaPlayerImpl.this, source, param2, param3);
            }
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayerAdapter iMediaPlayerAdapter, int source, int param2, int param3) {
            if (mEventListenerMP != null) {
                return mEventListenerMP.onInfo(BesTVBSDMediaPlayerImpl.this, source, param2, param3);
            }
            return false;
        }

        // The eight-integer notifyEvent callback is not forwarded; it only logs an error, so
        // callers never see these events.
        @Override
        public void notifyEvent(IMediaPlayerAdapter iMediaPlayerAdapter, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8) {
            utils.LOGE(TAG, "notifyEvent is not implement, fatal error");
        }
    };


    @Override
    public void setContext(Context context) {
        utils.LOGD(TAG, "setContext is not implement");
    }

    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive, boolean isAd) {
        // adapter is assigned in the constructor, so these null checks only skip the call if the
        // field is later set to null.
        if (adapter != null) {
            adapter.setPlayUrlMP(url, headers, isLive, isAd);
        }
    }

    @Override
    public void setDisplayRectMP(Rect rect) {
        if (adapter != null) {
            adapter.setDisplayRectMP(rect);
        }
    }

    @Override
    public void setSurfaceViewMP(SurfaceView surface) {
        utils.LOGD(TAG, "setSurfaceViewMP do not implement");
    }

    @Override
    public void setBookMark(int position) {
        if (adapter != null) {
            adapter.setBookMark(position);
        }
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder holder) {
        utils.LOGD(TAG, "setSurfaceHolderMP do not implement");
    }

    @Override
    public void preLoadMP() {
        if (adapter != null) {
            adapter.preLoadMP();
        }
    }

    @Override
    public void playMP() {
        if (adapter != null) {
            adapter.playMP();
        }
    }

    @Override
    public void stopMP() {
        if (adapter != null) {
            adapter.stopMP();
        }
    }

    /**
     * Calls the adapter's pauseMP, so unpauseMP can resume from the paused position.
     */
    @Override
    public void pauseMP() {
        if (adapter != null) {
            adapter.pauseMP();
        }
    }

    @Override
    public void unpauseMP() {
        if (adapter != null) {
            adapter.unpauseMP();
        }
    }

    @Override
    public void seekToMP(int position) {
        if (adapter != null) {
            adapter.seekToMP(position);
        }
    }

    @Override
    public void releaseMP() {
        if (adapter != null) {
            adapter.releaseMP();
        }
    }

    @Override
    public void cacheMP() {
        utils.LOGD(TAG, "cacheMP do not implement");
    }

    @Override
    public int getCurrentTimeMS() {
        // -1 stands for "no adapter" instead of a real time in milliseconds.
        return adapter != null ? adapter.getCurrentTimeMS() : -1;
    }

    @Override
    public int getTotalTimeMS() {
        return adapter != null ? adapter.getTotalTimeMS() : -1;
    }

    @Override
    public int getBufferPercent() {
        return adapter != null ? adapter.getBufferPercent() : -1;
    }

    @Override
    public boolean isPlayingMP() {
        return adapter == null ? false : adapter.isPlayingMP();
    }

    @Override
    public void setOnEventListenerMP(IEventListenerMP eventListenerMP) {
        // A null listener is ignored, so this method cannot clear a listener that was set earlier.
        // Each non-null call replaces the stored listener and registers the relay with the adapter
        // again.
        if (adapter != null && eventListenerMP != null) {
            this.mEventListenerMP = eventListenerMP;

            // The adapter receives the inner relay, not the caller's listener, so every callback
            // is rewritten to name this wrapper as its source.
            adapter.setOnEventListenerMP(mOnEventListener);
        }
    }

    @Override
    public void resetMP() {
        // resetMP does not reach the adapter; it only writes a log line.
        utils.LOGD(TAG, "setContext is not implement");
    }
}
