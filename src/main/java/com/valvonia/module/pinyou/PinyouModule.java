/*
 * A React Native bridge module that lets JavaScript query the ad switch, load ads and report when
 * an ad display has finished. Each method reads its string values from the params map, using empty
 * strings for absent keys, and passes them to the AdProxy singleton tagged with an ADTYPE.
 * Pause-image loads use VIDEO_PAUSE and video loads use VIDEO_PRE. The load methods hand the proxy
 * a listener whose callbacks resolve the JS promise with a map holding the creatives as a JSON
 * array string and the ad type's ordinal. The switch query always resolves, even if the switch
 * lookup throws.
 */
package com.valvonia.module.pinyou;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.implement.pinyou.PinyouSwitch;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class PinyouModule extends ReactContextBaseJavaModule  {

    @Override
    public String getName() {
        return "Pinyou";
    }

    private static final String TAG = "PinyouModule";
    /**
     * These are the keys JavaScript must use in its params maps, and they are case-sensitive: the
     * exit type is read from "exitType", while every other key is all lowercase.
     */
    private final String KEY_AD_ID = "id";
    private final String KEY_REQUEST_ID = "requestid";
    private final String KEY_ITEM_CODE = "itemcode";
    private final String KEY_ITEM_NAME = "itemname";
    private final String KEY_CATEGORY_CODE = "categorycode";
    private final String KEY_CREATIVE_CODES = "creativecodes";
    private final String KEY_REQUEST_TYPE = "requesttype";
    private final String KEY_PLAY_TIME = "playtime";
    private final String KEY_EXIT_TYPE = "exitType";

    private ReactApplicationContext mReactContext = null;
    /**
     * Each load call overwrites its own field, so a second pause-image load before the first
     * answers drops this module's reference to the earlier listener.
     */
    private AdLoadListener pauseImgListener;
    private AdLoadListener videoListener;

    public PinyouModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }


    /**
     * 判断是否开启广告：true-开，false-关闭
     */
    @ReactMethod
    public void isPinyouAdOn(Promise promise ) {

        // The default is false, so a switch lookup that throws still answers JavaScript, with the
        // ad reported as off.
        boolean ret = false;
        try{
            ret = PinyouSwitch.INSTANCE.isPinyouAdOn();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void initPinyou() {
    }

    @ReactMethod
    public void reportADDisplayed(ReadableMap params) {
        // A null map from JavaScript is ignored, and no report is sent.
        if (params == null)
            return;

        // For absent keys these empty-string defaults are what reach the proxy, so a report still
        // goes out when only some fields are given.
        String adID = "";
        String itemCode = "";
        String categoryCode = "";

        if(params.hasKey(KEY_AD_ID))
            adID = params.getString(KEY_AD_ID);
        if(params.hasKey(KEY_ITEM_CODE))
            itemCode = params.getString(KEY_ITEM_CODE);
        if(params.hasKey(KEY_CATEGORY_CODE))
            categoryCode = params.getString(KEY_CATEGORY_CODE);

        LogUtils.debug(TAG, "reportADDisplayFinish id="+adID+" itemcode="+itemCode
                +" categoryCode="+categoryCode, new Object[0]);

        String playTime = "";
        String exitType = "";
        if(params.hasKey(KEY_PLAY_TIME))
            playTime = params.getString(KEY_PLAY_TIME);
        if(params.hasKey(KEY_EXIT_TYPE))
            exitType = params.getString(KEY_EXIT_TYPE);
        // The display finish is reported as VIDEO_PRE, the same type that loadPinYouVideo
        // requests.
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE, adID, itemCode, categoryCode, playTime, exitType);
    }


    @ReactMethod
    public void reportPauseADDisplay(ReadableMap params) {
        if (params == null)
            return;

        String creativeCode = "";
        String itemCode = "";
        String categoryCode = "";

        if(params.hasKey(KEY_CREATIVE_CODES))
            creativeCode = params.getString(KEY_CREATIVE_CODES);
        if(params.hasKey(KEY_ITEM_CODE))
            itemCode = params.getString(KEY_ITEM_CODE);
        if(params.hasKey(KEY_CATEGORY_CODE))
            categoryCode = params.getString(KEY_CATEGORY_CODE);

        String adID = "";
        if(params.hasKey(KEY_AD_ID))
            adID = params.getString(KEY_AD_ID);

        String playTime = "";
        String exitType = "";
        if(params.hasKey(KEY_PLAY_TIME))
            playTime = params.getString(KEY_PLAY_TIME);
        if(params.hasKey(KEY_EXIT_TYPE))
            exitType = params.getString(KEY_EXIT_TYPE);

        LogUtils.debug(TAG, "reportPauseADDisplay id="+adID+" itemcode="+itemCode
                +" categoryCode="+categoryCode, new Object[0]);
        // This is the same report as in reportADDisplayed, but typed VIDEO_PAUSE to match the type
        // that loadPinYouPauseImg requests.
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PAUSE, adID,itemCode,categoryCode, playTime,exitType);
    }

    @ReactMethod
    public void clearPinYouCache()
    {
    }

    /**
     * Serializes the ad list into a JSON array string for JavaScript. If the conversion throws, it
     * prints the trace and returns null, and the success callbacks then put that null under
     * creativecodes.
     */
    private String CreativeInfos2String(List<Advertising> list) {
        String jsonInfos = null;
        try {
            jsonInfos = JsonUtils.ObjToJsonArray(list);  //转化为json字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonInfos;
    }

    @ReactMethod
    public void loadPinYouPauseImg(ReadableMap params, Promise PromiseCallBack) {
        LogUtils.debug(TAG, "loadPinYouPauseImg",  new Object[0]);

        int requestID=0;
        String itemCode="";
        String itemName="";
        String categoryCode="";

        // JavaScript numbers cross the bridge as doubles, so the id is read with getDouble and
        // truncated to an int; for example, 12.9 becomes 12.
        if(params.hasKey(KEY_REQUEST_ID))
            requestID = (int)params.getDouble(KEY_REQUEST_ID);
        if(params.hasKey(KEY_ITEM_CODE))
            itemCode = params.getString(KEY_ITEM_CODE);
        if(params.hasKey(KEY_ITEM_NAME))
            itemName = params.getString(KEY_ITEM_NAME);
        if(params.hasKey(KEY_CATEGORY_CODE))
            categoryCode = params.getString(KEY_CATEGORY_CODE);

        LogUtils.debug(TAG, "loadPinYouPauseImg requestID="+requestID+" itemcode="+itemCode
                +" itemname="+itemName+" categoryCode="+categoryCode, new Object[0]);


        // The promise is settled from whichever callback the proxy fires; both resolve, so JS
        // tells failure apart by the presence of "errorCode" rather than by rejection. The ad SDK
        // holds the listener weakly, so the module keeps it in a field until it answers.
        pauseImgListener = new AdLoadListener() {
            @Override
            public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adContentList) {
                LogUtils.showLog(TAG, "adLoadListener,onLoadAdSuccess,adtype=" + adtype);

                WritableMap obj = new WritableNativeMap();
                String creativeInfos = CreativeInfos2String(adContentList);
                obj.putString(KEY_CREATIVE_CODES, creativeInfos);
                // requesttype is the enum ordinal, so JavaScript must match it against ADTYPE's
                // declaration order, where the first constant is 0.
                obj.putInt(KEY_REQUEST_TYPE, adtype.ordinal());
                LogUtils.debug(TAG, "requestType="+adtype.ordinal()+" creativeInfos="+creativeInfos, new Object[0]);

                PromiseCallBack.resolve(obj);
            }

            @Override
            public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
                LogUtils.showLog(TAG, "adLoadListener,onLoadAdFail,adtype=" + adtype);

                WritableMap obj = new WritableNativeMap();
                // With no ErrorInfo, the failure map holds only requesttype, just like a success
                // map without creativecodes. JavaScript therefore has to check both errorCode and
                // creativecodes to tell the outcome.
                if (errorInfo != null) {
                    // errorCode carries the ordinal of the error type as a number, while errorInfo
                    // carries the SDK's error code as a string.
                    obj.putInt("errorCode", errorInfo.getErrorType().ordinal());
                    obj.putString("errorInfo", errorInfo.getErrorCode());
                }

                obj.putInt(KEY_REQUEST_TYPE, adtype.ordinal());
                PromiseCallBack.resolve(obj);
            }
        };
        // The proxy takes its arguments in the order category, item code, item name, which differs
        // from the order they are read from params.
        AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PAUSE, pauseImgListener, categoryCode,itemCode,itemName);
    }


    /**
     * Follows the same flow as loadPinYouPauseImg, but requests VIDEO_PRE and keeps its listener
     * in videoListener. A video load and a pause-image load can therefore be pending at once
     * without replacing each other's listener.
     */
    @ReactMethod
    public void loadPinYouVideo(ReadableMap params, Promise PromiseCallBack) {
        int requestID=0;
        String itemCode="";
        String itemName="";
        String categoryCode="";

        if(params.hasKey(KEY_REQUEST_ID))
            requestID = (int)params.getDouble(KEY_REQUEST_ID);
        if(params.hasKey(KEY_ITEM_CODE))
            itemCode = params.getString(KEY_ITEM_CODE);
        if(params.hasKey(KEY_ITEM_NAME))
            itemName = params.getString(KEY_ITEM_NAME);
        if(params.hasKey(KEY_CATEGORY_CODE))
            categoryCode = params.getString(KEY_CATEGORY_CODE);

        LogUtils.debug(TAG, "loadPinYouVideo requestID="+requestID+" itemcode="+itemCode
                +" itemname="+itemName+" categoryCode="+categoryCode, new Object[0]);


        videoListener = new AdLoadListener() {
            @Override
            public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adContentList) {
                LogUtils.showLog(TAG, "adLoadListener,onLoadAdSuccess,adtype=" + adtype);

                WritableMap obj = new WritableNativeMap();
                String creativeInfos = CreativeInfos2String(adContentList);
                obj.putString(KEY_CREATIVE_CODES, creativeInfos);
                obj.putInt(KEY_REQUEST_TYPE, adtype.ordinal());
                LogUtils.debug(TAG, " requestType="+adtype.ordinal()+" creativeInfos="+creativeInfos, new Object[0]);
                PromiseCallBack.resolve(obj);
            }

            @Override
            public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
                LogUtils.showLog(TAG, "adLoadListener,onLoadAdFail,adtype=" + adtype);

                WritableMap obj = new WritableNativeMap();
                if (errorInfo != null) {
                    obj.putInt("errorCode", errorInfo.getErrorType().ordinal());
                    obj.putString("errorInfo", errorInfo.getErrorCode());
                }

                // requesttype comes from the adtype given to the callback, which lets JavaScript
                // tell which kind of request answered.
                obj.putInt(KEY_REQUEST_TYPE, adtype.ordinal());
                PromiseCallBack.resolve(obj);
            }
        };
        AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PRE,videoListener, categoryCode,itemCode, itemName);
    }
}
