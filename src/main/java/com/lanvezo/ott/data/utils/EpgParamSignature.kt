/*
 * Builds a per-request nonce and an MD5 signature over the user id, the nonce and a fixed key,
 * returning both as a pair for the caller to send.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.utils.LogUtils
import java.security.SecureRandom

object EpgParamSignature {

    private val secureRandom = SecureRandom()

    fun signParam(userId: String): Pair<String, String> {
        // nonceStr
        val timeNow = (System.currentTimeMillis() / 1000).toString()
        val mRandom = secureRandom.nextInt(1000).toString()
        // The random part is not zero-padded, so seconds 1000 and random 7 give "10007", and the
        // nonce length varies.
        val nonceStr = timeNow + mRandom

        // nonceStr MD5
        val stringForSign = "UserID=" + userId + "&NonceStr=" + nonceStr + "&Key=SIGN_KEY_PLACEHOLDER"

        val signValue = MessageDigestUtil.getMD5(stringForSign)

        LogUtils.showLog("EpgParamSignature", "timeNow=$timeNow,randomStr=$mRandom,nonceStr=$nonceStr,signValue=$signValue")
        return Pair(nonceStr, signValue)
    }
}
