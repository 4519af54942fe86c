/*
 * Collects playback statistics for one player and forwards playback events to the shared
 * QosReporter. The callbacks stamp SystemClock.elapsedRealtime() into mReport, then turn the gaps
 * between paired calls into LogReport totals: onPause/onUnpause for pause time and
 * onBuffering/onBuffered for loading time. Positions go to QosReporter as whole seconds with a
 * numeric event id. onPlay must run before onPrepared, because the first-load time is measured
 * from the start stamp that onPlay sets.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.QosReporter;
import com.lanvezo.ott.mediaplayer.utils;

public class PlayerStatistics
{
    private static final String TAG = "PlayerStat";

    private BesTVMediaPlayerReport mReport = new BesTVMediaPlayerReport();
    private QosReporter mQosReporter = QosReporter.getInstance();

    public void init(Context context)
    {
        mQosReporter.init(context);
    }

    public void uninit()
    {
        try
        {
            mQosReporter.uninit();
        }
        catch (Exception e)
        {
            utils.LOGW(TAG, "[PlayerStatistics.uninit]" + Log.getStackTraceString(e));
        }
    }

    public void reset()
    {
    	mReport.reset();
    }
    
    public void setFilmName(String filmName) {
    	mQosReporter.setFilmName(filmName);
    }

    /**
     * Returns a clone so the caller holds a snapshot that later callbacks cannot change; if
     * cloning throws CloneNotSupportedException, the exception is swallowed and null is returned.
     */
    public LogReport getLogReport() {
    	LogReport report = null;
    	try {
    		report = mReport.produceLog().clone();
    	} catch (CloneNotSupportedException e) {
    	}
        return report;
    }

    public void reportQosStatusInfo(boolean force, long positionMs)
    {
        // A forced report is sent with info id 1, and any other report with info id 2.
        final int infoId = force ? 1 : 2;

        // Integer division truncates milliseconds to whole seconds before the int cast, so 90500
        // ms becomes 90.
        final int lastTime = (int) (positionMs / 1000);

        mQosReporter.reportStatusInfo(infoId, lastTime);
    }

    public void onPlay(long positionMs)
    {
        final long now = SystemClock.elapsedRealtime();
        final int startPosition = (int) (positionMs / 1000);

        mReport.mDStart = now;
        // Event id 1 is also sent by onUnpause, so play and resume reach the reporter as the same
        // event.
        mQosReporter.reportEventInfo(1, startPosition);
    }

    public void onStop(long positionMs)
    {
        final long now = SystemClock.elapsedRealtime();
        mReport.mDStop = now;
        final int lastPosition = (int) (positionMs / 1000);
        mQosReporter.reportEventInfo(2, lastPosition);
    }

    public void onPause(long positionMs)
    {
        final long now = SystemClock.elapsedRealtime();
        mReport.mDPause = now;
        mReport.mLogReport.pauseCount++;
        final int lastPosition = (int) (positionMs / 1000);
        mQosReporter.reportEventInfo(3, lastPosition);
    }

    public void onUnpause(long positionMs)
    {
        final long now = SystemClock.elapsedRealtime();
        // An unpause with no pause stamp adds nothing. Clearing the stamp afterwards stops a
        // second unpause from counting the same pause twice.
        if (mReport.mDPause > 0)
        {
            final long duration = (now - mReport.mDPause);
            mReport.mLogReport.pauseSumTime += duration;
            mReport.mDPause = 0;
        }
        final int lastPosition = (int) (positionMs / 1000);
        mQosReporter.reportEventInfo(1, lastPosition);
    }

    public void onSeek(long positionMs)
    {
        final int seekPosition = (int) (positionMs / 1000);
        mQosReporter.reportEventInfo(4, seekPosition);
    }

    public void onPrepared()
    {
        final long now = SystemClock.elapsedRealtime();

        // With no start stamp from onPlay, there is no interval to measure, so the floor value of
        // 1000 is stored directly.
        if (mReport.mDStart == 0)
        {
            mReport.mLogReport.firstLoadintTime = 1000;
        }
        else if (mReport.mDBuffered == 0 && mReport.mLogReport.firstLoadintTime == 0)
        {
            mReport.mDBuffered = now;
            mReport.mLogReport.firstLoadintTime = (int) (mReport.mDBuffered - mReport.mDStart);

            // Start-up buffering time is reported as at least one second
            if (mReport.mLogReport.firstLoadintTime < 1000)
            {
                mReport.mLogReport.firstLoadintTime = 1000;

            }
        }
    }

    public void onBuffering()
    {
        final long now = SystemClock.elapsedRealtime();
        // While a buffering interval is open, further onBuffering calls neither count nor restart
        // it, so nested notifications add only one loading event.
        if (mReport.mDBuffering == 0)
        {
            mReport.mLogReport.loadingCount++;
            mReport.mDBuffering = now;
        }
    }

    public void onBuffered()
    {
        final long now = SystemClock.elapsedRealtime();
        // onBuffered only has an effect after a matching onBuffering. It adds the elapsed interval
        // and then clears the stamp so the next buffering can open a new interval.
        if (mReport.mDBuffering > 0)
        {
            final long duration = (now - mReport.mDBuffering);
            mReport.mLogReport.loadingTime += duration;
			
			mReport.mLogReport.loadingType = 1;
            mReport.mDBuffering = 0;
        }
    }

    public void onDownloadSpeedInfo(long speed)
    {
        // Divides by 1000 and truncates, so 2,500,000 is stored as 2500.
        final int avgSpeed = (int) (speed / 1000);
        mReport.setDownloadSpeed(avgSpeed);
    }

    public void onPlayBitrate(long bitrate)
    {
        final int _bitrate = (int) (bitrate / 1000);
        mReport.setPlayBitrate(_bitrate);
    }

    public void onError(String error)
    {
        mReport.setErrorCode(error);
    }
}
