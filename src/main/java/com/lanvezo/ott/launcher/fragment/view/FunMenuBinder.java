/*
 * Receives the shortcut items the function menu should display.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

public interface FunMenuBinder {
    void bindFunMenu(List<ShortcutItem> shortcutItems);
}
