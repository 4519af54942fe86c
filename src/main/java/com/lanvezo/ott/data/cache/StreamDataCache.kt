/*
 * Keeps home screen floors and tabs, channel packages, channel pages and program pages in memory,
 * and mirrors some of them as JSON files under the stream folder so they survive a restart. Server
 * responses enter through cacheSmartFloor, cacheNormalFloors, cachePageFloor, cacheChannelPackages
 * and the page caching methods, which turn domain objects into entity objects. Converting a
 * channel page also converts each channel, which in turn stores that channel's program pages, so
 * one call fills several caches. Readers check memory first, judge age against the server time in
 * cacheValid, and then fall back to files that LocalFileTimeTool still reports as valid. All state
 * lives in this single object and is shared by every caller.
 */
package com.lanvezo.ott.data.cache

import android.text.TextUtils
import android.util.LruCache

import com.lanvezo.ott.data.entity.stream.Channel
import com.lanvezo.ott.data.entity.stream.ChannelPackage
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPage
import com.lanvezo.ott.data.entity.stream.domain.DomainProgramPage
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.utils.EpgDataConstants
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 全局缓存工具类
 */
object StreamDataCache {

    //顶部超级智能默认焦点
    private var firstFloor: Floor? = null
    /**
     * Set together with firstFloor by cacheSmartFloor, and cleared by clearStreamCache;
     * getSmartFloorTab returns both without any age check.
     */
    private var firstTab: Tab? = null

    /**
     * Its age is judged only from its first element in getChannelPackages.
     */
    private var channelPackages: List<ChannelPackage>? = null

    private var homeScreen: HomeScreen? = null
    private var navPageResult:NavPageResult? = null
    private var normalTabs: List<Tab> = emptyList()
    private var normalFloors: List<Floor> = emptyList()
    /**
     * Used as the cache period for channel packages and for channel and program pages held in
     * memory.
     */
    private var streamCacheInSec: Int = 7200 //频道流、节目流本地缓存时间，默认7200s,即2小时
    /**
     * Used as the default period in cacheValid, so the home screen and nav page result expire
     * after it.
     */
    var homeScreenCacheInSec: Int = 300 //首页楼层本地缓存时间，默认300s,即5分钟
        set(value) {
            // Values below 300 are raised to it, e.g. 120 becomes 300 while 600 stays 600.
            field = if (value < 300) 300 else value
        }

    /**
     * Filled by cachePageFloor and read by loadFloorByPage with no age check; clearStreamCache
     * does not empty it.
     */
    private val homePages = HashMap<String, HomeScreen>() //每个页面配置的楼层缓存
    /**
     * LruCache counts each entry as size one unless sizeOf is overridden, so at most 12 pages are
     * kept and the least recently used is evicted on the 13th put; keys are code, underscore and
     * page index.
     */
    private var channelPages = LruCache<String, ChannelPage>(12) //频道列表缓存
    private var programPages = LruCache<String, ProgramPage>(12) //节目单缓存
    val pageIndexForChannelInLauncher = HashMap<String, Int>()   //缓存launcher中所在的pageIndex,key: channel code, value: pageIndex

    val pageIndexForAllChannel = HashMap<String, Int>()   //缓存所有频道的 pageIndex,key: channel code, value: pageIndex
    /**
     * Lets cacheDomainProgramPage fall back to an earlier name and template when a channel arrives
     * without a template code.
     */
    private var allCachedChannel = HashMap<String, Pair<String?, String?>>()   //缓存频道code name templCode

    /**
     * Returns null both when nothing is cached and when the cached value is older than
     * homeScreenCacheInSec.
     */
    fun getHomeScreen(): HomeScreen? {
        return homeScreen?.let {
            if (cacheValid(it)) {
                it.copy()
            } else {
                null
            }
        }
    }

    /**
     * Judged with the home screen period, like getHomeScreen.
     */
    fun getNavPageResult(): NavPageResult? {
        return navPageResult?.let {
            if(cacheValid(it)) {
                it.copy()
            } else{
                null
            }
        }
    }

    /**
     * A null value leaves the previous result in place rather than clearing it.
     */
    fun setNavPageResult(value:NavPageResult?) {
        value?.let{
            navPageResult = it.copy()
        }
    }

    /**
     * Returns whatever cachePageFloor stored, however old it is.
     */
    fun loadFloorByPage(pageCode:String):HomeScreen? {
        return homePages[pageCode]
    }

