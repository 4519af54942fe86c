/*
 * Exposes a UiStateChangeable state through one getter.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

public interface PluginUIContainer {
    UiStateChangeable getState();
}
