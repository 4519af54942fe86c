/*
 * Adds content, time-range, bitrate, service, product, authorization and order fields to the
 * common request fields. Numeric fields start with defaults such as bitRate 700, supportHLS 1 and
 * authType 0, while every string starts null.
 */
package com.lanvezo.ott.inside.devtool.env;

public class PSReqParam extends BaseReqParam {
    public String categoryCode = null;
    public int itemType = 1;
    public String itemCode = null;
    public String clipCode = null;
    public int serviceType = 1;
    public String startTime = null;
    public String endTime = null;
    public int bitRate = 700;
    public String serviceCode = null;
    public String productCode = null;
    public String itemName = null;
    public int authType = 0;
    public int orderType = 0;
    public int includeExpireOrder = 0;
    public int supportHLS = 1;
    public String appCode = null;
    public String categoryName = null;
    public String appPlayProfile = null;
    public String orderedUri = null;
}
