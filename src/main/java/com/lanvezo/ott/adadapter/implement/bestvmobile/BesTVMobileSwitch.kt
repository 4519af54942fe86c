/*
 * Decides whether these ads are enabled from a service value fetched on every read, with a saved
 * preference as fallback. A value of "0" or "1", in any case, sets the switch and saves it. An
 * empty value reuses the saved choice, which defaults to on.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

import android.text.TextUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

object BesTVMobileSwitch {
    private const val BESTV_MOBILE_AD_SWITCH_SHARE_KEY = "BESTV_MOBILE_AD_SWITCH_SHARE_KEY"
    /**
     * Holds only the last computed result; each read of isAdOn overwrites it.
     */
    private var mobileADSwitch = true
    val isAdOn:Boolean
        get(){
            val switchValue = AuthenProxy.getInstance().getLocalModuleService("SERVICES_BESTV_MOBILE_AD_SWITCH")
            LogUtils.showLog("BesTVMobile", "switchValue=$switchValue")
            // Any other non-empty value turns ads on without saving, so the stored preference
            // keeps its old value.
            when {
                TextUtils.isEmpty(switchValue) -> mobileADSwitch = uiutils.getPreferenceKeyBooleanValue(GlobalContext.getInstance().context,BESTV_MOBILE_AD_SWITCH_SHARE_KEY,true)
                switchValue.equals("0",true) -> {
                    mobileADSwitch = false
                    uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context, BESTV_MOBILE_AD_SWITCH_SHARE_KEY, false)
                }
                switchValue.equals("1",true) -> {
                    mobileADSwitch = true
                    uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context,BESTV_MOBILE_AD_SWITCH_SHARE_KEY, true)
                }
                else -> mobileADSwitch = true
            }
            LogUtils.showLog("BesTVMobile", "mobileADSwitch=$mobileADSwitch")
            return mobileADSwitch
        }
}
