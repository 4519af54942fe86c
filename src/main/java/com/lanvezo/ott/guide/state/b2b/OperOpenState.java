/*
 * Runs the operator open step of the guide flow, mirroring the operator login step but calling
 * DoAuthen.operOpen and checking the open flags. The Observable body runs on an IO thread and
 * emits at once when the proxy already reports an OSS or operator open. Otherwise it makes the
 * open call and decides by re-reading the proxy's operator-open flag. The main-thread subscription
 * maps onNext to onWorkSuccess and onError to onWorkFailed.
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
 * @函数：鉴权
 */
public class OperOpenState extends GuideState {
    private static final String TAG = "OperOpenState";

    public OperOpenState() {
        super(GuideStateConstant.OPER_OPEN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... objects) {
        Observable<Object> operOpenObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }

                // Either an OSS open or an operator open counts as done; on this path the callback
                // gets startWork but no endWork.
                if (AuthenProxy.getInstance().isOssOpened() || AuthenProxy.getInstance().isOperOpened()) {
                    LogUtils.debug(TAG, "has OssOpened or operOpened yet.", new Object[0]);
                    e.onNext(DoAuthen.getInstance());
                } else {
                    int timeOut = 30000;
                    String doAuthen = DoAuthen.getInstance().operOpen("", timeOut);
                    // The returned string does not decide the outcome; the proxy flag set as a
                    // side effect of operOpen does.
                    boolean isSuccess = AuthenProxy.getInstance().isOperOpened();
                    Log.d(TAG, "doAuthen: " + doAuthen);
                    if (isSuccess) {
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onNext(doAuthen);
                    } else {
                        // On failure the response text is turned into a BesTVResult kept in the
                        // inherited besTVResult field, then endWork runs before the error is
                        // emitted.
                        besTVResult = JsonUtils.ObjFromJson(doAuthen, BesTVResult.class);
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onError(new Exception("OperOpen fail"));
                    }
                }
            }
        });

        // The work runs on Schedulers.io() and the consumers on the main thread, so state
        // callbacks arrive on the UI thread.
        operOpenObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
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
