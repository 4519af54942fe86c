/*
 * Shows a sign-in or sign-off icon depending on whether the current user ID is non-empty, and is
 * shown or hidden once at construction by an app-wide setting. The first icon comes from the
 * authentication profile. After that, a broadcast receiver swaps the icon whenever a status
 * broadcast carries a user ID. The receiver is registered only while the view is attached.
 */
package com.lanvezo.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.AppUtils

class UserLoginStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ImageView(context, attrs){
    private val mUserLoginStatusListener = UserLoginStatusListener()

    /**
     * Pairs the attach and detach callbacks so the receiver is never registered twice or
     * unregistered without having been registered.
     */
    private var mAttachFlag = false
    private val filter = IntentFilter("bestv.ott.action.usercenter.status")

    init {
        visibility = if (AppUtils.isUserSignViewShowing()) View.VISIBLE else View.GONE
        val userProfile = AuthenProxy.getInstance().userProfile
        updateUserLoginStatus(userProfile.userID)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("UserLoginStatusView", "onAttachedToWindow")
        if (!mAttachFlag){
            mAttachFlag = true
            context.registerReceiver(mUserLoginStatusListener, filter)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("UserLoginStatusView", "onDetachedFromWindow")
        if (mAttachFlag){
            context.unregisterReceiver(mUserLoginStatusListener)
            mAttachFlag = false
        }
    }

    private fun updateUserLoginStatus(userID: String?){
        val resID = if (isSigned(userID)) R.drawable.sign_in else R.drawable.sign_off
        setImageDrawableWithDensity(resID)
    }

    private fun setImageDrawableWithDensity(resID: Int){
        val drawable = resources.getDrawable(resID)
        if (drawable is BitmapDrawable){
            // Drawing at the default 160 dpi keeps the bitmap's pixel size. A 100-pixel bitmap
            // decoded at 160 dpi stays 100 pixels on a 320 dpi screen instead of growing to 200.
            drawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT)
        }
        setImageDrawable(drawable)
    }

    private fun isSigned(userID: String?): Boolean{
        return !TextUtils.isEmpty(userID)
    }

    private inner class UserLoginStatusListener: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            var userId = intent!!.getStringExtra("userId");
            updateUserLoginStatus(userId)
        }
    }
}
