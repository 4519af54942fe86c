package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 点播器语音回调实现.
 */
public interface IVoicePlayListener {

    /**
     * 退出.
     */
    VoiceExecuteResult onVoiceExit();

    /**
     * 播放.
     */
    VoiceExecuteResult onVoicePlay();

    /**
     * 暂停.
     */
    VoiceExecuteResult onVoicePause();

    /**
     * 重播.
     */
    VoiceExecuteResult onVoiceRestart();

    /**
     * 快进.
     * @param offset s
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceForward(int offset);

    /**
     * 快退.
     * @param offset s
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceBackward(int offset);

    /**
     * 设置进度.
     * @param position s
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceSeek(int position);

    /**
     * 大屏播放.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceFullScreenPlay();

    /**
     * 小屏播放.
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceSmallScreenPlay();
}
