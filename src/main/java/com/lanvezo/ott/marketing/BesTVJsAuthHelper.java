/*
 * Turns native authentication, order, unsubscribe and player results into one JavaScript call,
 * onBesTVEvent, in a WebView. Each public handle method fills a JSCallBackParam, and a private
 * notify method stamps the event's type and id on it. onBesTVEvent then has createJSCBParam render
 * it as object text, escapes that text, and posts a javascript: loadUrl to the WebView. The param
 * fields are spliced into that text without quotes, so each one must already be valid value text,
 * such as a number or a JSON object.
 */
package com.lanvezo.ott.marketing;

import android.webkit.WebView;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJsAuthHelper {

    /**
     * Carrier for one event: the type/id pair picks the kind (3/1 auth, 3/11 order, 3/31
     * unsubscribe, 2/6 player), and param1 to param4 hold value text for createJSCBParam.
     */
    static class JSCallBackParam {
        int    type;
        int    id;
        String param1;
        String param2;
        String param3;
        String param4;
    }

    private WebView        mWebView;

    public BesTVJsAuthHelper(WebView webView){
        mWebView = webView;
    }

    /**
     * param1 is the return code as decimal text, param2 and param4 are the JSON of the request and
     * the result, and param3 is the source tag.
     */
    public void handleAuthResult(AuthResult authResult, String from, AuthParam authParam){
        JSCallBackParam object = new JSCallBackParam();
        object.param1 = "" + authResult.getReturnCode();
        object.param3 = StringUtils.safeString(from);
        object.param4 = JsonUtils.ObjToJson(authResult);
        object.param2 = JsonUtils.ObjToJson(authParam);

        notifyAuthEvent(object);
    }

    /**
     * Same layout as handleAuthResult except that param2 stays null, so it is rendered as 0.
     */
    public void handleOrderResult(AuthResult authResult, String from){
        JSCallBackParam object = new JSCallBackParam();
        object.param1 = "" + authResult.getReturnCode();
        object.param3 = StringUtils.safeString(from);
        object.param4 = JsonUtils.ObjToJson(authResult);

        notifyOrderEvent(object);
    }

    public void handleUnsubscribeResult(AuthResult authResult, String from){
        JSCallBackParam object = new JSCallBackParam();
        object.param1 = "" + authResult.getReturnCode();
        object.param3 = StringUtils.safeString(from);
        object.param4 = JsonUtils.ObjToJson(authResult);

        notifyUnsubscribeEvent(object);
    }

    /**
     * Example: event 701, extra 0, pos 1200 give param1 "701", param2 "0" and param3 "1200"; the
     * unset param4 becomes 0.
     */
    public void handleJsMediaPlayerEvent(int event, int extra, int pos){
        JSCallBackParam object = new JSCallBackParam();
        object.param1 = "" + event;
        object.param2 = "" + extra;
        object.param3 = "" + pos;

        notifyPlayerEvent(object);
    }

    /**
     * Values that StringUtils.isNull flags become the literal 0, so every key still has a value.
     * CR and LF are stripped because a raw line break would end the single-quoted JS literal built
     * in onBesTVEvent.
     */
    private static String safeJSCallBackParam(String param) {
        if (StringUtils.isNull(param))
            param = "0";

        return param.replaceAll("\r|\n", "");
    }

    /**
     * Example: type 3, id 11, param1 "0" and param2 null render as
     * {"type":3,"id":11,"param1":0,"param2":0,...}.
     */
    private static String createJSCBParam(JSCallBackParam param) {

        String str = "{" + "\"type\":" + param.type
                + ",\"id\":" + param.id
                + ",\"param1\":" + safeJSCallBackParam(param.param1)
                + ",\"param2\":" + safeJSCallBackParam(param.param2)
                + ",\"param3\":" + safeJSCallBackParam(param.param3)
                + ",\"param4\":" + safeJSCallBackParam(param.param4)
                + "}";

        LogUtils.debug("BesTVJsAuthHelper", "crateJSCBParam : "+ str);
        return str;
    }

    private void onBesTVEvent(JSCallBackParam param) {
        LogUtils.debug("BesTVJsAuthHelper", "enter onBesTVEvent : param = "+ param);

        // escape the payload so it stays inside the single-quoted JS string literal
        final String cmd = "javascript:onBesTVEvent('"
                + createJSCBParam(param).replace("\\", "\\\\").replace("'", "\\'") + "')";

        LogUtils.debug("BesTVJsAuthHelper",
                "leave onBesTVEvent : Event not send, js off.");

        try {
            LogUtils.debug("BesTVJsAuthHelper", "    loadUrl : "+ cmd);
            // post runs loadUrl on the WebView's thread, so the handle methods can be called from
            // any thread. The catch only covers the post call itself, not failures inside run.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(cmd);
                }
            });
        } catch (Throwable e) {
            LogUtils.debug("BesTVJsAuthHelper", "leave onBesTVEvent : exception happened, "+ e);
            e.printStackTrace();
        }
        LogUtils.debug("BesTVJsAuthHelper", "leave onBesTVEvent");
    }

    /**
     * The notify methods overwrite type and id on the passed object before dispatch.
     */
    private void notifyAuthEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 1;
        onBesTVEvent(param);
    }

    private void notifyOrderEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 11;
        onBesTVEvent(param);
    }

    private void notifyUnsubscribeEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 31;
        onBesTVEvent(param);
    }

    private void notifyPlayerEvent(JSCallBackParam param) {
        param.type = 2;
        param.id = 6;
        onBesTVEvent(param);
    }
}
