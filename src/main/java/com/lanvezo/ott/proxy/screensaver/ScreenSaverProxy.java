/*
 * Forwards screen-saver lifecycle events from the app to a content provider and relays that
 * provider's change notifications back to local observers. Every forwarding call goes through
 * invoke, which issues ContentResolver.call on the provider root and logs failures instead of
 * throwing them. init must run first. It registers two observers, on the show and dismiss
 * sub-paths, and both deliver on the main looper. There they mark this Observable changed and
 * notify with true for new data or false for a dismissal. A pause counter lets nested callers hold
 * the screen saver off on a page until each of them has released it.
 */
package com.lanvezo.ott.proxy.screensaver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Observable;

/**
 * 屏保服务代理
 */

public class ScreenSaverProxy extends Observable implements IScreenSaver {
    private static final String TAG = ScreenSaverProxy.class.getSimpleName();

    private Context mContext;
    private Uri mProviderUri;
    private Handler mChangeHandler;
    private ContentObserver mDataObserver;
    private ContentObserver mDismissObserver;
    /**
     * Counts pauseOnThisPage calls not yet matched by unpauseOnThisPage; a positive value means
     * the current page holds the screen saver off.
     */
    private int mPauseInvokerCounter;

    /**
     * Held weakly so this process-wide singleton does not keep a shown activity alive; cleared
     * again on hide.
     */
    private WeakReference<Activity> mActivityRef;

    private static ScreenSaverProxy sInstance = new ScreenSaverProxy();

    public static ScreenSaverProxy getInstance() {
        return sInstance;
    }

    public ScreenSaverProxy() {
        mContext = GlobalContext.getInstance().getContext();
        mProviderUri = Uri.parse("content://com.lanvezo.ott.provider.screensaver");

        // Both observers post to this main-thread handler, so local observers are always notified
        // on the main thread.
        mChangeHandler = new Handler(Looper.getMainLooper());
        mDataObserver = new ContentObserver(mChangeHandler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.debug(TAG, "[onChange] data has changed, selfChange=" + selfChange);
                // Observable drops notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers(true);
            }
        };

        mDismissObserver = new ContentObserver(mChangeHandler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.debug(TAG, "[onChange] dismiss has happend, selfChange=" + selfChange);
                setChanged();
                notifyObservers(false);
                // A dismissal also clears the shared throttling flag.
                ThrottleProxy.getInstance().setThrottling(false);
            }
        };
    }

    @Override
    public void init(Context ctx) {
        Uri dataChangeUri = mProviderUri.buildUpon().appendPath("show").build();
        ContentResolver resolver = ctx.getContentResolver();
        // notifyForDescendants is true, so changes to any path below show also reach the data
        // observer.
        resolver.registerContentObserver(dataChangeUri, true, mDataObserver);

        Uri dismissUri = mProviderUri.buildUpon().appendPath("dismiss").build();
        resolver.registerContentObserver(dismissUri, true, mDismissObserver);

        invoke("init", null, null);
    }

    @Override
    public void uninit() {
        ContentResolver resolver = mContext.getContentResolver();
        resolver.unregisterContentObserver(mDataObserver);
        resolver.unregisterContentObserver(mDismissObserver);
    }

    @Override
    public void onActivityShow(Activity aty) {
        mActivityRef = new WeakReference<Activity>(aty);
        invoke("onActivityShow", null, null);
    }

    @Override
    public void onActivityHide(Activity aty) {
        mActivityRef = null;
        invoke("onActivityHide", null, null);
    }

    @Override
    public void onUserIntraction() {
        invoke("onUserInteraction", null, null);
    }

    public void pauseOnThisPage() {
        // Every pause is forwarded to the provider, even nested ones; only unpause is gated by the
        // counter.
        mPauseInvokerCounter++;
        LogUtils.debug(TAG, "[pauseOnThisPage] invoker counter=" + mPauseInvokerCounter);
        invoke("pauseOnThisPage", null, null);
    }

    public void unpauseOnThisPage() {
        mPauseInvokerCounter--;
        LogUtils.debug(TAG, "[unpauseOnThisPage] invoker counter=" + mPauseInvokerCounter);

        // Example: two pauses then one unpause leave the counter at 1 and send nothing; the second
        // unpause drops it to 0 and forwards the call.
        if (mPauseInvokerCounter <= 0) {
            invoke("unpauseOnThisPage", null, null);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return mActivityRef == null? null : mActivityRef.get();
    }

    public boolean isPausedOnThisPage() {
        return mPauseInvokerCounter > 0;
    }

    private void invoke(String method, String arg, Bundle extras) {
        ContentResolver resolver = mContext.getContentResolver();

        try {
            // The method name selects the provider operation; every caller here passes null for
            // arg and extras.
            resolver.call(mProviderUri, method, arg, extras);
        } catch (Exception e) {
            LogUtils.warn(TAG, "[invoke] method=" + method + ", arg=" + arg, e);
        }
    }
}
