/*
 * Base for voice handlers: onVoice runs a readiness check first and only then hands the command to
 * the subclass's prepared method. Each instance owns one default result, created executed with a
 * fixed feedback id, which subclasses return for input they don't recognise.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Intent;

import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 处理器代理.
 */
public abstract class VoiceProxy implements OnVoiceExecute {

    protected IVoicePrepared mVoicePrepared;
    protected VoiceExecuteResult mDefaultResult;

    /**
     * voice proxy.
     * @param preparedListener p
     */
    public VoiceProxy(IVoicePrepared preparedListener) {
        this.mVoicePrepared = preparedListener;
        this.mDefaultResult = VoiceExecuteResult.create();
        this.mDefaultResult.setExecuted(true);
        this.mDefaultResult.setFeedback(2131428697);
    }

    public VoiceExecuteResult getDefaultResult() {
        return this.mDefaultResult;
    }

    @Override
    public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
        VoiceExecuteResult result;

        if (this.mVoicePrepared == null) {
            result = VoiceExecuteResult.create(false, 2131428697);
        } else {
            result = this.mVoicePrepared.isVoicePrepared();
            // A non-null result that is not executed means the check refused; it is marked
            // executed and returned with its own feedback. A null or executed result lets the
            // command through.
            if (result != null && !result.isExecuted()) {
                result.setExecuted(true);
            } else {
                result = this.prepared(command, voiceIntent);
            }
        }

        return result;
    }

    public abstract VoiceExecuteResult prepared(String command, Intent intent);
}
