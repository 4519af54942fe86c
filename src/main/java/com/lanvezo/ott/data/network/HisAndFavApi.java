/*
 * Retrofit declarations for binding a user, clearing that binding, adding and deleting favourites,
 * adding watch bookmarks and querying an item's status. Each returns an RxJava Observable that
 * sends its request when subscribed. Most calls are form-encoded POSTs that send the access token,
 * user id and business id as separate fields.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.hisfav.request.DealFavoriteRequest;
import com.lanvezo.ott.data.entity.hisfav.request.DealHistoryRequest;
import com.lanvezo.ott.data.entity.hisfav.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HisAndFavApi {

    @FormUrlEncoded
    @POST("ottService/bunding")
    Observable<BaseResponse> bounding(@Field("accessToken") String accessToken,
                                      @Field("bestvUserId") String bestvUserId,
                                      @Field("businessId") String businessId,
                                      @Field("appId") String appId,
                                      @Field("status") int status);

    @FormUrlEncoded
    @POST("ottService/clearBund")
    Observable<BaseResponse> resetBound(@Field("accessToken") String accessToken,
                                        @Field("bestvUserId") String bestvUserId,
                                        @Field("businessId") String businessId);

    @POST("ottService/addFavorites")
    Observable<BaseResponse> addFavorites(@Body DealFavoriteRequest request);

    @FormUrlEncoded
    @POST("ottService/deleteFavorites")
    Observable<BaseResponse> deleteFavorite(@Field("accessToken") String accessToken,
                                            @Field("bestvUserId") String bestvUserId,
                                            @Field("businessId") String businessId,
                                            @Field("itemCode") String itemCode,
                                            @Field("categoryCode") String categoryCode,
                                            @Field("time") String time);

    @POST("ottService/addBookmarks")
    Observable<BaseResponse> addBookmarks(@Body DealHistoryRequest request);

    /**
     * Whether the item has been watched or favourited by the user.
     */
    @FormUrlEncoded
    @POST("ottService/queryStatus")
    Observable<EpgResult<StatusResult>> queryStatus(@Field("accessToken") String accessToken,
                                                    @Field("bestvUserId") String bestvUserId,
                                                    @Field("businessId") String businessId,
                                                    @Field("itemCode") String itemCode,
                                                    @Field("categoryCode") String categoryCode);
}
