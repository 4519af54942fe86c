/*
 * Contract for storing and fetching ContentUnit entries keyed by a string.
 */
package com.lanvezo.ott.data.network.cacheinterface;

import com.lanvezo.ott.data.entity.ContentUnit;

public interface IContentCache {
    public ContentUnit getContentFromCache(String key);

    public void cacheContent(String key,ContentUnit cacheUnit);
}
