/*
 * Runs a background loop that delivers queued player events and, whenever the queue is empty,
 * polls the adapter's play state to build buffering and progress events about every 400 ms. Other
 * threads feed it through addEvent and the playback hooks. onStartPlaying arms the buffering
 * timeout, startTiming arms the ad overrun check, and stopThread ends the loop. Every event,
 * queued or built, reaches the adapter's listener through a Handler on the main looper, so
 * listener callbacks run on the UI thread. The queue object also serves as the lock for all queue
 * access.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.LinkedList;

public class BesTVMPEventThread extends Thread {

    private static final String TAG = BesTVMPEventThread.class.getSimpleName();

    private BesTVMediaPlayerAdapter mPlayerAdapter;

    private LinkedList<BesTVMediaPlayerEvent> mEventQueue;
    /**
     * Cap on pending events; reaching it discards the whole backlog rather than just the oldest
     * entry.
     */
    private static final int EVENT_QUEUE_MAX = 1000;

    /**
     * Written by stopThread from another thread and read by run, hence volatile.
     */
    private volatile boolean mStop;

    private boolean mHasStarted;

    /**
     * Reference time set by onStartPlaying for the buffering timeout; 0 means the check is
     * disarmed.
     */
    private long mPlayStartTime = 0;
    private static final int PLAY_TIMEOUT = 12000;
    private Handler mUIHandler;

    private static final int PLAY_TIMING = 10 * 1000;

    /**
     * Reference time set by startTiming for the ad overrun check; while it is 0, playTiming does
     * nothing.
     */
    private long startPlayTime;

    public BesTVMPEventThread(BesTVMediaPlayerAdapter adapter) {
        mPlayerAdapter = adapter;
        mEventQueue = new LinkedList<BesTVMediaPlayerEvent>();
        // Bound to the main looper, so the thread can be built on any thread and still deliver
        // events on the UI thread.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public void addEvent(BesTVMediaPlayerEvent event) {
        if (event != null) {
            synchronized (mEventQueue) {
                // With 1000 events pending, the next add clears all of them and then queues the
                // new one, leaving a queue of size 1; null events are ignored.
                if (mEventQueue.size() >= EVENT_QUEUE_MAX) {
                    mEventQueue.clear();
                    utils.LOGW(TAG,"[addEvent] mEventQueue size more than EVENT_QUEUE_MAX, clear it");
                }
                mEventQueue.offer(event);
            }
        }
    }

    public void onStartPlaying() {
        mPlayStartTime = SystemClock.elapsedRealtime();
        mHasStarted = true;
    }


    public void startTiming() {
        startPlayTime = SystemClock.elapsedRealtime();
    }

    public void onStopPlaying() {
        mHasStarted = false;
    }

    public void stopThread() {
        utils.LOGD(TAG, "[stopThread]");
        mStop = true;
        // The interrupt cuts short the 400 ms sleep in run so the stop flag is seen promptly;
        // queued events are still drained first, because run checks the queue before the flag.
        interrupt();
    }

    @Override
    public void run() {
        while(true) {
            BesTVMediaPlayerEvent event = getEvent();
            if (event != null) {
                notifyEvent(event);
            } else if (mStop) {
                utils.LOGD(TAG, "[run] thread exited");
                return;
            } else {
                // Only states 2 and 3 produce synthetic events; any other state just falls through
                // to the sleep.
                int state = mPlayerAdapter.getPlayState();
                switch (state) {
                    case 2:
                        dealBuffering();
                        break;
                    case 3:
                        dealPlaying();
                        break;
                    default:
                        break;
                }

                //播放计时
                playTiming(state);
                // If events arrived while polling, loop straight back to deliver them instead of
                // sleeping.
                synchronized (mEventQueue) {
                    if (mEventQueue.peek() != null) {
                        continue;
                    }
                }
                // An interrupt from stopThread only ends the sleep early and is otherwise ignored;
                // the next pass rechecks the queue and mStop.
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    //处理buffering
    private void dealBuffering() {
        int bufferingPer = mPlayerAdapter.getCachePercent();
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent();
        event.setParam1(2);
        event.setParam2(6);
        event.setParam3(2);
        event.setParam5(bufferingPer);
        notifyEvent(event);

        // Timeout errors are raised only for multi-CDN sources, and checkTimeOut disarms itself,
        // so onError fires at most once per onStartPlaying.
        if (mPlayerAdapter.isMultiCDN() && checkTimeOut()) {
            mPlayerAdapter.onError(mPlayerAdapter.getPlayer(), 0, 1, -5000);
        }
    }

    //缓存超时检查
    private boolean checkTimeOut() {
        // Measures time since onStartPlaying; e.g. start 100000 ms and now 112500 ms gives 12500 >
        // 12000, so it returns true and resets the start to 0.
        if (mPlayStartTime > 0) {
            long elapsedRealTime = SystemClock.elapsedRealtime();
            long differ = Math.abs(elapsedRealTime - mPlayStartTime);
            if (differ > PLAY_TIMEOUT) {
                utils.LOGW(TAG, "[checkTimeOut] player buffering timeout, offset=" + differ);
                mPlayStartTime = 0;
                return true;
            }
        }
        return false;
    }

    //播放进度汇报
    private void dealPlaying() {
        if (mPlayerAdapter.ifAD()) {
            dealPlayingAD();
        } else {
            mPlayerAdapter.onReportStatusInfo(mHasStarted);
            int currTime = mPlayerAdapter.getCurrentTime();
            int totalTime = mPlayerAdapter.getTotalTime();
            // Keeps current from exceeding total and total from going negative; e.g. current 5300
            // with total -1 is reported as 0 of 0.
            if (totalTime <= 0) {
                totalTime = 0;
            }
            if (currTime > totalTime) {
                currTime = totalTime;
            }
            dealPlayingVideo(currTime, totalTime);
            boolean isPreload = mPlayerAdapter.canPreloadNext();
            // Preloading the next item waits until playback has a positive position and the cache
            // reports at least 99 percent.
            if (isPreload && currTime > 0
                    && mPlayerAdapter.getCachePercent() >= 99) {
                mPlayerAdapter.preloadNext();
            }
        }
    }

    private void dealPlayingAD() {
        // Ad times are divided by 1000 with integer truncation before being sent; e.g. 15999
        // becomes 15.
        int totalTime = mPlayerAdapter.getADTotalTime() / 1000;
        int currTime = mPlayerAdapter.getADCurTime() / 1000;
        int leftTime = mPlayerAdapter.getADLeftTime() / 1000;
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent();
        event.setParam1(2);
        event.setParam2(6);
        event.setParam3(3);
        event.setParam4(totalTime);
        event.setParam5(currTime);
        event.setParam6(leftTime);
        notifyEvent(event);
    }

    private void dealPlayingVideo(int currTime, int totalTime) {
        // Same truncating division as for ads, e.g. 65999 becomes 65; param6 is fixed at -1 here,
        // where the ad event carries the remaining time.
        int playerTotalTime = totalTime / 1000;
        int playerCurrTime = currTime / 1000;
        int bitrate = mPlayerAdapter.getPlayBitrate();
        int speed = mPlayerAdapter.getDownloadSpeed();
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent();
        event.setParam1(2);
        event.setParam2(6);
        event.setParam3(3);
        event.setParam4(playerTotalTime);
        event.setParam5(playerCurrTime);
        event.setParam6(-1);
        event.setParam7(bitrate);
        event.setParam8(speed);
        notifyEvent(event);
    }

    private BesTVMediaPlayerEvent getEvent() {
        synchronized (mEventQueue) {
            return mEventQueue.poll();
        }
    }

    private void notifyEvent(final BesTVMediaPlayerEvent event) {
        // The listener is read when each event is sent and captured in the Runnable, so a listener
        // replaced later still receives events already posted; with no listener the event is
        // dropped.
        final IBesTVMPEventListener listener = mPlayerAdapter.getEventListener();
        if (listener != null && event != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBesTVMediaPlayerEvent(event);
                }
            });
        }
    }

    private void playTiming(int state) {
        if (state == 2
                || state == 3) {
            int totalTime = mPlayerAdapter.getADTotalTime();
            utils.LOGD(TAG, "playTiming total time from getADTotalTime: " + totalTime);
            if (totalTime > 0 && mPlayerAdapter.ifAD() && startPlayTime > 0) {
                utils.LOGD(TAG, "playTiming ad total time : " + totalTime + ";play time:" + (SystemClock.elapsedRealtime() - startPlayTime));
                // Calls onAdTimeout once the time since startTiming exceeds the ad total plus
                // 10000 ms; e.g. a 15000 ms ad trips after 25000 ms, with getADTotalTime compared
                // directly against elapsed milliseconds.
                if ((SystemClock.elapsedRealtime() - startPlayTime) > (totalTime + PLAY_TIMING)) {
                    mPlayerAdapter.onAdTimeout();
                }
            }
        }

    }
}
