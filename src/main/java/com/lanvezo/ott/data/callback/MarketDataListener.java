package com.lanvezo.ott.data.callback;

/**
 * 运营数据更新监听器，用于统一处理所有运营数据更新相关跳转
 */

public interface MarketDataListener {

    /**
     * 运营数据被动更新，所有相关界面可做统一调整
     */
    void onMarketDataChange();

}
