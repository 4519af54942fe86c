/*
 * Wraps the client's backend calls in blocking methods that each return a BesTVResult: EPG
 * content, search, ads, marketing, messages, logging, user bookmarks and favorites, and regional
 * schedules. Nearly every method takes the same path: get a Retrofit service from EpgClient, build
 * a Call, run it synchronously with execute(), and pass the parsed body to convertResult, which
 * maps a null body to an HTTP failure and otherwise copies codes and payload. Because execute()
 * blocks and IOException is rethrown, callers must run these methods off the main thread and
 * handle network errors. Some list queries also store the response in a caller-supplied cache and
 * replace the payload with what the cache reads back. fetchCategory also writes category entries
 * into the DataCacheUtils singleton. The class holds no fields of its own.
 */
package com.lanvezo.ott.data.network

import android.text.TextUtils

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.cache.PageUnit
import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.jx.JxConfig
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.entity.stream.RawRecommendProgram
import com.lanvezo.ott.data.entity.uds.request.AddBookmarkRequest
import com.lanvezo.ott.data.entity.uds.request.AddFavoriteRequest
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.data.network.cacheinterface.IContentCache
import com.lanvezo.ott.data.network.cacheinterface.IProgrammeCache
import com.lanvezo.ott.data.utils.plus
import com.lanvezo.ott.data.utils.EpgDataUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

/**
 * EpgDataPuller 用于和 EPG 后台交互，包括发送 HTTP 请求、解析返回数据、缓存必要数据
 */
class EpgDataPuller {

