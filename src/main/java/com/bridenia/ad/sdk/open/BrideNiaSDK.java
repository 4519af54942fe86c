/*
 * Static public entry points for the ad SDK that hold no state and forward each call to
 * SdkService, AdService or Tools. Initialization goes through SdkService. Ad loading, impression
 * reporting and cache clearing go through AdService, and readiness is judged by both SdkService
 * and Tools.
 */
package com.bridenia.ad.sdk.open;

import android.app.Application;
import android.content.Context;

import com.bridenia.ad.sdk.internal.business.AdService;
import com.bridenia.ad.sdk.internal.business.SdkService;
import com.bridenia.ad.sdk.internal.utils.Tools;

public class BrideNiaSDK {

    public static String getVersion() {
        return Tools.getVersion();
    }


    /**
     * Same as init(app, false), so debug mode is off.
     */
    public static boolean init(Application app) {
        return SdkService.init(app, false);
    }

    public static boolean init(Application app, boolean isDebug) {
        return SdkService.init(app, isDebug);
    }


    /**
     *
     * @param adRequest 广告请求参数
     * @param callBack 请求广告返回结果回调
     */
    public static void loadAd(Context context, final AdRequest adRequest, final AdLoadCallBack callBack) {
        AdService.loadAd(context, adRequest, callBack);
    }

    public static void onImpression(Context context, final String creativeId) {
        AdService.onImpression(context, creativeId);
    }

    public static void onClick(Context context, final String creativeId) {

    }

    public static void clearCache(Context context) {
        AdService.clearCache(context);
    }

    /**
     * Checks the SdkService flag first, so Tools.isInitSuccess is consulted only once that flag is
     * set; both must hold for true.
     */
    public static boolean isInited(Context context) {
        if (!SdkService.isInited()) {
            return false;
        }

        return Tools.isInitSuccess(context);
    }

}
