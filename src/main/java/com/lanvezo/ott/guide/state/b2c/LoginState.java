/*
 * Performs the OSS login step of the guide flow. It finishes at once when the auth proxy already
 * reports an OSS login, and otherwise calls AuthenProxy.ossLogin on an IO thread. The result
 * object from ossLogin is stored in the inherited besTVResult field, and its isSuccessed flag
 * picks between onWorkSuccess and onWorkFailed on the main thread.
 */
package com.lanvezo.ott.guide.state.b2c;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginState extends GuideState {
    public LoginState() {
        super(GuideStateConstant.LOGIN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object[] objects) {

        // This fast path runs synchronously on the calling thread: onWorkSuccess comes before
        // endWork, and startWork is not called.
        if (AuthenProxy.getInstance().isOssLogined()) {
            onWorkSuccess(callback);
            if (callback != null) {
                callback.endWork();
            }
        } else {
            Observable<Object> loginObservable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    if (callback != null) {
                        callback.startWork();
                    }

                    int timeOut = 30000;
                    // Unlike the open steps, the login result is stored on every attempt, success
                    // or failure.
                    besTVResult = AuthenProxy.getInstance().ossLogin("", timeOut);
                    if (callback != null) {
                        callback.endWork();
                    }
                    // The cast lets isSuccessed be called on the stored result; if ossLogin
                    // returned null, the exception thrown here inside subscribe reaches the error
                    // consumer through RxJava, ending in onWorkFailed.
                    if (((BesTVResult) besTVResult).isSuccessed()) {
                        e.onNext(besTVResult);
                    } else {
                        e.onError(new Exception("login fail"));
                    }
                }
            });

            loginObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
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
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
