/*
 * Records where playback of a channel stopped: the page and list position, the program code, the
 * remaining play time and multi-clip details. It is stamped with a boot-time reading when built.
 * shouldGoOnPlay compares the time elapsed since that stamp with the remaining time, to decide
 * whether playback should pick up again.
 */
package com.lanvezo.ott.ui.model;

import com.lanvezo.ott.ui.utils.PlayDataManager;
import com.lanvezo.ott.utils.LogUtils;

public class ChPlayRecord {
    private final String TAG = ChPlayRecord.class.getSimpleName();
    public int programPageIndex;
    public int programListIndexInPage;
    public String programCode;
    public int remainingPlayTimeMsec;
    public long stopPlayMomentMsec;

    public boolean isProgramMultiVod;
    public String nextMultiClipCode;

    public ChPlayRecord(int inProgramPageIndex,
                        int inProgramListIndexInPage,
                        String inProgramCode,
                        int inRemainingPlayTimeMsec,
                        boolean isMultiVod,
                        String nextClipCode) {
        this.programPageIndex = inProgramPageIndex;
        this.programListIndexInPage = inProgramListIndexInPage;
        this.programCode = inProgramCode;
        this.remainingPlayTimeMsec = inRemainingPlayTimeMsec;

        // Use boottime!
        this.stopPlayMomentMsec = PlayDataManager.getBootTimeMSec();

        this.isProgramMultiVod = isMultiVod;
        this.nextMultiClipCode = nextClipCode;
    }

    public boolean shouldGoOnPlay() {
        long nowTime = PlayDataManager.getBootTimeMSec();

        LogUtils.debug(TAG, "[shouldGoOnPlay] " + (nowTime - this.stopPlayMomentMsec) + "|" + this.remainingPlayTimeMsec);

        // stopPlayMomentMsec holds a boot time value, not UTC time
        if ((nowTime - this.stopPlayMomentMsec) < this.remainingPlayTimeMsec) {
            return true;
        }

        return false;
    }

    public String toString() {
        return "programPageIndex:" + programPageIndex + "programListIndexInPage:" + programListIndexInPage
                + " programCode:" + programCode
                + " remainingPlayTimeMsec:" + remainingPlayTimeMsec
                + " stopPlayMomentMsec: " + stopPlayMomentMsec
                + " isProgramMultiVod: " +  isProgramMultiVod
                + " nextMultiClipCode: " +  nextMultiClipCode;
    }
}
