package com.lanvezo.baseplayer.controller;

import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * Description:包含码率选择功能的播放页面的控制器
 */
public interface IBitRateChoiceControl extends IBaseControl {
    //根据前台用户所选码率播放
    void chooseToPlayBySelectBitRate(BitRateEntity bitRateEntity);
}
