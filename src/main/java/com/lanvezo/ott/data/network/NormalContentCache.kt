/*
 * Implements IContentCache by passing reads and writes to the DataCacheUtils singleton, which is
 * fetched again on every call.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.entity.ContentUnit
import com.lanvezo.ott.data.network.cacheinterface.IContentCache

/**
 * 普通的缓存类
 */
class NormalContentCache : IContentCache {

    /**
     * Returns whatever DataCacheUtils holds for keyCode, which may be null.
     */
    override fun getContentFromCache(keyCode: String): ContentUnit? {
        return DataCacheUtils.getInstance().getUnitContentFromCache(keyCode)
    }

    /**
     * A null content value is passed on unchanged.
     */
    override fun cacheContent(key: String, content: ContentUnit?) {
        DataCacheUtils.getInstance().addUnitContentToCache(key, content)
    }

}
