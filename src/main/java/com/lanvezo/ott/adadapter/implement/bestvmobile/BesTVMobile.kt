/*
 * Adapts an ad SDK helper to the AdWorker interface. loadAdvertising maps the requested slot to an
 * SDK ad location, sends user and content filters as JSON, and receives results through
 * MobileAdListener. The listener hands the mapped ads to the caller through a weak reference and
 * then calls reportRequest, which logs the request and, for pre-roll ads, stores each ad with its
 * batch count and total duration. reportADDisplayFinish later reads and removes that stored entry
 * when it logs a pre-roll display, so the pre-roll display log needs a load to have run first.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

import android.content.Context
import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.app.adsdk.AdType
import com.lanvezo.app.adsdk.MplusAdHelper
import com.lanvezo.app.adsdk.MplusAdListener
import com.lanvezo.app.adsdk.util.AdFileExtractor
import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.AdForReport
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.adadapter.entity.ParentInfo
import com.lanvezo.ott.adadapter.tools.ADLogReporter
import com.lanvezo.ott.adadapter.tools.AdTools
import com.lanvezo.ott.adadapter.tools.ContentMapper
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class BesTVMobile : AdWorker {

    /**
     * Sets the channel to the first value of the UserInfo triple, the user group. Any Throwable is
     * printed and swallowed, so loading goes ahead even if init failed.
     */
    fun initSdk(context: Context) {
        LogUtils.showLog(TAG,"initSdk")
        try {
            val tvId = ConfigProxy.getInstance().tvid
            MplusAdHelper.initSdk(context, tvId)
            MplusAdHelper.setChannel(context, UserInfo.loadUserInfo().first)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun clearResourceCache(){
        MplusAdHelper.cleanCache(GlobalContext.getInstance().context)
    }

    override fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String, resultListener: AdLoadListener) {

        // The pre-roll loading flag is set before the request; only MobileAdListener clears it, on
        // either callback.
        if (adType == ADTYPE.VIDEO_PRE) AdTools.videoPreADLoading = true

        // The SDK is initialised lazily, so the first load also sets it up.
        if (!MplusAdHelper.isInitComplete()) {
            initSdk(GlobalContext.getInstance().context)
        }

        // Every ADTYPE other than opening and pre-roll, screen saver included, is requested as a
        // pause ad.
        val adLocation: AdType = when (adType) {
            ADTYPE.APP_OPEN -> AdType.BootPage
            ADTYPE.VIDEO_PRE -> AdType.PreVideo
            else -> AdType.Pause
        }
        val (userGroup, userID, tvID) = UserInfo.loadUserInfo()

        val filterParam = FilterParam(userGroup,userID,tvID,categoryCode,itemCode)
        val filterString = JsonUtils.ObjToJson(filterParam)
        // The caller's listener is held weakly, so a pending request does not keep it alive.
        // reportRequest still runs if the caller is gone.
        val listener = MobileAdListener(adType,categoryCode,itemCode,::reportRequest,WeakReference(resultListener))
        LogUtils.showLog(TAG,"---> MplusAdHelper.startGet()")
        LogUtils.showLog(TAG,"filterString=$filterString")
        MplusAdHelper.startGet(GlobalContext.getInstance().context, adLocation, filterString, listener)
        UserInfo.updateUserGroup()
    }

    override fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {
        try {
            MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.Show)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    override fun reportADDisplayFinish(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String,ADPlayTime: String, exitType: String) {

        // For slots other than pre-roll, Show is tracked again before CloseAuto.
        if(adType != ADTYPE.VIDEO_PRE) MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.Show)
        MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.CloseAuto)
        when(adType){
            ADTYPE.APP_OPEN -> ADLogReporter.reportDisplay(1, adID, 1,null,null,TAG,null,null,null,null)
            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportDisplay(4, adID, 1,null,null,TAG,itemCode,categoryCode,null,null)
            ADTYPE.SCREEN_SAVER ->ADLogReporter.reportDisplay(8, adID, 1,null,null,TAG,null,null,null,null)
            // The entry stored by reportRequest supplies the batch count and durations. also runs
            // even when no entry exists, so a missing entry logs nothing and an entry is used
            // once.
            ADTYPE.VIDEO_PRE -> loadedAdvertising[adID]?.let {
                ADLogReporter.reportDisplay(3,adID,it.parentInfo.totalNum,it.adInfo.duration.toString(),it.parentInfo.totalDuration.toString(),TAG,itemCode,categoryCode,ADPlayTime,exitType)
            }.also { loadedAdvertising.remove(adID) }
            else ->{}
        }
    }


    /**
     * Returns false when the extractor throws, as well as when it rejects the file.
     */
    override fun checkAdFile(adFilePath: String): Boolean {
        var check = false
        try {
            check = AdFileExtractor.check(adFilePath)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return check
    }

    /**
     * Each callback notifies the caller first, then clears the pre-roll flag, then passes the ads,
     * or an empty list, to resultWorker.
     */
    class MobileAdListener(private val adType: ADTYPE, private val categoryCode: String, private val itemCode: String,private val resultWorker: (ADTYPE,String,String,List<Advertising>) -> Unit, private val superListener: WeakReference<AdLoadListener>) : MplusAdListener {
        override fun gotPreVideoAd(resultList: List<AdMtr>) {
            LogUtils.showLog(TAG,"<--- MobileAdListener,gotPreVideoAd，$adType")
            resultList.forEach { AdTools.addSkuid(it.id, it.skuid) }
            val dataList = ArrayList<Advertising>(resultList.size)
            resultList.forEach { dataList.add(ContentMapper.mapFromAdMtr(it)) }
            superListener.get()?.onLoadAdSuccess(adType,dataList)
            if (adType == ADTYPE.VIDEO_PRE) AdTools.videoPreADLoading = false
            resultWorker(adType,categoryCode,itemCode,dataList)
        }

        override fun noAd() {
            LogUtils.showLog(TAG,"<--- MobileAdListener,noAd,error = ${MplusAdHelper.getLastError()}")
            // The SDK's last error is only logged; the caller gets SDK_LOAD_FAIL with an empty
            // message.
            superListener.get()?.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.SDK_LOAD_FAIL,""))
            if (adType == ADTYPE.VIDEO_PRE) AdTools.videoPreADLoading = false
            resultWorker(adType,categoryCode,itemCode, emptyList())
        }
    }

    /**
     * Pre-roll ads keyed by advertising id, kept until their display finish is reported.
     */
    private val loadedAdvertising =HashMap<String,AdForReport>()
    private fun reportRequest(adType: ADTYPE, categoryCode: String, itemCode: String,adList: List<Advertising>){

        // For example, ads of 15 and 30 give adNum 2 and totalDuration 45, which every stored
        // pre-roll entry shares as its ParentInfo. Ids are concatenated in list order.
        val adNum = adList.size
        var totalDuration = 0
        var adIds = ""
        adList.forEach {
            totalDuration += it.duration
            adIds += it.advertisingId
        }
        if(adType == ADTYPE.VIDEO_PRE){
            adList.map {
                AdForReport(it.advertisingId, ParentInfo(adNum, totalDuration), it)
            }.forEach {
                loadedAdvertising[it.advertisingId] = it
            }

        }
        // Only pre-roll sends a total duration, and an empty list still logs a request with count
        // 0.
        when(adType){
            ADTYPE.APP_OPEN -> ADLogReporter.reportRequest(1, adIds, adNum, null, TAG, null, null)
            ADTYPE.VIDEO_PRE -> ADLogReporter.reportRequest(3, adIds, adNum,  totalDuration.toString(), TAG, itemCode, categoryCode)
            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportRequest(4, adIds, adNum, null, TAG, itemCode, categoryCode)
            ADTYPE.SCREEN_SAVER -> ADLogReporter.reportRequest(8, adIds, adNum, null, TAG, null, null)
            else -> {}
        }
    }

    companion object{
        private const val TAG = "BesTVMobile"
    }

}
