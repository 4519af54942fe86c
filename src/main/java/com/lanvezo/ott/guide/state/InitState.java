/*
 * Runs the app-wide setup as the first guide state. On an IO thread it calls startWork, sets up
 * both OttContext singletons and GlobalContext with the application context, calls endWork and
 * emits one item. The item is received on the main thread, where onWorkSuccess reports success. An
 * exception thrown during setup goes to the error consumer and onWorkFailed. startWork and endWork
 * therefore run on the background thread.
 */
package com.lanvezo.ott.guide.state;

import android.content.Context;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.utils.GlobalContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InitState extends GuideState {

    public InitState() {
        super(GuideStateConstant.INIT);
    }
    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable initObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null){
                    callback.startWork();
                }
                Context context = GuideApplicationProxy.INSTANCE.getContext();
                OttContext.getInstance().init(context);
                // Two OttContext classes in different packages are set up, and the full name picks
                // the authen one.
                com.lanvezo.ott.authen.env.OttContext.getInstance().init(context);
                GlobalContext.getInstance().init(context);
                if (callback != null){
                    callback.endWork();
                }
                // The emitted item is what triggers success. One item is emitted and no completion
                // is sent, so success fires once.
                e.onNext(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        initObservable.subscribe(new Consumer<Object>() {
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
