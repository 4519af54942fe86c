/*
 * Listens for broadcasts and passes the userId of a user-center status broadcast to
 * CloudProxy.onUserSignStatus; every other action is only logged.
 */
package com.lanvezo.ott.datacenter.cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanvezo.ott.utils.LogUtils

class UserSignStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        LogUtils.showLog(TAG, "userSignReceiver, action is: $action")

        when (action) {
            "bestv.ott.action.usercenter.status" -> {
                // A broadcast without userId says nothing about the user: it is ignored.
                var userId: String = intent.getStringExtra("userId") ?: return
                // CloudProxy.init must already have run in this process, or this call throws.
                CloudProxy.onUserSignStatus(userId)
            }
        }

    }

    companion object {
        private val TAG = "UserSignStatusReceiver"
    }
}
