package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 点播器选集回调.
 */
public interface IVoiceEpisodeListener {

    /**
     * 播放器下一集.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceEpisodeNext();

    /**
     * 播放器上一集.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceEpisodePrev();

    /**
     * 播放器第几集.
     * @param index index
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceEpisodeIndex(int index);

    /**
     * 点播器选集UI.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceShowEpisodeUi();
}
