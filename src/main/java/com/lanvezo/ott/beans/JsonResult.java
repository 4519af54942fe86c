/*
 * Filled by the code that checks a server reply, and read by BesTVResult.convert. convert takes
 * retCode and retMsg only when completed is true, and takes obj only when it is a JSONObject.
 */
package com.lanvezo.ott.beans;

/**
 * Result of checking a server reply of the form {"Response":{"Header":{"RC":..,"RM":..},"Body":{..}}}.
 * valid: the text parsed as JSON; completed: Response and Header were present; retOK: RC >= 0.
 * obj holds the Body object (org.json.JSONObject) or null.
 */
public class JsonResult {
    /**
     * All flags default to false, so a reply that was never checked reads as invalid, incomplete
     * and not OK.
     */
    private boolean valid = false;
    private boolean completed = false;
    private boolean retOK = false;
    /**
     * The setters do not tie retOK to retCode, so the code that fills this object must keep the
     * two in step.
     */
    private int retCode = -1;
    private String retMsg = "";
    /**
     * Typed as Object, so callers test its type before use, as convert does.
     */
    private Object obj = null;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isRetOK() {
        return retOK;
    }

    public void setRetOK(boolean retOK) {
        this.retOK = retOK;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "JsonResult{valid=" + valid + ", completed=" + completed + ", retOK=" + retOK
                + ", retCode=" + retCode + ", retMsg=" + retMsg + ", obj=" + obj + "}";
    }
}
