/*
 * Routes episode voice input to an episode listener once the base readiness check has passed. Next
 * and previous are recognised from either the intent's action extra or the spoken command matching
 * a resource string. Jump-to-episode comes only from the intent, and showing the episode picker
 * comes only from the command.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * 处理点播选集界面.
 */

public class VoiceEpisodeProxy extends VoiceProxy {

    private IVoiceEpisodeListener mEpisodeListener;

    /**
     * voice proxy.
     * @param preparedListener p
     * @param pageListener p
     */
    public VoiceEpisodeProxy(IVoicePrepared preparedListener, IVoiceEpisodeListener pageListener) {
        super(preparedListener);
        this.mEpisodeListener = pageListener;
    }

    @Override
    public VoiceExecuteResult prepared(String command, Intent voiceIntent) {
        VoiceExecuteResult result;
        // Context comes from the repository singleton, so setContext must have run before any
        // command arrives, because the command-string checks call getResources on it.
        Context context = VoiceTagRepository.getInstance().getContext();
        if (VoiceTagRepository.getInstance().isEpisodeNextCmd(voiceIntent)
                || VoiceTagRepository.getInstance().isPieceNextCmd(context, command)) {
            result = this.mEpisodeListener.onVoiceEpisodeNext();
        } else if (VoiceTagRepository.getInstance().isEpisodePrevCmd(voiceIntent)
                || VoiceTagRepository.getInstance().isPiecePrevCmd(context, command)) {
            result = this.mEpisodeListener.onVoiceEpisodePrev();
        } else if (VoiceTagRepository.getInstance().isEpisodeIndexCmd(voiceIntent)) {
            // Reached only when the intent carried the INDEX action, so the intent is non-null
            // here; a missing index extra falls back to episode 1.
            int index = voiceIntent.getIntExtra(VoiceTagRepository.getInstance().VOICE_INDEX_PARAM, 1);
            result = this.mEpisodeListener.onVoiceEpisodeIndex(index);
        } else if (VoiceTagRepository.getInstance().isEpisodeUICmd(context, command)) {
            result = this.mEpisodeListener.onVoiceShowEpisodeUi();
        } else {
            this.mDefaultResult.setExecuted(true);
            result = this.mDefaultResult;
        }
        return result;
    }
}
