/*
 * Routes every ad load, report and cache clear to one AdWorker, chosen again on each access: a
 * shared BesTVMobile while BesTVMobileSwitch.isAdOn is true, otherwise a new Dump. The shorter
 * overloads fill missing codes with empty strings before delegating.
 */
package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.adadapter.implement.bestvmobile.BesTVMobile
import com.lanvezo.ott.adadapter.implement.bestvmobile.BesTVMobileSwitch
import com.lanvezo.ott.adadapter.implement.dump.Dump
import com.lanvezo.ott.proxy.authen.AuthenProxy

object AdProxy {

    /**
     * Created on the first access made while ads are on, then kept for the object's lifetime, even
     * after the switch turns off.
     */
    private var besTVMobile: BesTVMobile? = null

    // 广告开关打开时复用同一个BesTVMobile，关闭时每次返回新的Dump
    private var worker: AdWorker = Dump()
        get() = if (BesTVMobileSwitch.isAdOn) {
            besTVMobile ?: BesTVMobile().also { besTVMobile = it }
        } else {
            Dump()
        }

    // 广告加载。会员免前贴片广告时直接回调失败
    fun loadAdContent(adType: ADTYPE,callBack: AdLoadListener, categoryCode: String = "", itemCode: String = ""
                      , programName: String = "") {
        // The member check runs before the worker is reached, so a VIDEO_PRE request never gets to
        // either worker while pre-roll removal applies; other ad types skip the check.
        if (adType == ADTYPE.VIDEO_PRE && AuthenProxy.getInstance().needRemovePreAd()) {
            callBack.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.MEMBER_NO_PRE_AD))
        } else {
            worker.loadAdvertising(adType,  categoryCode, itemCode, programName, callBack)
        }
    }

    // 广告加载。不传资源代码和素材代码
    fun loadAdContent(adType: ADTYPE,callBack: AdLoadListener) {
        loadAdContent(adType, callBack,"", "", "")
    }

    fun loadAdContent(adType: ADTYPE,callBack: AdLoadListener, categoryCode: String, itemCode: String) {
        loadAdContent(adType, callBack, categoryCode, itemCode, "")
    }

    /**
     * Each call reads the switch again, so a load and a later report may go to different workers
     * if the switch changes in between.
     */
    fun checkAdFile(adFilePath: String): Boolean = worker.checkAdFile(adFilePath)

    // 开始播放前曝光上报
    fun reportAdDisplayStart(adType: ADTYPE,adID: String, itemCode: String, categoryCode: String) {
        worker.reportADDisplayStart(adType,adID, itemCode, categoryCode)
    }

    // 播放结束后数据上报
    fun reportAdDisplayFinish(adType: ADTYPE, adID: String, itemCode: String = "", categoryCode: String = "",
                              ADPlayTime: String = "", exitType: String = "") {
        worker.reportADDisplayFinish(adType, adID, itemCode, categoryCode, ADPlayTime, exitType)
    }

    fun reportAdDisplayFinish(adType: ADTYPE,adID: String) {
        reportAdDisplayFinish(adType, adID, "", "", "","")
    }

    fun reportAdDisplayFinish(adType: ADTYPE,adID: String, itemCode: String, categoryCode: String) {
        reportAdDisplayFinish(adType,adID, itemCode, categoryCode, "","")
    }

    // 清理广告缓存
    fun clearAdContentCache() {
        worker.clearResourceCache()
    }
}
