/*
 * Adds pause-tip and bit rate choice controls, and a data-loaded query, to the basic view
 * contract.
 */
package com.lanvezo.baseplayer.view;

import com.lanvezo.baseplayer.entity.BitRateData;

/**
 * 码率容器接口
 * 
 * @ClassName: IBitRateContainer
 * @Description: 码率选择及码率提示容器接口
 * 
 */
public interface IBitRateContainer extends IViewBase {

    /**
     * This narrows the return type, so callers get the container type without a cast.
     */
    IBitRateContainer getInterface();

    void showPauseView();

    void hidePauseView();

    void setBitRateData(BitRateData bitRateData);

    void showBitRateChoiceView();

    void hideBitRateChoiceView();

    boolean isShowBitRateChoiceView();

    boolean isShowPauseView();

    boolean isRateDataLoaded();
}
