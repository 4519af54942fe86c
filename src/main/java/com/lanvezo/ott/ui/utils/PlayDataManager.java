/*
 * Holds play-session state for the UI: the current SmartPlayItemBean, a map of ChPlayRecord by
 * channel code and a map of clip posters by program code. The constructor and the clear methods
 * recreate both maps empty, and each add method wipes its own map once its count of distinct keys
 * exceeds MAX_COUNT. bootTimeMSec is static, so every instance and the static getter share it, and
 * destroy() resets it so the count starts over.
 */
package com.lanvezo.ott.ui.utils;

import android.os.SystemClock;

import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

public class PlayDataManager {
    private static final String TAG = PlayDataManager.class.getSimpleName();
    /**
     * Reference point on SystemClock.elapsedRealtime(), which keeps counting during deep sleep; 0
     * means it is not set yet.
     */
    private static long bootTimeMSec = 0;
    private SmartPlayItemBean crtPlayBean;
    private final int MAX_COUNT = 500;

    /**
     * Milliseconds since bootTimeMSec was first set by this method or a constructor; the first
     * call after destroy() sets it again and so returns about 0.
     */
    public static long getBootTimeMSec() {
        if (bootTimeMSec == 0) {
            bootTimeMSec = SystemClock.elapsedRealtime();
        }

        long ms = SystemClock.elapsedRealtime() - bootTimeMSec;
        if (ms <= 0) {
            ms = 0;
        }
        return ms;
    }

    public void setPlayBean(SmartPlayItemBean newPlayItemBean) {
        this.crtPlayBean = newPlayItemBean;
    }

    public final SmartPlayItemBean getPlayBean() {
        return this.crtPlayBean;
    }

    public void setPlayBeanStatuStop() {
        // Both status setters do nothing when no bean has been set.
        if (crtPlayBean != null) {
            crtPlayBean.mPlayStage = 28;
        }
    }

    public void setPlayBeanStatuIdle() {
        if (crtPlayBean != null) {
            crtPlayBean.mPlayStage = 24;
        }
    }

    private HashMap<String, ChPlayRecord> chPlayRecordHashMap;
    private HashMap<String, String> clipRecordHashMap;
    private int chPlayRecordCount;
    private int clipRecordCount;

    public PlayDataManager() {
        if (bootTimeMSec == 0) {
            bootTimeMSec = SystemClock.elapsedRealtime();
        }
        clearChPlayRecord();
        clearClipPlayRecord();
    }

    public void addChPlayRecord(String chCode, int pageIndex, int indexInPage, String pgmCode,
            int leftTime, boolean isMultiVod, String nextMultiClip) {
        LogUtils
                .debug(TAG, "[addChPlayRecord] " + chCode + "| " + pageIndex + "| " + pgmCode + "| "
                        + leftTime);
        // Keeps the map bounded by wiping it. The count grows only for new channel codes, so after
        // 501 distinct codes the next add clears everything and the count restarts at 1.
        if (chPlayRecordHashMap == null || chPlayRecordCount > MAX_COUNT) {
            clearChPlayRecord();
        }

        if (!chPlayRecordHashMap.containsKey(chCode)) {
            chPlayRecordCount++;
        }
        // Adding an existing channel again overwrites its record without changing the count.
        chPlayRecordHashMap.put(chCode,
                new ChPlayRecord(pageIndex, indexInPage, pgmCode, leftTime, isMultiVod,
                        nextMultiClip));
    }

    public ChPlayRecord getChPlayRecord(String chCode) {
        ChPlayRecord result = null;
        // Returns null for an unknown channel code.
        if (chPlayRecordHashMap.containsKey(chCode)) {
            result = chPlayRecordHashMap.get(chCode);
        }
        LogUtils.debug(TAG, "[getChPlayRecord] " + chCode + "| " + result);
        return result;
    }

    public void addClipPlayRecord(String pgmCode, String clipPoster) {
        LogUtils.debug(TAG, "[addClipPlayRecord] " + pgmCode + "| " + clipPoster);
        if (clipRecordHashMap == null || clipRecordCount > MAX_COUNT) {
            clearClipPlayRecord();
        }

        if (!clipRecordHashMap.containsKey(pgmCode)) {
            clipRecordCount++;
        }
        clipRecordHashMap.put(pgmCode, clipPoster);
    }

    public String getRecordClipOfPgm(String pgmCode) {
        // Unknown program codes give an empty string.
        String result = "";
        if (clipRecordHashMap.containsKey(pgmCode)) {
            result = clipRecordHashMap.get(pgmCode);
        }
        LogUtils.debug(TAG, "[getRecordClipOfPgm] " + pgmCode + " | " + result);
        return result;
    }

    public void clearChPlayRecord() {
        chPlayRecordHashMap = new HashMap<>();
        chPlayRecordCount = 0;
    }

    public void clearClipPlayRecord() {
        clipRecordHashMap = new HashMap<>();
        clipRecordCount = 0;
    }

    public void destroy() {
        bootTimeMSec = 0;
    }
}
