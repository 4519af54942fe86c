package com.lanvezo.ott.voice.base;

/**
 * 外部录入语音词条回调接口
 *
 */
public interface OnVoiceRegister {
    /**
     * 返回录入的语音词条bag
     *
     * @return VoiceRegBag
     */
    VoiceRegBag onVoiceQuery();
}
