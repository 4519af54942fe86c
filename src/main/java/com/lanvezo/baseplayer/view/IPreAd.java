package com.lanvezo.baseplayer.view;

/**
 * 播放控制接口
 * 
 * @ClassName: IPreAd
 * @Description: 前贴广告控制接口
 * 
 */
public interface IPreAd extends IViewBase {

    /**
     * The remaining-time text is already formatted by the caller.
     */
    void updateElapseTime(String str);

}
