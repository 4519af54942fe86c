/*
 * Carries the outcome of a provider call as a return code, a message and a result object. The
 * three setters move it between success (0), failure (-1) and exception (-99), and each one copies
 * the code into resultCode.
 */
package com.lanvezo.ott.framework.beans;

public class BesTVResult {
    private int retCode = -1;
    private int resultCode = -1;
    private String resultMsg = "";

    private Object obj = null;
    private Object resultObj = null;

    public int getRetCode() {
        return retCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object obj) {
        resultObj = obj;
    }

    public void setSuccessReturn() {
        retCode = 0;  //成功
        resultCode = retCode;
    }

    public void setFailedReturn() {
        retCode = -1; //失败
        resultCode = retCode;
        resultMsg = "处理错误";
    }

    public void setExceptionReturn() {
        retCode = -99; //异常
        resultCode = retCode;
        resultMsg = "处理异常";
    }

    /**
     * Only a return code of 0 counts as success, so the default -1 also reads as failure.
     */
    public boolean isSuccessed() {
        return (retCode == 0);
    }
}
