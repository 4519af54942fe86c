/*
 * Extends the parent HTTP result with a ConnectTimes record of how long the request took. The
 * copying constructor carries over every field of a given result and builds a ConnectTimes holding
 * one sample, response time minus request time, with one counted attempt.
 */
package com.lanvezo.ott.beans;

/**
 * Http响应类
 */
public class DevToolHttpResult extends BesTVHttpResult {

    private ConnectTimes usedTime = null;

    public DevToolHttpResult() {
        super();
    }

    public DevToolHttpResult(BesTVHttpResult origin) {
        super();
        this.setResultCode(origin.getResultCode());
        this.setResultMsg(origin.getResultMsg());
        this.setObj(origin.getObj());
        this.setJsonResult(origin.getJsonResult());
        this.setStatusCode(origin.getStatusCode());
        this.setRequestUrl(origin.getRequestUrl());
        this.setRequestParam(origin.getRequestParam());
        this.setRequestTime(origin.getRequestTime());
        this.setReponseTime(origin.getReponseTime());
        // One sample over one attempt means its toString uses the single-time format with a 100%
        // rate; a request at 1000 and a response at 1250 give 250 ms.
        ConnectTimes usedTime = new ConnectTimes();
        usedTime.addLongTime(origin.getReponseTime() - origin.getRequestTime());
        usedTime.setTotalNum();
        this.setUsedTime(usedTime);
    }

    public void setUsedTime(ConnectTimes usedTime) {
        this.usedTime = usedTime;
    }

    public ConnectTimes getUsedTime() {
        return usedTime;
    }
}
