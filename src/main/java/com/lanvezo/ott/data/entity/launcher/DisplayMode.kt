/*
 * Holds a picture, title and URL for one display mode, copyable from a shortcut item.
 */
package com.lanvezo.ott.data.entity.launcher

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem

data class DisplayMode(
    val Pic: String = "",
    val Title: String = "",
    val Url: String = ""
) {
    constructor(shortcutItem: ShortcutItem) : this(shortcutItem.Pic, shortcutItem.Title, shortcutItem.Url)
}
