/*
 * Keeps per-file cache timing records in CacheTimeTable, keying each row by the decimal string of
 * the filename's hashCode instead of the name itself. Every method runs its statement inside
 * dbHelper.use on the helper's database, and queryCacheTime reads back as a Long and an Int the
 * two strings that addCacheInfo stored.
 */
package com.lanvezo.ott.data.db

import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.rowParser
import org.jetbrains.anko.db.select

class StreamDb(private val dbHelper: StreamDbHelper = StreamDbHelper.instance) {

    private val cacheInfoParser = rowParser { _: String, cacheTime: String, cachePeriod: String ->
        cacheTime.toLong() to cachePeriod.toInt()
    }

    fun queryCacheTime(filename: String): Pair<Long, Int> = dbHelper.use {
        select("CacheTimeTable")
                .whereSimple("(fileID = ?)", filename.hashCode().toString())
                .exec {
                    // parseOpt yields null when no row matches, which then becomes 0L to 0.
                    parseOpt(cacheInfoParser)
                } ?: (0L to 0)
    }

    fun addCacheInfo(filename: String, cacheTime: String, cachePeriod: String): Long = dbHelper.use {
        insert("CacheTimeTable",
                "fileID" to filename.hashCode().toString(),
                "cacheTime" to cacheTime,
                "cachePeriod" to cachePeriod)
    }

    fun deleteCacheInfo(filename: String): Int = dbHelper.use {
        delete("CacheTimeTable", "fileID = ?", arrayOf(filename.hashCode().toString()))
    }
}
