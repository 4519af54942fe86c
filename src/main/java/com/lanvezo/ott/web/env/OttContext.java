/*
 * Keeps app-wide web state in one lazily created instance: an Android Context, a key mode, the
 * last URL and a cache URL. Callers reach it only through getInstance. The setters simply
 * overwrite fields, and only the key mode and last URL changes are logged. The key mode starts at
 * 0, and both URLs start empty rather than null.
 */
package com.lanvezo.ott.web.env;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

public class OttContext {
	private final static String TAG = "OttContext";
	private Context mCT;
    private static OttContext mInstance = null;

    private int mKeyMode = 0;
    private String mLastUrl = "";
    private String mJxCacheUrl="";
    private OttContext(){
        mCT = null;
    }
    
    public static OttContext getInstance() {
        if(null == mInstance) {
            mInstance = new OttContext();
        }
        return mInstance;
    }

	public int getKeyMode() {
		return mKeyMode;
	}

	public void setKeyMode(int keyMode) {
		LogUtils.debug(TAG, "setKeyMode:" + keyMode);
		this.mKeyMode = keyMode;
	}
	
	public String getLastUrl() {
		return mLastUrl;
	}
	
	public void setLastUrl(String url) {
		LogUtils.debug(TAG, "setLastUrl:" + url);
		this.mLastUrl = url;
	}
    
    /**
     * Only delegates to setContext. getContext returns null until init or setContext has run.
     */
    public synchronized void init(Context ct){
        this.setContext(ct);
    }
    
    public Context getContext(){
        return mCT;
    }
    public void setContext(Context ct){
        this.mCT = ct;
    }

	public String getJxCacheUrl() {
		return mJxCacheUrl;
	}

	public void setJxCacheUrl(String jxCacheUrl) {
		this.mJxCacheUrl = jxCacheUrl;
	}

}