    fun getChannelPackages(): List<ChannelPackage>? {
        return channelPackages?.let {
            // An empty list yields null, as does a list whose first package is older than
            // streamCacheInSec.
            if (it.isNotEmpty() && cacheValid(it[0],streamCacheInSec)) {
                it.toList()
            } else {
                null
            }
        }
    }

    /**
     * Runs on the RxJava io scheduler; anything thrown inside the create block reaches the error
     * consumer and is only logged.
     */
    fun initLocalStream() {
        Observable.create<Any> {
            LogUtils.showLog("StreamCache", "initLocalStream")
            // Trims the stream folder before the floor files are read.
            checkLocalCacheSize()

            //缓存超级智能楼层
            val smartFloorsJson = FileUtils.readFile(EpgDataConstants.SMART_FLOOR_LOCAL_FILE_PATH)
            val smartFloors = JsonUtils.ObjFromJson(smartFloorsJson, ScreenResponse::class.java)
            // Passing false stops the floors that were just read from being written straight back;
            // in this mode only firstTab, firstFloor and the launcher page index map are set.
            cacheSmartFloor(smartFloors, false)

            //缓存普通楼层
            val normalFloorsJson = FileUtils.readFile(EpgDataConstants.NORMAL_FLOOR_LOCAL_FILE_PATH)
            val normalFloors = JsonUtils.ObjFromJson(normalFloorsJson, ScreenResponse::class.java)
            cacheNormalFloors(normalFloors, false)


        }.subscribeOn(Schedulers.io())
            .subscribe(Consumer<Any> {
                LogUtils.showLog("StreamCache", "initLocalStream finished!")
            }, Consumer<Throwable> {
                LogUtils.showLog("StreamCache", "initLocalStream failed!")
                it.printStackTrace()
            })
    }

