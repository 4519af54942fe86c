/*
 * Routes the app's data requests (EPG, playback, search, recommendation, log upload, bookmarks and
 * favorites) through one OttDataWorker, which is created the first time the object is used. Most
 * methods take one of two forms. Some return the worker's Observable unchanged, so the caller
 * subscribes and picks the thread. Others wrap an EpgDataCallBack or EpgDataCallBackWithParam in
 * an OttDataObserver and subscribe it, mostly through subscribeData, so results arrive on the
 * Android main thread. A few calls reshape data on the way: child-mode search parameters, a flag
 * that picks the single play URL route, and recommendations rebuilt as an ItemResult. Sync
 * variants return a result directly, and short overloads at the end serve Java callers.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.cache.StreamDataCache
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.OrderParam
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.data.network.EpgDataParamConstants
import com.lanvezo.ott.data.observer.OttDataObserver
import com.lanvezo.ott.data.utils.ContainerUpdater
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.launchermode.ModeProxy
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * oTT数据管理
 *
 */
object OttDataManager {

    private const val TAG = "OttDataManager"

    /**
     * The one worker behind the forwarding calls. It is assigned only in init, so every request
     * made through this object shares the same worker instance.
     */
    private var dataWorker: OttDataWorker

    /**
     * Runs once, on first access to OttDataManager, because a Kotlin object is set up by its class
     * initializer. The worker therefore exists before any method body runs.
     */
    init {
        LogUtils.showLog(TAG, "init")
        dataWorker = OttDataWorker()
    }

    /**
     * Passes ContainerUpdater.init a lambda that calls the worker's updateContainer;
     * ContainerUpdater decides when that lambda runs. getCategory and getProgramCategory call this
     * right after subscribing their own request.
     */
    fun updateContainer() {
        ContainerUpdater.init {
            dataWorker.updateContainer()
        }
    }

    /**
     * Reads the worker's categoryEntries property as it stands at the moment of the call. Nothing
     * here requests it or refreshes it.
     */
    fun getCategoryEntries(): List<CategoryEntry> {
        return dataWorker.categoryEntries
    }

    fun getAllChannelPackage(): Observable<BesTVResult> {
        return dataWorker.getAllChannelPackage()
    }

    /**
     * Goes straight to StreamDataCache rather than through the worker.
     */
    fun initLocalStream() {
        StreamDataCache.initLocalStream()
    }

    /**
     * 获取导航页数据
     */
    fun getNavPageResult(useCache: Boolean): Observable<BesTVResult> {
        return dataWorker.getNavPageResult(useCache)
    }

    /**
     * 首页栏目及数据
     */
    fun getFloorByPage(pageCode: String, useCache: Boolean = true): Observable<BesTVResult> {
        // The default useCache of true matches the one-argument overload near the end, which
        // exists because Java callers cannot omit Kotlin default arguments.
        return dataWorker.getFloorByPage(pageCode, useCache)
    }

    /**
     * 获取分类信息
     */
    fun getCategory(code: String, callBack: EpgDataCallBackWithParam) {
        LogUtils.showLog(TAG, "getCategory")
        // The observer keeps code as its original parameter. updateContainer is called as soon as
        // subscribeData returns. That is not the moment the category result is delivered, because
        // delivery goes through the main-thread scheduler.
        subscribeData(OttDataObserver(callBack, code), dataWorker.getCategory(code))
        updateContainer()
    }

