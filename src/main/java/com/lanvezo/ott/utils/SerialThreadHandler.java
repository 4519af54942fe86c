/*
 * Runs posted runnables one at a time, in order, on its own looper thread. Runnables posted before
 * run has created the Handler are kept in mCache and handed to the Handler once the looper is
 * prepared; after that, postRunnable posts directly. stopThread quits the looper, which ends run.
 */
package com.lanvezo.ott.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SerialThreadHandler extends Thread {
	private static final String TAG = "SerialThreadHandler";
	Handler mHandler = null;
	Looper mLooper = null;
	
	// 线程Handler创建前提交的任务
	List<Runnable> mCache = null;


	public SerialThreadHandler() {
		mCache = new ArrayList<Runnable>();
	}

	public void run() {
		LogUtils.debug(TAG, "enter run, size of cache = " + mCache.size(), new Object[0]);
		
		Looper.prepare();
		mLooper = Looper.myLooper();
		mHandler = new Handler();

		if (mCache != null) {
			synchronized (mCache) {
				LogUtils.debug(TAG, "mCache.size:" + mCache.size(), new Object[0]);
				for (int i = 0; i < mCache.size(); i++) {
					// A runnable posted early with a delay is cached wrapped, and the wrapper posts
					// it with that delay when flushed.
					mHandler.post(mCache.get(i));
				}
				mCache.clear();
			}
		}
		Looper.loop();

		LogUtils.debug(TAG, "leave run.", new Object[0]);
	}

	public boolean postRunnable(Runnable r) {
		return postRunnable(r, 0);
	}
	
	public boolean postRunnable(Runnable r, long delay) {
		boolean ret = false;
		LogUtils.debug(TAG, "enter postRunnable : Handler = " + mHandler + ", Runnable = " + r + ", Delay = " + delay, new Object[0]);
		// Slow path for when the Handler does not exist yet. The null check is repeated under the
		// lock, so a Handler created in the meantime is posted to directly instead of caching.
		if (mHandler == null || r == null) {
			if (mCache != null) {
				synchronized (mCache) {
					if (mHandler == null) {
						if (delay > 0) {
							final Runnable task = r;
							final long taskDelay = delay;
							// The delay counts from the flush, not from this call: 500 ms posted
							// two seconds before the thread starts runs about 2.5 s after the
							// call.
							ret = mCache.add(new Runnable() {
								public void run() {
									mHandler.postDelayed(task, taskDelay);
								}
							});
						} else {
							ret = mCache.add(r);
						}
					} else if (r != null) {
						ret = delay > 0 ? mHandler.postDelayed(r, delay) : mHandler.post(r);
					}
				}
			}
		} else {
			if (delay > 0) {
				ret = mHandler.postDelayed(r, delay);
			} else {
				ret = mHandler.post(r);
			}
		}
		LogUtils.debug(TAG, "leave postRunnable : ret = " + ret, new Object[0]);
		
		return ret;
	}

	public void stopThread() {
		LogUtils.debug(TAG, "enter stopThread.", new Object[0]);

		if (mLooper != null) {
			// Quitting the looper discards messages still queued, including delayed runnables, and
			// run returns after Looper.loop.
			mLooper.quit();
		}

		LogUtils.debug(TAG, "leave stopThread.", new Object[0]);
	}
}
