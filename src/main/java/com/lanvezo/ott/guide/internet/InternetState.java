/*
 * Spreads network connectivity changes to registered listeners through a single enum instance.
 * Listeners are held by weak references, so registering does not keep them alive.
 * setInternetConnected logs the status and passes it to each listener that is still reachable.
 * References that have been cleared are dropped during notification.
 */
package com.lanvezo.ott.guide.internet;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum InternetState {
    INSTANCE;
    private final List<WeakReference<InternetStatusChangedListener>> mListeners = new ArrayList<>();
    public interface InternetStatusChangedListener{
        void onInternetStatusChanged(boolean isInternetConnected);
    }

    /**
     * Returns true when an equal live listener is already registered, so it is not added again.
     * Returns false when it was added, and also when the listener is null. Cleared entries are
     * ignored in the duplicate check.
     */
    public boolean addListener(InternetStatusChangedListener listener){
        boolean isContain = false;
        if (listener != null){
            for (WeakReference<InternetStatusChangedListener> mListenerWeakReference : mListeners) {
                InternetStatusChangedListener mListener = mListenerWeakReference.get();
                if (mListener != null && listener.equals(mListener)){isContain = true;}
            }
            if (!isContain){
                mListeners.add(new WeakReference<>(listener));
            }
        }
        return isContain;
    }

    public void setInternetConnected(boolean isInternetConnected){
        Log.d("InternetState", "setInternetConnected: " + isInternetConnected);
        notifyInternetStatusChanged(isInternetConnected);
    }

    private void notifyInternetStatusChanged(boolean internetConnected){
        Log.d("InternetState", "notifyInternetStatusChanged: internetConnected = " + internetConnected);
        // Walking from the end lets cleared references be removed by index without skipping the
        // entry that would shift into their place.
        for (int index = mListeners.size() - 1; index >= 0; index--){
            WeakReference<InternetStatusChangedListener> mListenerWeakReference = mListeners.get(index);
            InternetStatusChangedListener mListener = mListenerWeakReference.get();
            if (mListener != null){
                mListener.onInternetStatusChanged(internetConnected);
            }else{
                mListeners.remove(index);
            }
        }
    }
}
