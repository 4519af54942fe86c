/*
 * Gson model of one shortcut page: its item list plus an integer type code that callers compare
 * against the companion constants.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.google.gson.annotations.SerializedName

class ShortcutPage(
        @SerializedName("items")
        val shortcutItems: List<ShortcutItem> = listOf(),
        //页类型：1：普通海报墙,2：全部分类海报墙,3：推荐海报墙,4：普通海报墙,5:置顶菜单页
        @SerializedName("type")
        val Type: Int = 0
) {
    companion object {
        const val PAGE_TYPE_COMMON = 1
        const val PAGE_TYPE_ALL_CATEGORY = 2
        const val PAGE_TYPE_POSTER_RECOMMEND = 3
        const val PAGE_TYPE_POSTER_COMMON = 4
        const val PAGE_TYPE_TOP_FUN_MENU = 5
        /**
         * Value 6 has a constant but is not listed in the type comment above.
         */
        const val PAGE_TYPE_FLOW_PAGE_DISPLAY_MODE = 6
    }
}
