/*
 * Static mailbox between page JavaScript and native voice handling: the page calls setCmd and
 * setFeedback through the JavaScript interface, and native code reads the values back with the
 * static getters.
 */
package com.lanvezo.ott.web.voice;

import android.webkit.JavascriptInterface;

public class BesTVJSVoice {
    private static String mVoiceCmd = "";
    private static boolean mVoiceExecuted;
    private static String mVoiceFeedback;

    public BesTVJSVoice(){
    }

    @JavascriptInterface
    public void setCmd(String cmdJson) {
        mVoiceCmd = cmdJson;
    }


    @JavascriptInterface
    public void setFeedback(boolean executed, String feedback) {
        mVoiceExecuted = executed;
        mVoiceFeedback = feedback;
    }

    public static boolean isVoiceExecuted() {
        return mVoiceExecuted;
    }

    public static String getFeedback() {
        return mVoiceFeedback;
    }

    /**
     * Presets executed to true and clears the text, so a page that never calls setFeedback is read
     * as a success with null feedback.
     */
    public static void resetFeedback() {
        mVoiceExecuted = true;
        mVoiceFeedback = null;
    }

    public static String getVoiceCmd() {
        return mVoiceCmd;
    }

    public static void clearVoiceCmd() {
        mVoiceCmd = "";
    }
}
