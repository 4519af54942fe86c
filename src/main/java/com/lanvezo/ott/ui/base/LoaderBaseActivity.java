/*
 * Connects a screen to the single loader from AdapterManager. startLoader registers the screen as
 * listener, info callbacks are only logged, and an error finishes the activity.
 */
package com.lanvezo.ott.ui.base;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Base of screens that need the start-up loader (login and data) before they can work: a subclass
 * calls startLoader when the loader is not ready and continues in onLoaded. A loader error closes
 * the screen.
 */
public abstract class LoaderBaseActivity extends BesTVBaseActivity implements ILoader.ILoaderListener {
    private static final String TAG = "LoaderBaseActivity";

    /**
     * Starts the shared loader with this screen as listener; the loader reports through onLoaded,
     * onInfo and onError.
     */
    protected void startLoader() {
        ILoader loader = AdapterManager.getInstance().getLoader();
        LogUtils.debug(TAG, "startLoader, isLoaded=" + loader.isLoaded());
        // isLoaded is only logged; startLoader is called whether or not the loader is already
        // ready.
        loader.startLoader(this);
    }

    @Override
    public abstract void onLoaded(Object o);

    @Override
    public void onInfo(int key, String value) {
        LogUtils.debug(TAG, "onInfo(" + key + ", " + value + ")");
    }

    /**
     * Without the loader the screen has nothing to show, so it closes.
     */
    @Override
    public void onError(int key, String value) {
        LogUtils.error(TAG, "onError(" + key + ", " + value + ")");
        // The check avoids calling finish a second time when an error arrives while the screen is
        // already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}
