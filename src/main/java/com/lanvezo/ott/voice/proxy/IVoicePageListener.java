package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 翻页语音回调.
 */
public interface IVoicePageListener {

    /**
     * 下翻页.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoicePageNext();

    /**
     * 上翻页.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoicePagePrev();
}
