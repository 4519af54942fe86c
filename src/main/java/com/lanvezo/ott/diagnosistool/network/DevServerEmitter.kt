/*
 * An ObservableEmitter whose methods all do nothing: isDisposed always returns false, tryOnError
 * always returns false and serialize returns the same instance. The class is open, so a subclass
 * can override onNext to receive what checkServerConnect emits.
 */
package com.lanvezo.ott.diagnosistool.network

import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Cancellable

open class DevServerEmitter<T> : ObservableEmitter<T> {
    override fun setDisposable(disposable: Disposable) {
    }

    override fun setCancellable(cancellable: Cancellable) {
    }

    override fun onNext(t: T) {

    }

    override fun isDisposed(): Boolean {
        return false
    }

    override fun onError(throwable: Throwable) {

    }

    override fun onComplete() {

    }

    override fun serialize(): ObservableEmitter<T> {
        return this
    }

    override fun tryOnError(t: Throwable): Boolean {
        return false
    }
}
