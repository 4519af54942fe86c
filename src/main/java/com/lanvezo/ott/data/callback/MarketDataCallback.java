/*
 * Market data callback: the typed result on success, an int error code on failure.
 */
package com.lanvezo.ott.data.callback;

/**
 * 首页运营数据回调
 */

public interface MarketDataCallback<T> {

    void onReceiveMarketDataSuccess(T result);

    void onReceiveMarketDataFail(int errorCode);

}
