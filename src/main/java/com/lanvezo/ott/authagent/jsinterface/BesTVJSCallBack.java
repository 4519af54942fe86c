/*
 * Pushes native events into a page shown in a WebView by loading javascript: URLs. All state is
 * static: a weak WebView reference set by setWebView, sizes for fling scaling, and a switch that
 * mutes bridge events. The notify* overloads that take a BesTVResult turn it into a
 * JSCallBackParam. The overloads that take a JSCallBackParam stamp a fixed type and id on it, then
 * call onBesTVEvent. onBesTVEvent builds JSON, escapes each param and posts onBesTVEvent('json')
 * to the WebView's thread. Key and fling events call loadUrl directly.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.ref.WeakReference;

public class BesTVJSCallBack {
    private static final String TAG = "BestJSCallBack";
    
    /**
     * When false, onBesTVEvent builds the call but drops it. Key and fling events ignore this
     * switch.
     */
    static boolean mbJsOn = true;
    /**
     * Weak, so this static holder never keeps the WebView from being collected. Callers check both
     * the reference and get() before use.
     */
    static WeakReference<WebView> webViewReference = null;
    
    static Point mViewSize = null;
    static Point mPageSize = null;
    
    public static void setWebView(WebView webview) {
        webViewReference = new WeakReference<WebView>(webview);
    }
    
    public static void setViewSize(Point viewSize, Point pageSize) {
        mViewSize = viewSize;
        mPageSize = pageSize;
    }
    
    /**
     * Returns the value just stored, never the previous one.
     */
    public static boolean setJsOn(boolean bJsOn) {
        LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
        mbJsOn = bJsOn;
        LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
        return mbJsOn;
    }
    
    /**
     * keyString is only logged; the page receives a synthetic keydown whose keyCode and which are
     * both keycode.
     */
    public static void notifyKeyEvent(String keyString, int keycode, boolean bKeyDown) {
        LogUtils.debug(TAG, "notifyKeyEvent('" + keyString +"', " + keycode + ", " + bKeyDown + ")");
        if(webViewReference != null && webViewReference.get() != null)
            webViewReference.get().loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode=" + keycode + ";e.which=" + keycode + ";document.body.dispatchEvent(e);})()");
        else {
            LogUtils.debug(TAG, "leave notifyKeyEvent : Event not send, webView is recycled.");
        }
    }
    
    public static void nofityFlingEvent(JSFlingParam flingData) {
        int x1 = flingData.x1;
        int y1 = flingData.y1;
        int x2 = flingData.x2;
        int y2 = flingData.y2;
        float biggerScale = 1;
        // Only the horizontal ratio is used, for both axes. Scale stays 1 when either size is
        // missing or the view width or height is not positive.
        if(mViewSize != null && mPageSize != null && mViewSize.x > 0 && mViewSize.y > 0) {
            biggerScale = (float) mPageSize.x / mViewSize.x;
        }
        
        // Compound assignment truncates back to int. Example: view 960 wide and page 1920 wide
        // give scale 2.0, so x1 = 100 becomes 200 and y1 = 55 becomes 110.
        x1 *= biggerScale;
        y1 *= biggerScale;
        x2 *= biggerScale;
        y2 *= biggerScale;
        
        String paramString = "{\"type\":" + flingData.type + ",\"x1\":" + x1 + ",\"y1\":" + y1 + ",\"x2\":" + x2 + ",\"y2\":" + y2 + "}";
        String url = "javascript:onFling('" + paramString + "')";
        LogUtils.debug(TAG, "nofityFlingEvent(" + flingData + "), " + url);
        if(webViewReference != null && webViewReference.get() != null)
            webViewReference.get().loadUrl(url);
    }
    
    private static String safeJSCallBackParam(String param) {
        if(StringUtils.isNull(param)) 
            param = "0";
        // Strips CR and LF, then doubles backslashes, then escapes single quotes, so the value
        // fits inside the single-quoted JavaScript literal. The order matters: escaping quotes
        // first would let the added backslash be doubled. Example: it's becomes it\'s.
        return param.replaceAll("\r|\n", "").replace("\\", "\\\\").replace("'", "\\'");
    }
    
    private static  String createJSCBParam(JSCallBackParam jsCBParam) {
        // The params are inserted unquoted, so each must already be valid JSON: numbers,
        // pre-quoted strings or serialized objects. A null param becomes 0.
        String paramString = "{\"type\":" + jsCBParam.type + ",\"id\":" + jsCBParam.id + ",\"param1\":" + safeJSCallBackParam(jsCBParam.param1) + ",\"param2\":" + safeJSCallBackParam(jsCBParam.param2) + ",\"param3\":" + safeJSCallBackParam(jsCBParam.param3) + ",\"param4\":" + safeJSCallBackParam(jsCBParam.param4) + "}";
        LogUtils.debug(TAG, "crateJSCBParam : " + paramString);
        return paramString;
    }
    
    static  void onBesTVEvent(JSCallBackParam jsCBParam) {
        LogUtils.debug(TAG, "enter onBesTVEvent : param = " + jsCBParam);
        
        String jsCBParamString = createJSCBParam(jsCBParam);
        
        String url = "javascript:onBesTVEvent('" + jsCBParamString + "')";
        
        if(mbJsOn == false) {
            LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
        }
        else if(webViewReference != null && webViewReference.get() != null)
		{
        	
        	try{
        		LogUtils.debug(TAG, "    loadUrl : " + url);
        		// runCmd is a shared static slot; the anonymous Runnable copies it into mCmd when
        		// it is created, so a later overwrite does not change a command already posted.
        		runCmd = url;
        		
        		webViewReference.get().post(new Runnable() {
        			String mCmd = runCmd;
        			
        			@Override
        			public void run() {
        				webViewReference.get().loadUrl(mCmd);
        			}
        		});
        	}
        	catch(Throwable ex){
        		LogUtils.debug(TAG,"leave onBesTVEvent : exception happened, " + ex);
        		ex.printStackTrace();
        	}
        	
        	LogUtils.debug(TAG, "leave onBesTVEvent");
		}
        else {
            LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, webView is recycled.");
        }
    }
    
    static String runCmd = null;
    
    
    protected  static AuthResult getAuthResult(BesTVResult result) {
        AuthResult authResult = null;
        // Yields null unless the result object really is an AuthResult, so callers must handle
        // null.
        if(result!=null&&result.getResultObj()!=null&&result.getResultObj() instanceof AuthResult)
            authResult = (AuthResult)result.getResultObj();
        
        return authResult;
    }
    
    protected static String getResData(BesTVResult result) {
        String ret = null;
        
        if(result != null)
            ret = result.getHttpResponse();
        
            // Logs on both paths, including the null case.
            LogUtils.debug(TAG, "getResData return " + ret);
        
        return ret;
    }
    
    
    public  static void notifyAuthEvent(BesTVResult result) {
        JSCallBackParam param = new JSCallBackParam();
        
        AuthResult authResult = getAuthResult(result);
        // A missing or non-AuthResult result is replaced by a default AuthResult, so the page
        // still gets all four params.
        if(authResult == null) {
            authResult = new AuthResult();
        }
        
        param.param1 = "" + authResult.getReturnCode();
        param.param2 = StringUtils.safeString(authResult.getReturnDec());
        param.param3 = StringUtils.safeString(getResData(result));
        param.param4 = JsonUtils.ObjToJson(authResult);
        
        notifyAuthEvent(param);
    }
    
    public static void notifyAuthEvent(JSCallBackParam param) {
        // Each overload overwrites whatever type and id the caller set. The pairs are auth 3/1,
        // order 3/11, subscribe 3/12, player 2/6 and SMS 3/21.
        param.type = 3;
        param.id = 1;
        onBesTVEvent(param);
    }
    
    public static void notifyOrderEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 11;
        onBesTVEvent(param);
    }
    
    public static void notifySubscribeEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 12;
        onBesTVEvent(param);
    }
    
    
    public static void notifyPlayerEvent(JSCallBackParam param) {
        param.type = 2;
        param.id = 6;
        onBesTVEvent(param);
    }
    
    
    public static void notifySendSmsEvent(BesTVResult result) {
        JSCallBackParam param = new JSCallBackParam();
        
        if(result == null) {
            result = new BesTVResult();
        }
        
        
        param.param1 = "" + result.getRetCode();
        // The message is wrapped in double quotes so it is a JSON string inside the unquoted param
        // slot.
        param.param2 = StringUtils.safeString("\"" + result.getResultMsg() + "\"");
        param.param3 = StringUtils.safeString(getResData(result));
        // param4 is set only when a result object exists; otherwise it stays null and
        // safeJSCallBackParam sends 0.
        if(result.getResultObj() != null) {
            param.param4 = StringUtils.safeString("");
        }
        notifySendSmsEvent(param);
    }
    
    public static void notifySendSmsEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 21;
        onBesTVEvent(param);
    }
    
    
    public static void notifySubscribeEvent(BesTVResult result) {
        JSCallBackParam param = new JSCallBackParam();
        
        if(result == null) {
            result = new BesTVResult();
        }
        
        
        param.param1 = "" + result.getRetCode();
        param.param2 = StringUtils.safeString("\"" + result.getResultMsg() + "\"");
        param.param3 = StringUtils.safeString(getResData(result));
        if(result.getResultObj() != null) {
            param.param4 = StringUtils.safeString("");
        }
        notifySubscribeEvent(param);
    }
    
}
