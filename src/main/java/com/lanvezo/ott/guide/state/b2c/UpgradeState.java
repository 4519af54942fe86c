/*
 * Checks for an application upgrade through UpgradeProxy on an IO thread and keeps the returned
 * version status for getResult. The Observable always emits one Integer: the checkVersion result
 * or, if that call throws, the fallback 10. The main-thread consumer stores it, then calls
 * onWorkSuccess and the callback's onSuccess and endWork. The error consumer mirrors this with
 * onWorkFailed and onFailed.
 */
package com.lanvezo.ott.guide.state.b2c;

import android.content.Context;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @函数：升级
 */
public class UpgradeState extends GuideState<Object, Integer> {
    /**
     * Holds 0, the int default, until the success consumer runs, so getResult called earlier
     * returns 0.
     */
    private int mVerStatus;

    public UpgradeState() {
        super(GuideStateConstant.UPGRADE);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object[] objects) {
        Observable<Integer> upgradeObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }
                Context context = GuideApplicationProxy.INSTANCE.getContext();
                // 10 is emitted when checkVersion throws; because the Throwable is caught, a
                // failed check still takes the success path rather than onError.
                int verStatus = 10;
                try {
                    verStatus = UpgradeProxy.getInstance().checkVersion(context, false);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                e.onNext(verStatus);
            }
        });

        upgradeObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer verStatus) throws Exception {
                // The status is stored before onWorkSuccess so anything reading getResult from
                // there already sees the new value.
                mVerStatus = verStatus;
                onWorkSuccess(callback);
                // Unlike the auth steps, this step calls onSuccess and endWork itself, on the main
                // thread, after onWorkSuccess.
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached only if something outside the caught checkVersion call throws, such as
                // startWork or getContext.
                onWorkFailed(callback);
                if (callback != null) {
                    callback.onFailed();
                    callback.endWork();
                }
            }
        });
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }

    @Override
    public Integer getResult() {
        // Autoboxes the stored int, so the result is never null.
        return mVerStatus;
    }
}
