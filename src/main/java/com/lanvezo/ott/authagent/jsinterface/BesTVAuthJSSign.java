/*
 * Exposes updateMemberInfo to page JavaScript; it puts the given string into the memberInfo extra
 * of a fixed-action Intent and sends it through uiutils.sendInternalBroadcast.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class BesTVAuthJSSign {
    private Context mContext;

    private static final String TAG = "BesTVAuthJSSign";
    public BesTVAuthJSSign(Context context){
        this.mContext = context;
        LogUtils.debug(TAG,"enter BesTVAuthJSSign.");
    }
    
    /**
     * Only methods carrying this annotation can be called from the page's JavaScript.
     */
    @JavascriptInterface
    public void updateMemberInfo(String memberInfo){
        Intent intent = new Intent("bestv.ott.action.update.member.info");
        intent.putExtra("memberInfo", memberInfo);
        uiutils.sendInternalBroadcast(mContext,intent);
    }
}
