/*
 * Runs a network diagnosis and forwards each result to a view. startDiagnose subscribes to the
 * diagnoser's result stream: the work runs on a new thread and results arrive on the Android main
 * thread, where each non-null result goes to the view together with its type. release drops the
 * view so that later results are ignored, and stopDiagnose asks the diagnoser to stop, after it
 * was handed the subscription's Disposable in onSubscribe.
 */
package com.lanvezo.ott.diagnosistool.presenter;

import android.content.Context;

import com.lanvezo.ott.diagnosistool.network.DiagnoseNetState;
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType;
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult;
import com.lanvezo.ott.diagnosistool.network.INetDiagnose;
import com.lanvezo.ott.diagnosistool.network.NetDiagnose;
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumMap;

public class NetworkDiagnosePresenter {

    private INetworkDiagnoseView mNetDiagnoseView;
    private INetDiagnose mNetDaignose;
    /**
     * Raw EnumMap keyed by DiagnoseNetType, with every type set to INIT by the constructor.
     */
    private EnumMap mDiagnoseStateSet;

    public NetworkDiagnosePresenter(INetworkDiagnoseView activity) {
        mNetDiagnoseView = activity;
        mNetDaignose = new NetDiagnose();
        mDiagnoseStateSet = new EnumMap(DiagnoseNetType.class);
        initDiagnoseStateSet();
    }

    public void startDiagnose(Context ctx) {
        mNetDaignose.startDiagnose(ctx)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<DiagnoseResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription handle to the diagnoser before any result
                        // arrives.
                        mNetDaignose.setDisposable(d);
                    }

                    @Override
                    public void onNext(DiagnoseResult diagnoseResult) {
                        // The view can be null after release while results are still arriving;
                        // such results are dropped.
                        if (diagnoseResult != null && mNetDiagnoseView != null) {
                            mNetDiagnoseView.refreshDiagnoseState(diagnoseResult.getType(),diagnoseResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the view gets no notice, and the stream ends
                        // without onComplete.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets every DiagnoseNetType to INIT; EnumMap keeps the keys in declaration order.
     */
    private void initDiagnoseStateSet() {
        for (int i = 0; i < DiagnoseNetType.values().length; i ++ ) {
            mDiagnoseStateSet.put(DiagnoseNetType.values()[i], DiagnoseNetState.INIT);
        }
    }

    public void release() {
        mNetDiagnoseView = null;
    }

    public void stopDiagnose() {
        mNetDaignose.stopDiagnose();
    }
}
