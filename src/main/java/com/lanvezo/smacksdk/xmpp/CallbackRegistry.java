/*
 * Holds the per-request callbacks and the long-lived listeners of the SDK. addCallback hands out
 * rising ids starting at 1 under the object's lock; the id travels with the request, and
 * getCallback and removeCallback find the callback when the answer comes. ListenerSet uses a
 * copy-on-write list and volatile fields, so the service's threads can read it while callers
 * change it. The registry also carries the ready flag and the action to run when a network comes
 * up.
 */
package com.lanvezo.smacksdk.xmpp;

import android.util.SparseArray;

import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps the integer ids that travel in handler messages (msg.arg2) back to the caller's
 * ActionCallback, and holds the long-lived listeners (ListenerSet) that the service notifies for
 * bind changes, projection requests and remote/search commands.
 */
public class CallbackRegistry {

    private final SparseArray<ActionCallback> callbacks = new SparseArray<ActionCallback>();
    private final ListenerSet listenerSet = new ListenerSet();
    /**
     * Next id to hand out; it wraps back to 1 before Integer.MAX_VALUE, so ids stay positive and
     * -1 stays unused.
     */
    private int nextId = 1;
    private volatile boolean ready = false;
    private volatile Runnable networkConnectedAction;

    /**
     * Listeners that are not tied to one request.
     */
    public static class ListenerSet {
        /**
         * Copy-on-write, so notifying code can iterate while listeners are added or removed.
         */
        private final List<BindStatusChangeListener> bindStatusListeners =
                new CopyOnWriteArrayList<BindStatusChangeListener>();
        private volatile ProjectRequestListener projectListener;
        private volatile SearchRequestListener remoteListener;

        public List<BindStatusChangeListener> getBindStatusListeners() {
            return bindStatusListeners;
        }

        public void addBindStatusListener(BindStatusChangeListener listener) {
            // The contains check keeps a listener from being registered twice.
            if (listener != null && !bindStatusListeners.contains(listener)) {
                bindStatusListeners.add(listener);
            }
        }

        public void removeBindStatusListener(BindStatusChangeListener listener) {
            bindStatusListeners.remove(listener);
        }

        public ProjectRequestListener getProjectListener() {
            return projectListener;
        }

        public void setProjectListener(ProjectRequestListener projectListener) {
            this.projectListener = projectListener;
        }

        public SearchRequestListener getRemoteListener() {
            return remoteListener;
        }

        public void setRemoteListener(SearchRequestListener remoteListener) {
            this.remoteListener = remoteListener;
        }
    }

    /**
     * Stores the callback and returns its id; a null callback gets -1, which never matches.
     */
    public synchronized int addCallback(ActionCallback callback) {
        if (callback == null) {
            return -1;
        }
        // Example: handing out 2147483646 moves nextId to Integer.MAX_VALUE, which resets it to 1.
        int id = nextId++;
        if (nextId == Integer.MAX_VALUE) {
            nextId = 1;
        }
        // After wrap-around, put replaces any callback still stored under a reused id.
        callbacks.put(id, callback);
        return id;
    }

    public synchronized ActionCallback getCallback(int id) {
        return callbacks.get(id);
    }

    public synchronized void removeCallback(int id) {
        callbacks.remove(id);
    }

    /**
     * Drops pending callbacks without calling them.
     */
    public synchronized void clear() {
        callbacks.clear();
    }

    public ListenerSet getListenerSet() {
        return listenerSet;
    }

    /**
     * Ready once SdkCore.init has set the SDK up; MultiScreenService stops itself before that.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * What to run when ConnectionChangeReceiver sees a network come up (set by the manager).
     */
    public void setNetworkConnectedAction(Runnable action) {
        this.networkConnectedAction = action;
    }

    public void onNetworkConnected() {
        // Read once into a local so a concurrent set cannot change it between the null check and
        // run.
        Runnable action = networkConnectedAction;
        if (action != null) {
            // Runs on whichever thread calls onNetworkConnected.
            action.run();
        }
    }
}
