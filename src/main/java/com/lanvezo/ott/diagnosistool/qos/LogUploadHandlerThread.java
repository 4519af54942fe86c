/*
 * Runs log-upload tasks one at a time on a single shared background looper thread. getInstance
 * creates and starts the thread on first use. Tasks posted before the looper exists go into
 * mCache. onLooperPrepared creates mHandler, moves the cached tasks into its queue, then keeps
 * retrying LogUploadMgr.prepare until it succeeds. Because this runs before the looper starts, no
 * queued task runs until preparation has succeeded.
 */
package com.lanvezo.ott.diagnosistool.qos;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LogUploadHandlerThread extends HandlerThread{

	/**
	 * Shared thread returned by getInstance; it is built and started on the first call.
	 */
	static LogUploadHandlerThread instance = null;
	public Handler mHandler = null;

	/**
	 * Holds tasks posted while mHandler is still null; access is guarded by its own monitor.
	 */
	List<Runnable> mCache = null;

	public LogUploadHandlerThread(String name) {
		super(name);
		mCache = new ArrayList<Runnable>();
	}

	public static LogUploadHandlerThread getInstance(){
		if(instance == null){
			instance = new LogUploadHandlerThread("LogUpload_HandlerThread");
			instance.start();
		}
		return instance;
	}

	/*
	 * Prepare operation
	 */
	@Override
	protected synchronized void onLooperPrepared() {
		super.onLooperPrepared();

		LogUtils.debug("LogUploadHandlerThread", "onLooperPrepared");

		mHandler = new Handler(getLooper());

		/* Send all cached runnable to the message queue */
		if(mCache != null) {
			// Holding the same lock as postRunnable means a caller either adds to the cache before
			// this flush or sees mHandler already set, so no task is dropped between the two.
			synchronized(mCache) {
				LogUtils.debug("LogUploadHandlerThread", "mCache.size:" + mCache.size());
				for(int i = 0; i < mCache.size(); i++){
					mHandler.post(mCache.get(i));
				}
				mCache.clear();
			}
		}

		boolean result = false;

		/* loop if failed */
		do {
			try{
				/* Resource preparation */
				result = LogUploadMgr.getInstance().prepare();

				if(result) {
					break;
				}

				LogUtils.debug("LogUploadHandlerThread","initialize fail,wait for try again.");

				/* current thread wait 120 seconds */
				this.wait(120*1000);

			}catch(Exception e){
				e.printStackTrace();

				LogUtils.error("LogUploadHandlerThread", e.toString());
			}
		} while (!result);

		LogUtils.debug("LogUploadHandlerThread", "initialize success.");
	}

	/**
	 *
	 * Post a runnable in the handler thread
	 *
	 * @param run       runnable object
	 * @param delayed   delay time
	 * @return whether the runnable was posted or cached
	 */
	public boolean postRunnable(Runnable run, long delayed){
		boolean ret = false;
		LogUtils.debug("LogUploadHandlerThread","enter postRunnable : Handler = "+ mHandler +", " +
				"Runnable = "+run +", Delay = "+delayed);
		// Fast path once the handler exists; a delay of zero or less posts for immediate run.
		if(mHandler != null && run != null) {
			if(delayed > 0){
				ret = mHandler.postDelayed(run, delayed);
			}else{
				ret = mHandler.post(run);
			}
		} else if(mCache != null) {
			synchronized(mCache) {
				// Checked again under the lock because onLooperPrepared may have set mHandler
				// since the unlocked check.
				if(mHandler == null) {
					if(delayed > 0) {
						final Runnable task = run;
						final long taskDelay = delayed;
						// A delayed task is cached as a wrapper that schedules it with its delay
						// when flushed, so the delay counts from the flush. For example, 20000 ms
						// posted early runs 20 s after the looper is prepared.
						ret = mCache.add(new Runnable() {
							public void run() {
								mHandler.postDelayed(task, taskDelay);
							}
						});
					}else{
						ret = mCache.add(run);
					}
				} else if(run != null) {
					// A null runnable leaves ret false here.
					ret = delayed > 0 ? mHandler.postDelayed(run, delayed) : mHandler.post(run);
				}
			}
		}

		LogUtils.debug("LogUploadHandlerThread","leave postRunnable : ret = "+ret);

		return ret;
	}
}
