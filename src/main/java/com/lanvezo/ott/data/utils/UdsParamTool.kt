package com.lanvezo.ott.data.utils

import android.text.TextUtils

import com.lanvezo.ott.data.network.EpgDataParamConstants
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

object UdsParamTool {

    private var bestUserIdField = ""
    private var udsServerAddressField = ""
    private var udsKeyField = ""
    private var udsTokenField = ""

    fun getBestUserId(): String {
        return EpgDataParamConstants.USER_ID
    }

    fun getUdsServerAddress(): String {
        // The value is cached only once it is non-empty, so an empty result is fetched again on
        // the next call.
        if (udsServerAddressField.isEmpty()) {
            udsServerAddressField = AuthenProxy.getInstance().getLocalModuleService("HisAndFavSrvAddress")
        }
        return udsServerAddressField
    }

    private fun getUdsKey(): String {
        if (udsKeyField.isEmpty()) {
            udsKeyField =  AuthenProxy.getInstance().getLocalModuleService("HisAndFasUdsMd5Key")
        }

        return udsKeyField
    }

    fun getUdsToken(): String {

        if (udsTokenField.isEmpty()) {
            LogUtils.showLog("UdsParamTool", ",getUdsToken,userId = ${getBestUserId()}")
            // The token is the MD5 of key, underscore and user id; once non-empty it is never
            // recomputed, even if either input later changes.
            udsTokenField = MessageDigestUtil.getMD5("${getUdsKey()}_${getBestUserId()}")
        }
        return udsTokenField

    }


    private var operatorIdField = ""

    fun getOperatorId(): String {
        if (operatorIdField.isEmpty()) {
            operatorIdField = generateOperatorId()
        }
        return operatorIdField
    }

    private fun generateOperatorId(): String {
        var result: String? = null
        val userGroup2 = EpgDataParamConstants.USER_GROUP2
        LogUtils.showLog("UdsParamTool","generateOperatorId,userGroup2=$userGroup2")
        if (!TextUtils.isEmpty(userGroup2)) {
            // The value is split on literal dollar signs and trailing empty parts are dropped; the
            // first part is used, so "a$b$" gives "a", and an all-empty split falls back to the
            // whole string.
            val parts = userGroup2.split("\\$".toRegex())
            val lastNonEmptyIndex = parts.indexOfLast { !it.isNullOrEmpty() }
            val subList = if (lastNonEmptyIndex >= 0) {
                parts.subList(0, lastNonEmptyIndex + 1)
            } else {
                listOf<String>()
            }
            result = if (subList.isEmpty())  userGroup2 else subList[0]
        }
        LogUtils.showLog("UdsParamTool","generateOperatorId,result=$result")
        // An empty or missing group gives "", which getOperatorId will try to regenerate on each
        // call.
        return result ?: ""
    }
}
