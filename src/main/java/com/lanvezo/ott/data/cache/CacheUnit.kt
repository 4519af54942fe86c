/*
 * Base class that stamps each stream entity with a server time when it is constructed, so
 * subclasses inherit the stamp without code of their own.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.proxy.authen.AuthenProxy

/**
 * Base of the stream entities kept by StreamDataCache. cacheTime is the server time (ms) at which
 * the object was built; StreamDataCache.cacheValid measures age against it. It is a plain field,
 * so it is written to and read back from the local json files with the rest of the object.
 */
open class CacheUnit {
    var cacheTime: Long = AuthenProxy.getInstance().serverTime
}
