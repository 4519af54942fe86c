/*
 * Guide step that makes sure the operator service is open before the guide moves on. If either
 * open flag is already set it reports success at once; otherwise it runs the blocking open call on
 * an IO thread and handles the outcome on the Android main thread. Success is judged by re-reading
 * the operator-open flag after the call. On failure the raw reply is parsed into the inherited
 * result field, and return code -2108 switches to the phone registration screen instead of
 * reporting failure to the callback.
 */
package com.lanvezo.ott.b2badapter.guide;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.state.b2b.OperOpenState;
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
 * 运营商开通状态，开通失败且返回码为-2108时显示自定义的注册界面
 *
 */
public class AhydOperOpenState extends OperOpenState {
    /**
     * Created on first need and then reused, so it keeps the callback it was first given even if
     * later calls pass a different one.
     */
    AhydRegAccountPresenter regAccountPresenter = null;


    /**
     * Any Throwable from building or showing the screen is printed and swallowed, so nothing is
     * reported to the callback from here.
     */
    private void AhydOperReg(GuideStateCallback callback) {
        try{
            if (null == regAccountPresenter){
                regAccountPresenter = new AhydRegAccountPresenter(callback);
            }
            regAccountPresenter.showOperUI();
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... args) {
        // An open already recorded by either flag skips the network call; endWork is still called
        // here although startWork was never called on this path.
        if ((AuthenProxy.getInstance().isOssOpened()) || (AuthenProxy.getInstance().isOperOpened())){
            LogUtils.debug("AhydOperOpenState", "has OssOpened or operOpened yet.", new Object[0]);
            onWorkSuccess(callback);
            if (callback != null) {
                callback.endWork();
            }
        } else {
                // subscribeOn(io) keeps the blocking operOpen call off the main thread, and
                // observeOn(mainThread) lets both handlers below touch the UI.
                Observable<Object>operOpenObservable = Observable
                        .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        LogUtils.debug("AhydOperOpenState", "enter AhydOperOpenState", new Object[0]);
                        if (callback != null) {
                            callback.startWork();
                        }
                        // The request is sent with empty params and a timeout value of 30000,
                        // passed through unchanged.
                        String params = "";
                        int timeOut = 30000;
                        String msg = DoAuthen.getInstance().operOpen(params, timeOut);
                        // The returned message is not used to decide success; only the flag set by
                        // the call counts, and the message is parsed only in the failure branch.
                        boolean isOperOpened = AuthenProxy.getInstance().isOperOpened();
                        Log.d("AhydOperOpenState", "doAuthen: " + msg);
                        if (callback != null) {
                            callback.endWork();
                        }
                        if (isOperOpened) {
                            e.onNext(msg);
                        } else {
                            // Stored before onError so the error handler can read the return code
                            // from it.
                            besTVResult = (BesTVResult) JsonUtils.ObjFromJson(msg, BesTVResult.class);
                            e.onError(new Exception("OperOpen fail"));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                operOpenObservable.subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onWorkSuccess(callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("AhydOperOpenState", "onError : ", new Object[0]);
                        throwable.printStackTrace();
                        onWorkFailed(null);
                        BesTVResult besTVResult = (BesTVResult) getResult();
                        // For -2108, success is reported later by the registration presenter
                        // calling onSuccess; every other code reports failure to the callback.
                        if(besTVResult.getRetCode() == -2108){
                            LogUtils.debug("AhydOperOpenState", "show ahyd OperRegUI", new Object[0]);
                            AhydOperReg(callback);
                        } else{
                            onWorkFailed(callback);
                        }
                    }
                });
            }
    }
}
