/*
 * Callback told which registered shortcut the latest key press completed.
 */
package com.lanvezo.ott.shortcutkey;

public interface IShortcutListener {

    /**
     * 快捷键回调接口
     */
    void callDealShortcutCommend(CustomShortcutKey mRespondCommendKey);
}
