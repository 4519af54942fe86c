/*
 * Keeps local favorite and bookmark tables in step with a cloud store and sends local edits to it,
 * but only while a module switch allows it. Single adds and deletes go straight to OttDataManager.
 * Reads fetch pages of 20, clear the local table on the first page, look up program details for
 * each page, and write the merged rows through DaoWorker in onReceiveProgram. If the cloud holds
 * no items, the whole local table is uploaded instead. Sign-in changes start or stop a periodic
 * sync, and needUpdateData adds an on-demand refresh limited to once per five minutes through
 * lastUpdatedTime.
 */
package com.lanvezo.ott.datacenter.cloud.uds

import android.content.Context

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
import com.lanvezo.ott.data.entity.uds.response.BookmarkResult
import com.lanvezo.ott.data.entity.uds.response.FavoriteResult
import com.lanvezo.ott.data.entity.uds.response.UdsDataResult
import com.lanvezo.ott.data.utils.TimeUtils
import com.lanvezo.ott.datacenter.cloud.CloudWorker
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BesTVUds(private val context: Context) : CloudWorker {

    /**
     * Holds the repeating sync subscription. It is set in onSubscribe and disposed by stopSyncData
     * and by any new syncCloudData call.
     */
    private var updateDisposable: Disposable? = null

    /**
     * Holds the one-shot delay timer from startDataSyncTask, so stopSyncData can cancel a sync
     * that has not started yet.
     */
    private var syncTimerDisposable: Disposable? = null

    /**
     * Starts as the user ID from config, so the first onUserSignStatus call for that same user
     * reports no change.
     */
    private var lastUpdatedUserId: String? = ConfigProxy.getInstance().authConfig.userID
    /**
     * Starts at construction time, so needUpdateData returns false during the first five minutes
     * after construction.
     */
    private var lastUpdatedTime: Long = System.currentTimeMillis()

    /**
     * Changes lastUpdatedUserId as a side effect when the ID differs. Any new non-empty ID counts
     * as guest-to-member, even when the previous ID was another member. For example, going from
     * "a" to "b" returns STATUS_FROM_GUEST_TO_MEMBER, while going from "a" to "" returns
     * STATUS_FROM_MEMBER_TO_GUEST.
     */
    private fun checkUserSignStatus(userId: String): UserSignStatus {
        return if (lastUpdatedUserId == userId) {
            UserSignStatus.STATUS_NOT_CHANGE
        } else {
            lastUpdatedUserId = userId
            if (userId.isEmpty()) UserSignStatus.STATUS_FROM_MEMBER_TO_GUEST
            else UserSignStatus.STATUS_FROM_GUEST_TO_MEMBER
        }
    }

    override fun onUserSignStatus(userId: String) {
        // Read before checkUserSignStatus, because that call overwrites lastUpdatedUserId with the
        // new ID.
        val previousUserId = lastUpdatedUserId
        val status = checkUserSignStatus(userId)
        LogUtils.showLog("BesTVUds", "onUserSignStatus, userId is: $userId, status is :$status")
        when (status) {
            UserSignStatus.STATUS_FROM_MEMBER_TO_GUEST -> {
                stopSyncData()
                restoreLocalData()
            }
            UserSignStatus.STATUS_FROM_GUEST_TO_MEMBER -> {
                // The local database is backed up before cloud data starts overwriting the tables;
                // coming from another member, an existing backup (the guest's) is kept. Signing out
                // to guest restores it again.
                DaoWorker.backUpDbFile(context, previousUserId.isNullOrEmpty())
                startDataSyncTask()
            }
            else -> { }
        }
    }

    /**
     * True only when the "CloudHisFav" module value is exactly "1". On platform V2, isAccountLogin
     * must also hold. Any other value, including null, turns off every cloud call in this class.
     */
    private fun isUdsSwitchOn(): Boolean {
        val switchValue = AuthenProxy.getInstance().getLocalModuleService("CloudHisFav")
        LogUtils.showLog("BesTVUds", "isUdsSwitchOn, switchValue=$switchValue")
        return when (switchValue) {
            "1" -> {
                val isV2 = ConfigProxy.getInstance().localConfig.isPlatformV2
                if (isV2) isAccountLogin() else true
            }
            else -> false
        }
    }

    private fun isAccountLogin(): Boolean {
        return StringUtils.isNotNull(ConfigProxy.getInstance().authConfig.userID)
    }

    /**
     * 恢复本地数据库文件
     */
    fun restoreLocalData() {
        DaoWorker.restoreDbFile()
    }

    /**
     * 单个收藏
     */
    override fun addFavorite(favorite: Favorite) {
        addFavorite(listOf(favorite))
    }

    /**
     * 多个收藏
     */
    private fun addFavorite(favorites: List<Favorite>) {
        // The cloud call is skipped without any notice when the switch is off. The local database
        // is not touched here.
        if (isUdsSwitchOn()) {
            OttDataManager.addFavorite(favorites).subscribe(
                    { result ->
                        if (result.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "addFavorite,success!!")
                        } else {
                            LogUtils.showLog("BesTVUds", "addFavorite,fail!!")
                        }
                    }, UdsError("addFavorite").onError)
        }
    }

    /**
     * 查询收藏。页索引从1开始，页大小为20
     */
    fun queryFavorites(pageIndex: Int = 1) {
        if (isUdsSwitchOn()) {
            // Stops paging past the configured favorite limit. The lambda is evaluated on every
            // page request, so a changed limit takes effect on the next page.
            if (exceedMaxPage(pageIndex) {
                ConfigProxy.getInstance().getLocalConfig().getFavoriteMaxCount()
            }) return

            OttDataManager.queryFavorites(pageIndex, 20).subscribe(
                    { besTVResult ->
                        //resultObj中的数据结构请参考:com.lanvezo.ott.data.entity.uds.response.FavoriteResult
                        if (besTVResult.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "queryFavorites,success!!")
                            // Assumes that resultObj of a successful favorite query is a
                            // FavoriteResult. Any other type throws a ClassCastException inside
                            // the callback.
                            onReceiveFavorite(besTVResult.resultObj as FavoriteResult)
                        } else {
                            LogUtils.showLog("BesTVUds", "queryFavorites,fail!!")
                        }
                    }, UdsError("queryFavorites").onError)
        }
    }

    /**
     * 删除收藏
     */
    override fun deleteFavorite(itemCode: String) {
        if (isUdsSwitchOn()) {
            // Uses the server clock when it is available, so the delete timestamp matches the
            // server's notion of time rather than the device's.
            val deleteTime = TimeUtils.formatTime(getServerTime())
            OttDataManager.deleteFavorite(itemCode, "", deleteTime).subscribe(
                    { besTVResult ->
                        if (besTVResult.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "deleteFavorite,success!!")
                        } else {
                            LogUtils.showLog("BesTVUds", "deleteFavorite,fail!!")
                        }
                    }, UdsError("deleteFavorite").onError)
        }
    }


    /**
     * 单个书签
     */
    override fun addBookmark(bookmark: Bookmark) {
        addBookmark(listOf(bookmark))
    }

    /**
     * 多个书签
     */
    private fun addBookmark(bookmarks: List<Bookmark>) {
        if (isUdsSwitchOn()) {
            OttDataManager.addBookmarks(bookmarks).subscribe(
                    { result ->
                        if (result.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "addBookmark,success!!")
                        } else {
                            LogUtils.showLog("BesTVUds", "addBookmark,fail!!")
                        }
                    }, UdsError("addBookmark").onError)
        }
    }

    /**
     * 查询书签，页索引从1开始，页大小为20
     */
    fun queryBookmarks(pageIndex: Int = 1) {
        if (isUdsSwitchOn()) {
            if (exceedMaxPage(pageIndex) {
                ConfigProxy.getInstance().getLocalConfig().getBookmarkMaxCount()
            }) return

            OttDataManager.queryBookmarks(pageIndex, 20).subscribe(
                    { result ->
                        //resultObj中的数据结构请参考:com.lanvezo.ott.data.entity.uds.response.BookmarkResult
                        if (result.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "queryBookmarks,success!!")
                            onReceiveBookmark(result.resultObj as BookmarkResult)
                        } else {
                            LogUtils.showLog("BesTVUds", "queryBookmarks,fail!!")
                        }
                    }, UdsError("queryBookmarks").onError)
        }
    }

    /**
     * 收到bookmark之后，拿着bookmark的数据，去获取截图及电影类型。
     */
    private fun onReceiveBookmark(bookmarkResult: BookmarkResult) {
        // Paging and table clearing happen only when the result carries a page. Without a page,
        // the program lookup below still runs.
        bookmarkResult.page?.run {
            LogUtils.showLog("BesTVUds", "onReceiveBookmark,total:$total")
            // A cloud total of zero means the cloud has nothing stored for this user. The local
            // bookmarks are then uploaded, and the local table is kept as it is.
            if (total == 0) {
                uploadAllBookmark()
            } else {
                // Takes the ceiling of total divided by size. For example, total 45 and size 20
                // give 2 + 1 = 3 pages.
                val targetPage = total / size + if (total % size != 0) 1 else 0
                // The local table is cleared only on the first page, so rows from later pages add
                // to it. The local table then ends up holding only the cloud's content.
                if (index == 1) {
                    DaoWorker.clearTable("userBookMark")
                }
                if (index < targetPage) {
                    //继续向下加载
                    queryBookmarks(index + 1)
                }
            }
        }

        // Each page is sent for program details on its own, so rows are written page by page as
        // each lookup returns.
        getProgramInfo(bookmarkResult, this::onReceiveProgram)
    }

    private fun onReceiveFavorite(favoriteResult: FavoriteResult) {
        favoriteResult.page?.run {
            LogUtils.showLog("BesTVUds", "onReceiveFavorite,total:$total")
            if (total == 0) {
                uploadAllFavorite()
            } else {
                if (index == 1) {
                    DaoWorker.clearTable("userFavorite")
                }
                val targetPage = total / size + if (total % size != 0) 1 else 0
                if (index < targetPage) {
                    //继续向下加载
                    queryFavorites(index + 1)
                }
            }
        }

        getProgramInfo(favoriteResult, this::onReceiveProgram)
    }

    /**
     * 去EPG获取云端用户数据对应的截图及电影类型。
     */
    private fun getProgramInfo(udsDataResult: UdsDataResult,
                               dealer: (UdsDataResult, CategroyProgramList) -> Unit) {

        // An empty parameter list ends the page here, so nothing is written to the database for
        // it.
        val programParams = udsDataResult.programParam()
        if(programParams.isEmpty()) {
            LogUtils.showLog("BesTVUds", "getProgramInfo,finish, udsDataResult is empty!")
            return
        }

        LogUtils.showLog("BesTVUds", "getProgramInfo,start!!")
        // dealer runs only on a successful result. On failure, the cloud rows for this page are
        // not written locally.
        OttDataManager.queryCategoryProgram(programParams).subscribe(
                { epgProgramResult ->
                    //resultObj中的数据结构请参考:com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
                    if (epgProgramResult.isSuccessed) {
                        LogUtils.showLog("BesTVUds", "getProgramInfo,success!!")
                        dealer(udsDataResult, epgProgramResult.resultObj as CategroyProgramList)
                    } else {
                        LogUtils.showLog("BesTVUds", "getProgramInfo,fail!!")
                    }
                }, UdsError( "getProgramInfo").onError)
    }

    /**
     * 通过uds+EPG更新收藏和书签数据库
     */
    private fun onReceiveProgram(cloudDataList: UdsDataResult, programList: CategroyProgramList) {
        LogUtils.showLog("BesTVUds", "onReceiveProgram, programList.items.size: ${programList.items.size}")
        // Items without a program are dropped, so their codes have no entry in imageMap.
        val programs = programList.items.map { it.program }.filterNotNull()

        LogUtils.showLog("BesTVUds", "onReceiveProgram, after map: programMap.size: ${programs.size}")

        // imageMap的key是节目code
        val imageMap = HashMap<String, Triple<String?, Int?, Int?>>()
        programs.forEach {

            // Duplicate codes overwrite each other, so the last program with a given code wins.
            // The third element, the length, is only read for bookmarks.
            imageMap[it.code] = Triple(it.icon2, it.type, it.length)
        }

        // The branch is chosen by the runtime type of the result. A UdsDataResult of any other
        // type writes nothing.
        if (cloudDataList is FavoriteResult) {
            cloudDataList.data?.forEach {
                Favorite().let { favorite ->
                    favorite.itemCode = it.itemCode
                    favorite.categoryCode = it.categoryCode
                    favorite.uri = it.uri
                    favorite.itemTitle = it.title
                    // Converts the cloud time format, for example "2020-01-02 03:04:05", to the
                    // compact local form "20200102030405".
                    favorite.createTime = TimeUtils.convertTimeFormat(it.time, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
                    // 图片
                    val imageTriple = imageMap[it.itemCode]
                    // A cloud item with no matching program gets a null icon and type 0.
                    favorite.bigIcon = imageTriple?.first
                    // 电影类型
                    favorite.type = imageTriple?.second ?: 0

                    DaoWorker.updateFavorite(favorite)
                }
            }
        } else if (cloudDataList is BookmarkResult) {
            cloudDataList.data?.forEach {
                Bookmark().let { bookmark ->
                    bookmark.itemCode = it.itemCode
                    bookmark.categoryCode = it.categoryCode
                    bookmark.uri = it.uri
                    bookmark.itemTitle = it.title
                    bookmark.episodeIndex = it.itemIndex
                    bookmark.playTime = it.offset
                    bookmark.createTime = TimeUtils.convertTimeFormat(it.time, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
                    // 图片
                    val imageTriple = imageMap[it.itemCode]
                    bookmark.bigIcon = imageTriple?.first
                    // 电影类型
                    bookmark.type = imageTriple?.second ?: 0
                    // 影片时长
                    bookmark.length = imageTriple?.third ?: 0

                    // Each bookmark is written on its own, one call per cloud row.
                    DaoWorker.updateBookmark(bookmark)
                }
            }
        }
    }

    /**
     * 删除书签
     */
    override fun deleteBookmark(itemCode: String) {
        if (isUdsSwitchOn()) {
            val deleteTime = TimeUtils.formatTime(getServerTime())
            OttDataManager.deleteBookmark(itemCode, deleteTime).subscribe(
                    { result ->
                        if (result.isSuccessed) {
                            LogUtils.showLog("BesTVUds", "deleteBookmark,success!!")
                        } else {
                            LogUtils.showLog("BesTVUds", "deleteBookmark,fail!!")
                        }
                    }, UdsError("deleteBookmark").onError)
        }
    }
    /**
     * The check and the call to updateDataFromCloud run under the instance lock, so two callers at
     * the same moment cannot both start a refresh.
     */
    @Synchronized
    override fun needUpdateData(): Boolean {
        val timeSinceUpdate = System.currentTimeMillis() - lastUpdatedTime

        // 300000 ms is five minutes. Exactly five minutes does not count, because the test is
        // strictly greater.
        return if (timeSinceUpdate > 300000) {
            LogUtils.showLog("BesTVUds", "needUpdateData, last update at ${timeSinceUpdate / 1000} seconds ago, " +
                    "we need update!")
            updateDataFromCloud()
            true
        } else {
            LogUtils.showLog("BesTVUds", "needUpdateData, last update at ${timeSinceUpdate / 1000} seconds ago, " +
                    "we needn't update!")
            false
        }
    }

    private fun updateDataFromCloud() {
        LogUtils.showLog("BesTVUds", "updateDataFromCloud")

        // The timestamp is set before the queries start, so a failed or slow query still holds off
        // the next on-demand refresh for five minutes.
        lastUpdatedTime = System.currentTimeMillis()

        // Only exceptions thrown while setting up the queries land here. Failures inside the
        // subscriptions go to the UdsError handlers.
        try {
            queryBookmarks()
            queryFavorites()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun startDataSyncTask() {
        // The first sync starts 10 seconds after this call. This timer's subscription is
        // stored, so stopSyncData can cancel it before it fires.
        syncTimerDisposable = Observable.timer(10, TimeUnit.SECONDS).subscribe { _ ->
            val updatePeriod = loadUpdatePeriod()
            LogUtils.showLog("BesTVUds", "startDataSyncTask, updatePeriod=$updatePeriod minutes")
            // The period is converted from minutes to seconds, and the first tick fires at once.
            // For example, 30 minutes gives a tick every 1800 seconds.
            syncCloudData(0, updatePeriod * 60)
        }
    }

    /**
     * Reads the interval in minutes and keeps it within 5 to 600. For example, "3" becomes 5,
     * "900" becomes 600, and a non-numeric or missing value falls back to 30.
     */
    private fun loadUpdatePeriod(): Int {
        var result: Int
        try {
            val modelData: String = AuthenProxy.getInstance().getLocalModuleService("TM_UDS_UPDATE_INTERVAL_MIN")
            result = Integer.parseInt(modelData)
        } catch (e: Exception) {
            e.printStackTrace()
            result = Integer.parseInt("30")
        }

        if (result < 5) {
            result = 5
        }
        if (result > 600) {
            result = 600
        }
        return result
    }

    private fun stopSyncData() {
        // Disposes the pending timer and the running interval, so no further refresh starts after
        // a switch to guest.
        syncTimerDisposable?.dispose()
        updateDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    private fun syncCloudData(initialDelay: Int, updatePeriod: Int) {
        LogUtils.showLog("BesTVUds", "syncCloudData,initialDelay=$initialDelay, updatePeriod=$updatePeriod")
        // Any earlier interval is cancelled first, so only one sync loop runs at a time.
        updateDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }

        // Each tick runs updateDataFromCloud on an io thread, which also resets lastUpdatedTime
        // and so holds off needUpdateData.
        Observable.interval(initialDelay.toLong(), updatePeriod.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(disposable: Disposable) {
                        // The disposable is stored here rather than taken from the subscribe
                        // return value, because subscribing with an Observer returns nothing.
                        updateDisposable = disposable
                    }

                    override fun onNext(aLong: Long) {
                        LogUtils.showLog("BesTVUds", "syncCloudData,on Next")
                        updateDataFromCloud()
                    }

                    override fun onError(throwable: Throwable) {
                        LogUtils.showLog("BesTVUds", "updateConfig,fail. error = " + throwable.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Called when the cloud reports zero bookmarks. Every local row is read into memory and sent
     * in one addBookmark call, which itself checks the switch.
     */
    private fun uploadAllBookmark() {
        val cursor = DaoWorker.queryLocalData("userBookMark")
        val allBookmarkData = ArrayList<Bookmark>()
        while (cursor.moveToNext()) {
            val bookmark = DaoWorker.convertToBookmark(cursor)
            allBookmarkData.add(bookmark)
        }
        // The cursor is closed only after the whole loop has run.
        cursor.close()
        addBookmark(allBookmarkData)
    }

    private fun uploadAllFavorite() {
        val cursor = DaoWorker.queryLocalData("userFavorite")
        val allFavoriteData = ArrayList<Favorite>()

        while (cursor.moveToNext()) {
            val favorite = DaoWorker.convertToFavorite(cursor)
            allFavoriteData.add(favorite)
        }
        cursor.close()
        addFavorite(allFavoriteData)
    }


    /**
     * Wraps a method name into an error callback, so each failed subscription logs which operation
     * failed and prints the stack trace.
     */
    class UdsError(private val methodName: String) {
        val onError: (Throwable) -> Unit = {
            LogUtils.error("BesTVUds", "$methodName, error!!!")
            it.printStackTrace()
        }
    }

    /**
     * 获取服务器时间
     */
    private fun getServerTime(): Long {
        // If the server time cannot be read, the method falls back to the device clock, so delete
        // timestamps are always filled in.
        try {
            return AuthenProxy.getInstance().getServerTime()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return System.currentTimeMillis()
    }

    /**
     * Converts a maximum item count into a page count, using the same page size of 20 as the
     * queries. For example, a count of 50 gives 2 + 1 = 3 pages, so page 4 exceeds it. A count of
     * 0 gives 0 pages, so even page 1 is refused.
     */
    fun exceedMaxPage(pageIndex: Int, maxNum: () -> Int): Boolean {
        val num = maxNum()
        val maxPage = num / 20 +
                if (num % 20 == 0) 0 else 1

        return pageIndex > maxPage
    }

    companion object

}
