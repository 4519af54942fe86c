/*
 * Contract for a network diagnosis that streams DiagnoseResult updates, can be stopped, and is
 * given the subscriber's Disposable.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public interface INetDiagnose {
    public Observable<DiagnoseResult> startDiagnose(Context context);
    public void stopDiagnose();
    public void setDisposable(Disposable disposable);
}
