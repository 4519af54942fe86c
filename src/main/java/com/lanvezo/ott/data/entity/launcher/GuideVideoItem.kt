/*
 * Base for a guide video built from a recommend item: it exposes the item's title and poster and
 * resolves a play URL through an auth request to OttDataManager. getVideoPlayUrl wraps the
 * callback-based auth call in an Observable and hands the result to getPlayUrlFromBesTVResult.
 * That method accepts the result only when the call succeeded and the auth return code is one of
 * the listed success codes. A failed lookup is emitted as an empty string rather than as an error.
 */
package com.lanvezo.ott.data.entity.launcher

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable

abstract class GuideVideoItem(protected val item: RecommendItem) {

    var title = item.title
    /**
     * Read once at construction, taking posterBak when poster is empty.
     */
    var posterUrl: String? = getPosterUrlFromRecommendItem(item)

    fun getRelativeRecommendItem() = item

    internal fun getPlayUrlFromBesTVResult(result: BesTVResult?): String? {
        val retCode = result?.retCode
        val authRes = result?.resultObj as? AuthResult
        // -1 marks a missing auth result, so it never matches the success codes 1 or 2.
        val authRetCode = authRes?.returnCode ?: -1

        LogUtils.debug(TAG, "[GuideVideoItem.getPlayUrlFromBesTVResult], retCode=$retCode, authRetCode=$authRetCode")

        return if (result != null
            && result.isSuccessed
            && authRetCode in AUTH_RESULT_SUCCESS_ARRAY) {
            // Only the first play URL is used; an empty or null list yields null.
            authRes?.playURLs?.getOrNull(0)
        } else {
            null
        }
    }

    private fun getPosterUrlFromRecommendItem(item: RecommendItem): String {
        return if (item.poster.isNotEmpty()) item.poster else item.posterBak
    }

    open fun getVideoPlayUrl(categoryCode: String = item.categoryCode,
                             itemCode: String = item.itemCode,
                             clipCode: String = "",
                             serviceCode: String = "",
                             type: Int = 0,
                             episodeCode: String = "1"): Observable<String> {
        LogUtils.debug(TAG, "[GuideVideoItem.getVideoPlayUrl]")
        return Observable.create({ emitter ->
            OttDataManager.auth(categoryCode, itemCode, clipCode, serviceCode, type, episodeCode, EpgDataCallBackWithParam { result, _ ->
                val playUrl = getPlayUrlFromBesTVResult(result)
                // Null becomes an empty string, since RxJava 2 does not allow null items.
                emitter.onNext(playUrl ?: "")
            })
        })
    }

    companion object {
        const val TAG = "GuideVideo"
        // auth return codes that count as a successful authorization
        private val AUTH_RESULT_SUCCESS_ARRAY = intArrayOf(1, 2)
    }
}
