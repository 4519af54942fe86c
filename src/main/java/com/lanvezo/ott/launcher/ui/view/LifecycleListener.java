package com.lanvezo.ott.launcher.ui.view;

/**
 * Receives the lifecycle of the desktop that shows the view.
 */
public interface LifecycleListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
