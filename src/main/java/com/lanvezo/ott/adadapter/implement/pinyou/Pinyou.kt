/*
 * Requests ads from the bridenia SDK for an ADTYPE and writes request and display logs for them.
 * loadAdvertising picks a view type and builds an AdRequest with a video or banner impression, app
 * info and user, then passes it to the SDK with a PinyouAdListener. That listener maps the
 * returned creatives, notifies the caller and then calls reportRequest, which stores each ad in
 * loadedAdvertising with its batch count and total duration. reportADDisplayFinish reads that
 * table for VIDEO_PRE, so a pre-roll display is only logged after a successful load of the same ad
 * id.
 */
package com.lanvezo.ott.adadapter.implement.pinyou

import android.app.Application
import android.content.Context

import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.AdForReport
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.adadapter.entity.ParentInfo
import com.lanvezo.ott.adadapter.tools.ADLogReporter
import com.lanvezo.ott.adadapter.tools.ContentMapper
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.bridenia.ad.sdk.open.AdLoadCallBack
import com.bridenia.ad.sdk.open.AdRequest
import com.bridenia.ad.sdk.open.App
import com.bridenia.ad.sdk.open.Banner
import com.bridenia.ad.sdk.open.Content
import com.bridenia.ad.sdk.open.CreativeInfo
import com.bridenia.ad.sdk.open.BrideNiaSDK
import com.bridenia.ad.sdk.open.Imp
import com.bridenia.ad.sdk.open.User
import com.bridenia.ad.sdk.open.Video

import java.lang.ref.WeakReference

/**
 * Adapts the bridenia SDK to AdWorker. One instance keeps its request counter and the table of
 * loaded ads for its whole life, and nothing here removes entries from that table.
 */
class Pinyou : AdWorker {

    companion object

    /**
     * Incremented before every load, so the first request uses 1; the same value becomes both the
     * impression id and reqId.
     */
    private var pinyouADRequestID = 0

    /**
     * Sent as imp.adviewtype; 6 and 7 take the video branch of loadPinYouAdResource, any other
     * value the banner branch.
     */
    private val AD_VIEW_TYPE_FULL_SCREEN = 5
    private val AD_VIEW_TYPE_VIDEO = 6
    private val AD_VIEW_TYPE_VIDEO_PAUSE = 7

    private val CREATIVE_TYPE_BANNER = 1
    private val CREATIVE_TYPE_VIDEO = 2

    private val AD_RESOURCE_W = 1920
    private val AD_RESOURCE_H = 1080

    /**
     * Keyed by advertisingId, so an id returned by a later load overwrites the earlier entry and
     * its batch totals.
     */
    private val loadedAdvertising = HashMap<String, AdForReport>()

