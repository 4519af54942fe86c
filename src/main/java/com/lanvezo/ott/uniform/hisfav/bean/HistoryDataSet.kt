/*
 * Pairs bookmark type names with bookmark items; either list may be null.
 */
package com.lanvezo.ott.uniform.hisfav.bean

import com.lanvezo.ott.proxy.data.Bookmark

class HistoryDataSet(val types: List<String>?, datas: List<Bookmark>?) {
    val datas: List<Bookmark>?

    init {
        this.datas = datas
    }
}
