/*
 * Decides whether bitrate switching is on, from a module value read through AuthenProxy under
 * "TM_BESTV_BITRATE_SWITCH". A value of "0" turns it off and "1" turns it on, and either one is
 * also saved to a boolean preference. An empty value falls back to that saved preference, which
 * defaults to true. Each call recomputes the result and logs the raw value and the outcome.
 */
package com.lanvezo.baseplayer.utils

import android.text.TextUtils

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

object BestvBitRateSwitch {
    /**
     * Overwritten on every call before being returned, so it only holds the last computed result.
     */
    private var bitRateSwitch: Boolean = true
    fun isBitRateSwitchOpen():Boolean {
        //是否屏蔽码率
        val switchValue = AuthenProxy.getInstance().getLocalModuleService("TM_BESTV_BITRATE_SWITCH")
        LogUtils.showLog("BestvBitRateSwitch", "switchValue="+switchValue)
        //0:关闭，1：打开
        if(TextUtils.isEmpty(switchValue)){
            bitRateSwitch = uiutils.getPreferenceKeyBooleanValue(GlobalContext.getInstance().context,
                    "BESTV_BITRATE_SWITCH_SHARE_KEY", true)
        }else {
            if (switchValue.equals("0",true)) {
                bitRateSwitch = false
                uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context,
                        "BESTV_BITRATE_SWITCH_SHARE_KEY", false)
            } else if (switchValue.equals("1",true)) {
                bitRateSwitch = true
                uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().context,
                        "BESTV_BITRATE_SWITCH_SHARE_KEY", true)
            } else {
                // Any other non-empty value turns switching on but leaves the saved preference
                // unchanged.
                bitRateSwitch = true
            }
        }
        LogUtils.showLog("BestvBitRateSwitch", "bitRateSwitch="+bitRateSwitch)
        return bitRateSwitch
    }
}
