/*
 * Runs the OSS open step of the guide flow on an IO thread and reports the outcome on the Android
 * main thread. When the auth proxy already reports an OSS open, it emits at once. Otherwise it
 * calls DoAuthen.open and decides success by re-reading the proxy's OSS-open flag rather than by
 * inspecting the returned string. onNext leads to onWorkSuccess and onError to onWorkFailed; on
 * failure the parsed response is left in the inherited besTVResult field.
 */
package com.lanvezo.ott.guide.state.b2c;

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
public class OpenState extends GuideState {
    private static final String TAG = "OpenState";

    public OpenState() {
        super(GuideStateConstant.OPEN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... objects) {
        Observable<Object> openObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }

                // Only the OSS open flag is consulted here, so an earlier operator open does not
                // let this step skip the call.
                if (AuthenProxy.getInstance().isOssOpened()) {
                    LogUtils.debug(TAG, "has open yet.", new Object[0]);
                    e.onNext(DoAuthen.getInstance());
                } else {
                    int timeOut = 30000;
                    String doAuthen = DoAuthen.getInstance().open("", timeOut);
                    // The flag is read after open returns, relying on that call to update the
                    // proxy state synchronously before it returns.
                    boolean isSuccess = AuthenProxy.getInstance().isOssOpened();
                    Log.d(TAG, "doAuthen: " + doAuthen);
                    if (isSuccess) {
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onNext(doAuthen);
                    } else {
                        // The response string is parsed into BesTVResult before endWork, so the
                        // stored failure details are in place by the time the error consumer runs.
                        besTVResult = JsonUtils.ObjFromJson(doAuthen, BesTVResult.class);
                        if (callback != null) {
                            callback.endWork();
                        }
                        e.onError(new Exception("Open fail"));
                    }
                }
            }
        });

        openObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onWorkSuccess(callback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The stack trace is printed before onWorkFailed, so the cause of an open failure,
                // including an exception thrown inside the body, shows up in the log.
                throwable.printStackTrace();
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
