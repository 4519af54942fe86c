package com.lanvezo.ott.b2badapter.hisfav;

/**
 * Favorite query reply: the status fields of SyncBookmarkFavResult plus one page of
 * FavoriteResultData.
 */
public class QueryFavoritesResult extends SyncBookmarkFavResult {
    FavoriteResult data;

    public FavoriteResult getData() {
        return data;
    }

    public static class FavoriteResult extends QueryResult<FavoriteResultData> {
    }
}
