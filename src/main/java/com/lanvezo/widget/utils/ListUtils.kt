/*
 * Filters bookmark and favorite lists and orders them newest first; the consumers in
 * HisOrFavObserverUtils call it before notifying.
 */
package com.lanvezo.widget.utils

import android.text.TextUtils

import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite

object ListUtils {
   fun sortAndFilterBookmarks(bookmarks: List<Bookmark>): List<Bookmark> {
      var result = bookmarks
      if (!result.isEmpty()) {
         // Drops null entries, entries whose itemCode is null or empty, and entries whose type is
         // 4, then sorts the rest by createTime in descending order. An empty input is returned as
         // the same object.
         result = result.filter {
            it != null && !TextUtils.isEmpty(it.itemCode) && it.type != 4
         }.sortedByDescending {
            it.createTime
         }
      }
      return result
   }

   fun sortAndFilterFavorites(favorites: List<Favorite>): List<Favorite> {
      var result = favorites
      if (!result.isEmpty()) {
         result = result.filter {
            it != null && !TextUtils.isEmpty(it.itemCode) && it.type != 4
         }.sortedByDescending {
            it.createTime
         }
      }
      return result
   }

}
