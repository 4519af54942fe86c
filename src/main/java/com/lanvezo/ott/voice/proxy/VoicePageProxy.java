/*
 * Turns a spoken next-page or previous-page command into the matching page-listener call after the
 * base readiness check; matching compares the command with two resource strings, and the intent is
 * not read.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * 处理翻页语音命令.
 */
public class VoicePageProxy extends VoiceProxy {
    private IVoicePageListener mPageListener;

    /**
     * voice proxy.
     *
     * @param preparedListener p
     * @param pageListener     p
     */
    public VoicePageProxy(IVoicePrepared preparedListener, IVoicePageListener pageListener) {
        super(preparedListener);
        this.mPageListener = pageListener;
    }

    @Override
    public VoiceExecuteResult prepared(String command, Intent voiceIntent) {
        VoiceExecuteResult result;
        Context context = VoiceTagRepository.getInstance().getContext();
        if (VoiceTagRepository.getInstance().isPageNextCmd(context, command)) {
            result = mPageListener.onVoicePageNext();
        } else if (VoiceTagRepository.getInstance().isPagePrevCmd(context, command)) {
            result = mPageListener.onVoicePagePrev();
        } else {
            // Unmatched input still counts as handled: the shared default is re-marked executed
            // each time before it is returned with its fixed feedback id.
            this.mDefaultResult.setExecuted(true);
            result = this.mDefaultResult;
        }
        return result;
    }
}
