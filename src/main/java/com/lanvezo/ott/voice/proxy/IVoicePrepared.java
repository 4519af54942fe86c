package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 语音执行前的检测.
 */
public interface IVoicePrepared {

    /**
     * 执行语音前置检测.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult isVoicePrepared();
}
