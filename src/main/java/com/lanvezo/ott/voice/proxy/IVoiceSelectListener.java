package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * 选择项目的语音回调.
 */

public interface IVoiceSelectListener {

    /**
     * 选择指定行的项目.
     * @param row int
     * @param index int
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onVoiceSelect(int row, int index);

}
