/*
 * Declares Retrofit endpoints to query and to sync Migu bookmarks and favourites. Each request is
 * sent as a form-encoded POST, and int fields such as pageNo and pageSize are sent as decimal
 * text. The paths carry no leading slash, so Retrofit resolves them against the path of whatever
 * base URL builds the service. Each endpoint has two versions: one returns an RxJava Observable
 * for reactive use, and one with the same path and fields returns a Retrofit Call. Both return the
 * raw ResponseBody, so the caller parses the reply itself. Retrofit leaves a @Field out of the
 * body when its value is null, which is how the nullable groupType is omitted.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MiguFavAndBookApi {

    /**
     * 查询书签
     * @param userId    用户id(必填)
     * @param platform  第三方平台(必填)
     * @param deviceType    设备类型(必填)
     * @param pageNo    请求的页码 (必填)
     * @param pageSize  每页的记录数 (必填)
     * @param groupType  分组类型 (可空)
     */

    @FormUrlEncoded
    @POST("trace/searchTrace")
    Observable<ResponseBody> queryBookmarks4Migu(
            @Field("userId") String userId,
            @Field("platform") String platform,
            @Field("deviceType") String deviceType,
            @Field("pageNo") int pageNo,
            @Field("pageSize") int pageSize,
            @Field("groupType") String groupType);


    /**
     * Same request as queryBookmarks4Migu, but it returns a Call, which the caller runs with
     * execute() on the current thread or with enqueue(). A Call can run only once, so use clone()
     * to send the request again.
     */
    @FormUrlEncoded
    @POST("trace/searchTrace")
    Call<ResponseBody> queryBookmarks4MiguSync(
            @Field("userId") String userId,
            @Field("platform") String platform,
            @Field("deviceType") String deviceType,
            @Field("pageNo") int pageNo,
            @Field("pageSize") int pageSize,
            @Field("groupType") String groupType);
    /**
     * 查询收藏
     * @param userId    用户id(必填)
     * @param platform  第三方平台(必填)
     * @param deviceType    设备类型(必填)
     * @param pageNo    请求的页码 (必填)
     * @param pageSize  每页的记录数 (必填)
     * @param groupType  分组类型 (可空)
     */

    @FormUrlEncoded
    @POST("collect/searchCollect")
    Observable<ResponseBody> queryFavorites4Migu(
            @Field("userId") String userId,
            @Field("platform") String platform,
            @Field("deviceType") String deviceType,
            @Field("pageNo") int pageNo,
            @Field("pageSize") int pageSize,
            @Field("groupType") String groupType);


    /**
     * Call version of queryFavorites4Migu, with the same path, the same fields and the same
     * single-use rule for the returned Call.
     */
    @FormUrlEncoded
    @POST("collect/searchCollect")
    Call<ResponseBody> queryFavorites4MiguSync(
            @Field("userId") String userId,
            @Field("platform") String platform,
            @Field("deviceType") String deviceType,
            @Field("pageNo") int pageNo,
            @Field("pageSize") int pageSize,
            @Field("groupType") String groupType);

    /**
     * 同步书签
     */
    @FormUrlEncoded
    @POST("OttService/SynTrace4Migu")
    Observable<ResponseBody> SyncBookmarks4Migu(
            @Field("TVID") String TVID,
            @Field("STBID") String STBID,
            @Field("MAC") String MAC,
            @Field("Content") String Content );

    /**
     * Call version of SyncBookmarks4Migu. Content is one form field, so any structured payload
     * must already be turned into a string.
     */
    @FormUrlEncoded
    @POST("OttService/SynTrace4Migu")
    Call<ResponseBody> SyncBookmarks4MiguSync(
            @Field("TVID") String TVID,
            @Field("STBID") String STBID,
            @Field("MAC") String MAC,
            @Field("Content") String Content );

    /**
     * 同步收藏
     */
    @FormUrlEncoded
    @POST("OttService/SynCollect4Migu")
    Observable<ResponseBody> SyncFavorites4Migu(
            @Field("TVID") String TVID,
            @Field("STBID") String STBID,
            @Field("MAC") String MAC,
            @Field("Content") String Content);

    /**
     * Call version of SyncFavorites4Migu, with the same four form fields.
     */
    @FormUrlEncoded
    @POST("OttService/SynCollect4Migu")
    Call<ResponseBody> SyncFavorites4MiguSync(
            @Field("TVID") String TVID,
            @Field("STBID") String STBID,
            @Field("MAC") String MAC,
            @Field("Content") String Content);
}
