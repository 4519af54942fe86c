/*
 * Mutable record that one HTTP call fills in step by step and that BesTVResult.convert reads
 * afterwards. It holds the outcome code and message, the response text, the parsed JsonResult and
 * the request details used for logging.
 */
package com.lanvezo.ott.beans;

/**
 * Http响应类
 * Raw outcome of one HTTP request: resultCode is 0 when the server answered with HTTP 200 and a
 * complete reply whose RC is not negative, otherwise one of the negative codes of {@link ResultDef}.
 * obj holds the response text, jsonResult the parsed header and body, and the times are
 * System.currentTimeMillis() values taken before the request and after the response.
 */
public class BesTVHttpResult {
    /**
     * Starts at -1 (RESULT_FAILED), so an object handed back before the request finishes already
     * reads as failed.
     */
    private int resultCode = -1;
    private String resultMsg = "";
    private Object obj = null;
    private JsonResult jsonResult = null;
    /**
     * Stays 0 until an HTTP status is recorded, so 0 means no status was received.
     */
    private int statusCode = 0;
    private String requestUrl = null;
    private String requestParam = null;
    /**
     * Both times start at 0, so their difference is a latency only when both are set: for example
     * 1500 - 1200 = 300 ms.
     */
    private long requestTime = 0;
    private long reponseTime = 0;

    public BesTVHttpResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getReponseTime() {
        return reponseTime;
    }

    public void setReponseTime(long reponseTime) {
        this.reponseTime = reponseTime;
    }

    @Override
    public String toString() {
        // Includes obj, the whole response text, but leaves out jsonResult, so a log line can be
        // as long as the reply.
        return "BesTVHttpResult{resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", statusCode=" + statusCode + ", requestUrl=" + requestUrl
                + ", requestParam=" + requestParam + ", requestTime=" + requestTime
                + ", reponseTime=" + reponseTime + ", obj=" + obj + "}";
    }
}
