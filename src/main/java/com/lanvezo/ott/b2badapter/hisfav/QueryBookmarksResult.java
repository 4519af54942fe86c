package com.lanvezo.ott.b2badapter.hisfav;

/**
 * Bookmark query reply: the status fields of SyncBookmarkFavResult plus one page of
 * BookmarkResultData.
 */
public class QueryBookmarksResult extends SyncBookmarkFavResult {
    BookmarkResult data;

    public BookmarkResult getData() {
        return data;
    }

    public static class BookmarkResult extends QueryResult<BookmarkResultData> {
    }
}
