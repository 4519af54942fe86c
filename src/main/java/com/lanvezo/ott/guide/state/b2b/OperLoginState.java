/*
 * Runs the operator login step of the guide flow on a background thread and reports the outcome on
 * the Android main thread. doRealWork builds an Observable that skips the network call when the
 * auth proxy already reports an OSS or operator login. Otherwise it calls DoAuthen.operLogin and
 * judges success by re-reading the proxy's operator-login flag. Any onNext leads to onWorkSuccess
 * and any onError to onWorkFailed; the emitted value itself is never read.
 */
package com.lanvezo.ott.guide.state.b2b;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.provider.DoAuthen;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @函数：Oper鉴权
 */
public class OperLoginState extends GuideState {
    private static final String TAG = "OperLoginState";

    public OperLoginState() {
        super(GuideStateConstant.OPER_LOGIN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... objects) {
        Observable<Object> operLoginObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Because of subscribeOn(Schedulers.io()) below, this body runs on an IO thread,
                // including startWork and endWork, not on the thread that called doRealWork.
                if (callback != null) {
                    callback.startWork();
                }

                // An earlier OSS login is accepted as well as an operator login, so either flag
                // short-circuits the call; on this path endWork is not invoked.
                if (AuthenProxy.getInstance().isOssLogined() || AuthenProxy.getInstance().isOperLogined()) {
                    LogUtils.debug(TAG, "has OssLogined or operLogined yet.", new Object[0]);
                    e.onNext(DoAuthen.getInstance());
                } else {
                    int timeOut = 30000;
                    String doAuthen = DoAuthen.getInstance().operLogin("", timeOut);
                    // Success comes from the proxy flag read after the call, not from the returned
                    // string, which is only logged here and parsed on failure.
                    boolean isSuccess = AuthenProxy.getInstance().isOperLogined();
                    Log.d(TAG, "doAuthen: " + doAuthen);
                    if (isSuccess) {
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onNext(doAuthen);
                    } else {
                        // The failure response is parsed into the inherited besTVResult field so
                        // its details stay on the state after the error is emitted.
                        besTVResult = JsonUtils.ObjFromJson(doAuthen, BesTVResult.class);
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onError(new Exception("OperLogin fail"));
                    }
                }
            }
        });

        // The subscription re-delivers the result on the main thread, so onWorkSuccess and
        // onWorkFailed never run on the IO thread.
        operLoginObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onWorkSuccess(callback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onWorkFailed(callback);
            }
        });
    }

    /**
     * @函数：是否需要联网
     */
    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
