/*
 * Keeps an in-memory, process-wide map from a caller package name to a JSON string of its play
 * record, held in the enum singleton. Entries last until clearPlayRecord or process exit.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public enum GuideVideoPlayRecordSource {
    INSTANCE;

    private static final String TAG = "GuideVideoPlayRecordSource";

    private Map<String, String> mPlayRecordHashMap = new HashMap<>();

    public void putPlayRecord(String callerPackageName, String strtitleBodyJson) {

        LogUtils.debug("GuideVideoPlayRecordSource", "[putPlayRecord] " + callerPackageName + "| " + strtitleBodyJson, new Object[0]);
        // Calls with an empty package or JSON are ignored, so the existing entry stays; a repeat
        // package replaces its value.
        if (!TextUtils.isEmpty(callerPackageName) && !TextUtils.isEmpty(strtitleBodyJson)) {
            this.mPlayRecordHashMap.put(callerPackageName, strtitleBodyJson);
        }

    }

    public String getPlayRecord(String callerPackageName) {
        // An unknown package yields an empty string, never null.
        String ret = "";
        if (this.mPlayRecordHashMap.containsKey(callerPackageName)) {
            ret = this.mPlayRecordHashMap.get(callerPackageName);
        }

        LogUtils.debug("GuideVideoPlayRecordSource", "[getPlayRecord] " + callerPackageName + "| " + ret, new Object[0]);

        return ret;
    }

    public void clearPlayRecord() {
        this.mPlayRecordHashMap.clear();
    }
}
