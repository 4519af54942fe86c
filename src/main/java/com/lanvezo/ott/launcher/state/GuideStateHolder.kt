/*
 * Shares one guide load among many home-screen callers. tryStartLoader answers at once when the
 * loader reports loaded; otherwise it queues the caller and starts the loader only if no load is
 * running, with this object as the loader's listener. The outcome callbacks reset the loading flag
 * and take the queue under the same lock, then notify each queued listener outside the lock.
 */
package com.lanvezo.ott.launcher.state

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.intf.ILoader
import com.lanvezo.ott.utils.LogUtils

/**
 * Holds the state of the start-up guide (open and login) for the home screen. Listeners that ask
 * while a load runs are only added to it, so one load serves them all; each is told the outcome
 * once and then forgotten.
 */
object GuideStateHolder : ILoader.ILoaderListener {
    private const val TAG = "GuideStateHolder"

    /** The guide has loaded; the listener was told at once. */
    const val RESULT_LOADED = 0

    /** A load was already running; the listener waits for it. */
    const val RESULT_LOADING = 1

    /** A new load was started. */
    const val RESULT_STARTED = 2

    /**
     * Guarded by its own monitor, which also guards changes to loading.
     */
    private val listeners = ArrayList<ILoader.ILoaderListener>()

    @Volatile
    private var loading = false

    /**
     * Read anew on each call, so null means no loader has been set up yet.
     */
    private fun loader(): ILoader? = AdapterManager.getInstance().loader

    fun isLoaded(): Boolean = loader()?.isLoaded ?: false

    /**
     * Tells the listener at once when the guide has loaded, otherwise waits for a load: the
     * running one or a new one. Returns one of the RESULT_ constants.
     */
    fun tryStartLoader(listener: ILoader.ILoaderListener): Int {
        val loader = loader()
        if (loader != null && loader.isLoaded) {
            LogUtils.debug(TAG, "tryStartLoader: loaded")
            listener.onLoaded(null)
            return RESULT_LOADED
        }
        val result: Int
        synchronized(listeners) {
            // Listeners are matched with equals, so a caller that asks twice while waiting keeps
            // one entry and gets one callback.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            if (loading) {
                result = RESULT_LOADING
            } else {
                loading = true
                result = RESULT_STARTED
            }
        }
        LogUtils.debug(TAG, "tryStartLoader: $result")
        if (result == RESULT_STARTED) {
            if (loader == null) {
                // With no loader, the error path clears loading and tells every queued listener,
                // this one included, with code -1.
                onError(-1, "no loader")
            } else if (loader.startLoader(this)) {
                // Already logged in by the time the loader looked again.
                onLoaded(null)
            }
        }
        return result
    }

    fun removeListener(listener: ILoader.ILoaderListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun takeListeners(): List<ILoader.ILoaderListener> {
        synchronized(listeners) {
            // Cleared together with the queue, so a caller that arrives after the outcome starts a
            // fresh load instead of waiting for one that has ended.
            loading = false
            val copy = ArrayList(listeners)
            listeners.clear()
            return copy
        }
    }

    override fun onLoaded(o: Any?) {
        LogUtils.debug(TAG, "onLoaded")
        takeListeners().forEach { it.onLoaded(o) }
    }

    override fun onInfo(key: Int, value: String?) {
        // Info goes to a copy and the queue is kept, since only onLoaded and onError end a load.
        val copy = synchronized(listeners) { ArrayList(listeners) }
        copy.forEach { it.onInfo(key, value) }
    }

    override fun onError(key: Int, value: String?) {
        LogUtils.debug(TAG, "onError $key $value")
        takeListeners().forEach { it.onError(key, value) }
    }
}
