/*
 * Lazily created singleton that holds the launcher's context and runs one-time startup: it binds
 * the guide module, initializes shared preferences, sets the launcher mode from the stored
 * preference, and installs a global RxJava error handler. getInstance and init are synchronized,
 * and the isInit flag turns later init calls into no-ops, so getContext returns null until init
 * has run.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.ui.utils.LauncherLogUtil;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class LauncherApplicationInitProxy  {
    private static LauncherApplicationInitProxy instance;

    private LauncherApplicationInitProxy() {
        isInit = false;
    }
    /**
     * @return LAuncher application init Proxy
     */
    public static synchronized LauncherApplicationInitProxy getInstance() {
        if (instance == null) {
            instance = new LauncherApplicationInitProxy();
        }
        return instance;
    }
    private Context mContext;
    private boolean isInit;

    public Context getContext() {
        return mContext;
    }

    /**
     * init proxy when launcher started
     *
     * @param context Context
     */
    public synchronized void init(Context context) {
        // A second call is ignored even when it passes a different context; the first context is
        // kept.
        if (!isInit) {
            LauncherLogUtil.debugLog("LauncherAppProxy init");
            mContext = context;

            //init guide module
            GuideApplicationProxy.INSTANCE.bindGuideProxy(mContext);

            //init sharedperference
            SharedPrefsUtil.initContext(context);

            //init Launcher mode(base child or common)
            ModeProxy.INSTANCE.setMode(SharedPrefsUtil.getLauncherMode(null));

            //handle rxjava exceptions
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable pThrowable) throws Exception {
                    // RxJava sends errors that no subscriber can receive to this handler; logging
                    // them here keeps them from being rethrown, which would crash the app.
                    if (pThrowable != null) {
                        LogUtils.debug("LauncherAppProxy", pThrowable.toString());
                        pThrowable.printStackTrace();
                    }
                }
            });
            // The flag is set only after every step above; if one of them throws, the next init
            // call runs all the steps again.
            isInit = true;
        }
    }

    /**
     * Currently does nothing.
     *
     * @param applicationContext Context
     */
    public void stop(Context applicationContext) {
    }
}
