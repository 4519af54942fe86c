/*
 * Single enum instance that keeps the application context and a connectivity receiver.
 * bindGuideProxy stores the context and registers the receiver for connectivity broadcasts, and
 * unregisterNetReceiver removes it. getContext returns null until bindGuideProxy has run, so that
 * call must come first.
 */
package com.lanvezo.ott.guide;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvezo.ott.guide.internet.InternetStatusReceiver;

public enum GuideApplicationProxy
{
    INSTANCE;

    private Context context;
    private InternetStatusReceiver mNetReceiver;
    private boolean mRegisted;

    public void bindGuideProxy(Context context)
    {
        this.context = context;
        mNetReceiver = new InternetStatusReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetReceiver, filter);
        mRegisted = true;
    }

    public Context getContext()
    {
        return this.context;
    }

    public void unregisterNetReceiver(){
        if(mNetReceiver != null){
            // The mRegisted check under the lock ensures a second call does not call
            // unregisterReceiver again.
            synchronized (this) {
                if(mRegisted){
                    context.unregisterReceiver(mNetReceiver);
                    mRegisted = false;
                }
            }
            mNetReceiver = null;
        }
    }
}