    /**
     * Holds the caller's listener weakly: if it has been collected, the notification is skipped
     * but resultWorker still runs and the request is still logged.
     */
    class PinyouAdListener(
            private val adType: ADTYPE, private val categoryCode: String,
            private val itemCode: String,
            private val resultWorker: (adType: ADTYPE, categoryCode: String, itemCode: String, adList: List<Advertising>) -> Unit,
            private val superListener: WeakReference<AdLoadListener>) : AdLoadCallBack {

        override fun onSuccess(list: List<CreativeInfo>) {
            LogUtils.showLog("pinyou", "<--- PinyouAdListener,onSuccess")
            val adList: List<Advertising> = list.map {
                ContentMapper.mapFromCreative(it)
            }
            superListener.get()?.onLoadAdSuccess(adType, adList)
            resultWorker(adType, categoryCode, itemCode, adList)
        }

        // Passes an empty list so a request log is still written with count 0 and empty ids.
        override fun onFail(errorCode: Int) {
            LogUtils.showLog("pinyou", "<--- PinyouAdListener,onFail，errorCode=$errorCode")
            superListener.get()?.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.SDK_LOAD_FAIL, ""))
            resultWorker(adType, categoryCode, itemCode, emptyList())
        }
    }

    override fun clearResourceCache() {
        BrideNiaSDK.clearCache(GlobalContext.getInstance().context)
    }

    override fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String, resultListener: AdLoadListener) {
        pinyouADRequestID += 1

        // VIDEO_PRE maps to 6, APP_OPEN and SCREEN_SAVER to 5, and every other type, VIDEO_PAUSE
        // included, to 7.
        val type = when (adType) {
            ADTYPE.VIDEO_PRE -> AD_VIEW_TYPE_VIDEO
            ADTYPE.APP_OPEN -> AD_VIEW_TYPE_FULL_SCREEN
            ADTYPE.SCREEN_SAVER -> AD_VIEW_TYPE_FULL_SCREEN
            else -> AD_VIEW_TYPE_VIDEO_PAUSE
        }
        val ctx = GlobalContext.getInstance().context
        loadPinYouAdResource(ctx, pinyouADRequestID, type,
                itemCode, programName, categoryCode,
                PinyouAdListener(adType, categoryCode, itemCode, ::reportRequest, WeakReference(resultListener)))
    }

    private fun loadPinYouAdResource(ctx: Context, adRequestID: Int, adType: Int,
                                     itemCode: String, itemName: String, categoryCode: String,
                                     adLoadCallBack: AdLoadCallBack?) {
        try {
            if (BrideNiaSDK.isInited(ctx).not()) {
                // This cast throws when the global context is not an Application. The catch below
                // logs it and reports it to the callback as a failed load.
                BrideNiaSDK.init(ctx as Application)
            }
            val req = AdRequest()

            val imp = Imp()
            imp.id = adRequestID.toString()
            imp.adviewtype = adType

            // Video requests carry programme content in app info; banner requests only carry the
            // host package name as bundle.
            if (adType == AD_VIEW_TYPE_VIDEO || adType == AD_VIEW_TYPE_VIDEO_PAUSE) {
                val adVideo = Video()
                adVideo.w = AD_RESOURCE_W
                adVideo.h = AD_RESOURCE_H
                if (adType == AD_VIEW_TYPE_VIDEO_PAUSE) {
                    adVideo.mimes = arrayOf("image/jpeg", "image/png")
                }
                imp.video = adVideo
                imp.adlocation = 1
                // 节目
                req.app = buildAppInfoWithProgramme(itemCode, itemName, categoryCode)
            } else { //Banner
                imp.adlocation = 5
                val adBanner = Banner()
                adBanner.w = AD_RESOURCE_W
                adBanner.h = AD_RESOURCE_H
                imp.banner = adBanner

                val bestvApp = App()
                bestvApp.bundle = GlobalContext.getInstance().context.packageName
                req.app = bestvApp
            }

            req.reqId = adRequestID.toString()
            val imps = ArrayList<Imp>()
            imps.add(imp)
            req.imps = imps

            // 用户
            val terminal = AuthenProxy.getInstance().userProfile
            val userInfo = User()
            userInfo.id = terminal.userID
            userInfo.groupId = terminal.userGroup
            req.user = userInfo

            BrideNiaSDK.loadAd(ctx, req, adLoadCallBack)
        } catch (e: Exception) {
            LogUtils.error(e)
            // Any exception while initialising, building or sending reaches the callback as
            // onFail(-1), which notifies failure and writes an empty request log; a null callback
            // skips this.
            adLoadCallBack?.onFail(-1)
        }
    }

    /**
     * Example: two ads "a" (15) and "b" (30) give adNum 2, totalDuration 45 and adIds "ab", joined
     * with no separator.
     */
    private fun reportRequest(adType: ADTYPE, categoryCode: String, itemCode: String, adList: List<Advertising>) {
        val adNum: Int = adList.size
        var totalDuration = 0
        var adIds = ""
        adList.forEach {
            totalDuration += it.duration
            adIds += it.advertisingId
        }

        val reportList = adList.map {
            AdForReport(it.advertisingId, ParentInfo(adNum, totalDuration), it)
        }
        reportList.forEach {
            loadedAdvertising[it.advertisingId] = it
        }
        // Types without a branch here write no request log, though their ads are still stored in
        // loadedAdvertising above.
        when (adType) {
            ADTYPE.APP_OPEN -> ADLogReporter.reportRequest(1, adIds, adNum, null, "pinyou", null, null)
            ADTYPE.VIDEO_PRE -> ADLogReporter.reportRequest(3, adIds, adNum, totalDuration.toString(), "pinyou", itemCode, categoryCode)
            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportRequest(4, adIds, adNum, null, "pinyou", itemCode, categoryCode)
            ADTYPE.SCREEN_SAVER -> ADLogReporter.reportRequest(8, adIds, adNum, null, "pinyou", null, null)
        }
    }

    override fun reportADDisplayFinish(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String, ADPlayTime: String, exitType: String) {
        // The SDK impression is sent for every type before the type-specific log.
        BrideNiaSDK.onImpression(GlobalContext.getInstance().context, adID)

        when (adType) {
            ADTYPE.APP_OPEN -> ADLogReporter.reportDisplay(1, adID, 1, null, null, "pinyou", null, null, null, null)
            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportDisplay(4, adID, 1, null, null, "pinyou", itemCode, categoryCode, null, null)
            ADTYPE.SCREEN_SAVER -> ADLogReporter.reportDisplay(8, adID, 1, null, null, "pinyou", null, null, null, null)
            ADTYPE.VIDEO_PRE -> {
                // If the id was not stored by reportRequest, nothing is logged here; only the
                // impression above is sent.
                loadedAdvertising[adID]?.let {
                    ADLogReporter.reportDisplay(3, adID, it.parentInfo.totalNum, it.adInfo.duration.toString(), it.parentInfo.totalDuration.toString(), "pinyou",
                            itemCode, categoryCode, ADPlayTime, exitType)
                }
            }
        }
    }

    /**
     * 构建当前请求应用信息
     *
     * @return APP请求信息
     */
    private fun buildAppInfoWithProgramme(itemCode: String,
                                          programmeTitle: String, categoryCode: String): App {
        val appInfo = App()
        appInfo.bundle = "com.lanvezo.ott.baseservices"
        // Example: "A#B#" splits into "A", "B", "" and the trailing empty part is dropped, giving
        // verticalfirst A and verticalsecond B; an empty categoryCode leaves both unset.
        val list = Regex("#").split(categoryCode, 0)
        val categoryCodes = list.dropLastWhile { it.isEmpty() }.toTypedArray()
        val appContent = Content()
        appContent.id = itemCode
        appContent.title = programmeTitle
        // column keeps the whole unsplit code.
        appContent.column = categoryCode
        if (categoryCodes.isNotEmpty()) {
            appContent.verticalfirst = categoryCodes[0]
        }

        if (categoryCodes.size > 1) {
            appContent.verticalsecond = categoryCodes[1]
        }

        appInfo.content = appContent
        return appInfo
    }

}
