/*
 * Extends the base request fields with the content, product, playback and order fields that
 * PSRequest reads per call; each call sends only its own subset of them.
 */
package com.lanvezo.ott.reqproxy;

/**
 * 接口参数
 */
public class PSReqParam extends BaseReqParam {

    public String categoryCode  = null;     /* 分类标识 */


    public int itemType       = 1;      /* 内容类型 */
    public String itemCode    = null;      /* 节目标识 */

    public String clipCode              = null;      /* 片集标识 */
    public int serviceType      = 1;      /* 服务类型 */
    public String startTime             = null;      /* 接入点开始时间 */
    public String endTime               = null;      /* 接入点结束时间 */
    /**
     * bitRate defaults to 700 and is sent by play, auth and order.
     */
    public int bitRate          = 700;    /* 码率 */

    public String serviceCode           = null;      /* 服务标识 */
    public String productCode           = null;      /* 产品标识 */
    public String itemName              = null;      /* 节目名称 */
    public int authType         = 0;      /* 鉴权方式 */
    public int orderType        = 0;      /* 订购类型 */
    public int includeExpireOrder = 0;    /* 是否返回过期的订单 */
    public int supportHLS       = 1;      /* 是否支持HLS */

    public String appCode               = null;
    public String categoryName          = null;
    public String appPlayProfile        = null;

    /**
     * orderedUri is sent only by order, as URI; cdnAddress goes out as CDNAddress with every call
     * that uses buildBaseParams.
     */
    public String orderedUri = null;

    public String cdnAddress = null;

    public String episodeNum    = null;
    public String extraParam    = null;

}
