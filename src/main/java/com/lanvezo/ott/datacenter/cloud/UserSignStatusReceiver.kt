package com.lanvezo.ott.datacenter.cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanvezo.ott.utils.LogUtils

class UserSignStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        LogUtils.showLog(TAG, "userSignReceiver, action is: $action")

        // Only the user-center status action is handled; any other action is logged and ignored.
        when (action) {
            "bestv.ott.action.usercenter.status" -> {
                // getStringExtra returns null when the extra is absent; assigning that to a
                // non-null String throws, so the broadcast must carry userId.
                var userId: String = intent.getStringExtra("userId")
                CloudProxy.onUserSignStatus(userId)
            }
        }

    }

    companion object {
        private val TAG = "UserSignStatusReceiver"
    }
}
