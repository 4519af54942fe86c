package com.lanvezo.ott.voice.base;

import android.content.Intent;

/**
 * 响应语音指令回调接口
 *
 */
public interface OnVoiceExecute {
    /**
     * <p>响应语音指令回调</p>
     * <p>返回指令响应的结果</p>
     *
     * @param command command
     * @param voiceIntent voiceIntent
     * @return VoiceExecuteResult
     */
    VoiceExecuteResult onVoice(String command, Intent voiceIntent);
}
