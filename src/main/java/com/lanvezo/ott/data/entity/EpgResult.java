/*
 * Wraps one EPG request: the parsed EpgResponse, the raw JSON text, status and result codes, and
 * request metadata such as URL, parameters and request and response times. Success is judged from
 * statusCode alone, and hasContent also requires that a parsed response has been set.
 */
package com.lanvezo.ott.data.entity;

public class EpgResult<T> {

    /**
     * statusCode, resultCode and resultMsg have no setters, and these fields have no access
     * modifier, so only code in this package can change them directly.
     */
    String transNo = "";
    /**
     * Defaults to 200, so a new instance reports success until this field is changed.
     */
    int statusCode = 200;

    int resultCode = 0;
    String resultMsg = "";
    String rawJsonString = "";
    EpgResponse<T> Response;

    private String requestUrl = null;
    private String requestParam = null;
    private long requestTime = 0;
    private long responseTime = 0;

    /**
     * Returns a boxed Boolean; success means statusCode is exactly 200, and resultCode plays no
     * part.
     */
    public Boolean isSuccess() {
        return (statusCode == 200);
    }

    /**
     * True only when the status is 200 and a response object is set; the header and body inside it
     * may still be null.
     */
    public Boolean hasContent() {
        return isSuccess() && (getResponse() != null);
    }

    public void setTransNo(String s) {
        transNo = s;
    }

    public void setResponse(EpgResponse<T> response) {
        Response = response;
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

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getRawJsonString() {
        return rawJsonString;
    }

    public void setRawJsonString(String rawJsonString) {
        this.rawJsonString = rawJsonString;
    }

    public String getTransNo() {
        return transNo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public EpgResponse<T> getResponse() {
        return Response;
    }

    @Override
    public String toString() {
        // rawJsonString is left out, so logging the result does not print the whole payload.
        return "EpgResult{" +
                "transNo='" + transNo + '\'' +
                ", statusCode=" + statusCode +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", requestParam='" + requestParam + '\'' +
                ", requestTime=" + requestTime +
                ", responseTime=" + responseTime +
                ", Response=" + Response +
                '}';
    }
}
