/*
 * Add-bookmarks request body: the shared BaseNetData fields plus the bookmark list.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import java.util.List;

public class BookmarksNetData extends  BaseNetData{

    List<BookmarkData> bookmarks;

    public void setBookmarks(List<BookmarkData> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
