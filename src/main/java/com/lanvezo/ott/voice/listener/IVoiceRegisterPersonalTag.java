package com.lanvezo.ott.voice.listener;

import com.lanvezo.ott.voice.base.VoiceTag;

/**
 * 个人名称标签/别名标签注册.
 */

public interface IVoiceRegisterPersonalTag {

    /**
     * 设置标签/别名.
     * @return {@link VoiceTag}
     */
    VoiceTag onRegisterPersonalTags();

}
