/*
 * Wraps the base media player as a lazily created singleton that fans player events and playback
 * actions out to listeners. The constructor gives one internal listener to the base class. Each
 * event first refreshes cached times and rates when its third parameter is 3. It then goes to the
 * video-log listener, the normal listener and the priority-ordered list, where a listener can stop
 * delivery to later ones. play(), stop(), pause(), unpause() and the seek methods notify the same
 * three targets before calling the base player. play() keeps its item so stop() can report it, and
 * only the first stop after a play is reported.
 */
package com.lanvezo.ott.proxy.qos;

import android.os.SystemClock;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IOTVMediaPlayer extends BesTVMediaPlayer {

    /**
     * Plain data about the item being played, passed unchanged to the listeners' notifyStartPlay
     * and notifyStopPlay. String fields start as "" except recInfo and channelID, which start as
     * null.
     */
    public static class VideoPlayLogItemInfo {
        public int itemType;
        public int isPay;
        public int playType;
        public int epsiodeIndex;
        public String itemCode = "";
        public String videoClipCode = "";
        public String taskID = "";
        public String channelName = "";
        public String channelCode = "";
        public String playUrl = "";
        public String startDuration = "";
        public String endDuration = "";
        public String categroyCode = "";
        public String recommendID = "";
        public String playSource = "";
        public String programmId = "";
        public String programmName = "";
        public String appCodeSource = "";
        public String isOrder = "";
        public String productCode = "";
        public String recInfo;
        public String channelID;
    }

    private static IOTVMediaPlayer instance;

    /**
     * Sorted by ascending priority value and guarded by synchronizing on the list itself.
     */
    List<IOTVMediaPlayerEventL> mListenerList = new ArrayList<IOTVMediaPlayerEventL>();
    /**
     * Single listener kept outside the list; it gets each event before the list, so no list
     * listener's interrupt can skip it.
     */
    IOTVMediaPlayerEventL mVideoLogListener;
    /**
     * Notified right after mVideoLogListener and before the list.
     */
    IOTVMediaPlayerEventL mNormalVideoListener;
    /**
     * Cached from events and read by getCurrentTime() and getIOTVTotalTime(); notifyStopPlay puts
     * the two times back to 0.
     */
    private int mCurTime = 0;
    private int mTotalTime = 0;
    private int mPlayRate = 0;
    private int mDownRate = 0;
    /**
     * Last URL given to a setPlayUrl variant or taken by play(). stop() leaves it, so a later
     * play() reuses it rather than the item's URL.
     */
    private String mPlayUrl;
    private VideoPlayLogItemInfo mPlayLogItem;
    /**
     * Set by the first stop() after a play so later stops don't report again; play() clears it.
     */
    private boolean mIsStoped;
    /**
     * True only while the first event with third parameter 3 after notifyStartPlay is being
     * dispatched, so listeners can recognise that event.
     */
    boolean isFirstPlaying = false;

    boolean isStartPlay = false;

    public void setFirstPlaying(boolean isFirst) {
        isFirstPlaying = isFirst;
    }

    /**
     * Created on first call, with no locking around the check.
     */
    public static IOTVMediaPlayer getInstance() {
        if (instance == null) {
            instance = new IOTVMediaPlayer();
        }
        return instance;
    }

    /**
     * Drops only the static reference: the next getInstance() builds a new player, and this object
     * is left as it is.
     */
    public void reset() {
        instance = null;
    }

    IOTVMediaPlayerEventL mMainEventListener = new IOTVMediaPlayerEventL() {

        @Override
        public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {

            // Fourth, fifth, seventh and eighth parameters become total time, current time, play
            // rate and download rate.
            if (event.getParam3() == 3) {

                // Trace: notifyStartPlay sets isStartPlay; the next qualifying event clears it and
                // sets the first-playing flag; that flag is set back to false at the end of this
                // dispatch, so only that one event is seen as first.
                if (isStartPlay) {
                    isStartPlay = false;
                    setFirstPlaying(true);
                }

                mTotalTime = event.getParam4();
                mCurTime = event.getParam5();
                mPlayRate = event.getParam7();
                mDownRate = event.getParam8();
            }

            if (mVideoLogListener != null)
                mVideoLogListener.onBesTVMediaPlayerEvent(event);

            if (mNormalVideoListener != null)
                mNormalVideoListener.onBesTVMediaPlayerEvent(event);

            // Delivery runs while holding the list lock. Java locks are reentrant, so a listener
            // on this thread may register or remove listeners, while other threads wait until the
            // dispatch ends.
            synchronized (mListenerList) {
                // a copy is walked: a listener may add or remove listeners during the event
                List<IOTVMediaPlayerEventL> listeners = new ArrayList<IOTVMediaPlayerEventL>(mListenerList);
                for (IOTVMediaPlayerEventL l : listeners) {
                    // Flags are cleared before delivery so an interrupt raised during an earlier
                    // event doesn't carry over.
                    l.interrupt = false;
                }

                // a listener may stop delivery to the ones after it
                for (IOTVMediaPlayerEventL l : listeners) {
                    l.onBesTVMediaPlayerEvent(event);
                    if (l.isInterrupted() == true)
                        break;
                }
            }

            setFirstPlaying(false);
        }
    };

    /**
     * Listener base that adds a priority (lower values are delivered first), a name printed by
     * dumpListenerInfo and an interrupt flag. The playback callbacks are empty, so subclasses
     * override only what they need.
     */
    public static abstract class IOTVMediaPlayerEventL implements IBesTVMPEventListener {
        /**
         * The high default puts a listener after any that set a smaller value.
         */
        protected int priority = 1000000;
        protected String eventName = "";
        /**
         * Set to true inside onBesTVMediaPlayerEvent to keep later list listeners from getting
         * that event.
         */
        public boolean interrupt = false;

        /**
         * Priority is read only when the listener is added; changing it afterwards doesn't reorder
         * the list, so remove the listener and add it again.
         */
        public void setPriority(int value) {
            priority = value;
        }

        public int getPriority() {
            return priority;
        }

        public void setEventName(String name) {
            eventName = name;
        }

        public String getEventName() {
            return eventName;
        }

        public boolean isInterrupted() {
            return interrupt;
        }

        public void notifyStartPlay(VideoPlayLogItemInfo iteminfo, String playUrl, long elapsedtime) {}

        public void notifyStopPlay(VideoPlayLogItemInfo iteminfo, long elapsedtime) {}

        public void pause() {}

        public void unpause() {}

        public void notifySeek() {}

    }


    public IOTVMediaPlayer() {
        // The internal listener is the only one handed to the base class; the public
        // setEventListener() below puts listeners into the list instead.
        super.setEventListener(mMainEventListener);
        synchronized (mListenerList) {
            mListenerList.clear();
        }
        mIsStoped = false;
    }

    @Override
    public void setEventListener(IBesTVMPEventListener listener) {
        // A listener that is not an IOTVMediaPlayerEventL throws ClassCastException here; the same
        // object added twice is ignored.
        IOTVMediaPlayerEventL iotvL = (IOTVMediaPlayerEventL) listener;
        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : mListenerList) {
                if (l == listener)
                    return;
            }
            int size = mListenerList.size();
            // keep the list ordered by ascending priority value
            int insert_index = size;
            int insert_priority = iotvL.priority;
            for (int i = 0; i < size; i++) {
                IOTVMediaPlayerEventL l = mListenerList.get(i);
                // New listener goes before the first one whose priority is greater or equal, so
                // the newest runs first among equals: 10, 20, 30 plus a new 20 gives 10, new 20,
                // 20, 30.
                if (insert_priority <= l.priority) {
                    insert_index = i;
                    break;
                }
            }

            mListenerList.add(insert_index, iotvL);
        }
        dumpListenerInfo();
    }

    /**
     * Replaces the single video-log listener without touching the list; null removes it.
     */
    public void setVideoLogEventListener(IBesTVMPEventListener listener) {
        mVideoLogListener = (IOTVMediaPlayerEventL) listener;
    }

    public void notifyStartPlay(VideoPlayLogItemInfo iteminfo, String playUrl, long elapsedtime) {
        Log.d("IOTVMediaPlayer", "notify start play");
        // Arms the first-playing flag for the next qualifying event; targets are notified in the
        // same order as events.
        isStartPlay = true;
        setFirstPlaying(false);
        if (mVideoLogListener != null)
            mVideoLogListener.notifyStartPlay(iteminfo, playUrl, elapsedtime);

        if (mNormalVideoListener != null)
            mNormalVideoListener.notifyStartPlay(iteminfo, playUrl, elapsedtime);

        synchronized (mListenerList) {
            // A copy is walked so a listener may change the list from inside the callback.
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.notifyStartPlay(iteminfo, playUrl, elapsedtime);
            }
        }
    }

    public void notifyStopPlay(VideoPlayLogItemInfo iteminfo, long elapsedtime) {
        if (mVideoLogListener != null)
            mVideoLogListener.notifyStopPlay(iteminfo, elapsedtime);

        if (mNormalVideoListener != null)
            mNormalVideoListener.notifyStopPlay(iteminfo, elapsedtime);

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.notifyStopPlay(iteminfo, elapsedtime);
            }
        }
        // Reset after listeners are notified, so they can still read the last times; the getters
        // then return 0 until a new event with third parameter 3.
        mTotalTime = 0;
        mCurTime = 0;
    }

    @Override
    public int pause() {
        if (mVideoLogListener != null)
            mVideoLogListener.pause();

        if (mNormalVideoListener != null)
            mNormalVideoListener.pause();

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.pause();
            }
        }
        return super.pause();
    }

    @Override
    public int unpause() {
        if (mVideoLogListener != null)
            mVideoLogListener.unpause();

        if (mNormalVideoListener != null)
            mNormalVideoListener.unpause();

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.unpause();
            }
        }
        return super.unpause();
    }

    @Override
    public int setSeekMSTimeEx(int second) {
        if (mVideoLogListener != null)
            mVideoLogListener.notifySeek();

        if (mNormalVideoListener != null)
            mNormalVideoListener.notifySeek();

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.notifySeek();
            }
        }

        return super.setSeekMSTimeEx(second);
    }

    @Override
    public int setSeekTime(String sTime) {
        if (mVideoLogListener != null)
            mVideoLogListener.notifySeek();

        if (mNormalVideoListener != null)
            mNormalVideoListener.notifySeek();

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.notifySeek();
            }
        }

        return super.setSeekTime(sTime);
    }

    @Override
    public int setSeekTimeEx(int second) {
        if (mVideoLogListener != null)
            mVideoLogListener.notifySeek();

        if (mNormalVideoListener != null)
            mNormalVideoListener.notifySeek();

        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : new ArrayList<IOTVMediaPlayerEventL>(mListenerList)) {
                l.notifySeek();
            }
        }

        return super.setSeekTimeEx(second);
    }

    public int getIOTVTotalTime() {
        return mTotalTime;
    }

    @Override
    public int getCurrentTime() {
        return mCurTime;
    }

    @Override
    public int setPlayUrl(String playUrl) {
        Log.d("IOTVPlayerDebug", "IOTVMediaPlayer set play url = " + playUrl);
        mPlayUrl = playUrl;
        return super.setPlayUrl(playUrl);
    }

    @Override
    public int setPlayUrl(String playUrl, boolean isLive) {
        mPlayUrl = playUrl;
        return super.setPlayUrl(playUrl, isLive);
    }

    @Override
    public int setPlayUrl(String playUrl, Map<String, String> httpHeadParams, boolean isLive) {
        mPlayUrl = playUrl;
        return super.setPlayUrl(playUrl, httpHeadParams, isLive);
    }

    @Override
    public int setMultiCDNPlayUrls(ArrayList<String> httpUrlForMultiCDN, boolean isLive) {
        // The first URL stands for the whole set; an empty list throws IndexOutOfBoundsException
        // before the base call.
        mPlayUrl = httpUrlForMultiCDN.get(0);
        Log.d("IOTVMediaPlayer", "setMultiCDNPlayUrls：" + mPlayUrl);
        return super.setMultiCDNPlayUrls(httpUrlForMultiCDN, isLive);
    }

    /**
     * Returns -1 without notifying anyone for a null item, or when there is neither an earlier URL
     * nor a non-empty iteminfo.playUrl. An earlier URL wins over the item's.
     */
    public int play(VideoPlayLogItemInfo iteminfo) {
        if (iteminfo == null) {
            Log.e("IOTVMediaPlayer", "play VideoPlayLogItemInfo is null");
            return -1;
        }
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) itemCode :" + iteminfo.itemCode);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) videoClipCode :" + iteminfo.videoClipCode);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) taskID :" + iteminfo.taskID);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) channelName :" + iteminfo.channelName);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) channelCode :" + iteminfo.channelCode);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) playUrl :" + iteminfo.playUrl);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) channelCode :" + iteminfo.channelCode);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) recommendID :" + iteminfo.recommendID);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) playType :" + iteminfo.playType);
        Log.d("IOTVMediaPlayer", "play(VideoPlayLogItemInfo iteminfo) startDuration :" + iteminfo.startDuration);
        // Cleared before the URL checks, so even a play() that returns -1 lets the next stop()
        // report.
        mIsStoped = false;
        if (mPlayUrl != null) {

        } else {
            if (iteminfo.playUrl == null || iteminfo.playUrl.equals("")) {
                Log.v("IOTVMediaPlayer", "Play URL is null,return -1");
                return -1;
            } else {
                mPlayUrl = iteminfo.playUrl;
            }
        }
        mPlayLogItem = iteminfo;
        // Listeners get the start notice, timed with elapsedRealtime, before the base player
        // starts.
        this.notifyStartPlay(iteminfo, mPlayUrl, SystemClock.elapsedRealtime());
        return super.play();
    }

    @Override
    public int stop() {
        int ret = 0;
        if (mIsStoped) {
            ret = super.stop();
        } else {
            mIsStoped = true;
            this.notifyStopPlay(mPlayLogItem, SystemClock.elapsedRealtime());
            ret = super.stop();
        }
        return ret;
    }

    private void dumpListenerInfo() {
        Log.d("IOTVMediaPlayer", "dumpListenerInfo");
        synchronized (mListenerList) {
            for (IOTVMediaPlayerEventL l : mListenerList) {
                Log.d("IOTVMediaPlayer", "priority = " + l.priority + " name = " + l.eventName);
            }
        }
    }

    /**
     * Removes the listener only if that same object is in the list, otherwise nothing changes; an
     * argument that is not an IOTVMediaPlayerEventL fails the cast first.
     */
    public void removeEventListener(IBesTVMPEventListener listener) {

        IOTVMediaPlayerEventL iotvL = (IOTVMediaPlayerEventL) listener;
        synchronized (mListenerList) {
            for (IBesTVMPEventListener l : mListenerList) {
                if (l == listener) {
                    mListenerList.remove(iotvL);
                    break;
                }
            }
        }
        dumpListenerInfo();
    }
}
