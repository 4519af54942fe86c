/*
 * Contract for views drawn by state, with progress and animated transitions.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

/**
 * A view whose drawing follows a UI state (for a plugin: not installed, downloading, installed).
 */
public interface UiStateChangeable {
    void setUiState(int state);

    int getUiState();

    void setProgress(int progress);

    void beginTransitionAnim();
}
