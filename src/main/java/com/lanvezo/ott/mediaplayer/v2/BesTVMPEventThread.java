/*
 * Runs a background thread that delivers queued player events to the adapter's listener and,
 * whenever the queue is empty, polls the adapter to build buffering or progress events itself.
 * Other threads push events through addEvent, and run drains them one per loop pass under the
 * queue's lock. startPlay arms the first-play timeout check, which is disarmed once the adapter
 * first reports play state 3; while state 2 persists on a multi-CDN adapter past 12 seconds, the
 * thread reports an error through onError. stopThread raises the stop flag and waits up to one
 * second on this object's monitor, which dealPlaying notifies after each pass.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.os.SystemClock;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.LinkedList;

public class BesTVMPEventThread extends Thread {
    private final String TAG = "BesTVMPEventThread";

    /**
     * Cap on pending events: when 1000 are already queued, addEvent throws all of them away before
     * adding the new one, so the queue never holds more than 1000.
     */
    private final int EVENT_QUEUE_MAX = 1000;

    /**
     * Loop flag read by run at the top of each pass; set only by stopThread.
     */
    private boolean mbStop = false;
    /**
     * Set by startPlay; together with mbPlayed it limits buffering events and timeout checks to
     * the window before playback first reaches state 3.
     */
    private boolean mbPlaying = false;
    /**
     * Becomes true on the first dealPlaying pass that sees state 3, and is cleared again only by
     * startPlay.
     */
    private boolean mbPlayed = false;
    /**
     * Start-of-play timestamp in elapsedRealtime milliseconds; checkTimeOut resets it to 0 after
     * firing, which makes later checks return false early.
     */
    private long mPlayStartTime = 0;
    private boolean mbTimeoutError = false;

    private LinkedList<BesTVMediaPlayerEvent> eventQueue = null;
    private BesTVMediaPlayerAdapter mPlayerAdapter = null;

    public BesTVMPEventThread(BesTVMediaPlayerAdapter p) {
        utils.LOGD(TAG, "enter " + "BesTVCachePercentThread" + " : mPlayerAdapter = " +  p);
        mPlayerAdapter = p;
        eventQueue = new LinkedList<BesTVMediaPlayerEvent>();
        utils.LOGD(TAG, "leave " + "BesTVMPEventThread" + " : mPlayerAdapter = " +  p);
    }

    /**
     * Null events are ignored; the queue is locked so this can run on another thread while run
     * polls, peeks or clears it.
     */
    public void addEvent(BesTVMediaPlayerEvent event) {
        if (event != null) {
            synchronized (eventQueue) {
                if (eventQueue.size() >= EVENT_QUEUE_MAX) {
                    eventQueue.clear();
                    utils.LOGD(TAG, "eventQueue size more than EVENT_QUEUE_MAX, clear it");
                }
                eventQueue.offer(event);
            }
        }
    }

    /**
     * Resets the per-play flags and records the start time, so each new play gets its own timeout
     * window.
     */
    public void startPlay() {
        utils.LOGD(TAG, "enter startPlay().");
        mbPlaying = true;
        mbPlayed = false;
        mbTimeoutError = false;
        mPlayStartTime = SystemClock.elapsedRealtime();
        utils.LOGD(TAG, "leave startPlay().");
    }

    /**
     * Returns true once per startPlay when more than nTimeOut ms have passed since the start, e.g.
     * start 10000, now 22500, limit 12000: 12500 > 12000, so it returns true and clears the start
     * time; the next call then leaves through the mPlayStartTime <= 0 branch with false.
     */
    private boolean checkTimeOut(int nTimeOut) {
        utils.LOGD(TAG, "enter checkTimeOut().  = " + mbPlayed + " mPlayStartTime = " + mPlayStartTime);
        if (mbPlaying && !mbPlayed) {
            if (mPlayerAdapter != null) {
                if (mPlayStartTime <= 0) {
                    utils.LOGD(TAG, "leave checkTimeOut() return false. mbPlayed = " + mbPlayed + " mPlayStartTime = " + mPlayStartTime);
                    return false;
                }

                long current = SystemClock.elapsedRealtime();
                utils.LOGD(TAG, "current = " + current);
                if (mPlayStartTime > 0 && current - mPlayStartTime >  nTimeOut) {
                    utils.LOGD(TAG, "mPlayerAdapter = " + mPlayerAdapter +
                            " mbTimeoutError = " + mbTimeoutError);
                    if (!mbTimeoutError) {
                        utils.LOGD(TAG, "checkTimeOut() time out");
                        mbTimeoutError = true;
                        mPlayStartTime = 0;
                    }
                }
            }
        }
        utils.LOGD(TAG, "leave checkTimeOut(). mbPlayed =" + mbPlayed + "mPlayStartTime = " + mPlayStartTime);

        return mbTimeoutError;
    }

    /**
     * True when the adapter reports play state 2; locks the adapter object while reading the
     * state.
     */
    private boolean isBuffering() {
        synchronized(mPlayerAdapter) {
            return mPlayerAdapter != null
                    && 2 == mPlayerAdapter.getPlayState();
        }
    }

    /**
     * Before first playback, sends a listener event (1=2, 2=6, 3=2) carrying the cache percent as
     * param 5; it returns true only when the adapter is multi-CDN and the 12 second timeout has
     * just fired.
     */
    private boolean dealBuffering() {
        boolean bDeal = false;
        if (mbPlaying && !mbPlayed && isBuffering()) {
            BesTVMediaPlayerEvent event = getEvent(
                    2,
                    6,
                    2,
                    0,
                    mPlayerAdapter.getCachePercent(),
                    0,
                    0,
                    0);
            new BesTVMediaPlayerEvent();
            notifyEvent(event);
            if (mPlayerAdapter.isMultiCDN() && checkTimeOut(12 * 1000)) {
                bDeal = true;
            }
        }
        return bDeal;
    }

    /**
     * Builds an event whose params 1 to 8 are the arguments in the same order.
     */
    private BesTVMediaPlayerEvent getEvent(int nType, int nStatus, int nSubStatus,
            int nParam4,
            int nParam5,
            int nParam6,
            int nParam7,
            int nParam8) {
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent();
        event.setParam1(nType);
        event.setParam2(nStatus);
        event.setParam3(nSubStatus);
        event.setParam4(nParam4);
        event.setParam5(nParam5);
        event.setParam6(nParam6);
        event.setParam7(nParam7);
        event.setParam8(nParam8);
        return event;
    }

    /**
     * Sends an event (1=2, 2=6, 3=3) with the ad's total, current and remaining times each divided
     * by 1000 with integer truncation, e.g. 15500 becomes 15; params 7 and 8 are 0.
     */
    private boolean dealPlayingAD() {
        int nADTotalTime = mPlayerAdapter.getADTotalTime();
        int nADCurrentTime = mPlayerAdapter.getADCurTime();
        int nADLeftTime = mPlayerAdapter.getADLeftTime();
        BesTVMediaPlayerEvent event = getEvent(
                2,
                6,
                3,
                nADTotalTime / 1000,
                nADCurrentTime  / 1000,
                nADLeftTime / 1000,
                0,
                0);
        notifyEvent(event);
        return true;
    }

    /**
     * Same event layout as the ad case, but param 6 is -1 and params 7 and 8 carry play bitrate
     * and download speed.
     */
    private boolean dealPlayingVideo(int curTime, int totalTime) {
        utils.LOGD(TAG, "enter dealPlayingVideo curTime=" + curTime + ", totalTime=" + totalTime);
        int downloadSpeed = mPlayerAdapter.getDownloadSpeed();
        int playBitrate = mPlayerAdapter.getPlayBitrate();
        BesTVMediaPlayerEvent event = getEvent(
                2,
                6,
                3,
                totalTime / 1000,
                curTime / 1000,
                -1,
                playBitrate,
                downloadSpeed);
        notifyEvent(event);
        utils.LOGD(TAG, "leave dealPlayingVideo");
        return true;
    }

    /**
     * Live streams have no total, so param 4 is 0 and only the current time divided by 1000 is
     * reported.
     */
    private boolean dealPlayingLive(int curTime) {
        int downloadSpeed = mPlayerAdapter.getDownloadSpeed();
        int playBitrate = mPlayerAdapter.getPlayBitrate();
        BesTVMediaPlayerEvent event = getEvent(
                2,
                6,
                3,
                0,
                curTime / 1000,
                -1,
                playBitrate,
                downloadSpeed);
        notifyEvent(event);
        return true;
    }

    /**
     * Acts only when the play state is 3: it marks playback as started, which stops buffering
     * events and timeout checks, then picks the ad, on-demand or live event based on ifAD and
     * whether the total time is positive.
     */
    private boolean dealPlaying() {
        utils.LOGD(TAG, "enter delPlaying");
        boolean bDeal = false;
        try {
            if (mPlayerAdapter != null) {
                int nStatus = mPlayerAdapter.getPlayState();
                if (nStatus == 3) {
                    if (!mbPlayed) {
                        mbPlayed = true;
                    }

                    int totalTime = mPlayerAdapter.getTotalTime();
                    int curTime = mPlayerAdapter.getCurrentTime();

                    if (mPlayerAdapter.ifAD()) {
                        dealPlayingAD();
                    } else {
                        if (totalTime > 0) { // AVOD
                            // Asks the adapter to preload the next item once playback has a
                            // positive position and the cache percent is at least 99.
                            if (curTime > 0 && mPlayerAdapter.getCachePercent() >= 99) {
                                mPlayerAdapter.preloadNext();
                            }
                            // Clamps the position to the duration, e.g. cur 3605000 with total
                            // 3600000 is reported as 3600000, so the current time sent never
                            // exceeds the total.
                            if (curTime > totalTime) {
                                curTime = totalTime;
                            }
                            bDeal = dealPlayingVideo(curTime, totalTime);
                        } else { // live
                            bDeal = dealPlayingLive(curTime);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Wakes stopThread if it is waiting on this object; runs even when the adapter calls
            // throw.
            synchronized (this) {
                notify();
            }
        }
        return bDeal;
    }

    /**
     * Removes and returns the oldest queued event, or null when the queue is empty.
     */
    private BesTVMediaPlayerEvent getEvent() {
        synchronized (eventQueue) {
            return eventQueue.poll();
        }
    }

    /**
     * Looks up the listener on every call and invokes it on this thread, so a slow listener delays
     * the loop.
     */
    private void notifyEvent(BesTVMediaPlayerEvent event) {
        if (mPlayerAdapter != null && event != null) {
            IBesTVMPEventListener listener = mPlayerAdapter.getEventListener();
            if (listener != null) {
                listener.onBesTVMediaPlayerEvent(event);
            }
        }
    }

    public void run() {
        utils.LOGD(TAG, "enter run");
        while (!mbStop) {
            BesTVMediaPlayerEvent event = getEvent();
            if (event != null) {
                notifyEvent(event);
            } else {
                if (isBuffering()) {
                    if (dealBuffering()) {
                        // Pending events are dropped before the error is raised, so none of them
                        // reach the listener after onError.
                        synchronized (eventQueue) {
                            eventQueue.clear();
                        }
                        mPlayerAdapter.onError(
                                mPlayerAdapter.getCurPlayer(), 0, 1, -5000);
                    }
                } else {
                    dealPlaying();
                }

                // If events arrived during polling, the loop skips the sleep and delivers them at
                // once.
                synchronized (eventQueue) {
                    event = eventQueue.peek();
                    if (event != null) {
                        continue;
                    }
                }

                try {
                    // Sets the 400 ms polling interval used when no events are waiting.
                    sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits on this object's monitor for up to 1000 ms; the notify in dealPlaying's finally block
     * can end the wait early, and run exits the next time it reads mbStop.
     */
    public void stopThread() {
        utils.LOGD(TAG, "enter stopThread.");
        synchronized(this) {
            mbStop = true;
            try {
                wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        utils.LOGD(TAG, "leave stopThread.");
    }
}
