/*
 * Combines the cache and remote repositories. Item detail and auth result are read cache-first:
 * the cached Observable is concatenated ahead of the remote one and only the first emission is
 * kept, with the remote value stored on the way out. The history/favorite status is always fetched
 * remotely and then cached, while album lists and orders pass straight through to the remote side
 * without caching.
 */
package com.lanvezo.online.repository;

import com.lanvezo.online.model.TopicVideoPlusModel;
import com.lanvezo.online.topic.object.AuthResultWrapper;
import com.lanvezo.online.utils.AuthResultUtils;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class TopicVideoPlusRepository {

    /**
     * Each repository instance builds its own cache, so cached data is shared only by callers
     * holding the same instance.
     */
    private final TopicVideoPlusRemoteRepository mRemoteRepository;
    private final TopicVideoPlusCacheRepository mCacheRepository;

    public TopicVideoPlusRepository() {
        mRemoteRepository = new TopicVideoPlusRemoteRepository();
        mCacheRepository = new TopicVideoPlusCacheRepository();
    }

    /**
     * 获取专题列表数据 进行返回
     */
    public Observable<AlbumItemListResult> getAlbum(String albumCode) {
        LogUtils.debug("PlusRepo", "==> getAlbum. albumCode = " + albumCode);
        return mRemoteRepository.getAlbum(albumCode);
    }

    /**
     * 查询节目详情
     *
     * 优先查询缓存中版本是否存在，如未被缓存，或已过期，都需要做远程请求，并对结果缓存
     */
    public Observable<ItemDetail> getItemDetail(String categoryCode, final String itemCode) {
        LogUtils.debug("PlusRepo", "==> getItemDetail. categoryCode = " + categoryCode + ", itemCode = " + itemCode);
        //取缓存数据
        Observable<ItemDetail> localItemDetail = mCacheRepository.getItemDetail(categoryCode, itemCode);

        //拉取远程接口数据
        Observable<ItemDetail> remoteItemDetail = mRemoteRepository.getItemDetail(categoryCode, itemCode)
                .doOnNext(new Consumer<ItemDetail>() {
                    @Override
                    public void accept(ItemDetail itemDetail) throws Exception {
                        // Storing every remote detail makes a later call within the expiry window
                        // a cache hit.
                        cacheItemDetail(itemCode, itemDetail);
                    }
                });

        // The cache lookup has already run by this point, when the method was called. On a hit,
        // firstOrError takes the cached item and concat never subscribes to the remote request; on
        // a miss the empty cache completes and the remote result is used. A remote error passes
        // through, and a remote stream that completes empty ends with NoSuchElementException.
        return Observable.concat(localItemDetail, remoteItemDetail).firstOrError().toObservable();
    }

    /**
     * 查询收藏历史状态，并将结果存入缓存
     */
    public Observable<HisFavStatus> getHisFavStatus(String categoryCode, final String itemCode,
                                                    int itemType) {
        LogUtils.debug("PlusRepo", "==> getHisFavStatus. categoryCode = " + categoryCode
                + ",itemCode = " + itemCode  + ",itemType = " + itemType);
        // No cache read happens here: each call queries the remote status and overwrites the
        // stored one.
        return mRemoteRepository.getHisFavStatus(categoryCode, itemCode, itemType)
                .doOnNext(new Consumer<HisFavStatus>() {
                    @Override
                    public void accept(HisFavStatus hisFavStatus) throws Exception {
                        storeHisFavStatus(itemCode, hisFavStatus);
                    }
                });
    }

    /**
     * 查询鉴权，并对结果做相关逻辑
     *
     * 优先从缓存中取结果，如有结果则直接返回
     * 无需再做远程请求，无缓存或缓存已过期，则需要做远程接口请求，并对结果缓存
     * 同getItemDetail实现
     */
    public Observable<AuthResultWrapper> authAlbumItem(final AlbumItem albumItem, int detailType,
                      VideoClip videoClip) {
        LogUtils.debug("PlusRepo","==> authAlbumItem.");
        //取缓存数据
        Observable<AuthResultWrapper> auth =
                mCacheRepository.authAlbumItem(albumItem, detailType, videoClip);

        Observable<AuthResultWrapper> remoteAuth = mRemoteRepository.authAlbumItem(albumItem,
                detailType, videoClip).doOnNext(new Consumer<AuthResultWrapper>() {
            @Override
            public void accept(AuthResultWrapper authResultWrapper) throws Exception {
                //权限可播才缓存
                if (authResultWrapper != null &&
                        AuthResultUtils.isCorrect(authResultWrapper.getAuthResult())) {
                    // An auth result that fails isCorrect still reaches the caller but is not
                    // stored, so the next call for this item asks the remote again.
                    cacheAuthResult(albumItem.getItemCode(), authResultWrapper);
                }
            }
        });

        // Same cache-first order as getItemDetail, keyed only by the album item's code, so any
        // clip or detail type for a cached item reuses its stored auth result.
        return Observable.concat(auth, remoteAuth).firstOrError().toObservable();
    }

    /**
     * 获取节目模型缓存模型
     */
    public TopicVideoPlusModel getModel(String itemCode) {
        return mCacheRepository.getModel(itemCode);
    }

    /**
     * 缓存detail数据
     */
    public void cacheItemDetail(String itemCode, ItemDetail itemDetail) {
        LogUtils.debug("PlusRepo", "==> cacheItemDetail. itemCode = " + itemCode);
        mCacheRepository.cacheItemDetail(itemCode, itemDetail);
    }

    /**
     * 缓存历史收藏数据状态
     */
    public void storeHisFavStatus(String itemCode, HisFavStatus hisFavStatus) {
        LogUtils.debug("PlusRepo", "==> storeHisFavStatus. itemCode = " + itemCode
        + ",hisFavStatus = " + hisFavStatus);
        mCacheRepository.storeHisFavStatus(itemCode, hisFavStatus);
    }

    /**
     * 缓存鉴权结果数据
     */
    public void cacheAuthResult(String itemCode, AuthResultWrapper authResultWrapper) {
        LogUtils.debug("PlusRepo", "==> cacheAuthResult. itemCode = " + itemCode);
        mCacheRepository.cacheAuthResult(itemCode, authResultWrapper);
    }

    /**
     * 清除本地节目信息缓存
     */
    public void refresh() {
        LogUtils.debug("PlusRepo", "==> refresh.");
        // Drops every cached detail, status and auth result, so the next detail or auth call goes
        // to the remote side.
        mCacheRepository.refresh();
    }

    public Observable<AuthResult> order(OrderParam orderParam) {
        return mRemoteRepository.order(orderParam);
    }


}
