/*
 * Fetches topic-album data from the network layer and turns each raw BesTVResult into a typed
 * value inside an RxJava map. When the payload is absent or of the wrong type, the map throws an
 * RxChainDataException carrying an ErrorType ordinal, the server return code, the message and the
 * raw result, so the stream ends in onError instead of emitting. Nothing here is cached; the
 * history/favorite status is read straight from DataProxy.
 */
package com.lanvezo.online.repository;

import android.text.TextUtils;

import com.lanvezo.online.topic.object.AuthResultWrapper;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.exception.RxChainDataException;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class TopicVideoPlusRemoteRepository {
    /**
     * 获取专题节目列表
     */
    public Observable<AlbumItemListResult> getAlbum(String albumCode) {
        // All three arguments are fixed for every call, so the album list request varies only by
        // albumCode.
        int rankType = 1;
        int sortType = 1;
        int pageIndex = 100;
        return OttDataManager.INSTANCE.getAlbumProgramme(albumCode, rankType, sortType, pageIndex)
                .map(new Function<BesTVResult, AlbumItemListResult>() {
                    @Override
                    public AlbumItemListResult apply(BesTVResult result) throws Exception {
                        // Success needs isSuccessed and a payload of the exact expected type; a
                        // successful result whose payload is some other class still takes the
                        // error branch.
                        if (result.isSuccessed() && result.getResultObj() != null
                                && result.getResultObj() instanceof AlbumItemListResult) {
                            return  (AlbumItemListResult) result.getResultObj();
                        } else {
                            // Thrown from inside map, this exception ends the stream through
                            // onError; the ordinal identifies the failure kind and the raw result
                            // goes along with it.
                            throw new RxChainDataException(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL.ordinal(),
                                    result.getRetCode(), result.getResultMsg(), result);
                        }
                    }
                });
    }

    /**
     * 请求节目详情
     */
    public Observable<ItemDetail> getItemDetail(String categoryCode, String itemCode) {
        return OttDataManager.INSTANCE.getDetail(categoryCode, itemCode)
                .map(new Function<BesTVResult, ItemDetail>() {
                    @Override
                    public ItemDetail apply(BesTVResult result) throws Exception {
                        if (result.isSuccessed() && result.getResultObj() != null
                                && result.getResultObj() instanceof ItemDetail) {
                            LogUtils.debug("RemoteRepo", "==> getItemDetail. itemCode =  " + itemCode
                                    + ",ItemDetail from remote.");
                            return  (ItemDetail) result.getResultObj();
                        } else {
                            throw new RxChainDataException(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL.ordinal(),
                                    result.getRetCode(), result.getResultMsg(), result);
                        }
                    }
                });
    }

    /**
     * 查询节目的历史收藏状态
     */
    public Observable<HisFavStatus> getHisFavStatus(String categoryCode, String itemCode, int itemType) {
        LogUtils.debug("RemoteRepo", "==> getHisFavStatus. categoryCode  = " + categoryCode + " " +
                "itemCode = " + itemCode + " itemType = " + itemType);
        // queryStatus runs as soon as this method is called, on the caller's thread, because
        // Observable.just takes an already computed value; subscribing later only emits that
        // value.
        return Observable.just(DataProxy.getInstance().queryStatus(categoryCode, itemCode, itemType));
    }

    /**
     * 请求剧集的鉴权结果，封装类和原始的返回值Json字符串，原样返回上层，内部不做缓存处理
     */
    public Observable<AuthResultWrapper> authAlbumItem(AlbumItem albumItem, int detailType,
                      VideoClip videoClip) {

        // The episode index is sent as text, e.g. index 3 becomes "3"; the fourth argument is
        // always an empty string.
        Observable<BesTVResult> observable = OttDataManager.INSTANCE.getAuthObservable(
                albumItem.getCategoryCode(), albumItem.getItemCode(), videoClip.getVideoCode(),
                "", detailType, String.valueOf(videoClip.getEpisodeIndex()));

        return observable.map(new Function<BesTVResult, AuthResultWrapper>() {
            @Override
            public AuthResultWrapper apply(BesTVResult result) throws Exception {
                // Unlike the other methods this branch does not check isSuccessed: any non-null
                // payload is cast to AuthResult, and a payload of another class ends the stream
                // with a ClassCastException.
                if (result.getResultObj() != null) {
                    LogUtils.debug("RemoteRepo", "==> authAlbumItem itemCode = " + albumItem.getItemCode()
                            + ". auth from remote.");

                    AuthResult authResult = (AuthResult) result.getResultObj();
                    AuthResultWrapper wrapper = new AuthResultWrapper(authResult);
                    // The raw response text is attached under the key "original_json" only when
                    // getObj holds a BesTVHttpResult whose own object is a non-empty String;
                    // otherwise the wrapper carries the parsed result alone.
                    if (result.getObj() != null && result.getObj() instanceof BesTVHttpResult) {
                        BesTVHttpResult bestvHttpResult = (BesTVHttpResult) result.getObj();
                        if (bestvHttpResult.getObj() != null && bestvHttpResult.getObj() instanceof String) {
                            String authOriginalResultJson = (String) bestvHttpResult.getObj();
                            LogUtils.showLog("RemoteRepo", "authOriginalResultJson = " + authOriginalResultJson);
                            if (!TextUtils.isEmpty(authOriginalResultJson)) {
                                wrapper.addExtendParam("original_json",
                                        authOriginalResultJson);
                            }
                        }
                    }
                    return wrapper;
                } else {
                    throw new RxChainDataException(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL.ordinal(),
                            result.getRetCode(), result.getResultMsg(), result);
                }
            }
        });
    }

    //订购，参数封装在OrderParam中
    public Observable<AuthResult> order(OrderParam orderParam) {
        return OttDataManager.INSTANCE.getOrderObservable(orderParam)
                .map(new Function<BesTVResult, AuthResult>() {
                    @Override
                    public AuthResult apply(BesTVResult result) throws Exception {
                        // Order success is judged only by the payload being an AuthResult;
                        // failures use the order error type rather than the programme one.
                        if (result.getResultObj() != null && result.getResultObj() instanceof AuthResult) {
                            return (AuthResult) result.getResultObj();
                        } else {
                            throw new RxChainDataException(ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL.ordinal(),
                                    result.getRetCode(), result.getResultMsg(), result);
                        }
                    }
                });
    }
}
