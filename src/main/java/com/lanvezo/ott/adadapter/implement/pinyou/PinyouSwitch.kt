/*
 * Decides whether ads from this source are on, from a module service value with a stored
 * preference as fallback; "0" or "1" also updates that preference.
 */
package com.lanvezo.ott.adadapter.implement.pinyou

import android.text.TextUtils

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

object PinyouSwitch {

    val PINYOU_SWITCH_MODULE_KEY = "SERVICES_PINYOU_AD_SWITCH"
    private val PINYOU_SHARE_KEY = "PINYOU_SWITCH_SHARE_KEY"
    private var pinyouADSwitch = false


    fun isPinyouAdOn(): Boolean {
        val switchValue = AuthenProxy.getInstance().getLocalModuleService(PINYOU_SWITCH_MODULE_KEY)
        LogUtils.showLog("pinyou", "switchValue=$switchValue")
        when {
            // No value: use the last stored "1"/"0" result, false if none was stored.
            TextUtils.isEmpty(switchValue) -> pinyouADSwitch = uiutils.getPreferenceKeyBooleanValue(GlobalContext.getInstance().context, PINYOU_SHARE_KEY, false)
            switchValue.equals("0", true) -> {
                pinyouADSwitch = false
                uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context, PINYOU_SHARE_KEY, false)
            }
            switchValue.equals("1", true) -> {
                pinyouADSwitch = true
                uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context, PINYOU_SHARE_KEY, true)
            }
            else -> pinyouADSwitch = false
        }
        LogUtils.showLog("pinyou", "pinyouADSwitch=$pinyouADSwitch")
        return pinyouADSwitch
    }
}
