/*
 * Relays changes under a role content URI to in-app listeners. After initRoleChangedObserver
 * registers the content observer for the URI and its descendants, each change walks the weakly
 * held listener list and calls onChildInfoChanged on each live listener. Listeners join through
 * register, which prunes collected entries and skips duplicates, and leave through unregister.
 * Release clears the list and unregisters the content observer. The companion holds the one shared
 * instance.
 */
package com.lanvezo.widget.utils

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.lanvezo.ott.parentcenter.model.RoleInfo
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.child.ChildInfoObserver

import java.lang.ref.WeakReference

class ChildInfoObserverUtils {
    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are pruned
     * only inside register.
     */
    private val childInfoObserverList = mutableListOf<WeakReference<ChildInfoObserver>>()
    /**
     * Handler() delivers callbacks on the Looper of the thread that first creates the singleton.
     */
    private val childInfoObserver = object : ContentObserver(Handler()) {


        override fun onChange(selfChange: Boolean, uri: Uri) {
            Log.d(TAG, "childInfoObserver onChange: $selfChange uri = $uri");
            // The base implementation forwards to the single-argument onChange, so this path also
            // notifies listeners.
            super.onChange(selfChange, uri)
        }

        override fun deliverSelfNotifications(): Boolean {
            Log.d(TAG, "childInfoObserver deliverSelfNotifications: ");
            return super.deliverSelfNotifications()
        }

        override fun onChange(selfChange: Boolean) {
            Log.d(TAG, "childInfoObserver onChange: $selfChange");
            notifyAllChildInfoObserver()
        }
    }

    private fun notifyAllChildInfoObserver() {
        LogUtils.debug(TAG, "notifyAllChildInfoObserver ${childInfoObserverList.size}")
        // A collected listener yields null and is skipped without being removed.
        for (it in childInfoObserverList) {
            LogUtils.debug(TAG, "notifyAllChildInfoObserver ${it.get()}")
            it.get()?.onChildInfoChanged()
        }
    }

    companion object Holder {
        val instance = ChildInfoObserverUtils()
        private const val TAG = "ChildInfoObserverUtils"
        private val CHILD_URI = RoleInfo.CONTENT_URI
    }

    fun registerChildInfoObserver(childInfoObserver: ChildInfoObserver) {
        LogUtils.debug(TAG, "registerChildInfoObserver childInfoObserver = $childInfoObserver")
        var isChildInfoObserverContained = false
        // Drop references whose observers have already been collected
        var i = childInfoObserverList.size - 1
        while (i >= 0) {
            if (childInfoObserverList[i].get() == null) {
                childInfoObserverList.removeAt(i)
            }
            i--
        }
        // Comparison uses the listener's equals, so an equal but distinct listener counts as
        // already present.
        for (it in childInfoObserverList) {
            if (childInfoObserver == it.get()) {
                isChildInfoObserverContained = true
            }
        }
        if (!isChildInfoObserverContained) {
            childInfoObserverList.add(WeakReference(childInfoObserver))
        }
    }

    fun unregisterChildInfoObserver(childInfoObserver: ChildInfoObserver) {
        var index = -1
        for (it in childInfoObserverList) {
            if (childInfoObserver == it.get()) {
                // If equal listeners appear more than once, the last match wins. indexOf compares
                // WeakReference identity, so it finds this exact entry.
                index = childInfoObserverList.indexOf(it)
            }
        }
        LogUtils.debug(TAG, "unregisterChildInfoObserver = $childInfoObserver index = $index")
        // Only one entry is removed. An unknown listener leaves index at -1, and nothing changes.
        if (index >= 0 && index < childInfoObserverList.size) {
            childInfoObserverList.removeAt(index)
        }
    }

    /**
     * A failure is only printed, which leaves listeners without notifications.
     */
    fun initRoleChangedObserver(activity: Activity) {
        try {
            activity.contentResolver
                    .registerContentObserver(CHILD_URI, true, childInfoObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun releaseRoleChangedObserver(activity: Activity) {
        try {
            // The list is cleared before unregistering, so listeners are dropped even if
            // unregistering throws.
            childInfoObserverList.clear()
            activity.contentResolver.unregisterContentObserver(childInfoObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
