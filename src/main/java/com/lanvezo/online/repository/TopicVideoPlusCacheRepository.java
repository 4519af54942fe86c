/*
 * Holds per-item state in memory, keyed by item code: item detail, history/favorite status and
 * auth result, each kept in one TopicVideoPlusModel. Lookups return a hit as a one-item Observable
 * and a miss as an empty one, so a caller can concat them in front of a remote request and stop at
 * the first item. Detail and auth entries get a timestamp when stored and are checked for expiry
 * on read; the history/favorite status is stored without one, and refresh drops everything.
 */
package com.lanvezo.online.repository;

import android.text.TextUtils;

import com.lanvezo.online.model.TopicVideoPlusModel;
import com.lanvezo.online.topic.object.AuthResultWrapper;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;

import java.util.concurrent.ConcurrentHashMap;

public class TopicVideoPlusCacheRepository {

    /**
     * One model per item code; entries are created on first store and removed only by refresh. The
     * concurrent map allows reads and writes from different threads.
     */
    private ConcurrentHashMap<String, TopicVideoPlusModel> mModels;

    public TopicVideoPlusCacheRepository() {
        mModels = new ConcurrentHashMap<>();
    }

    /**
     * 查询节目详情，返回缓存中的节目详情，否则返回空
     */
    public Observable<ItemDetail> getItemDetail(String categoryCode, String itemCode) {
        if (!TextUtils.isEmpty(itemCode)) {
            TopicVideoPlusModel itemModel = getModel(itemCode);
            // A hit needs a stored model, a non-null detail and an unexpired detail time; any
            // other case, or an empty item code, falls through to an empty Observable.
            if (itemModel != null && itemModel.getItemDetail() != null && !itemModel.isDetailCacheExpired()) {
                LogUtils.debug("CacheRepo", "==> getItemDetail itemCode = " + itemCode + ", itemDetail from cache.");
                return Observable.just(itemModel.getItemDetail());
            }
        }

        return Observable.empty();
    }

    /**
     * 缓存节目详情
     */
    public void cacheItemDetail(String itemCode, ItemDetail itemDetail) {
        LogUtils.debug("CacheRepo", "==> cacheItemDetail. itemCode = " + itemCode);
        if (itemDetail != null && !TextUtils.isEmpty(itemCode)) {
            TopicVideoPlusModel itemModel = getModel(itemCode);

            // Reusing an existing model keeps the status and auth result already stored for this
            // item when only the detail is replaced.
            if (itemModel == null) {
                itemModel = new TopicVideoPlusModel();
            }
            itemModel.setItemDetail(itemDetail);
            itemModel.updateDetailCacheTime();
            mModels.put(itemCode, itemModel);
        }
    }

    /**
     * 缓存收藏历史数据状态
     */
    public void storeHisFavStatus(String itemCode, HisFavStatus hisFavStatus) {
        LogUtils.debug("CacheRepo", "==> storeHisFavStatus:itemCode = " + itemCode + ",hisFavStatus = " + hisFavStatus);
        if (!TextUtils.isEmpty(itemCode) && hisFavStatus != null) {
            TopicVideoPlusModel itemModel = getModel(itemCode);
            if (itemModel == null) {
                itemModel = new TopicVideoPlusModel();
            }
            itemModel.setHisFavStatus(hisFavStatus);

            mModels.put(itemCode, itemModel);
        }
    }

    /**
     * 获取缓存内的鉴权结果，不存在或未缓存返回empty
     */
    public Observable<AuthResultWrapper> authAlbumItem(AlbumItem albumItem, int detailType, VideoClip videoClip) {

        // A null albumItem throws inside this block and is caught, so the call then returns empty
        // like a miss.
        try {
            TopicVideoPlusModel model = getModel(albumItem.getItemCode());
            if (model != null && model.getAuthResultWrapper() != null &&
                    !model.isAuthCacheExpired()) {
                LogUtils.debug("CacheRepo", "==> authAlbumItem itemCode = " + albumItem.getItemCode()
                        + ". auth from cache.");
                return Observable.just(model.getAuthResultWrapper());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("CacheRepo", "==> authAlbumItem. cache auth is empty.");
        return Observable.empty();
    }

    /**
     * 缓存鉴权数据
     */
    public void cacheAuthResult(String itemCode, AuthResultWrapper authResultWrapper) {
        LogUtils.debug("CacheRepo", "==> cacheAuthResult. itemCode = " + itemCode);
        if (!TextUtils.isEmpty(itemCode) && authResultWrapper != null) {
            TopicVideoPlusModel itemModel = getModel(itemCode);
            if (itemModel == null) {
                itemModel = new TopicVideoPlusModel();
            }
            itemModel.setAuthResultWrapper(authResultWrapper);
            itemModel.updateAuthCacheTime();

            mModels.put(itemCode, itemModel);
        }
    }

    /**
     * Returns null for a null or empty code as well as for an unknown one.
     */
    public TopicVideoPlusModel getModel(String itemCode) {
        if (!TextUtils.isEmpty(itemCode)) {
            return mModels.get(itemCode);
        }
        return null;
    }

    //清除所有缓存
    public void refresh() {
        if (mModels != null) {
            mModels.clear();
        }
    }
}
