/*
 * RxJava Observer that adds its subscription to a shared CompositeDisposable on subscribe and
 * removes and disposes it after either terminal event. Subclasses supply onNext and onError2 and
 * may override onComplete2. onError and onComplete are final, so the cleanup always runs after the
 * subclass hook.
 */
package com.lanvezo.online.model;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DetailObserver<T> implements Observer<T> {
    Disposable mDisposable;
    CompositeDisposable mCompositeDisposable;

    public abstract void onError2(Throwable th);

    @Override
    public abstract void onNext(T t);

    public DetailObserver(CompositeDisposable compositeDisposable) {
        this.mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
        // If the container is null or already disposed, the subscription is not tracked and is
        // only disposed on its own at the end.
        if (this.mCompositeDisposable != null && !this.mCompositeDisposable.isDisposed()) {
            this.mCompositeDisposable.add(this.mDisposable);
        }
    }

    @Override
    public final void onError(Throwable e) {
        onError2(e);
        dispose();
    }

    @Override
    public final void onComplete() {
        onComplete2();
        dispose();
    }

    public void onComplete2() {
    }

    private void dispose() {
        // Removal from the container only happens while the container is still live.
        if (this.mCompositeDisposable != null && !this.mCompositeDisposable.isDisposed()) {
            // CompositeDisposable.remove also disposes the removed item, so the check below then
            // finds it already disposed.
            this.mCompositeDisposable.remove(this.mDisposable);
        }
        if (this.mDisposable != null && !this.mDisposable.isDisposed()) {
            this.mDisposable.dispose();
        }
    }
}
