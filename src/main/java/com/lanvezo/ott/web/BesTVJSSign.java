/*
 * Passes sign-in state changes from web page scripts to the rest of the app. A page calls
 * notifySignIn, notifySignOut or updateMemberInfo, and each call becomes an internal broadcast
 * sent through uiutils.sendInternalBroadcast. Sign-in and sign-out both go through
 * sendLocalBroadcast, which compares the incoming user ID with the one held by AuthenProxy and
 * broadcasts only when it differs. The auth config is read once at construction and kept in a
 * public field.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class BesTVJSSign {

    private static final String TAG = "BesTVJSSign";
    private Context mContext;

    public AuthConfig mAuthConfig;

    public BesTVJSSign(Context context) {
        mContext = context;
        mAuthConfig = ConfigProxy.getInstance().getAuthConfig();
        LogUtils.debug(TAG, "enter BesTVJSSign.", new Object[0]);
    }

    @JavascriptInterface
    public void notifySignIn(String userid, String usernickname, String cellphone) {
        LogUtils.debug(TAG, "notify login:"+userid+","+usernickname+","+cellphone, new Object[0]);
        sendLocalBroadcast(mContext, userid, usernickname, cellphone);
    }

    @JavascriptInterface
    public void notifySignOut() {
        // Sign-out is sent as three empty strings, so if the current profile's ID is already empty
        // the comparison below matches and nothing is broadcast.
        sendLocalBroadcast(mContext, "", "", "");
    }

    @JavascriptInterface
    public void updateMemberInfo(String memberInfo) {
        // The member info string is forwarded as-is under the memberInfo extra, with none of the
        // user-ID check used for sign-in.
        Intent intent = new Intent("bestv.ott.action.update.member.info");
        intent.putExtra("memberInfo", memberInfo);
        uiutils.sendInternalBroadcast(mContext, intent);
    }

    public void sendLocalBroadcast(Context context, String userid, String usernickname, String cellphone) {
        String currentUserId = AuthenProxy.getInstance().getUserProfile().getUserID();
        String newUserId = userid;
        // The comparison ignores case, so "ABC" after "abc" counts as unchanged and is dropped; a
        // null userid never matches, so it is always broadcast.
        if (currentUserId.equalsIgnoreCase(newUserId)) {
            LogUtils.showLog(TAG, "sendLocalBroadcast, userID not changed......", new Object[0]);
            return;
        }

        Intent intent = new Intent("bestv.ott.action.usercenter.status");
        intent.putExtra("userId", userid);
        intent.putExtra("userAccount", usernickname);
        intent.putExtra("cellPhone", cellphone);
        uiutils.sendInternalBroadcast(context, intent);

    }
}
