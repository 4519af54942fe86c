/*
 * Measures elapsed real time spent playing non-ad content, using SystemClock.elapsedRealtime.
 * resume opens an interval only when play was requested, the media is prepared, it is not an ad,
 * and no interval is already open. pause adds the open interval to savedTime and closes it.
 * getPlayingTimeMillis returns savedTime plus any open interval.
 */
package com.lanvezo.ott.mediaplayer.stat;

import android.os.SystemClock;

public class PlayingTimer {

    private static final long INVALID_START_TIME = -1L;

    
    private boolean isPlaying = false;
    private boolean isPrepared = false;
    private boolean isAd = false;
    private long startRealtime = INVALID_START_TIME;
    private long savedTime = 0;

    public void reset(){ 
        isPrepared = false;
        isPlaying = false;
        startRealtime = INVALID_START_TIME;
        savedTime = 0;
    }
    
    public void onSetPlayUrl() {
        isPrepared = false;
        isPlaying = false;
    }
    
    public void onPlay() {
        isPlaying = true;
        resume();
    }
    
    public void onPrepared() {
        isPrepared = true;
        resume();
    }

    public void setIsAd(boolean isAd) {
        boolean changed = (this.isAd != isAd);
        this.isAd = isAd;
        // Switching from ad to non-ad reopens timing. Switching to ad leaves an open interval
        // running until pause is called.
        if (!this.isAd && changed) {
            resume();
        }
    }

    public void resume() {
        // onPlay and onPrepared can arrive in either order; whichever comes second opens the
        // interval.
        if (isPlaying && isPrepared && (!isAd) && startRealtime == INVALID_START_TIME) {
            startRealtime = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        long stopRealtime = SystemClock.elapsedRealtime();
        // For example, a start of 1000 and a stop of 4000 add 3000 ms to savedTime. A clock value
        // that has not moved past the start adds nothing and leaves the interval open.
        if (isPlaying && startRealtime != INVALID_START_TIME && stopRealtime > startRealtime) {
            long playDuration = stopRealtime - startRealtime;
            savedTime += playDuration;
            startRealtime = INVALID_START_TIME;
        }
    }

    public long getPlayingTimeMillis() {
        long stopRealtime = SystemClock.elapsedRealtime();
        long playingDuration = 0;
        if (startRealtime != INVALID_START_TIME && stopRealtime > startRealtime) {
            playingDuration = savedTime + (stopRealtime - startRealtime);
        } else {
            playingDuration = savedTime;
        }
        return playingDuration;
    }

}