    /**
     * 根据栏目编码获取内容
     *
     * @param categoryCode 栏目编码
     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @param cache 内容缓存接口，若为NULL则不缓存本次请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryProgramme(categoryCode: String,
                       pageIndex: Int,
                       pageSize: Int,
                       cache: IProgrammeCache?): BesTVResult {
        // The server is asked for a block five times the caller's page size, at a block index
        // computed by PageUnit.transferPageIdx. For example, pageSize 12 sends the size value
        // "60". The cache below is still keyed by the caller's own pageIndex and pageSize, not by
        // the block values sent.
        val call = EpgClient.getEpgServices().queryProgramme(categoryCode,
                PageUnit.transferPageIdx(pageIndex).toString(), (pageSize * 5).toString())
        // body() gives null when the HTTP response is unsuccessful or carries no parsed body, and
        // convertResult turns that null into an HTTP failure. Connection errors instead escape as
        // IOException.
        var epgResult = call.execute().body()
        if (epgResult != null) {
            // Caching happens only when a cache is supplied and hasContent reports data. An empty
            // or failed response therefore never overwrites a cached page.
            if (cache != null && epgResult.hasContent()) {
                // The whole returned block is handed to the cache together with the caller's page
                // values. Slicing or merging it into pages is left to the cache implementation.
                cache.cacheProgramme(categoryCode, pageIndex, pageSize, epgResult.response.body)
                // The payload is read back with the same key and page values. The result then
                // carries the cache's view of the requested page rather than the raw block.
                val content = cache.getProgrammeFromCache(categoryCode, pageIndex, pageSize)
                // If the cache returns nothing for the page, the raw block body stays in the
                // result.
                if (content != null) {
                    // The cast requires the programme cache to return an ItemResult for this key.
                    epgResult.response.body = content as ItemResult
                }
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 按名称获取栏目下的指定节目；缓存键为 categoryCode + programNames
     */
    @Throws(IOException::class)
    fun querySelectedProgramme(categoryCode: String,
                               programNames: String,
                               pageIndex: Int,
                               pageSize: Int,
                               cache: IProgrammeCache?): BesTVResult {
        // No page values are sent to the server here. pageIndex and pageSize are used only to
        // address the cache.
        val call = EpgClient.getEpgServices().querySelectedProgramme(categoryCode, programNames)
        val epgResult = call.execute().body()
        if (epgResult != null) {
            if (cache != null && epgResult.hasContent()) {
                // The cache key is plain concatenation with no separator. For example, category
                // "C01" with names "A,B" gives the key "C01A,B".
                val cacheKey = categoryCode + programNames
                cache.cacheProgramme(cacheKey, pageIndex, pageSize, epgResult.response.body)
                val content = cache.getProgrammeFromCache(cacheKey, pageIndex, pageSize)
                if (content != null) {
                    // Same read-back replacement as queryProgramme, under the combined key.
                    epgResult.response.body = content as ItemResult
                }
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 获取 Launcher 快捷入口
     *
     * @param cacheKey Launcher 快捷入口的缓存Key
     * @param cache 内容缓存接口，若为NULL则不缓存本次请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryShortcut(cacheKey: String, cache: IContentCache?): BesTVResult {
        // The request has no parameters. cacheKey only names the cache entry the response is
        // stored under.
        val call = EpgClient.getEpgServices().queryShortcut()
        var epgResult = call.execute().body()
        if (epgResult != null) {
            if (cache != null && epgResult.hasContent()) {
                cache.cacheContent(cacheKey, epgResult.response.body)
                val content = cache.getContentFromCache(cacheKey)
                // Here the read-back value replaces the body directly, with no null check, and
                // must be a ShortcutContent.
                epgResult.response.body = content as ShortcutContent
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 根据推荐位和时间来获取内容
     *
     * @param positionCode 推荐位编码
     * @param time 时间信息，若为空则从EPG获取数据，否则从搜索后台获取数据
     * @param cache 内容缓存接口，若为NULL则不缓存本次请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryPosition(positionCode: String, time: String, cache: IContentCache?): BesTVResult {
        // TextUtils.isEmpty is true for "" as well as null, so an empty time selects the EPG
        // endpoint. Any other value sends both time and positionCode to the search backend.
        val call = if (TextUtils.isEmpty(time)) {
            // 从 EPG 获取数据
            EpgClient.getEpgServices().queryPosition(positionCode)
        } else {
            // 从搜索后台获取数据
            EpgClient.getEpgServices().getRecommendDataForSearch(time, positionCode)
        }
        var epgResult = call.execute().body()
        if (epgResult != null) {
            if (cache != null && epgResult.hasContent()) {
                // positionCode alone is the cache key, so responses from the EPG path and the
                // search path share one entry.
                cache.cacheContent(positionCode, epgResult.response.body)
                val content = cache.getContentFromCache(positionCode)
                // The cached value replaces the body and must be a Position.
                epgResult.response.body = content as Position
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 查询视频的详细信息，包括视频分集的详细信息
     *
     * @param CategoryCode 视频所属栏目编码
     * @param ItemCode 视频编码
     * @param ItemType 视频类型
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryDetail(CategoryCode: String, ItemCode: String, ItemType: String): BesTVResult {
        // No caching or post-processing: the parsed body goes straight to convertResult.
        val call = EpgClient.getEpgServices().queryDetail(CategoryCode, ItemCode, ItemType)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询多个栏目的多个视频的详细信息
     *
     * @param programParam 视频栏目编码和视频编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryCategoryPrograms(programParam: List<CategoryProgramParam>): BesTVResult {
        // The list is serialized and wrapped under a "cond" key. A one-element list becomes
        // {"cond":[{...}]}, and the whole string is sent as one request value.
        val queryKeys = "{\"cond\":" + JsonUtils.ObjToJson(programParam) + "}"
        val call = EpgClient.getEpgServices().queryDetailInfoList(queryKeys)
        val epgResult = call.execute().body()
        LogUtils.showLog(TAG, "queryCategoryPrograms,finish")
        return convertResult(epgResult)
    }

    /**
     * 查询容器信息
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryContainer(): BesTVResult {
        val call = EpgClient.getEpgServices().queryContainer()
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 根据用户输入的搜索关键字从搜索后台请求内容
     *
     * @param param 搜索关键字以及搜索类型
     * @param cache 内容缓存接口，若为NULL则不缓存本次请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun searchProgramme(param: SearchKeyParams, cache: IProgrammeCache?): BesTVResult {
        LogUtils.debug(TAG, "searchProgramme,param=" + param)
        // Both the URL and the service instance are chosen by param.serviceType. The !! throws
        // NullPointerException when EpgClient returns no search service for that type.
        val serviceUrl = EpgClient.getSearchServiceUrl(param.serviceType)
        // Paging uses the same block scheme as queryProgramme: the index is translated by PageUnit
        // and the size is multiplied by five.
        val call = EpgClient.getSearchServices(param.serviceType)!!.searchProgrammeData(param.keyWords,
                param.searchMethod, param.searchType, PageUnit.transferPageIdx(param.pageIndex).toString(),
                (param.pageSize * 5).toString(), serviceUrl)
        var epgResult = call.execute().body()
        if (epgResult != null) {
            if (cache != null && epgResult.hasContent()) {
                // param.paramKey is the cache key, so two searches with the same key share cached
                // pages.
                cache.cacheProgramme(param.paramKey, param.pageIndex, param.pageSize, epgResult.response.body)
                // The read-back is cast to a nullable SearchResult. A null read therefore leaves
                // the raw search body in place.
                val content = cache.getProgrammeFromCache(param.paramKey, param.pageIndex, param.pageSize) as SearchResult?
                if (content != null) {
                    epgResult.response.body = content
                }
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 批量获取

     * @param params 批量获取参数
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun batchSearch(params: BatchSearchParams): BesTVResult {
        // Batch search uses search service type 0 and its batch URL. Tag and star lists are joined
        // with commas, so ["a","b"] becomes "a,b", and a null list is passed on as null.
        val call = EpgClient.getSearchServices(0)!!.batchSearch(
            categoryCode = params.categoryCode,
            contentType = params.contentType,
            tags = params.tags?.joinToString(","),
            stars = params.stars?.joinToString(","),
            searchServiceUrl = EpgClient.getBatchSearchServiceUrl(0),
            pageSize = params.pageSize,
            sort = params.sort)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 获取Launcher的模板布局信息
     *
     * @param tabType 页签类型
     * @param lastUpdateTime 上一次获取模板的时间
     * @return 模板信息解析对象
     */
    @Throws(IOException::class)
    fun fetchLauncherUiLayout(tabType: String, lastUpdateTime: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLauncherUiLayout")
        // lastUpdateTime is passed through unchanged. Nothing from the layout response is cached
        // at this layer.
        val call = EpgClient.getEpgServices().getUiLayout(tabType, lastUpdateTime)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 获取Launcher页面数据的哈希信息
     *
     * @param tabCodes 栏目编码
     * @return 页面数据哈希信息解析对象
     */
    @Throws(IOException::class)
    fun fetchPageDataHash(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchPageDataHash")
        // tabCodes is passed as one string. Any splitting into several tabs is left to the server.
        val call = EpgClient.getEpgServices().getPageDataHash(tabCodes)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 获取Launcher的页面模板块信息，主要用于将获取的模板内容显到界面上
     *
     * @param tabCodes 栏目编码
     * @return 页面模板块信息
     */
    @Throws(IOException::class)
    fun fetchLauncherPagesData(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLauncherPagesData")
        // Uses the same tabCodes form as fetchPageDataHash. The returned page blocks are passed on
        // without caching.
        val call = EpgClient.getEpgServices().getUiPagesData(tabCodes)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 获取Launcher指定栏目下的轮播内容
     *
     * @param tabCodes 栏目编码
     * @return 内容对应的实体对象
     */
    @Throws(IOException::class)
    fun fetchLoopItemsForLauncher(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLoopItemsForLauncher")
        // Sends page value "0" and size "6" as literal strings. This skips the PageUnit block
        // translation used by queryProgramme.
        val call = EpgClient.getEpgServices().getProgrammeData(tabCodes, 0.toString(), 6.toString())
        val epgResult = call.execute().body()
        LogUtils.debug(TAG, "fetchLoopItemsForLauncher,epgResult=" + epgResult)
        return convertResult(epgResult)
    }

    /**
     * 获取指定栏目的分类信息
     *
     * @param code 栏目编码
     * @return 分类信息实体
     */
    @Throws(IOException::class)
    fun fetchCategory(code: String): BesTVResult {
        LogUtils.debug(TAG, "fetchCategory")
        // Sends the fixed page value "1" and size "100", so the number of entries requested in one
        // call is capped by that size value.
        val call = EpgClient.getEpgServices().getCategoryInfo(code, 1.toString(), 100.toString())
        val epgResult = call.execute().body()
        val result = convertResult(epgResult)
        // The cache is updated only on success, so a failed fetch leaves any previously stored
        // category entries untouched.
        if (result.isSuccessed) {
            cacheFirstLevelCategory(result)
        }
        return result
    }

    /**
     * Replaces the entry list held by DataCacheUtils with the entries of the fetched CategoryItem.
     * It relies on fetchCategory's successful result carrying a CategoryItem, otherwise the cast
     * throws.
     */
    private fun cacheFirstLevelCategory(result: BesTVResult) {
        LogUtils.debug(TAG, "cacheFirstLevelCategory")
        val cache = DataCacheUtils.getInstance()
        val category = result.resultObj as CategoryItem
        cache.setCategoryEntryList(category.categoryEntries)
    }

    /**
     * 获取指定栏目下的视频分类信息
     *
     * @param categoryCode 栏目编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryRetrieveConditions(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryRetrieveConditions")
        // Returns the filter conditions for a category. They are later used to build the
        // RetrieveRequest passed to retrieveProgramme.
        val call = EpgClient.getEpgServices().getRetrieveConditions(categoryCode)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 根据视频分类条件从EpG获取视频内容，用于海报墙按分类查询内容
     *
     * @param requestParam 海报墙获取内容请求参数
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun retrieveProgramme(requestParam: RetrieveRequest): BesTVResult {
        LogUtils.debug(TAG, "retrieveProgramme，requestParam=" + requestParam)
        // The request is sent as the map produced by toParamMap, so only fields placed in that map
        // reach the server.
        val call = EpgClient.getEpgServices().retrieveProgramme(requestParam.toParamMap())
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从第三方广告服务器获取广告内容
     *
     * @param adAddress 广告服务器地址
     * @param categoryCode 广告所属栏目
     * @param itemCode 广告所属视频编号
     * @param itemType 广告所属视频类型
     * @param appCode 使用此广告的客户端类型
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryAdContent(adAddress: String,
                       categoryCode: String,
                       itemCode: String,
                       itemType: String,
                       appCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryAdContent")
        // The ad service is obtained per call for the given address. Three fixed literal values
        // follow the caller's fields in every ad request.
        val call = EpgClient.getAdServices(adAddress).getAdContent(categoryCode, itemCode,
                itemType, appCode, "AD_VIDEO_PIC", "Ad&action", "getAd")
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从营销服务器获取营销规则
     *

     * @param marketAddress 营销后台地址
     * @param userAccount 用户帐号
     * @param code 栏目编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryMarketRule(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "queryMarketRule")
        // A marketing service is built for each supplied address. The same pattern is used by the
        // three marketing methods below.
        val call = EpgClient.getMarketServices(marketAddress).getMarketRule(userAccount, code)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从营销服务器获取运营推荐相关内容
     *
     * @param marketAddress 营销后台地址
     * @param userAccount 用户帐号
     * @param key 保留参数
     * @param code 营销规则编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryMarketRecommend(marketAddress: String, userAccount: String, key: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "queryMarketRecommend")
        // key is passed through unchanged between the account and the rule code.
        val call = EpgClient.getMarketServices(marketAddress).getMarketRecommend(userAccount, key, code)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从营销服务器查询待机屏保广告信息
     *
     * @param marketAddress 营销后台地址
     * @param userAccount 用户帐号
     * @param code 栏目编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun getScreenSaverInfo(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "getScreenSaverInfo")
        // Shares the marketing service lookup with queryMarketRule. Only the endpoint differs.
        val call = EpgClient.getMarketServices(marketAddress).getScreenSaverInfo(userAccount, code)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从营销服务器查询开机广告信息
     *
     * @param marketAddress 营销后台地址
     * @param userAccount 用户帐号
     * @param code 栏目编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun getPowerOnAdInfo(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "getPowerOnAdInfo")
        // Same lookup and argument order as getScreenSaverInfo, against the power-on endpoint.
        val call = EpgClient.getMarketServices(marketAddress).getPowerOnAdInfo(userAccount, code)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询视频系列分类信息

     * @param categoryCode 查询的视频栏目
     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryAlbumCategory(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumCategory")
        // Unlike queryProgramme and queryAlbumList, the page index and size are sent exactly as
        // given, with no block translation.
        val call = EpgClient.getEpgServices().queryAlbumCategory(categoryCode,
                pageIndex.toString(), pageSize.toString())
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询视频系列具体内容

     * @param albumCode 视频专辑编码
     * @param showType 显示类型
     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryAlbumProgramme(albumCode: String, showType: Int, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumProgramme")
        // showType and the paging values are converted to strings before being sent.
        val call = EpgClient.getEpgServices().queryAlbumItem(albumCode, showType.toString(), pageIndex.toString(), pageSize.toString())
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 根据栏目编码获取专辑列表
     *
     * @param categoryCode 栏目编码
     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @param cache 内容缓存接口，若为NULL则不缓存本次请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryAlbumList(categoryCode: String,
                       pageIndex: Int,
                       pageSize: Int,
                       cache: IProgrammeCache?): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumList")
        // Uses the same block scheme as queryProgramme: translated index and five times the page
        // size, so pageSize 10 sends "50".
        val call = EpgClient.getEpgServices().queryAlbumList(categoryCode,
                PageUnit.transferPageIdx(pageIndex).toString(), (pageSize * 5).toString())
        var epgResult = call.execute().body()
        if (epgResult != null) {
            if (cache != null && epgResult.hasContent()) {
                cache.cacheProgramme(categoryCode, pageIndex, pageSize, epgResult.response.body)
                // The read-back is cast to a non-null AlbumListResult and replaces the body.
                val content = cache.getProgrammeFromCache(categoryCode, pageIndex, pageSize) as AlbumListResult
                epgResult.response.body = content
            }
        }
        return convertResult(epgResult)
    }

    /**
     * 获取消息通知实体对象
     *
     * @param lastUpdateTime 最后更新时间
     * @return 消息通知实体对象
     */
    @Throws(IOException::class)
    fun queryMessages(lastUpdateTime: String): BesTVResult {
        LogUtils.debug(TAG, "queryMessages")
        // Uses the message service, which is separate from the EPG service used by most methods
        // here.
        val call = EpgClient.getMessageServices().getMessage(lastUpdateTime)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从网页消息服务器查询启动消息

     * @param param 请求参数
     * @param upgradeSuccess 是否升级成功
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryStartMsg(param: String, upgradeSuccess: Boolean): BesTVResult {
        LogUtils.debug(TAG, "queryStartMsg")
        // The account and first-run values come from EpgDataParamConstants rather than from
        // parameters. upgradeSuccess is turned into "true" or "false" by string concatenation.
        val call = EpgClient.getWebMessageServices().getStartMsg(EpgDataParamConstants.USER_ACCOUNT,
                EpgDataParamConstants.IS_FIRST_RUN, "" + upgradeSuccess, param)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从网页消息服务器查询互动信息
     * @param param 请求参数
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryActMsg(param: String): BesTVResult {
        LogUtils.debug(TAG, "queryActMsg")
        // Sends the same account constant as queryStartMsg, plus the caller's param.
        val call = EpgClient.getWebMessageServices().getActionMsg(EpgDataParamConstants.USER_ACCOUNT, param)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询视频所属的分类
     *
     * @param itemCode 媒资编码
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryProgramCategory(itemCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryProgramCategory")
        // The second argument is the fixed literal "1".
        val call = EpgClient.getEpgServices().queryProgramCategory(itemCode, 1.toString())
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询智能楼层
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun querySmartFloor(): BesTVResult {
        LogUtils.showLog(TAG, "querySmartFloor")
        // The V6 service is used as the receiver of run, so the call is built in its scope with
        // fixed literal arguments.
        val call = EpgClient.getEpgServicesV6().run {
            querySmartFloor("2", "2", "2")
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询普通楼层内容
     *
     * @param pageFlowCode 导航页码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryNormalFloors(pageFlowCode: String = ""): BesTVResult {
        // When called without an argument, pageFlowCode defaults to the empty string and is sent
        // as such.
        LogUtils.showLog(TAG, "queryNormalFloors")
        val call = EpgClient.getEpgServicesV6().run {
            queryNormalFloors(pageFlowCode, "1", "1", "1")
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询导航信息
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryNavPageFlows(): BesTVResult {
        LogUtils.showLog(TAG, "queryNavPageFlows")
        // Takes no arguments. The navigation page flows returned here supply the pageFlowCode
        // values that queryNormalFloors accepts.
        val call = EpgClient.getEpgServicesV6().run {
            queryPageFlows()
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询频道包信息
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryChannelPackages(): BesTVResult {
        LogUtils.showLog(TAG, "queryChannelPackages")
        val call = EpgClient.getEpgServicesV6().run {
            // Sends two fixed literal values. The package codes in the response are what
            // queryChannelPages takes.
            queryChannelPackages("3", "3")
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询频道列表
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryChannelPages(packageCode: String, pageIndex: String): BesTVResult {
        LogUtils.showLog(TAG, "queryChannelPages")
        val call = EpgClient.getEpgServicesV6().run {
            // pageIndex is sent as the caller's string without conversion or translation.
            queryChannelPages(packageCode, pageIndex)
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询频道节目列表
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryProgramPages(channelCode: String, pageIndex: String): BesTVResult {
        LogUtils.showLog(TAG, "queryProgramPages")
        val call = EpgClient.getEpgServicesV6().run {
            // Same paging style as queryChannelPages, keyed by a channel code instead of a package
            // code.
            queryProgramPages(channelCode, pageIndex)
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查节目详情
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryProgramDetail(categoryPath: String, programCode: String): BesTVResult {
        LogUtils.showLog(TAG, "queryProgramDetail,programCode=" + programCode)
        val call = EpgClient.getEpgServicesV6().run {
            // categoryPath and programCode are forwarded unchanged to the V6 detail endpoint.
            queryProgramDetail(categoryPath, programCode)
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }


    /**
     * 查节目扩展信息
     *
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryProgramExt(categoryPath: String, programCode: String): BesTVResult {
        LogUtils.showLog(TAG, "queryProgramDetail,programCode=" + programCode)
        val call = EpgClient.getEpgServicesV6().run {
            // Takes the same arguments as queryProgramDetail but calls the separate extension
            // endpoint.
            queryProgramExt(categoryPath, programCode)
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询推荐节目
     *
     * @param programCodes 节目编码
     * @param contentTypes 内容类型
     * @param sceneID 推荐场景
     * @param recmdMethod 推荐方法
     * @param maxCount 返回结果数
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryRecommendProgram(programCodes:String, contentTypes:String
                              , sceneID:String, recmdMethod : String ="cf"
                              ,maxCount : Int =16): BesTVResult {
        LogUtils.showLog(TAG, "queryRecommendProgram,programCodes="+programCodes)
        // With the defaults, the method is "cf" and maxCount 16 is sent as "16".
        val call = EpgClient.getEpgServicesV6().run {
            queryRecommendProgram(programCodes
                , contentTypes
                , sceneID
                , recmdMethod
                , maxCount.toString())
        }
        val epgResult = call.execute().body()

        val finalResult = convertResult(epgResult)
        // On success, the raw payload is converted together with sceneID and replaces resultObj,
        // so callers receive the converted object. On failure, whatever convertResult stored is
        // returned unchanged.
        if(finalResult.isSuccessed){
            // The cast assumes the V6 recommend endpoint parses into RawRecommendProgram.
            val rawRcmdProgram = finalResult.resultObj as RawRecommendProgram
            val rcmdProgram=rawRcmdProgram.toRecommendProgram(sceneID)
            finalResult.resultObj = rcmdProgram
        }
        return finalResult
    }

    /**
     * 请求固定入口获取应用实际地址
     *
     * @param serverUrl 服务器地址
     * @param partner 服务商代码
     * @param authenticator 鉴权码
     * @param serviceCode 服务代码
     * @return 实际地址的解析对象
     */
    @Throws(IOException::class)
    fun queryAPPAddress(serverUrl: String, partner: String, authenticator: String, serviceCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryAPPAddress")
        // The address service is bound to the given serverUrl for this call.
        val call = EpgClient.getAppAddressServices(serverUrl).queryAPPAddress(partner, authenticator, serviceCode)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询业务配置信息
     *
     * @param moduleName 查询的模块名字
     * @param lastVersion 上一版本号
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun queryConfig(moduleName: String, lastVersion: String): BesTVResult {
        LogUtils.debug(TAG, "queryConfig")
        // Uses the AAA service. lastVersion is passed through so the server can compare versions.
        val call = EpgClient.getAAAServices().queryConfig(moduleName, lastVersion)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 查询编码映射信息
     *
     * @param code 查询的编码
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun getCodeMapping(code: String): BesTVResult {
        LogUtils.debug(TAG, "getCodeMapping")
        // Uses the same AAA service as queryConfig.
        val call = EpgClient.getAAAServices().getCodeMapping(code)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 上传 QOS 日志信息
     *
     * @param serverUrl 服务端地址
     * @param logType 日志种类
     * @param logContent 日志内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun postQosLog(serverUrl: String, logType: Int, logContent: String): BesTVResult {
        LogUtils.debug(TAG, "postQosLog")
        // logType is sent as its decimal string. serverUrl is passed as a call argument rather
        // than selecting a service instance.
        val call = EpgClient.getQosServices().uploadQosLog(logType.toString(), logContent, serverUrl)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 上传 STB 日志到服务器
     *
     * @param serverUrl 请求地址

     * @param logType 日志类型
     * @param logContent 日志内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun postSTBLog(serverUrl: String, logType: Int, logContent: String): BesTVResult {
        LogUtils.debug(TAG, "postSTBLog")
        // Same argument order as postQosLog, against the STB log endpoint.
        val call = EpgClient.getQosServices().postSTBLog(logType.toString(), logContent, serverUrl)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 上传 OTT 业务日志信息
     *
     * @param serverUrl 请求地址
     * @param logContent 请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun uploadQosLog(serverUrl: String, logContent: String): BesTVResult {
        LogUtils.debug(TAG, "uploadQosLog")
        // Note the argument order: this endpoint takes serverUrl first and has no log type.
        val call = EpgClient.getQosServices().uploadOttLog(serverUrl, logContent)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 向指定的服务器发送 GET/POST 请求

     * @param requestType 请求类型，0 为 POST，其他为 GET
     * @param serverUrl 请求地址
     * @param paramMap 请求内容
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun requestWithParamMap(requestType: Int, serverUrl: String, paramMap: Map<String, String>): BesTVResult {
        LogUtils.debug(TAG, "requestWithParamMap")
        // The variable is declared with an out-projected type so that either the POST call or the
        // GET call can be assigned to it.
        val call: Call<out EpgResult<*>>
        // Only 0 selects POST. Any other value, including negatives, falls through to GET.
        if (requestType == 0) {
            call = EpgClient.getCommonServices().postWithParaMap(serverUrl, paramMap)
        } else {
            call = EpgClient.getCommonServices().getWithParaMap(serverUrl, paramMap)
        }
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 向指定的服务器发送 GET 请求
     *
     * @param serverUrl 请求地址
     * @param timeOut  超时时间
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun getRawContent(serverUrl: String, timeOut: Int): String {
        // Returns the raw response text from EpgClient. It is not wrapped in a BesTVResult and
        // does not go through convertResult.
        return EpgClient.getRawContent(serverUrl, timeOut)
    }

    /**
     * 请求指定的服务器的连通性
     *
     * @param serverUrl 请求地址
     * @return 是否连通
     */
    fun connectUrl(serverUrl: String): Boolean {
        // Declares no IOException and returns EpgClient's boolean directly.
        return EpgClient.connectUrl(serverUrl)
    }

    /**
     * 上传诊断日志到服务器
     *
     * @param serverUrl 服务端地址
     * @param logFilePath 日志文件路径
     * @return 拉取执行结果
     */
    @Throws(IOException::class)
    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String): BesTVResult {
        LogUtils.debug(TAG, "uploadDiagnosisLog")
        // The multipart part is built before the call. prepareFilePart does not check that the
        // file exists.
        val partFile = prepareFilePart(logFilePath)
        val call = EpgClient.getQosServices().uploadDiagnosisLog(serverUrl, partFile)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 向用户中心（UDS）添加书签

     * @param addBookmarkRequest 添加书签请求对象
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun addBookmarks(addBookmarkRequest: AddBookmarkRequest): BesTVResult {
        LogUtils.showLog(TAG, "addBookmarks")
        // The request object is sent as-is. Its serialization is defined by the UDS service.
        val call = EpgClient.getUdsServices().addBookmarks(addBookmarkRequest)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从用户中心（UDS）查询所有书签列表

     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun queryBookmarks(pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.showLog(TAG, "queryBookmarks")
        // Named arguments bind the paging values to the service parameters by name rather than by
        // position.
        val call = EpgClient.getUdsServices().queryBookmarks(pageIndex = pageIndex, pageSize = pageSize)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从用户中心（UDS）删除指定的书签

     * @param itemCode 媒资编码
     * @param deleteTime 删除时间
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun deleteBookmark(itemCode: String, deleteTime: String): BesTVResult {
        LogUtils.showLog(TAG, "deleteBookmark")
        // The caller's deleteTime is sent as the service's time value.
        val call = EpgClient.getUdsServices().deleteBookmark(itemCode = itemCode, time = deleteTime)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 向用户中心（UDS）添加收藏

     * @param addFavoriteRequest 用户收藏请求对象
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun addFavorites(addFavoriteRequest: AddFavoriteRequest): BesTVResult {
        LogUtils.showLog(TAG, "addFavorites")
        // The request object is sent as-is, like addBookmarks.
        val call = EpgClient.getUdsServices().addFavorites(addFavoriteRequest)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从用户中心（UDS）查询用户收藏

     * @param pageIndex 页码索引
     * @param pageSize 一页多大
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun queryFavorites(pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.showLog(TAG, "queryFavorites")
        // Uses the same named-argument paging as queryBookmarks.
        val call = EpgClient.getUdsServices().queryFavorites(pageIndex = pageIndex, pageSize = pageSize)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 从用户中心（UDS）删除收藏

     * @param itemCode 媒资编码
     * @param categoryCode 栏目编码
     * @param deleteTime 删除时间
     * @return 执行结果
     */
    @Throws(IOException::class)
    fun deleteFavorite(itemCode: String, categoryCode: String, deleteTime: String): BesTVResult {
        LogUtils.showLog(TAG, "deleteFavorite")
        // Unlike deleteBookmark, favorites also need the category code to identify the entry.
        val call = EpgClient.getUdsServices().deleteFavorite(itemCode = itemCode, categoryCode = categoryCode, time = deleteTime)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 准备待上传的文件
     *
     * @param filePath 文件所在路径
     * @return Multipart 格式对象
     */
    private fun prepareFilePart(filePath: String): MultipartBody.Part {
        // Only a path is wrapped here; the file is not opened or read at this point.
        val file = File(filePath)
        // The request body reads from the file when the request is written, with media type
        // multipart/form-data.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The form field is "logfile" and the filename is the last path segment. For example,
        // "/data/log/diag.zip" is uploaded as "diag.zip".
        return MultipartBody.Part.createFormData("logfile", file.name, requestFile)
    }

    /**
     * 获取江西项目的频道日表信息
     *
     * @param channelsCode 频道编码
     *
     * @return 频道日表信息
     */
    @Throws(IOException::class)
    fun fetchJxChannelSchedules(channelsCode: List<String>): BesTVResult {
        LogUtils.debug(TAG, "fetchJxChannelSchedules")
        // A new SimpleDateFormat is created on each call. It formats with the device's default
        // time zone, so day boundaries follow that zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val authenProxy = AuthenProxy.getInstance()
        // The date comes from AuthenProxy's server time rather than the device clock. Date(long)
        // reads it as milliseconds since the epoch.
        val serverTime = authenProxy.serverTime
        val today = Date(serverTime)
        // Channel codes are joined with "$", so ["C1","C2"] becomes "C1$C2". The two dates are
        // today and the value of the imported plus extension applied with 1, both formatted as
        // yyyy-MM-dd.
        val call = EpgClient.getJxServices()
                .fetchChannelSchedules(JxConfig.getJxServiceUrl(), channelsCode.joinToString("$"),
                        dateFormat.format(today), dateFormat.format(today.plus(1)))
        // The body is cast to a nullable EpgResult so that a null body still reaches
        // convertResult.
        val epgResult = call.execute().body() as EpgResult<*>?
        return convertResult(epgResult)
    }

    /**
     * 获取江西项目的栏目日表信息
     *
     * @param channelsCode 栏目编码
     *
     * @return 栏目日表信息
     */
    @Throws(IOException::class)
    fun fetchJxCategorySchedules(channelsCode: List<String>): BesTVResult {
        LogUtils.debug(TAG, "fetchJxCategorySchedules")
        val jxServices = EpgClient.getJxServices()
        // Codes are joined with "$" as in fetchJxChannelSchedules, but no dates are sent.
        val call = jxServices.fetCategorySchedules(JxConfig.getJxServiceUrl(), channelsCode.joinToString("$"))
        val epgResult = call.execute().body() as EpgResult<*>?
        return convertResult(epgResult)
    }

    /**
     * 查询节目的预览信息
     *
     * @param programCode 节目编码
     * @param episodeNum 该节目的集数
     *
     * @return 预览信息查询结果
     */
    @Throws(IOException::class)
    fun queryProgramPreview(programCode: String, episodeNum: Int): BesTVResult {
        LogUtils.debug(TAG, "[queryProgramPreview]," +
                " programCode:$programCode, episodeNum:$episodeNum")
        // episodeNum is passed as an Int, not converted to a string like the other paging values.
        val call = EpgClient.getEpgServicesV6().queryProgramPreview(programCode, episodeNum)
        val epgResult = call.execute().body()
        return convertResult(epgResult)
    }

    /**
     * 将 EPG 返回结果封装成 BesTVResult 对象
     * @param epgResult  EPG 返回的解析结果
     * @return 封装后的执行结果
     */
    private fun convertResult(epgResult: EpgResult<*>?): BesTVResult {
        // A fresh result is created for every response, so no state carries over between calls.
        val result = BesTVResult()
        if (epgResult == null) {
            LogUtils.debug(TAG, "convertResult,epgResult is null, return http fail !!!")
            // A null parse result becomes an HTTP failure with no payload.
            result.setHttpFailedReturn()
        } else {
            LogUtils.debug(TAG, "convertResult,epgResult=" + epgResult)
            // The transport-level outcome is converted first. The payload and header codes are
            // applied on top of it below.
            val besTVHttpResult = EpgDataUtils.convertToHttpResult(epgResult)
            result.convert(besTVHttpResult, null)
            // When response is null, the result keeps only what convert set and carries no
            // resultObj.
            if (epgResult.response != null) {
                if (epgResult.response.body != null) {
                    // The body becomes resultObj whatever its concrete type. Callers such as
                    // fetchCategory and queryRecommendProgram cast it themselves.
                    result.setResultObj(epgResult.response.body)
                } else {
                    // A response with a header but no body is marked failed, even though the HTTP
                    // exchange worked.
                    result.setFailedReturn()
                }
                // 执行成功（0）或鉴权重定向（-98）时取返回头中的结果码和信息
                if (epgResult.resultCode == 0
                        || epgResult.resultCode == -98) {
                    // For these two codes the header's RC and RM overwrite what convert set. Any
                    // other resultCode keeps convert's values.
                    result.resultCode = epgResult.response.header.RC
                    result.resultMsg = epgResult.response.header.RM
                }
                LogUtils.debug(TAG, "convertResult,ResultCode=" + result.resultCode + ",ResultMsg=" + result.resultMsg + ",RetCode=" + result.retCode)
            }
        }
        return result
    }

    /**
     * TAG labels every log line written by this class.
     */
    companion object {
        private const val TAG = "EpgDataPuller"
    }
}
