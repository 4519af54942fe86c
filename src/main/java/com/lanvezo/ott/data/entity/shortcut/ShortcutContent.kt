/*
 * Gson model holding a content unit's shortcut pages from the "pages" field; it defaults to an
 * empty list.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.lanvezo.ott.data.entity.ContentUnit
import com.google.gson.annotations.SerializedName

data class ShortcutContent(
        @SerializedName("pages")
        val shortcutPages: List<ShortcutPage> = listOf()
) : ContentUnit() {
    companion object {
        val ACTION_POSTER_LIST_TOGGLE = "bestv.ott.action.poster.list.toggle"
    }
}
