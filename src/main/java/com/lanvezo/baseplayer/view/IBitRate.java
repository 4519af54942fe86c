package com.lanvezo.baseplayer.view;

/**
 * 播放控制接口
 * 
 * @ClassName: IBitRate
 * @Description: 码流控制接口
 * 
 */
public interface IBitRate extends IViewBase {

    /**
     * 更新码流信息显示
     * 
     * @param downloadRate
     * @param playRate
     */
    void updateBitRate(int downloadRate, int playRate);
}
