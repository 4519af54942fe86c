/*
 * Carries the outcome of one voice command: whether it was carried out, and the text to speak or
 * show back. The feedback is either given as a string or looked up from a string resource id
 * through the context held by the VoiceTagRepository singleton. The int-based forms therefore need
 * that context to be available.
 */
package com.lanvezo.ott.voice.base;

import android.content.Context;
import android.content.res.Resources;

import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * 语音指令的响应结果
 *
 */
public class VoiceExecuteResult {
    private boolean isExecuted = false;
    private String feedback;

    /**
     * Looks up the resource id at once through setFeedback(int), so an id that Resources cannot
     * find fails here, at construction.
     */
    private VoiceExecuteResult(boolean isExecuted, int feedback) {
        this.isExecuted = isExecuted;
        setFeedback(feedback);
    }

    private VoiceExecuteResult(boolean isExecuted, String feedback) {
        this.isExecuted = isExecuted;
        this.feedback = feedback;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFeedback(int feedbackStrId) {
        Context context = VoiceTagRepository.getInstance().getContext();
        Resources res = context.getResources();
        String feedback = res.getString(feedbackStrId);
        setFeedback(feedback);
    }

    public boolean isExecuted() {
        return isExecuted;
    }

    public void setExecuted(boolean executed) {
        isExecuted = executed;
    }

    @Override
    public String toString() {
        return "[" + "isExecuted = " + isExecuted + ";" + "feedback = " + feedback + "]";
    }

    /**
     * Default result: not executed, with its feedback taken from a fixed string resource. Callers
     * set the flag and the feedback afterwards.
     */
    public static synchronized VoiceExecuteResult create() {
        return create(false, 2131428697);
    }

    public static synchronized VoiceExecuteResult create(boolean isExecuted, String feedback) {
        return new VoiceExecuteResult(isExecuted, feedback);
    }

    public static synchronized VoiceExecuteResult create(boolean isExecuted, int feedbackId) {
        return new VoiceExecuteResult(isExecuted, feedbackId);
    }
}
