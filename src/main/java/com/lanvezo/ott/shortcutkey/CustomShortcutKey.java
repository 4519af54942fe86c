/*
 * Lists the named key sequences the shortcut matcher can recognize; each holds the string the
 * typed sequence must end with, and DEAFAULT serves as the matcher's no-match value.
 */
package com.lanvezo.ott.shortcutkey;

public enum CustomShortcutKey {
    DEAFAULT(""),
    DEV_TOOL_SHUTCUT2("******"),
    DEV_TOOL_SHUTCUT3("999999"),
    DEV_TOOL_SHUTCUT4("2378#"),
    DEV_TOOL_SHUTCUT("1122334"),
    CLEAR_ALLCACHE_SHUTCUT("121214"),
    DIAGNOSISTOOL_SHORTCUT("1212334"),
    BITRATE_SHORTCUT("9999#"),
    BITRATE_SHORTCUT_ALTERNATIVE("11221"),
    CLEAR_CURRENTPAGE_CACHE_SHORTCUT("221134"),
    CLEAR_CURRENTPAGE_FILE_SHORTCUT("2211334");

    private String shortcutkey;

    CustomShortcutKey(String keys) {
        this.shortcutkey = keys;
    }

    public String getShortcutkey() {
        return shortcutkey;
    }
}
