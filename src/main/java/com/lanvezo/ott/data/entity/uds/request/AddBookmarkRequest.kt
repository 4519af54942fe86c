/*
 * Wraps bookmark records to be added, inside a request carrying account credentials.
 */
package com.lanvezo.ott.data.entity.uds.request

class AddBookmarkRequest(val bookmarks: List<BookmarkData>) : UdsRequest()
