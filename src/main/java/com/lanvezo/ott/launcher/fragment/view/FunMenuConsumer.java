/*
 * Takes a fresh shortcut item list so the function menu view can refresh.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

public interface FunMenuConsumer {

    // 用于刷新视图，展示最新的数据
    void checkFunMenuUpdate(List<ShortcutItem> shortcutItems);
}
