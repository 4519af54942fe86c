/*
 * Prefetches the pages next to the page just loaded, for a channel package or a channel's program
 * list, into StreamDataCache. Each public entry hands the page to an io scheduler thread, which
 * reads the parent code, index and next flag. It then works out the neighbouring indexes with
 * getNeighborPages and drops any already cached. The remaining pages are fetched in one
 * EpgDataPuller call and stored in the cache. Failures are printed and swallowed, so a prefetch
 * never reaches the caller.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.data.cache.StreamDataCache
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.network.EpgDataPuller
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object StreamUpdater {
    private val dataPuller: EpgDataPuller = EpgDataPuller()

    fun updateNeighborChannelPage(channelPage: ChannelPage?) {
        LogUtils.showLog("StreamUpdater", "enter updateNeighborChannelPage")
        if (channelPage != null) {
            val observable = Observable.just(channelPage)
            // observeOn moves delivery of the single item onto an io thread, so the blocking query
            // runs off the caller's thread; a null page skips all work.
            observable.observeOn(Schedulers.io()).subscribe { t: ChannelPage? ->
                run {
                    updateChannelPage(t!!.parentCode, t.pageIndex, t.hasNext)
                }
            }
        }
        LogUtils.showLog("StreamUpdater", "leave updateNeighborChannelPage")
    }


    internal fun updateChannelPage(packageCode: String, pageIndex: Int, hasNext: Int) {
        LogUtils.showLog("StreamUpdater", "enter updateChannelPage")
        val toUpdatePages = getNeighborPages(pageIndex, hasNext)
        // Only uncached pages are queried, so repeated calls for the same page cost no network
        // once the neighbours are stored.
        val toUpdatePageIndex = toUpdatePages.filter { index -> StreamDataCache.getChannelPage(packageCode, index) == null }
        LogUtils.showLog("StreamUpdater", "updateChannelPage,finally,toUpdatePages=$toUpdatePageIndex")

        if (!toUpdatePageIndex.isEmpty()) {
            try {
                // Indexes go out as one comma list, for example "6,7,9". Any failure, including a
                // result of another type failing the cast, lands in the catch and nothing is
                // cached.
                val domainChannelPackage = dataPuller.queryChannelPages(packageCode, toUpdatePageIndex.joinToString(",")!!).resultObj as DomainChannelPackage
                StreamDataCache.cacheChannelPageList(packageCode, domainChannelPackage)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun updateNeighborProgramPage(programPage: ProgramPage?) {
        LogUtils.showLog("StreamUpdater", "enter updateNeighborProgramPage")
        if (programPage != null) {
            val observable = Observable.just(programPage)
            observable.observeOn(Schedulers.io()).subscribe { t: ProgramPage? ->
                run {
                    updateProgramPage(t!!.parentCode, t.pageIndex, t.hasNext)
                }
            }
        }
        LogUtils.showLog("StreamUpdater", "leave updateNeighborChannelPage")
    }


    internal fun updateProgramPage(channelCode: String, pageIndex: Int, hasNext: Int) {
        LogUtils.showLog("StreamUpdater", "enter updateProgramPage,channelCode=$channelCode, pageIndex=$pageIndex,hasNext=$hasNext")
        val toUpdatePage = getNeighborPages(pageIndex, hasNext)
        LogUtils.showLog("StreamUpdater", "updateProgramPage,toUpdatePages=$toUpdatePage")
        // Same filtering as for channel pages, checked against the program page cache keyed by
        // channel code.
        val finallyUpdatePage = toUpdatePage.filter { index -> StreamDataCache.getProgramPage(channelCode, index) == null }
        LogUtils.showLog("StreamUpdater", "updateProgramPage,finally,finallyUpdatePages=$finallyUpdatePage")


        if (!finallyUpdatePage.isEmpty()) {
            try {
                val domainChannelPage = dataPuller.queryProgramPages(channelCode, finallyUpdatePage.joinToString(",")!!).resultObj as DomainChannel
                StreamDataCache.cacheDomainProgramPage(channelCode, domainChannelPage)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Pages are grouped in blocks of five, and prefetching fires only at block edges. With a next
     * page, page 1 yields 2 to 5 and page 10 yields 11 to 15. Any page after the first block that
     * starts a block (6, 11, ...) yields the previous block in descending order, for example 6
     * gives 5, 4, 3, 2, 1. This backward rule is checked last and replaces a forward range. Every
     * other index yields an empty list.
     */
    fun getNeighborPages(pageIndex: Int, hasNext: Int): List<Int> {
        val packSize = 5
        var s: IntProgression? = null
        if (hasNext > 0) {
            if (pageIndex == 1) {
                s = 2..packSize   // add 2, 3, 4, 5
            } else if (pageIndex % packSize == 0) {
                s = pageIndex + 1..pageIndex + packSize   // add 6, 7, 8, 9, 10
            }
        }
        if (pageIndex % packSize == 1 && pageIndex > packSize) {
            s = pageIndex - 1 downTo pageIndex - packSize
        }
        // With no range chosen, an empty list is returned, and callers then skip the query.
        return s?.toList() ?: emptyList()

    }

}
