/*
 * Keeps one StreamDb row per file path, holding the write time and validity period as strings, and
 * checks them against the same clock on each read. Call addCacheInfo after a file is written and
 * isFileValid before it is read.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.db.StreamDb
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import java.io.File

/**
 * Remembers when a local stream cache file was written and for how long it stays valid (in the
 * CacheTimeTable of StreamDb), and tells whether a file may still be read.
 */
object LocalFileTimeTool {
    private const val TAG = "LocalFileTimeTool"

    /**
     * The database object is created on the first use of the tool.
     */
    private val db: StreamDb by lazy { StreamDb() }

    /**
     * Times come from AuthenProxy's serverTime rather than System.currentTimeMillis, so storing
     * and checking use one clock.
     */
    private fun now(): Long = AuthenProxy.getInstance().serverTime

    /**
     * Records the file as written now, valid for cachePeriod ms; an older record is replaced.
     */
    @JvmStatic
    fun addCacheInfo(filePath: String, cachePeriod: Int) {
        // Deleting first keeps a single row per path.
        db.deleteCacheInfo(filePath)
        val ret = db.addCacheInfo(filePath, now().toString(), cachePeriod.toString())
        LogUtils.debug(TAG, "addCacheInfo, filePath=$filePath, cachePeriod=$cachePeriod, ret=$ret")
    }

    /**
     * True when the file exists and its record is younger than its period; a file with no record
     * counts as invalid.
     */
    @JvmStatic
    fun isFileValid(filePath: String): Boolean {
        if (!File(filePath).exists()) {
            return false
        }
        val (cacheTime, cachePeriod) = db.queryCacheTime(filePath)
        // A zero or negative time or period makes the file invalid, whatever its age.
        if (cacheTime <= 0L || cachePeriod <= 0) {
            return false
        }
        val age = now() - cacheTime
        LogUtils.debug(TAG, "isFileValid, filePath=$filePath, age=$age, cachePeriod=$cachePeriod")
        // For a file written at 1000 with period 600, age 599 is valid and age 600 is not. A
        // negative age, when the clock reads earlier than the record, is also invalid.
        return age in 0 until cachePeriod
    }
}
