/*
 * Pushes native events into the page shown in a WebView by building "javascript:" URLs and loading
 * them. Key and fling events go straight to loadUrl, while the other notify methods stamp a
 * type/id pair on a JSCallBackParam. That parameter is then cleaned by createJSCBParam, turned
 * into JSON and escaped into a single-quoted literal for the page's onBesTVEvent function. Until
 * setWebView supplies a view, every notify method only logs. The mbJsOn flag gates only the
 * onBesTVEvent and loadVoiceJs paths.
 */
package com.lanvezo.ott.web;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJSCallBack {
    
    private final String TAG = BesTVJSCallBack.class.getSimpleName();

    /**
     * When false, onBesTVEvent and loadVoiceJs return before loading anything; key and fling
     * notifications ignore it.
     */
    boolean mbJsOn = true;
    WebView mWebView = null;
    /**
     * Both sizes are read only to derive the fling scale; if either is null, the scale stays 1.
     */
    Point mViewSize = null;
    Point mPageSize = null;
    /**
     * Holds the last command built by onBesTVEvent; each posted Runnable copies it when created.
     */
    String runCmd = null;

    //设置WebView
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    //设置页面尺寸
    public void setViewSize(Point viewSzie, Point pageSize) {
        this.mViewSize = viewSzie;
        this.mPageSize = pageSize;
    }

    /**
     * Returns the value just stored, so callers read back the flag they set.
     */
    public boolean setJsOn(boolean bJsOn) {
        LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn, new Object[0]);
        this.mbJsOn = bJsOn;
        LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn, new Object[0]);
        return mbJsOn;
    }

    //通知键值事件
    public void notifyKeyEvent(String keyName, int keyCode, boolean keyDown) {
        LogUtils.debug(TAG, "notifyKeyEvent('" + keyName + "', " + keyCode + ", " + keyDown + ")", new Object[0]);
        if(null!=mWebView){
            mWebView.loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode="+keyCode+";e.which="+keyCode+";document.body.dispatchEvent(e);})()");
        }
    }

    //通知滑动事件
    public void nofityFlingEvent(JSFlingParam param) {
        int tmpX1 = param.x1;
        int tmpY1 = param.y1;
        int tmpX2 = param.x2;
        int tmpY2 = param.y2;

        // Page width over view width; a zero or negative view size keeps 1 to avoid dividing by
        // zero.
        float scale = 1;
        if (mViewSize != null && mPageSize != null) {
            if (mViewSize.x > 0 && mViewSize.y > 0)
                scale = (float) mPageSize.x / mViewSize.x;
        }

        // The compound assignment casts back to int, truncating, and both axes use the horizontal
        // ratio: page 1920 over view 1280 gives 1.5, so x1 101 becomes 151.5 and then 151.
        tmpX1 *= scale;
        tmpY1 *= scale;
        tmpX2 *= scale;
        tmpY2 *= scale;
        String jfScrollParam = "{\"type\":" + param.type + ",\"x1\":" + tmpX1 + ",\"y1\":" + tmpY1 + ",\"x2\":" + tmpX2 + ",\"y2\":" + tmpY2 + "}";
        String cmd = "javascript:onFling('" + jfScrollParam + "')";
        
        LogUtils.debug(TAG, "nofityFlingEvent(" + param + "), " + cmd , new Object[0]);
        if(null!=mWebView){
            mWebView.loadUrl(cmd);
        }
    }


    //安全参数
    private String safeJSCallBackParam(String param) {
        // Values that StringUtils.isNull flags become "0", so every param field in the JSON has
        // content; CR and LF are then stripped.
        if (StringUtils.isNull(param)) {
            param = "0";
        }
        return param.replaceAll("\r|\n", "");
    }

    //转义为JS单引号字符串内容
    private String escapeJsString(String str) {
        // Output sits inside a single-quoted JS literal: quotes and '<' become hex escapes, '%'
        // becomes \x25 so no percent sequence appears in the URL, and U+2028/U+2029, which end JS
        // string literals, are escaped.
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\x27"); break;
                case '"': sb.append("\\x22"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3C"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    //创建JS回调参数
    private String createJSCBParam(JSCallBackParam param) {
        // Copies into a fresh object so the caller's params are not rewritten; only type, id and
        // param1 to param4 carry over.
        JSCallBackParam safeParam = new JSCallBackParam();

        safeParam.type = param.type;
        safeParam.id = param.id;
        safeParam.param1 = safeJSCallBackParam(param.param1);
        safeParam.param2 = safeJSCallBackParam(param.param2);
        safeParam.param3 = safeJSCallBackParam(param.param3);
        safeParam.param4 = safeJSCallBackParam(param.param4);

        String json = JsonUtils.ObjToJson(safeParam);
        LogUtils.debug(TAG, "crateJSCBParam2 : " + json, new Object[0]);
        return json;
    }

    //向页面发送BesTV事件
    void onBesTVEvent(JSCallBackParam param) {
        LogUtils.debug(TAG, "enter onBesTVEvent : param = " + param, new Object[0]);
        // The JSON is escaped after serialization because JsonUtils' quotes would otherwise end
        // the literal; the command is built even when JS is off.
        final String cmd = "javascript:onBesTVEvent('" + escapeJsString(createJSCBParam(param)) + "')";

        if (mbJsOn == false) {
            LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.", new Object[0]);
            return;
        }

        try {

            LogUtils.debug(TAG, "    loadUrl : " + cmd, new Object[0]);
            runCmd = cmd;
            if(null!=mWebView){
                mWebView.post(new Runnable() {
                    // The field initializer reads runCmd while the Runnable is built on this
                    // thread, so a later call overwriting runCmd cannot change a queued command.
                    String mCmd = runCmd;

                    @Override
                    public void run() {
                        try {
                            // Checked again because post defers this until the view's thread runs
                            // it, and mWebView may have been replaced by then.
                            if(null!=mWebView){
                                mWebView.loadUrl(mCmd);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e, new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave onBesTVEvent", new Object[0]);
    }

    //通知认证事件
    public void notifyAuthEvent(JSCallBackParam param) {
        // These notify methods overwrite the caller's type and id before sending.
        param.type = 3;
        param.id = 1;
        onBesTVEvent(param);
    }

    //通知订购事件
    public void notifyOrderEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 11;
        onBesTVEvent(param);
    }

    //通知退订事件
    public void notifyUnsubscribeEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 31;
        onBesTVEvent(param);
    }

    //通知播放器事件
    public void notifyPlayerEvent(JSCallBackParam param) {
        param.type = 2;
        param.id = 6;
        onBesTVEvent(param);
    }
    
    public void notifyVoiceEvent(int id,String result,String location) {
        LogUtils.debug(TAG, "notifyVoiceEvent : " + id + " : " + result + " : " + location, new Object[0]);
        JSCallBackParam param = new JSCallBackParam();
        param.type = 11;
        param.id = id;
        param.param1 = result;
        param.param2 = location;
        loadVoiceJs(param);
    }
    
    void loadVoiceJs(JSCallBackParam param) {
        LogUtils.debug(TAG, "enter onBesTVEvent loadVoiceJs: param = " + param, new Object[0]);
        // Unlike onBesTVEvent, this loads on the calling thread instead of posting to the view.
        final String cmd = "javascript:onBesTVEvent('" + escapeJsString(createJSCBParam(param)) + "')";
    
        if (mbJsOn == false) {
            LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : Event not send, js off.", new Object[0]);
            return;
        }
    
        try {
    
            LogUtils.debug(TAG, "  loadVoiceJs  loadUrl : " + cmd, new Object[0]);
            if(null!=mWebView){
                mWebView.loadUrl(cmd);
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : exception happened, " + e, new Object[0]);
            e.printStackTrace();
        }
    
        LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs", new Object[0]);

    }

    public void notifyInfoEvent(String url) {
        LogUtils.debug(TAG, "notifyInfoEvent  action :" + url, new Object[0]);
        JSCallBackParam param = new JSCallBackParam();
        param.type = 21;
        param.id = 1;
        param.param1 = url;
        onBesTVEvent(param);
    }
}
