/*
 * Holds a mutable favorite flag with an item code, index and offset.
 */
package com.lanvezo.ott.proxy.data

data class HisFavStatus(var isFavorite: Boolean = false, var itemCode: String = "",
                        var itemIndex: Int = 0,var offset:Int = 0) {
}