    /**
     * 获取分类下项数据
     */
    fun getCategoryItem(code: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getCategoryItem(code))
    }

    /**
     * 获取Launcher UI
     */
    fun getLauncherUiLayout(tabType: String, lastUpdateTime: Long, callBack: EpgDataCallBack) {
        // Unlike most callback methods, this one subscribes directly with no observeOn, so the
        // callback runs on whatever thread the worker's Observable emits on. getPageDataHash,
        // getLauncherPagesData and getMessages behave the same way.
        dataWorker.getLauncherUiLayout(tabType, lastUpdateTime)
                .subscribe(OttDataObserver(callBack))
    }

    /**
     * 获取Launcher页面hash
     */
    fun getPageDataHash(tabCodes: String, callBack: EpgDataCallBack) {
        dataWorker.getPageDataHash(tabCodes)
                .subscribe(OttDataObserver(callBack))
    }

    /**
     * 获取Launcher页面数据
     */
    fun getLauncherPagesData(tabCodes: String, callBack: EpgDataCallBack) {
        dataWorker.getLauncherPagesData(tabCodes)
                .subscribe(OttDataObserver(callBack))
    }

    /**
     * 获取Launcher轮播节目
     */
    fun getLoopProgramsForLauncher(categoryCode: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getLoopItemsForLauncher(categoryCode))
    }

    /*
     * 鉴权接口，获取频道流地址和画面分辨率
     */
    fun getAuthObservable(categoryCode: String, itemCode: String,
                          clipCode: String, serviceCode: String,
                          type: Int, episodeCode: String): Observable<BesTVResult> {
        // Returns the same worker request that the auth overloads subscribe to, so callers can
        // combine it with other streams and choose the thread themselves.
        return dataWorker.auth(categoryCode, itemCode, clipCode,
                serviceCode, type, episodeCode)
    }

    /*
     * 鉴权接口，获取频道流地址和画面分辨率
     */
    fun auth(categoryCode: String, itemCode: String,
             clipCode: String = "", serviceCode: String = "",
             type: Int = 0, episodeCode: String = "", callBack: EpgDataCallBackWithParam) {

        // The defaults let callers pass only the two codes and the callback by name. The callback
        // type, EpgDataCallBackWithParam here, is what separates this overload from the next one,
        // which requires every argument and takes an EpgDataCallBack.
        LogUtils.showLog(TAG, "auth:$categoryCode, $itemCode, $clipCode, $serviceCode, $type, $episodeCode")

        // The observer holds categoryCode as its original parameter and itemCode as a second one.
        // The EpgDataCallBack overload below sets neither.
        val dataObserver = OttDataObserver(callBack, categoryCode)
        dataObserver.anotherOriginalParam = itemCode

        subscribeData(dataObserver, dataWorker.auth(categoryCode, itemCode, clipCode,
                serviceCode, type, episodeCode))

    }

    /*
     * 鉴权接口（回调不带原始参数）
     */
    fun auth(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String,
             type: Int, episodeCode: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.auth(categoryCode, itemCode, clipCode,
                serviceCode, type, episodeCode))
    }

    /*
     * 获取节目准入流地址
     */
    fun getPlayUrl(categoryCode: String, itemCode: String, callBack: EpgDataCallBackWithParam) {
        LogUtils.showLog(TAG, "getPlayUrl with item single code, callback with original param")

        // With the flag set, a single-item request goes through auth with empty clip, service and
        // episode codes and type 0. auth builds its observer from the same two codes as the else
        // branch, so the callback is set up the same way on both routes.
        if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
            auth(categoryCode, itemCode, "", "", 0, "", callBack)
        } else {
            val dataObserver = OttDataObserver(callBack, categoryCode)
            dataObserver.anotherOriginalParam = itemCode
            // The single code becomes a one-element list: itemCode "A1" is sent as ["A1"], with
            // the same fixed 0 that the list overload passes.
            subscribeData(dataObserver, dataWorker.getPlayUrl(categoryCode, listOf(itemCode), 0))
        }
    }

    /*
     * 获取节目准入流地址
     */
    fun getPlayUrl(categoryCode: String, itemCodes: List<String>, callBack: EpgDataCallBackWithParam) {
        LogUtils.showLog(TAG, "getPlayUrl with item code list")
        // Only categoryCode is held by the observer here. No anotherOriginalParam is set, unlike
        // the single-code overload above.
        subscribeData(OttDataObserver(callBack, categoryCode), dataWorker.getPlayUrl(categoryCode, itemCodes, 0))
    }

    fun getOrderObservable(param: OrderParam): Observable<BesTVResult> {
        return dataWorker.order(param)
    }

    /*
    * 代订
    */
    fun order(param: OrderParam, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "order with orderparam")
        subscribeData(OttDataObserver(callBack), dataWorker.order(param))
    }

    /*
    * 代订
    */
    fun order(categoryCode: String, itemName: String, itemCode: String,
              clipCode: String, productCode: String, type: Int, callBack: EpgDataCallBack) {

        // Inside apply, this is the new OrderParam, so this.categoryCode = categoryCode copies the
        // function parameter into the field of the same name. Without the this. prefix, the name
        // would resolve to the read-only parameter and the assignment would not compile.
        val orderParam = OrderParam().apply {
            this.categoryCode = categoryCode
            this.itemCode = itemCode
            this.itemName = itemName
            this.clipCode = clipCode
            this.productCode = productCode
            this.type = type
        }

        // Delegates to the OrderParam overload, so both forms share one logging and subscription
        // path.
        order(orderParam, callBack)

    }

    /*
     * 节目检索
     */
    fun searchProgramme(params: SearchKeyParams, callBack: EpgDataCallBackWithParam) {
        LogUtils.showLog(TAG, "searchProgramme--" + ModeProxy.isChild())
        // In child mode a new SearchKeyParams is built. It keeps the keywords, page index, page
        // size, search method and service type, but replaces the fourth argument with a fixed
        // string. The observer gets newParams, so the parameters it holds are the ones actually
        // sent, and the caller's params object is left untouched.
        if (ModeProxy.isChild()) {
            val newParams = SearchKeyParams(params.keyWords, params.pageIndex,
                    params.pageSize, "0000000001000000",
                    params.searchMethod, params.serviceType)
            subscribeData(OttDataObserver(callBack, newParams), dataWorker.searchProgramme(newParams))
        } else {
            subscribeData(OttDataObserver(callBack, params), dataWorker.searchProgramme(params))
        }
    }

    /**
     * 混合检索接口（批量），支持栏目检索 节目库检索
     */
    fun batchSearch(params: BatchSearchParams): Observable<BesTVResult> {
        return dataWorker.batchSearch(params)
    }

    /**
     * queryProgramme
     * 默认页大小是10
     */
    fun queryProgramme(categoryCode: String, pageIndex: Int,
                       pageSize: Int = 10, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "queryProgramme with page size")
        // pageSize falls back to 10 when omitted. The three-argument overload at the end passes 10
        // explicitly, so both forms request the same page size.
        subscribeData(OttDataObserver(callBack), dataWorker.queryProgramme(categoryCode, pageIndex, pageSize))

    }

    /**
     * queryProgramme
     * 返回Observable
     */
    fun getProgrammeObservable(categoryCode: String, pageIndex: Int,
                               pageSize: Int): Observable<BesTVResult> {
        // Unlike queryProgramme, pageSize has no default here, and the Observable is returned with
        // no thread switch.
        return dataWorker.getProgrammeDataObservable(categoryCode, pageIndex, pageSize)
    }

    /**
     * 分页接口
     */
    fun queryPosition(positionCode: String, time: String = "", callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "queryPosition")
        subscribeData(OttDataObserver(callBack), dataWorker.queryPosition(positionCode, time))
    }

    /**
     * 获取节目详情
     */
    fun getDetail(categoryCode: String, itemCode: String): Observable<BesTVResult> {
        return dataWorker.queryDetail(categoryCode, itemCode)
    }

    /**
     * 获取节目详情（回调）; the detail request carries no recommendation fields, so recommendParam
     * is not sent.
     */
    fun queryDetail(categoryCode: String, itemCode: String, recommendParam: InteRecommendParamForDetail?, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.queryDetail(categoryCode, itemCode))
    }

    fun queryCategoryProgram(programParam: List<CategoryProgramParam>): Observable<BesTVResult> {
        return dataWorker.queryCategoryPrograms(programParam)
    }

    @Throws(IOException::class)
    fun queryCategoryProgramSync(programParam: List<CategoryProgramParam>): BesTVResult {
        return dataWorker.queryCategoryProgramsSync(programParam)
    }

    /*
     * 直接获取category title
     */
    fun getCategoryTitle(categoryCode: String): String {
        return dataWorker.getCategoryTitle(categoryCode)
    }

    fun getLevelOneCategoryTitle(categoryCode: String): String {
        LogUtils.showLog(TAG, "getLevelOneCategoryTitle")
        // Keeps the part before the first hyphen when the title splits into more than one piece.
        // "Movies-Action" splits into ["Movies", "Action"] and gives "Movies"; "A-B-C" gives "A";
        // "News" is a single piece and is returned as is.
        val categoryTitle = getCategoryTitle(categoryCode)
        // dropLastWhile removes trailing empty pieces, so "Movies-" becomes ["Movies"], counts as
        // one piece and is returned whole, hyphen included. Leading empties stay: "-Sports" gives
        // ["", "Sports"], so the result is the empty string.
        val titlePieces = categoryTitle.split("-".toRegex()).dropLastWhile { it -> it.isEmpty() }.toTypedArray()
        var title: String

        if (titlePieces.size > 1) {
            title = titlePieces[0]
        } else {
            title = categoryTitle
        }
        return title
    }

    /**
     * queryRetrieveConditions
     */
    fun getRetrieveConditions(categoryCode: String, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "queryRetrieveConditions")
        subscribeData(OttDataObserver(callBack), dataWorker.getRetrieveConditions(categoryCode))
    }

    /*
    * getShortcutPage
    */
    fun getShortcutPage(pageType: Int, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "getShortcutPage")
        subscribeData(OttDataObserver(callBack), dataWorker.getShortcutPage(pageType))
    }

    /**
     * 提供RxJava API
     */
    fun getShortcutPage(pageType: Int): Observable<BesTVResult> {
        return dataWorker.getShortcutPage(pageType)
    }

    /*
    * retrieveProgramme
    */
    fun retrieveProgramme(requestParam: RetrieveRequest, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "retrieveProgramme")
        subscribeData(OttDataObserver(callBack), dataWorker.retrieveProgramme(requestParam))
    }

    /*
    * getPauseAdServer
    */
    fun getPauseAdServer(callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "getPauseAdServer")
        // pauseAdServer is a property of the worker, read again on each call of this method rather
        // than called with arguments.
        subscribeData(OttDataObserver(callBack), dataWorker.pauseAdServer)
    }

    /*
    * 设备基础信息查询
    */
    fun getServerByModule(moduleKey: String, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "getServerByModule")
        subscribeData(OttDataObserver(callBack), dataWorker.getModuleServer(moduleKey))
    }

    /*
     * 获取广告
     */
    fun getAdContent(adAddress: String, categoryCode: String, itemCode: String,
                     itemType: String, appCode: String?, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "getAdContent")
        // A null appCode is replaced by an empty string before it reaches the worker.
        subscribeData(OttDataObserver(callBack),
                dataWorker.getAdContent(adAddress, categoryCode, itemCode, itemType, appCode ?: ""))
    }

    /**
     * 营销查询入口协议接口
     */
    fun getMarketRule(marketAddress: String, userAccount: String,
                      code: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getMarketRule(marketAddress, userAccount, code))
    }

    /**
     * 营销查询商品入口协议接口
     */
    fun getMarketRecommend(marketAddress: String, userAccount: String, key: String,
                           code: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getMarketRecommend(marketAddress, userAccount, key, code))
    }

    /*
     * 获取Screensaver信息入口协议接口
     */
    fun getScreenSaverInfo(address: String, userAccount: String,
                           code: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getScreenSaverInfo(address, userAccount, code))
    }

    fun getPowerOnAdInfo(address: String, userAccount: String, code: String, callback: EpgDataCallBack) {
        // observeOn(Schedulers.io()) delivers to an io thread instead of the main thread, so the
        // callback cannot touch Android views directly.
        dataWorker.getPowerOnAdInfo(address, userAccount, code).observeOn(Schedulers.io()).subscribe(OttDataObserver(callback))
    }

    /*
    * 获取专辑列表，与队列走系统不同
    * 默认页大小是10
    */
    fun queryAlbumCategory(categoryCode: String, pageIndex: Int = 1,
                           pageSize: Int = 10, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "queryAlbumCategory")
        // pageIndex defaults to 1 and pageSize to 10. The two-argument overload near the end
        // passes the same values for Java callers.
        subscribeData(OttDataObserver(callBack), dataWorker.queryAlbumCategory(categoryCode, pageIndex, pageSize))

    }

    /*
    * 获取专辑列表，与队列走系统不同
    */
    fun queryAlbumList(categoryCode: String, pageIndex: Int,
                       pageSize: Int, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.queryAlbumList(categoryCode, pageIndex, pageSize))

    }

    /*
    * 专辑栏目内容,该接口不走队列系统直接调用接口方式
    */
    fun queryAlbumProgramme(albumCode: String, showType: Int, pageIdx: Int,
                            pageSize: Int, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.queryAlbumProgramme(albumCode, showType, pageIdx, pageSize))

    }

    /*
     * 专辑栏目内容,该接口不走队列系统直接调用接口方式
     * 返回RxJava   observeOn放到业务层做
     */
    fun getAlbumProgramme(albumCode: String, showType: Int,
                          pageIdx: Int, pageSize: Int): Observable<BesTVResult> {
        return dataWorker.getAlbumProgramme(albumCode, showType, pageIdx, pageSize)
    }

    /**
     * 获取消息通知
     */
    fun getMessages(lastUpdateTime: String, callBack: EpgDataCallBack) {
        dataWorker.getMessages(lastUpdateTime)
                .subscribe(OttDataObserver(callBack))
    }

    fun getStartMsg(param: String, upgradeSuccess: Boolean, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getStartMsg(param, upgradeSuccess))
    }

    /*
     * 获取激活状态
     */
    fun getActMsg(actParam: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.getActMsg(actParam))
    }

    /**
     * 获取节目的分类
     */
    fun getProgramCategory(itemCode: String, callBack: EpgDataCallBackWithParam) {
        // As in getCategory, itemCode is the observer's original parameter, and updateContainer is
        // triggered right after subscribing.
        subscribeData(OttDataObserver(callBack, itemCode), dataWorker.getProgramCategory(itemCode))
        updateContainer()
    }

    /**
     * 获取APP访问地址
     */
    fun queryAPPAddress(serverAddress: String, partner: String, authenticator: String,
                        serviceCode: String, callBack: EpgDataCallBack) {
        subscribeData(OttDataObserver(callBack), dataWorker.queryAPPAddress(serverAddress, partner, authenticator,
                serviceCode))
    }

    /**
     * 获取APP访问地址
     */
    fun queryAPPAddress(serverAddress: String, partner: String, authenticator: String,
                        serviceCode: String): BesTVResult {
        // Returns the worker's synchronous result with no Observable, so the calling thread waits.
        // Unlike the other sync calls here, it carries no @Throws declaration.
        return dataWorker.queryAPPAddressSync(serverAddress, partner, authenticator, serviceCode)
    }

    /**
     * 根据频道Code 获取该频道所属频道包中的位置
     */
    fun getPageIndexInPackage(channelCode: String): Int {
        // Returns an Int directly, while the overload that also takes packageCode returns an
        // Observable. The two differ in return type as well as in the extra argument.
        return dataWorker.getPageIndexInPackage(channelCode)
    }

    /**
     * 根据频道Code 获取该频道所属频道包中的位置
     */
    fun getPageIndexInPackage(channelCode: String, packageCode: String): Observable<BesTVResult> {
        return dataWorker.getPageIndexInPackage(channelCode, packageCode)
    }

    fun getSmartFloor(useCache: Boolean): Observable<BesTVResult> {
        return dataWorker.getSmartFloor(useCache)
    }

    fun getHomeScreen(useCache: Boolean): Observable<BesTVResult> {
        return dataWorker.getHomeScreen(useCache)
    }

    fun getChannelPage(packageCode: String, pageIndex: Int): Observable<BesTVResult> {
        return dataWorker.getChannelPage(packageCode, pageIndex)
    }

    fun getProgramPage(channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        return dataWorker.getProgramPage(channelCode, pageIndex)
    }
    /**
     * 节目单接口
     */
    /**
     * 获取指定节目代码的节目单
     */
    fun getProgramDetail(categoryPath: String, programCode: String): Observable<BesTVResult> {
        return dataWorker.queryProgramDetail(categoryPath,programCode)
    }

    /**
     * 获取指定节目代码的节目单
     */
    fun getProgramExt(categoryCode: String, itemCode: String): Observable<BesTVResult> {
        return dataWorker.queryProgramExt(categoryCode, itemCode)
    }

    /**
     * 获取节目的试看地址
     */
    fun queryProgramPreview(programCode: String, episodeNum: Int, callback: EpgDataCallBack) {
        subscribeData(OttDataObserver(callback), dataWorker.queryProgramPreview(programCode, episodeNum))
    }

    /**
     * 获取猜你喜欢
     * @param programCodes 节目代码，多个用逗号分隔
     * @param contentTypes 节目类型，多个用逗号分隔
     */
    fun getRecommendProgram(programCodes: String, contentTypes: String, sceneID: String): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getRecommendProgram")
        // Passes "cf" as the recommendation method. getHotRecommend passes "hot_play" instead and
        // leaves programCodes out.
        return dataWorker.queryRecommendProgram(programCodes, contentTypes, sceneID, "cf")
    }

    /**
     * 智能推荐（回调）: the recommendations of the detail page (scene 1) for one item, handed back
     * as an ItemResult (RecID and Items) in place of the RecommendProgram.
     */
    fun getInteRecommends(categoryCode: String, itemCode: String, itemType: Int, callBack: EpgDataCallBack) {
        // The map runs before the observeOn in subscribeData, so the conversion happens on the
        // thread the worker emits on and only the finished result reaches the main thread. If
        // resultObj is not a RecommendProgram, null included, the result passes through unchanged.
        subscribeData(OttDataObserver(callBack), getRecommendProgram(itemCode, "", "1").map { result ->
            (result.resultObj as? RecommendProgram)?.let { rec ->
                result.resultObj = ItemResult().apply {
                    recID = rec.recmdID
                    // A null program list yields no items and a count of 0. Otherwise each program
                    // maps to one Item, so three programs give three items and count 3.
                    items = rec.programs.orEmpty().map { p -> Item().apply {
                        code = p.code; parentCode = p.categoryCode; title = p.name; icon2 = p.poster
                        // markPos, episodeNum and updateEpisodeNum are stored as their toString
                        // text, so an episodeNum of 12 becomes "12". The other fields are copied
                        // across as they are.
                        ratinglevel = p.rating; markImageUrl = p.markUrl; markPosition = p.markPos.toString(); type = p.type
                        episodeNum = p.episodeNum.toString(); updateEpisodeNumber = p.updateEpisodeNum.toString(); updateEpisodeTitle = p.updateEpisodeTitle
                    } }
                    count = items.size
                }
            }
            result
        })
    }

    /**
     * 获取热门推荐
     */
    fun getHotRecommend(contentTypes: String, sceneID: String): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getHotRecommend")
        // The named arguments skip programCodes, so the worker's default value for it applies.
        // Only contentTypes, sceneID and the method string are given.
        return dataWorker.queryRecommendProgram(contentTypes = contentTypes, sceneID = sceneID, recmdMethod = "hot_play")
    }

    /**
     * 配置文件查询
     *
     * @param moduleName  需要查询的配置模块
     * @param lastVersion 上次更新版本号
     */
    fun queryConfig(moduleName: String, lastVersion: String): Observable<BesTVResult> =
            dataWorker.queryConfig(moduleName, lastVersion)

    /**
     * 获取code映射表
     */
    fun getCodeMapping(code: String): Observable<BesTVResult> = dataWorker.getCodeMapping(code)

    /*
    * 打点日志
    */
    fun uploadQosLogByPost(serverUrl: String, logType: Int,
                           logContent: String, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "uploadQosLogByPost")
        // Calls the worker's uploadQosLog with a logType; uploadQosLogByGet calls the overload
        // without one. Which worker overload runs is the only difference between the two.
        subscribeData(OttDataObserver(callBack), dataWorker.uploadQosLog(serverUrl, logType, logContent))
    }

    /*
     * 设备日志
     */
    fun uploadSTBLog(serverUrl: String, logType: Int,
                     logContent: String, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "uploadSTBLog")
        subscribeData(OttDataObserver(callBack), dataWorker.uploadSTBLog(serverUrl, logType, logContent))
    }

    /*
     * 打点日志
     */
    fun uploadQosLogByGet(serverUrl: String, logContent: String, callBack: EpgDataCallBack) {
        LogUtils.showLog(TAG, "uploadQosLogByGet")
        subscribeData(OttDataObserver(callBack), dataWorker.uploadQosLog(serverUrl, logContent))
    }

    /**
     * 诊断日志
     */
    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String): Observable<BesTVResult> {
        return dataWorker.uploadDiagnosisLog(serverUrl, logFilePath)
    }

    fun addBookmarks(data: List<Bookmark>): Observable<BesTVResult> {
        return dataWorker.addBookmarks(data)
    }

    fun queryBookmarks(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return dataWorker.queryBookmarks(pageIndex, pageSize)
    }

    fun deleteBookmark(itemCode: String, deleteTime: String): Observable<BesTVResult> {
        return dataWorker.deleteBookmark(itemCode, deleteTime)
    }

    fun addFavorite(data: List<Favorite>): Observable<BesTVResult> {
        return dataWorker.addFavorite(data)
    }

    fun queryFavorites(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return dataWorker.queryFavorites(pageIndex, pageSize)
    }

    fun deleteFavorite(itemCode: String, categoryCode: String, deleteTime: String): Observable<BesTVResult> {
        return dataWorker.deleteFavorite(itemCode, categoryCode, deleteTime)
    }

    /*
    * 在主线程回调结果
    */
    private fun subscribeData(observer: OttDataObserver, dataObserverAble: Observable<BesTVResult>) {
        // observeOn moves only the observer's callbacks to the Android main thread; where the
        // request itself runs is up to the Observable. No handle to the subscription is kept here.
        dataObserverAble.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun clearAllCacheData() {
        // Clears the general data cache and the stream cache, then deletes the stream cache file,
        // in that order.
        DataCacheUtils.getInstance().clearAllData()
        StreamDataCache.clearStreamCache()
        StreamDataCache.deleteStreamCacheFile()
    }

    /**
     * 获取多个聚星频道ID
     *
     * @param useCache 是否优先获取缓存数据
     */
    fun getJxChannelMap(channelCodes: List<String>, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getJxChannelMap. channelCodes = $channelCodes useCache = $useCache")
        return dataWorker.getJxChannelMap(channelCodes, useCache)
    }

    /**
     * 获取多个聚星栏目id
     */
    fun getJxCategoryMap(categoryCodes: List<String>): Observable<BesTVResult> {
        // Unlike the overload below, this passes no useCache flag and logs nothing.
        return dataWorker.getJxCategoryMap(categoryCodes)
    }

    /**
     * 获取多个聚星栏目id
     *
     * @param useCache 是否优先获取缓存数据
     */
    fun getJxCategoryMap(categoryCodes: List<String>, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getJxCategoryMap. categoryCodes = $categoryCodes useCache = $useCache")
        return dataWorker.getJxCategoryMap(categoryCodes, useCache)
    }

    /**
     * 使用post方式支持params的方式请求数据
     */
    fun postWithParamMap(serverUrl: String, paramMap: MutableMap<String, String>): Observable<BesTVResult> {
        // The leading argument is the only difference from getWithParamMap: 0 here, 1 there.
        // syncPostWithParamMap and syncGetWithParamMap use the same pair of values on the
        // synchronous path.
        return dataWorker.requestWithParamMap(0, serverUrl, paramMap)
    }

    /**
     * 使用Get方式支持params的方式请求数据
     */
    fun getWithParamMap(serverUrl: String, paramMap: MutableMap<String, String>): Observable<BesTVResult> {
        return dataWorker.requestWithParamMap(1, serverUrl, paramMap)
    }

    @Throws(IOException::class)
    fun syncPostWithParamMap(serverUrl: String, paramMap: MutableMap<String, String>): BesTVResult {
        return dataWorker.syncRequestWithParamMap(0, serverUrl, paramMap)
    }

    @Throws(IOException::class)
    fun syncGetWithParamMap(serverUrl: String, paramMap: MutableMap<String, String>): BesTVResult {
        return dataWorker.syncRequestWithParamMap(1, serverUrl, paramMap)
    }

    /**
     * 同步获取URL返回的原文内容
     */
    @Throws(IOException::class)
    fun syncGetRawContent(serverUrl: String, timeOut: Int): String {
        // timeOut is passed through unchanged; the worker decides what unit it is in.
        return dataWorker.syncGetRawContent(serverUrl, timeOut)
    }

    /**
     * 测试是否是可连接的URL 如果是可连接的URL 那么返回true 否则返回false
     */
    fun connectUrl(serverUrl: String): Boolean {
        // Returns the Boolean directly rather than through an Observable, so the caller's thread
        // waits for the answer.
        return dataWorker.connectUrl(serverUrl)
    }

    /**
     * The short overloads from here to the end restate the Kotlin defaults of the longer forms for
     * Java callers, who cannot omit defaulted arguments. For auth, the empty clip, service and
     * episode codes with type 0 match the defaults above.
     */
    fun auth(categoryCode: String, itemCode: String, callBack: EpgDataCallBackWithParam) {
        auth(categoryCode, itemCode, "", "", 0, "", callBack)
    }

    fun getFloorByPage(pageCode: String): Observable<BesTVResult> {
        return getFloorByPage(pageCode, true)
    }

    /**
     * 获取专辑列表，与队列走系统不同
     */
    fun queryAlbumCategory(categoryCode: String, callBack: EpgDataCallBack) {
        queryAlbumCategory(categoryCode, 1, 10, callBack)
    }

    fun queryPosition(positionCode: String, callBack: EpgDataCallBack) {
        queryPosition(positionCode, "", callBack)
    }

    fun queryProgramme(categoryCode: String, pageIndex: Int, callBack: EpgDataCallBack) {
        queryProgramme(categoryCode, pageIndex, 10, callBack)
    }

}
