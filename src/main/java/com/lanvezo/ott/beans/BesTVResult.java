/*
 * Result object that callers and content providers pass around. Its status is set either by the
 * setXxxReturn methods or by convert, which copies the outcome of a BesTVHttpResult and can fill a
 * caller's payload object from the reply body. getHttpResult and getHttpResponse read back
 * whatever convert stored in obj.
 */
package com.lanvezo.ott.beans;

import com.lanvezo.ott.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Carries a status code, a message and a payload between callers and the content providers. A
 * fresh instance counts as failed, since retCode starts at -1 and only 0 means success.
 * retCode is the outcome (0 success, negative codes of {@link ResultDef} on failure), resultCode
 * the code behind it (by default equal to retCode, or the server's own code), resultMsg the
 * message. obj usually holds the raw {@link BesTVHttpResult}, resultObj the parsed payload.
 * The field names are part of the JSON form that crosses process boundaries through providers.
 */
public class BesTVResult {
    /**
     * Both codes start at RESULT_FAILED, so an untouched result is a failure.
     */
    private int retCode = ResultDef.RESULT_FAILED;
    private int resultCode = ResultDef.RESULT_FAILED;
    private String resultMsg = "";

    /**
     * obj is the raw source of the result, and resultObj is what callers consume.
     */
    private Object obj = null;
    private Object resultObj = null;

    public BesTVResult() {
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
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

    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object obj) {
        resultObj = obj;
    }

    /**
     * Only a code of exactly 0 counts as success.
     */
    public boolean isSuccessed() {
        return (retCode == ResultDef.RESULT_SUCCESS);
    }

    /**
     * The raw HTTP result kept in obj, or null when obj holds something else.
     */
    public BesTVHttpResult getHttpResult() {
        if (obj instanceof BesTVHttpResult) {
            return (BesTVHttpResult) obj;
        }
        return null;
    }

    /**
     * The response text of the HTTP result kept in obj; null when there is none.
     */
    public String getHttpResponse() {
        // With no HTTP result in obj, obj itself is used. A String comes back as it is and any
        // other object is turned into JSON: an HTTP result whose obj is "{}" gives "{}".
        Object response = obj;
        BesTVHttpResult httpResult = getHttpResult();
        if (httpResult != null) {
            response = httpResult.getObj();
        }
        if (response == null) {
            return null;
        }
        if (response instanceof String) {
            return (String) response;
        }
        return JsonUtils.ObjToJson(response);
    }

    private void setReturn(int code) {
        // resultCode is kept equal to retCode by every status setter, so both fields always agree
        // after one of them runs.
        retCode = code;
        resultCode = code;
        resultMsg = ResultDef.getResultMsg(code);
    }

    public void setSuccessReturn() {
        // The success message is left empty rather than set to ResultDef's "成功", because this path
        // does not go through setReturn.
        retCode = ResultDef.RESULT_SUCCESS;  //成功
        resultCode = retCode;
        resultMsg = "";
    }

    public void setFailedReturn() {
        setReturn(ResultDef.RESULT_FAILED); //失败
    }

    public void setParamErrReturn() {
        setReturn(ResultDef.RESULT_PARAM_ERR); //参数错误
    }

    public void setExceptionReturn() {
        setReturn(ResultDef.RESULT_EXCEPTION); //异常
    }

    /**
     * Exception return; the message names the throwable when there is one.
     */
    public void setExceptionReturn(Throwable e) {
        setReturn(ResultDef.RESULT_EXCEPTION);
        if (e != null) {
            // For example an IOException with message "x" gives the message
            // "处理异常:java.io.IOException: x".
            resultMsg = resultMsg + ":" + e.toString();
        }
    }

    public void setHttpFailedReturn() {
        setReturn(ResultDef.RESULT_HTTP_FAILED);
    }

    public void setHttpTimeoutReturn() {
        setReturn(ResultDef.RESULT_HTTP_TIMEOUT);
    }

    public void setHttpCanNotConnectReturn() {
        setReturn(ResultDef.RESULT_HTTP_CAN_NOT_CONNECT);
    }

    public void setDnsExceptionReturn() {
        setReturn(ResultDef.RESULT_DNS_EXCEPTION);
    }

    /**
     * Takes the status of an HTTP result: retCode and resultCode become its result code (0 on
     * success), resultMsg its message; when the server answered with a negative RC, resultCode
     * and resultMsg carry the server's RC and RM. The HTTP result is kept in obj. When retValue is
     * given and the reply has a body, the body's fields are copied into retValue through its
     * setters (JSON key = field name with a capital first letter) and retValue becomes resultObj.
     * A null HTTP result gives an HTTP failure.
     */
    public void convert(BesTVHttpResult httpResult, Object retValue) {
        // obj is assigned before the null check, so a null input also clears any object held from
        // before.
        obj = httpResult;
        if (httpResult == null) {
            setHttpFailedReturn();
            return;
        }

        // retCode always keeps the HTTP layer's own code, so success is judged by that code and
        // not by the server's.
        retCode = httpResult.getResultCode();
        resultCode = httpResult.getResultCode();
        resultMsg = httpResult.getResultMsg();
        if (resultMsg == null) {
            resultMsg = "";
        }

        JsonResult jsonResult = httpResult.getJsonResult();
        // Example: a reply with header RC -5 and RM "bad" comes in with code -98. retCode stays
        // -98, while resultCode becomes -5 and resultMsg becomes "bad".
        if (jsonResult != null && jsonResult.isCompleted()
                && resultCode == ResultDef.RESULT_JSON_RETCODE_NOT_ZERO) {
            resultCode = jsonResult.getRetCode();
            // A missing RM keeps the message of the HTTP layer.
            if (jsonResult.getRetMsg() != null) {
                resultMsg = jsonResult.getRetMsg();
            }
        }

        // resultObj is set only when the body is a JSONObject, or when there is no body and the
        // call succeeded. Otherwise resultObj keeps whatever value it had before.
        if (retValue != null) {
            if (jsonResult != null && jsonResult.getObj() instanceof JSONObject) {
                JsonUtils.attributeCopy((JSONObject) jsonResult.getObj(), retValue);
                resultObj = retValue;
            } else if (retCode == ResultDef.RESULT_SUCCESS) {
                resultObj = retValue;
            }
        }
    }

    @Override
    public String toString() {
        // obj is left out, so the raw response is not printed again.
        return "BesTVResult{retCode=" + retCode + ", resultCode=" + resultCode
                + ", resultMsg=" + resultMsg + ", resultObj=" + resultObj + "}";
    }
}
