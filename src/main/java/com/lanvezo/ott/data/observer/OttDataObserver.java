/*
 * Adapts an RxJava stream of BesTVResult values to the app's EPG callbacks. The constructor used
 * decides which of two callback kinds receives results, and the other stays null. onNext forwards
 * each value, while onError builds a BesTVResult marked by the exception type, so errors reach the
 * caller as ordinary results. onSubscribe ignores the Disposable, so nothing here cancels the
 * subscription.
 */
package com.lanvezo.ott.data.observer;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class OttDataObserver implements Observer<BesTVResult> {

    private EpgDataCallBack callBackWithoutParam = null;
    private EpgDataCallBackWithParam callBackWithParam = null;
    /**
     * Passed back unchanged to the with-param callback so the caller can match a result to its
     * request.
     */
    private Object originalParam = null;
    private Object originalParam2 = null;

    public OttDataObserver(EpgDataCallBack callBack) {
        this.callBackWithoutParam = callBack;
        this.callBackWithParam = null;
        this.originalParam = null;
    }

    public OttDataObserver(EpgDataCallBackWithParam callBack, Object param) {
        this.callBackWithoutParam = null;
        this.callBackWithParam = callBack;
        this.originalParam = param;
    }

    /**
     * Only the with-param callback receives this value, and only in results delivered after this
     * call; with the no-param constructor it is stored but never sent.
     */
    public void setAnotherOriginalParam(Object anotherParam) {
        originalParam2 = anotherParam;
    }

    public Object getAnotherOriginalParam() {
        return originalParam2;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BesTVResult besTVResult) {
        sendResultToCaller(besTVResult);
    }

    @Override
    public void onError(Throwable throwable) {

        LogUtils.showLog("OttDataObserver", "onError,throwable=" + throwable.toString());


        // Every error first gets setExceptionReturn(null). The four exception types below then get
        // one more, type-specific setter, while any other Throwable is sent with only that first
        // state.
        BesTVResult besTVResult = new BesTVResult();
        besTVResult.setExceptionReturn(null);
        throwable.printStackTrace();

        if (throwable instanceof SocketTimeoutException) {
            besTVResult.setHttpTimeoutReturn();
        } else if (throwable instanceof ConnectException) {
            besTVResult.setHttpCanNotConnectReturn();
        } else if (throwable instanceof IllegalArgumentException) {
            besTVResult.setParamErrReturn();
        } else if (throwable instanceof UnknownHostException) {
            besTVResult.setDnsExceptionReturn();
        }
        sendResultToCaller(besTVResult);

    }

    @Override
    public void onComplete() {

    }

    private void sendResultToCaller(BesTVResult besTVResult) {

        LogUtils.showLog("OttDataObserver", "sendResultToCaller,ResultCode=" + besTVResult.getResultCode() +
                ",ResultMsg=" + besTVResult.getResultMsg() + ",RetCode=" + besTVResult.getRetCode());

        // If the constructor was given a null callback, neither branch runs and the result is only
        // logged.
        if (callBackWithoutParam != null) {
            callBackWithoutParam.onReceiveEpgData(besTVResult);
        } else if (callBackWithParam != null) {
            callBackWithParam.onReceiveEpgData(besTVResult, originalParam,originalParam2);
        }
    }


}
