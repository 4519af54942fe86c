/*
 * Splits one fetched search result into fixed-size cache pages and stores each through
 * DataCacheUtils under the same key. cacheProgramme only passes non-null results on.
 * cacheSearchResult derives each page's index, item slice and count from the result's own
 * pageIndex and count.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.utils.LogUtils

class SearchResultCache : ProgrammeCache() {

    override fun cacheProgramme(key: String, pageIndex: Int, pageSize: Int, programme: Any?) {
        if (programme != null) {
            cacheSearchResult(key, pageSize, programme as SearchResult)
        }

    }

    /**
     * 缓存SearchResult数据
     */
    private fun cacheSearchResult(key: String, cachePageSize: Int, searchResult: SearchResult?) {
        LogUtils.debug(TAG, "cacheSearchResult, key=$key")
        if (searchResult != null) {
            val pageIndex = searchResult.pageIndex
            // 每个结果包含 5 个缓存页
            val startPageIndex = (pageIndex - 1) * 5 + 1
            // Ceiling division: count 23 with page size 5 gives 4 + 1 = 5 pages, while count 0
            // gives none and nothing is cached.
            val pageCount = searchResult.count / cachePageSize + if (searchResult.count % cachePageSize == 0) 0 else 1
            val list = searchResult.items
            for (i in 0 until pageCount) {
                val curSR = SearchResult()
                curSR.pageIndex = (startPageIndex + i)
                curSR.pageSize = (cachePageSize)
                curSR.totalCount = searchResult.totalCount
                curSR.subTypeFacets = searchResult.subTypeFacets
                // The last page takes whatever items remain, e.g. from index 20 to the end with
                // count 3 in the example above.
                if (i == pageCount - 1) {
                    curSR.items = list.subList(i * cachePageSize, list.size)
                    curSR.count = list.size - i * cachePageSize
                } else {
                    curSR.items = list.subList(i * cachePageSize, (i + 1) * cachePageSize)
                    curSR.count = cachePageSize
                }

                DataCacheUtils.getInstance().addPageUnitDataToCache(key, startPageIndex + i, cachePageSize, curSR)
            }
        }
    }

    companion object {
        private const val TAG = "SearchResultCache"
    }


}
