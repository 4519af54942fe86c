/*
 * Checks connectivity to each service server configured in the user profile and reports every
 * outcome through an emitter. checkServerConnect refills serverUrls, calls testService for each
 * entry, labels the result with its service key and passes it to emitter.onNext. It returns false
 * when any result code is non-zero.
 */
package com.lanvezo.ott.diagnosistool.network

import android.text.TextUtils
import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.diagnosistool.R
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext

/**
 * 挨个检测各服务器的连通性，并通过 emitter 发射出每项结果
 */
object ServerTestWorker {
    /**
     * Holds the same seven keys after every initServerUrlList call, with values overwritten each
     * time. HashMap iteration order is unspecified, so results are not emitted in the order the
     * keys are put.
     */
    private val serverUrls = HashMap<String, String>()

    fun checkServerConnect(
            emitter: DevServerEmitter<BesTVHttpResult>): Boolean {
        initServerUrlList()
        var success = true
        for ((key, address) in serverUrls) {
            val result = testService(address)
            if (TextUtils.isEmpty(result.resultMsg) && result.resultCode == 0) {
                result.resultMsg = GlobalContext.getInstance().getString(R.string.dev_success_connect)
            }
            // Prefixes the service key with no separator, e.g. "EPG" followed by the message text.
            result.resultMsg = key + result.resultMsg
            emitter.onNext(result)
            if (result.resultCode != 0) {
                success = false
            }
        }
        return success
    }

    private fun initServerUrlList() {
        val userProfile = AuthenProxy.getInstance().userProfile
        // Takes the first address that is neither null nor whitespace-only: if aaaSrvAddress is "
        // " and aaaSrvAddress2 is set, the second is used. If all are blank, the empty string
        // makes testService report code -1.
        serverUrls["AAA"] = nonBlank(userProfile.aaaSrvAddress) ?: nonBlank(
                userProfile.aaaSrvAddress2)
        ?: nonBlank(userProfile.aaaSrvAddress3) ?: ""
        serverUrls["EPG"] = nonBlank(userProfile.epgSrvAddress) ?: nonBlank(
                userProfile.epgSrvAddress2)
        ?: ""
        serverUrls["PLAY"] = nonBlank(userProfile.playSrvAddress) ?: nonBlank(
                userProfile.playSrvAddress2)
        ?: ""
        serverUrls["PIC"] = nonBlank(userProfile.imgSrvAddress) ?: nonBlank(
                userProfile.imgSrvAddress2)
        ?: ""
        serverUrls["UPGRADE"] = nonBlank(userProfile.upgradeSrvAddress) ?: nonBlank(
                userProfile.upgradeSrvAddress2)
        ?: ""
        serverUrls["LOG"] = nonBlank(userProfile.logAddress) ?: nonBlank(
                userProfile.logAddress2)
        ?: ""
        serverUrls["MARKET"] = nonBlank(userProfile.marketAddress) ?: nonBlank(
                userProfile.marketAddress2)
        ?: ""
    }

    /**
     * A non-blank address is returned untrimmed, so " host " keeps its spaces.
     */
    private fun nonBlank(address: String?): String? {
        return if (address == null || TextUtils.isEmpty(address.trim())) {
            null
        } else address
    }

    /**
     * Code 0 when OttDataManager.connectUrl returns true, -92 when it returns false, and -1
     * without calling it when the url is empty.
     */
    private fun testService(url: String): BesTVHttpResult {
        val result = BesTVHttpResult()
        if (!TextUtils.isEmpty(url)) {
            //建立连接
            if (OttDataManager.connectUrl(url)) {
                result.resultCode = 0
                result.resultMsg = GlobalContext.getInstance().getString(R.string.dev_success_connect)
            } else {
                result.resultCode = -92
                result.resultMsg = GlobalContext.getInstance().getString(R.string.dev_failed_connect)
            }
        } else {
            result.resultCode = -1
            result.resultMsg = GlobalContext.getInstance().getString(R.string.dev_config_has_error)
        }
        return result
    }
}
