/*
 * A singleton registry from plugin package to the views showing that plugin, refreshed as cells
 * bind. refreshPluginViews registers a view, notifyProgress and notifyState push a download state
 * to every live view of a package, and resetPluginCacheViews drops everything. Views are held
 * weakly, so the registry never keeps a cell alive.
 */
package com.lanvezo.ott.launcher.ui.view;

import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.ui.view.widget.UiStateChangeable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the state views of the plugin cells on screen, by plugin package, so a download or an
 * install can redraw every cell that shows that plugin. The grid registers its views while it
 * binds and clears them before a new binding. Call on the main thread.
 */
public class PluginStateObserver {

    private static final PluginStateObserver sInstance = new PluginStateObserver();

    /**
     * A package's list is kept even after it empties, until resetPluginCacheViews clears the map.
     */
    private final Map<String, List<Entry>> mViews = new HashMap<>();

    private static class Entry {
        /**
         * Held weakly so a view that leaves the screen can be collected; its entry is pruned the
         * next time that package is refreshed.
         */
        final WeakReference<UiStateChangeable> view;
        final PluginKeySet keySet;

        Entry(UiStateChangeable view, PluginKeySet keySet) {
            this.view = new WeakReference<>(view);
            this.keySet = keySet;
        }
    }

    public static PluginStateObserver getInstance() {
        return sInstance;
    }

    public void refreshPluginViews(UiStateChangeable view, String pkg, PluginKeySet keySet) {
        if (view == null || pkg == null) return;
        List<Entry> entries = mViews.get(pkg);
        if (entries == null) {
            entries = new ArrayList<>();
            mViews.put(pkg, entries);
        }
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            // Drops collected views, any earlier entry for this same view, and the entry whose key
            // set equals this one, which is now shown by another view, so each cell keeps one
            // entry.
            if (entry.view.get() == null || entry.view.get() == view || entry.keySet.equals(keySet)) {
                it.remove();
            }
        }
        entries.add(new Entry(view, keySet));
    }

    public void resetPluginCacheViews() {
        mViews.clear();
    }

    /** Shows a running download (state 3) with its progress on every view of the plugin. */
    public void notifyProgress(String pkg, int progress) {
        for (UiStateChangeable view : viewsOf(pkg)) {
            view.setUiState(3);
            view.setProgress(progress);
        }
    }

    /** Sets the state of every view of the plugin, e.g. 0 once installed, 4 when it failed. */
    public void notifyState(String pkg, int state) {
        for (UiStateChangeable view : viewsOf(pkg)) {
            view.setUiState(state);
            view.setProgress(100);
            view.beginTransitionAnim();
        }
    }

    /**
     * Returns a snapshot of the live views, empty for an unknown package, so callers can loop
     * without null checks.
     */
    private List<UiStateChangeable> viewsOf(String pkg) {
        List<UiStateChangeable> result = new ArrayList<>();
        List<Entry> entries = mViews.get(pkg);
        if (entries != null) {
            for (Entry entry : entries) {
                UiStateChangeable view = entry.view.get();
                if (view != null) result.add(view);
            }
        }
        return result;
    }
}
