/*
 * Lets a holder report whether a floor failed to bind and give out a weak reference to its content
 * view.
 */
package com.lanvezo.ott.launcher.fragment.listener;

import com.lanvezo.ott.launcher.fragment.view.ContentView;

import java.lang.ref.WeakReference;

public interface ContentViewWrapper {
    void notifyFloorBindIfError(String floorTitle, boolean isError);

    WeakReference<ContentView> getContentView();
}