    /**
     * Any failure while measuring the folder is printed and ignored.
     */
    fun checkLocalCacheSize() {
        try {
            // Divided by 1024 to get the value the log labels KB.
            val cacheFileSize = FileUtils.getFolderSize(EpgDataConstants.STREAM_LOCAL_FILE_PATH) / 1024
            LogUtils.showLog("StreamCache", "checkLocalCacheSize,cacheFileSize=${cacheFileSize} KB")
            // The limit is 10 * 1024 = 10240, e.g. 12000 exceeds it and the whole stream folder is
            // deleted.
            if (cacheFileSize > 10 * 1024) { //缓存超出10M，需要删除
                deleteStreamCacheFile()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun deleteStreamCacheFile() {
        FileUtils.deleteDir(EpgDataConstants.STREAM_LOCAL_FILE_PATH, false)
    }

    /**
     * Resets only in-memory data; navPageResult, homePages, the normal tabs and floors, the page
     * index maps and the channel name cache remain, and files on disk still serve page lookups.
     */
    fun clearStreamCache() {
        firstFloor = null
        firstTab = null
        channelPackages  = null
        homeScreen  = null
        channelPages.evictAll()
        programPages.evictAll()
    }

    /**
     * Compares the time since cacheData.cacheTime, measured against the server time, with the
     * period minus ten seconds.
     */
    fun cacheValid(cacheData: CacheUnit, cachePeriod: Int = homeScreenCacheInSec): Boolean {
        val serverTime = AuthenProxy.getInstance().serverTime
        val lifeTime: Long = serverTime - cacheData.cacheTime

        LogUtils.showLog(
            "StreamCache",
            "cacheValid,cacheData.cacheTime=${cacheData.cacheTime} ,cachePeriod=${cachePeriod} seconds"
                    + ", lifeTime=${lifeTime} milliseconds"
        )

        // For the default 300 the limit is (300 - 10) * 1000 = 290000, so data aged 289999 is
        // valid and 290000 is not; for 7200 the limit is 7190000.
        return lifeTime < (cachePeriod - 10) * 1000
    }
    fun getSmartFloorTab(): Pair<Tab?, Floor?> {
        return Pair(firstTab, firstFloor)
    }
    /**
     * Looks up the key packageCode_pageIndex, e.g. pkg_2.
     */
    fun getChannelPage(packageCode: String, pageIndex: Int): ChannelPage? {
        LogUtils.showLog("StreamCache", "getChannelPage,key:${packageCode}_${pageIndex}")

        // A memory entry older than streamCacheInSec is skipped in favour of the file; a page read
        // from disk is not put back into the LruCache.
        val cacheData = channelPages.get(packageCode + "_" + pageIndex)
            ?.takeIf { cacheValid(it, streamCacheInSec) } //若内存缓存有效，直接返回
            ?: loadPageDataFromDisk(packageCode, pageIndex, "channelPage", ChannelPage::class.java)
        return cacheData?.copy()
    }

    /**
     * Works the same way as getChannelPage, with the channel code as the key prefix.
     */
    fun getProgramPage(channelCode: String, pageIndex: Int): ProgramPage? {
        LogUtils.showLog("StreamCache", "getProgramPage,key:${channelCode}_${pageIndex}")

        val cacheData = programPages.get(channelCode + "_" + pageIndex)
            ?.takeIf { cacheValid(it, streamCacheInSec) } //若内存缓存有效，直接返回
            ?: loadPageDataFromDisk(channelCode, pageIndex, "programPage", ProgramPage::class.java)
        return cacheData?.copy()
    }

    /**
     * With saveFile false only the launcher page index and the first tab and floor are updated.
     */
    fun cacheSmartFloor(screen: ScreenResponse?, saveFile: Boolean = true) {
        LogUtils.showLog("StreamCache", "cacheSmartFloor start")


        screen?.let {
            it.channelPackages?.let {
                cacheChannelPageInLauncher(it)
            }
            // An absent or empty list sets the field to null, replacing any earlier value.
            firstTab = it.tabs?.firstOrNull()
            firstFloor = it.floors?.firstOrNull()
            LogUtils.showLog("StreamCache", "firstTab=${firstTab}")
            LogUtils.showLog("StreamCache", "firstFloor=${firstFloor}")

            if (saveFile) {
                val packages = it.channelPackages?.map {
                    convertChannelPackage(it)
                }
                channelPackages = packages

                // Calling getChannelPackages here also runs cacheValid on the new list.
                LogUtils.showLog("StreamCache", "channelPackages=${getChannelPackages()}")


                //缓存channelpackage对应的channelPage
                it.channelPackages?.forEach {
                    // Each page conversion also converts its channels, which writes their program
                    // pages to disk and memory.
                    cacheChannelPageList(it.code, it.channelPages)
                }
                LogUtils.showLog("StreamCache", "channelPages=${channelPages}")
                LogUtils.showLog("StreamCache", "programPages=${programPages}")

                //缓存文件
                saveScreenFile(it, true)
            }
        }

        LogUtils.showLog("StreamCache", "cacheSmartFloor finish")
    }

    /**
     * 缓存普通tab和楼层
     *
     * @param screen
     *
     */
    fun cacheNormalFloors(screen: ScreenResponse?, saveFile: Boolean = true) {
        LogUtils.showLog("StreamCache", "cacheNormalFloors")
        screen?.let {
            // A missing list is stored as empty, so homeScreen is always built when screen is not
            // null.
            normalTabs = it.tabs ?: emptyList()
            normalFloors = it.floors ?: emptyList()
            val bgPic = it.bgPic ?: ""
            val logos = it.logos ?: emptyList()
            // getHomeScreen checks this object's cacheTime against homeScreenCacheInSec.
            homeScreen = HomeScreen(bgPic, logos, normalTabs, normalFloors)
            LogUtils.showLog("StreamCache", "homeScreen=${getHomeScreen()}")
            //缓存文件
            if (saveFile) {
                saveScreenFile(it)
            }
        }

        screen?.let {
            // Runs even when saveFile is false, so launcher page indexes are refreshed on every
            // call.
            it.channelPackages?.let {
                cacheChannelPageInLauncher(it)
            }
        }
    }

    fun cachePageFloor(pageCode:String,screen: ScreenResponse?, saveFile: Boolean = true) {
        LogUtils.showLog("StreamCache", "cachePageFloor")
        screen?.let {
            val bgPic = it.bgPic ?: ""
            val logos = it.logos ?: emptyList()
            val pageTabs = it.tabs ?: emptyList()
            val pageFloors = it.floors ?: emptyList()
            // A later call with the same pageCode replaces the earlier entry.
            homePages[pageCode] = HomeScreen(bgPic, logos, pageTabs, pageFloors)
        }

        screen?.let {
            it.channelPackages?.let {
                cacheChannelPageInLauncher(it)
            }
        }
    }

    private fun saveScreenFile(screen: ScreenResponse, smart: Boolean = false) {
        val jsonStr = JsonUtils.ObjToJson(screen)
        val filePath = if (smart) EpgDataConstants.SMART_FLOOR_LOCAL_FILE_PATH else EpgDataConstants.NORMAL_FLOOR_LOCAL_FILE_PATH
        // Smart and normal floors share this period; pages use the default in saveFile.
        saveFile(jsonStr, filePath, 300000)
    }

    private fun storePageDataOnDisk(parentCode: String, pageIndex: Int, pageData: Any?, filePrefix: String) {
        LogUtils.showLog("StreamCache", "storePageDataOnDisk")
        val jsonStr = JsonUtils.ObjToJson(pageData)
        // The name must match the one built in loadPageDataFromDisk, e.g. channelPage_pkg_2.json,
        // or stored pages will never be found.
        val filePath =
            EpgDataConstants.STREAM_LOCAL_FILE_PATH + filePrefix + "_" + parentCode + "_" + pageIndex + ".json"
        saveFile(jsonStr, filePath)
    }

    /**
     * The default 7200000 is 1000 times the default streamCacheInSec.
     */
    private fun saveFile(jsonStr: String?, filePath: String, cachePeriod: Int = 7200000) {
        try {
            // If the write throws, addCacheInfo is skipped, so the file gets no new validity
            // entry.
            FileUtils.writeFile(jsonStr, filePath, false)
            LocalFileTimeTool.addCacheInfo(filePath, cachePeriod)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun <T> loadPageDataFromDisk(parentCode: String, pageIndex: Int, filePrefix: String, classOfT: Class<T>): T? {
        LogUtils.showLog("StreamCache", "loadPageDataFromDisk,key: ${parentCode},${pageIndex}")

        val filePath = EpgDataConstants.STREAM_LOCAL_FILE_PATH + filePrefix + "_" + parentCode + "_" + pageIndex + ".json"

        // Only LocalFileTimeTool decides freshness here; cacheValid is not applied to data read
        // from disk.
        return if (LocalFileTimeTool.isFileValid(filePath)) {
            LogUtils.showLog("StreamCache", "loadPageDataFromDisk, Local file is valid!")
            val jsonStr = FileUtils.readFile(filePath)
            JsonUtils.ObjFromJson(jsonStr, classOfT)
        } else {
            LogUtils.showLog("StreamCache", "loadPageDataFromDisk, Local file is invalid!")
            null
        }
    }

    fun cacheChannelPackages(packagesResponse: DomainChannelPackageResponse) {
        LogUtils.showLog("StreamCache", "cacheChannelPackages")
        // A response with no package list sets channelPackages to null.
        val packages = packagesResponse.channelPackages?.map {
            convertChannelPackage(it)
        }
        channelPackages = packages
        LogUtils.showLog("StreamCache", "cacheChannelPackages，channelPackages=${getChannelPackages()}")
    }

    fun cacheChannelPageList(packageCode: String, channelPackage: DomainChannelPackage?) {
        LogUtils.showLog("StreamCache", "cacheChannelPageList from DomainChannelPackage,packageCode=${packageCode}")
        channelPackage?.let {
            cacheChannelPageList(packageCode, it.channelPages)
        }
    }

    /**
     * Null entries in the list are skipped; each page is written to disk before it is put into
     * memory.
     */
    private fun cacheChannelPageList(packageCode: String, domainChannelPageList: List<DomainChannelPage>?) {
        LogUtils.showLog("StreamCache", "cacheChannelPageList,packageCode=${packageCode}")
        domainChannelPageList?.filterNotNull()?.forEach {
            LogUtils.showLog("StreamCache", "cacheChannelPageList,key:${packageCode}_${it.pageIndex}")

            val channelPage = convertChannelPage(packageCode, it)
            storePageDataOnDisk(packageCode, it.pageIndex, channelPage, "channelPage")
            channelPages.put(packageCode + "_" + it.pageIndex, channelPage)
        }
    }

    /**
     * Each program page is written to disk and then stored in memory under channelCode_pageIndex.
     */
    fun cacheDomainProgramPage(channelCode: String, domainChannel: DomainChannel?) {
        domainChannel?.let {
            it.programPages?.forEach {
                //templCode为空时，使用之前缓存的频道名称和模板
                val channelTemplate: Pair<String?, String?> = if (TextUtils.isEmpty(domainChannel.templCode))
                    allCachedChannel.get(channelCode) ?: Pair("", "")
                else Pair(domainChannel.name, domainChannel.templCode)
                LogUtils.debug(
                    "StreamCache",
                    "cacheDomainProgramPage,channelCode=${channelCode}" +
                            ",channelTemplate=${channelTemplate}" +
                            ",domainChannel.templCode=${domainChannel.templCode}"
                )
                val programPage =
                    convertProgramPage( channelCode,channelTemplate.first,channelTemplate.second,it)
                storePageDataOnDisk(channelCode, it.pageIndex, programPage, "programPage")
                cacheProgramPage(channelCode, it.pageIndex, programPage)
            }
        }
    }

    private fun cacheProgramPage(channelCode: String, pageIndex: Int, programPage: ProgramPage) {
        LogUtils.showLog("StreamCache", "cacheProgramPage,key:${channelCode}_${pageIndex}")

        programPages.put(channelCode + "_" + pageIndex, programPage)
    }

    /**
     * 缓存频道所在的pageIndex
     * @param channelPackages List<DomainChannelPackage>
     */
    private fun cacheChannelPageInLauncher(channelPackages: List<DomainChannelPackage>) {
        // Packages without pages and channels without program pages are skipped, and a channel
        // seen in two pages keeps the index of the last one.
        channelPackages.filter { it.channelPages.isNotEmpty() }
            .flatMap { it.channelPages }
            .forEach { channelPage ->
                val pageIndex = channelPage.pageIndex
                channelPage.channels
                    .filter { it.programPages.isNotEmpty() }
                    .forEach {
                        // Entries are only added or overwritten, never removed, so channels
                        // dropped from the launcher keep their old index.
                        pageIndexForChannelInLauncher.put(it.code,pageIndex)
                    }
            }

        LogUtils.showLog(
            "StreamCache",
            "after cacheChannelPageInLauncher,pageIndexForChannelInLauncher=${pageIndexForChannelInLauncher}"
        )
    }

    /**
     * Unlike cacheChannelPageInLauncher, every channel is recorded, whether or not it has program
     * pages.
     */
    fun cacheChannelPageIndex(channelPackage: DomainChannelPackage?) {
        channelPackage?.let{
            it.channelPages?.forEach { channelPage ->
                val pageIndex = channelPage.pageIndex
                channelPage.channels.forEach {
                    pageIndexForAllChannel.put(it.code,pageIndex)
                    //缓存频道名称和模板
                    updateChannelCache(it.code, it.name, it.templCode)
                }
            }
        }
        LogUtils.showLog("StreamCache","after cacheChannelPageIndex,pageIndexForAllChannel=${pageIndexForAllChannel} allCachedChannel=${allCachedChannel}")
    }

    private fun convertProgramPage(channelCode: String, channelName: String? , channelTemplate: String?, programPage: DomainProgramPage): ProgramPage =
        programPage.let {
            ProgramPage(
                channelCode, channelName ?: "", channelTemplate ?: "",
                pageIndex = it.pageIndex,
                hasNext = it.hasNext,
                programs = it.programs
            )
        }

    private fun convertChannel(data: DomainChannel?): Channel = data.let {
        // A null channel makes this throw NullPointerException, which ends the enclosing
        // conversion.
        it!!
        //缓存频道名称和模板
        updateChannelCache(it.code, it.name, it.templCode)
        cacheDomainProgramPage(it.code, it)
        Channel(it.code, it.name, it.templCode, it.count)
    }

    private fun convertChannelPage(packageCode: String, data: DomainChannelPage): ChannelPage =data.let{
            ChannelPage(
                packageCode,
                pageIndex = it.pageIndex,
                hasNext = it.hasNext,
                channels = it.channels.map { convertChannel(it) }
            )
        }

    private fun convertChannelPackage(data: DomainChannelPackage): ChannelPackage = data.let {
        // Only code, name and count are kept; the package's pages are cached separately.
        ChannelPackage(it.code, it.name, it.count)
    }

    private fun updateChannelCache(channelCode: String, channelName: String?, channelTemplate: String?) {
        // Replaces any earlier pair for the code, including with null values.
        allCachedChannel[channelCode] = Pair(channelName, channelTemplate)
    }
}
