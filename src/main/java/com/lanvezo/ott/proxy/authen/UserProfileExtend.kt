/*
 * Extends UserProfile with member privileges. The member JSON is parsed into MemberInfoList, and
 * that list is folded into privilegesMap, which maps each privilege key to its latest expiry date.
 * The check functions then compare that date with a given time. initMemberInfo must run before the
 * checks, because they read only privilegesMap and return false for any key the map lacks.
 */
package com.lanvezo.ott.proxy.authen

import com.lanvezo.ott.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date

/**
 * [UserProfileExtend.kt]<br></br>
 * description：扩展UserProfile
 */

const val TAG = "UserProfileExtend"

// 去掉片头广告的权益Key
const val NO_AD_KEY = "SKIPAD"

// 优先高清播放的权益Key
const val VIDEO_PLAY_HD_FIRST_KEY = "HDFIRST"

fun UserProfile.initMemberInfo() {
    if (MemberContent != null) {
        LogUtils.showLog(TAG, "initMemberInfo,MemberContent:$MemberContent")

        // The anonymous TypeToken subclass keeps the generic ArrayList<MemberInfo> type at
        // runtime, so Gson builds MemberInfo objects rather than maps.
        val bookType = object : TypeToken<ArrayList<MemberInfo>>() {}.type
        val list = Gson().fromJson<ArrayList<MemberInfo>>(MemberContent, bookType)
        // The old list is replaced, not merged; when MemberContent is null, the list is left as it
        // was.
        this@initMemberInfo.MemberInfoList.clear()
        this@initMemberInfo.MemberInfoList.addAll(list)
    }
    initPrivileges()
}

fun UserProfile.initPrivileges() {
    if (this@initPrivileges.MemberInfoList.isEmpty()) {
        this@initPrivileges.privilegesMap.clear()
    } else {
        // The map is rebuilt from scratch on each call, so privileges dropped from the list
        // disappear.
        this@initPrivileges.privilegesMap.clear()

        for (memberInfo in this@initPrivileges.MemberInfoList) {
            val expireDate = parseDateContent(memberInfo.ExpireTime, "yyyy-MM-dd HH:mm:ss")
            val privileges = memberInfo.Privileges
            for (key in privileges) {
                if (!this@initPrivileges.privilegesMap.containsKey(key)) {
                    this@initPrivileges.privilegesMap.put(key, expireDate)
                } else {
                    // 有过期时间时，取最长的那个
                    val dateOld = this@initPrivileges.privilegesMap.get(key)
                    // Keeps the later expiry: if two members both grant SKIPAD and one expires a
                    // month after the other, the map holds the later date.
                    if (expireDate.after(dateOld)) {
                        this@initPrivileges.privilegesMap.put(key, expireDate)
                    }
                }
            }
        }
    }
    LogUtils.showLog(TAG, "initPrivileges finish,privilegesMap:" + this@initPrivileges.privilegesMap)
}

/**
 * 是否有去掉片头广告权利
 * @return true 表示有权利去掉片头广告
 */
fun UserProfile.canRemovePreAd(): Boolean {
    return hasValidPrivilege(NO_AD_KEY, svrTime)
}

/**
 * 返回true 表示视频播放时优先以高清播放
 */
fun UserProfile.videoPlayHDFirst(): Boolean {
    return hasValidPrivilege(VIDEO_PLAY_HD_FIRST_KEY, svrTime)
}

/**
 * 是否有指定权益
 * @param privilegeName 权益的Key
 * @param currentTime 当前时间
 * @return true 存在有效的权益， false不存在有效的权益
 */
fun UserProfile.hasValidPrivilege(privilegeName:String, currentTime: Long): Boolean {
    LogUtils.showLog(TAG, "hasValidPrivilege,key:$privilegeName")
    var bHas = false
    if (this@hasValidPrivilege.privilegesMap.containsKey(privilegeName)) {
        val expireDate = this@hasValidPrivilege.privilegesMap.get(privilegeName)
        LogUtils.showLog(TAG, "hasValidPrivilege,have privilege:$privilegeName, expire at $expireDate")
        val date = Date(currentTime)
        // The comparison is strict, so at the exact expiry instant the privilege is already
        // invalid; currentTime is in epoch milliseconds, as Date(long) expects.
        return date.before(expireDate)
    }
    LogUtils.showLog(TAG, "hasValidPrivilege,do not have privilege:$privilegeName")
    return bHas
}

private fun parseDateContent(str: String, pattern: String): Date {
    val df = SimpleDateFormat(pattern)
    var ret: Date
    try {
        ret = df.parse(str)
    } catch (e: Exception) {
        e.printStackTrace()
        // A malformed ExpireTime becomes the moment of parsing, so that privilege counts as
        // expired for any later check time.
        ret = Date()
    }

    return ret
}
