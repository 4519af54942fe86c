/*
 * Starts and cancels one CustomAsyncTask that wraps the given job.
 */
package com.lanvezo.ott.reactproxy.upgrade;

import java.util.concurrent.Executors;

public class SimpleTask<T> {

    private CustomAsyncTask<T> mCustomAsyncTask;

    public SimpleTask(Job<T> job){
        mCustomAsyncTask = new CustomAsyncTask<T>(job);
    }

    /**
     * True runs the task on a new cached thread pool created for this call, in parallel with other
     * tasks; false uses AsyncTask's default executor. An AsyncTask runs only once, so a second
     * start throws.
     */
    public void start(boolean bNewCachedPool){
        if (bNewCachedPool){
            mCustomAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        }else{
            mCustomAsyncTask.execute();
        }
    }

    public void stop(boolean mayInterruptIfRunning){
        mCustomAsyncTask.cancel(mayInterruptIfRunning);
    }
}
