package com.lanvezo.ott.reactproxy.upgrade;

/**
 * Work run by CustomAsyncTask: onStart runs in the background, the other callbacks on the main
 * thread with its result, its exception, or after a cancel.
 */
public interface Job<T> {

    T onStart() throws Exception;

    void onComplete(T object);

    void onError(Exception e);

    void onCancelled();
}
