/*
 * Collects the current user's group, user ID and TV ID for the ad provider. A non-blank group from
 * the auth profile is stored in the "LAST_UPDATED_USER_GROUP" preference by updateUserGroup, and
 * loadUserInfo reads that preference back when the profile has no usable group. The fallback
 * therefore has data only after updateUserGroup has run at least once.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.uiutils

object UserInfo {
    fun loadUserInfo(): Triple<String, String, String> {
        val terminalInfo = AuthenProxy.getInstance().getUserProfile()
        // A null profile or null group both become "", which then triggers the preference
        // fallback.
        var userGroup = terminalInfo?.userGroup ?: ""
        if (userGroup.isBlank()) {
            userGroup = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().context, "LAST_UPDATED_USER_GROUP", "")
        }
        val userId = terminalInfo?.userID ?: ""
        val sysConfig = ConfigProxy.getInstance().getSysConfig()
        val tvId= StringUtils.safeString(sysConfig.getTvID());
        // Callers unpack by position: group first, then user ID, then TV ID.
        return Triple(userGroup, userId,tvId);
    }

    fun updateUserGroup() {
        //remember last non-blank userGroup locally
        val terminalInfo = AuthenProxy.getInstance().getUserProfile()
        terminalInfo?.let {
            val lastUserGroup = it.userGroup
            if (lastUserGroup != null && lastUserGroup.isNotBlank()) {
                uiutils.setPreferenceKeyValue(GlobalContext.getInstance().context, "LAST_UPDATED_USER_GROUP", lastUserGroup)
            }
        }

    }
}
