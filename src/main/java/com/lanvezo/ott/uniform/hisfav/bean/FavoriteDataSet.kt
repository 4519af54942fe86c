/*
 * Pairs favorite type names with favorite items; either list may be null.
 */
package com.lanvezo.ott.uniform.hisfav.bean

import com.lanvezo.ott.proxy.data.Favorite

class FavoriteDataSet(val types: List<String>?, datas: List<Favorite>?) {
    val datas: List<Favorite>?

    init {
        this.datas = datas
    }
}
