/*
 * Each extension passes its receiver to the same-named top-level converter.
 */
package com.lanvezo.hisfavorder.model

import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite

/**
 * Receiver forms of the converters in ContentBeanKt.kt, for `bookmarks.map { it.convertFromBookMark() }`.
 */
fun Bookmark.convertFromBookMark(): ContentBean = convertFromBookMark(this)

/**
 * The explicit argument picks the one-parameter converter, not this extension.
 */
fun Favorite.convertFromFavorite(): ContentBean = convertFromFavorite(this)
