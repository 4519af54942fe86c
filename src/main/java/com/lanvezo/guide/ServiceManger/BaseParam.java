/*
 * Base request options: a context, a timeout and a delay, read by the service call that receives
 * the param.
 */
package com.lanvezo.guide.ServiceManger;

import android.content.Context;

import java.lang.ref.WeakReference;

public class BaseParam 
{
	/**
	 * Held weakly so a param does not keep an activity alive, and marked transient so
	 * serialization skips it.
	 */
	private transient WeakReference<Context> mWeakContext = null;
	
	/**
	 * Stays -1 unless a constructor or setTimeout sets it; delay starts at 0.
	 */
	private int timeout = -1;
	
	private int delay = 0 ;
	
	public BaseParam() {
		
	}
	
	public BaseParam(Context ct,int timeout)
	{
		mWeakContext = new WeakReference<Context>(ct);
		this.timeout = timeout;
	}
	
	public void setContext(Context ct){
		if(ct == null){
			mWeakContext = null;
		}
		else{
			mWeakContext = new WeakReference<Context>(ct);
		}
	}
	
	/**
	 * Returns null when no context was set, when it was cleared with null, or after the referent
	 * was collected.
	 */
	public Context getContext(){
		Context context = null;
		
		if(mWeakContext != null){
			context = mWeakContext.get();
		}

		return context;
	}
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	public int getTimeout(){
		return this.timeout;
	}
	
	public int getDelay(){
		return delay;
	}
	
	public void setDelay(int delay){
		this.delay = delay;
	}
}
