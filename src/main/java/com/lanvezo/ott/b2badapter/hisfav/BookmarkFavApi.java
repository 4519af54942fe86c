/*
 * Retrofit endpoints for syncing and querying bookmarks and favorites. Each endpoint has two
 * forms: an Observable for asynchronous use, and a Call that the caller executes as a blocking
 * request.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BookmarkFavApi {
    // 同步书签/收藏（添加、删除）
    @POST("ottService/{path}")
    Observable<SyncBookmarkFavResult> syncBookmarkFavData(@Path("path") String path, @Body Object data);

    /**
     * Blocking twin of the method above. The path value fills the {path} segment, so one
     * declaration serves the add and delete actions for both bookmarks and favorites.
     */
    @POST("ottService/{path}")
    Call<SyncBookmarkFavResult> syncBookmarkFavDataSync(@Path("path") String path, @Body Object data);

    //查询书签信息
    @POST("ottService/queryBookmarks")
    Observable<QueryBookmarksResult> queryBookmarkData(@Body QueryParam queryParam);

    @POST("ottService/queryBookmarks")
    Call<QueryBookmarksResult> queryBookmarkDataSync(@Body QueryParam queryParam);

    //查询收藏信息
    @POST("ottService/queryFavorites")
    Observable<QueryFavoritesResult> queryFavData(@Body QueryParam queryParam);

    @POST("ottService/queryFavorites")
    Call<QueryFavoritesResult> queryFavDataSync(@Body QueryParam queryParam);


}
