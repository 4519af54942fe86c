/*
 * A single callback interface; implementers redraw the plugin state inside updateUiState.
 */
package com.lanvezo.ott.launcher.ui.view;

/**
 * Told when the plugin state changed, so views that show plugins redraw their state.
 */
public interface PluginSyncUiListener {
    void updateUiState();
}
