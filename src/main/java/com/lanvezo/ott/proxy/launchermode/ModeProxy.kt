/*
 * Parses a pipe-separated mode string into a single shared mode, display name and child flag.
 * setMode clears all three before parsing, so a field absent from the new string does not carry
 * over from the previous call. getMode replaces any null or empty value with a default and writes
 * that default back into the stored state before returning a non-null pair.
 */
package com.lanvezo.ott.proxy.launchermode

import com.lanvezo.ott.utils.StringUtils
import java.util.regex.Pattern

object ModeProxy{

    private var mode: String? = null
    private var modeName: String? = null
    private var isChildFlag = false

    private fun setMode(mode: Pair<String?, String?>) {
        this.mode = mode.first
        this.modeName = mode.second
    }
    fun setMode(modeParam: String) {
        this.isChildFlag = false
        this.mode = null
        this.modeName = null
        setMode(getModeInfo(modeParam))
    }
    fun getMode() : Pair<String,String> {
        mode = if(StringUtils.isNull(mode)) "" else mode!!
        modeName = if(StringUtils.isNull(modeName)) "标准" else modeName
        return Pair(mode!!,modeName!!)
    }

    fun isChild() : Boolean {
        return isChildFlag;
    }

    private fun getModeInfo(params : String) : Pair<String?, String?> {

        var mode: String? = null
        var modeName: String? = null
        // Splitting "a|001x|Kids" gives mode "a", child flag source "001x" and name "Kids";
        // trailing empty parts are dropped.
        val paramStrs = params.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (paramStrs.isNotEmpty()) {
            mode = paramStrs[0]
        }
        if (paramStrs.size > 1) {
            val flag = paramStrs[1]
            if (!StringUtils.isNull(flag)) {
                // True only for two digits then 1, e.g. "011" true, "012" false; an empty flag
                // keeps the cleared false.
                this.isChildFlag = Pattern.matches("^\\d\\d1.*$", flag)
            }
        }
        if (paramStrs.size > 2) {
            modeName = paramStrs[2]

        }
        return Pair(mode, modeName)
    }

}
