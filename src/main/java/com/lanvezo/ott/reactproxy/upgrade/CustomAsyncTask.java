/*
 * Runs a Job's onStart on an AsyncTask background thread and hands the outcome back through the
 * job's callbacks on the main thread: onComplete with the result, onError with the caught
 * exception, or onCancelled after a cancel. The job is held only weakly, so if it has been
 * collected, onStart is not run and no callback fires.
 */
package com.lanvezo.ott.reactproxy.upgrade;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Custom AsyncTask
 * 
 * */

public class CustomAsyncTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes the write
     * visible between the two.
     */
    private Exception mException;

    private WeakReference<Job<T>> mJob;

    public CustomAsyncTask(Job<T> job){

        mJob = new WeakReference<Job<T>>(job);

    }

    @Override
    protected T doInBackground(Void... params) {

        T result = null;

        try {
            if (!isCancelled() && mJob.get() != null)
                result = mJob.get().onStart();

        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        if (mJob.get() != null){
            // A non-null exception means onStart threw and the result is null, so onError is
            // called instead.
            if (mException == null){
                mJob.get().onComplete(t);
            } else {
                mJob.get().onError(mException);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mJob.get() != null){
            mJob.get().onCancelled();
        }
    }
}
