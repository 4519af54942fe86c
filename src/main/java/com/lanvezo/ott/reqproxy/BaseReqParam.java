/*
 * Holds the identity, token and device fields common to all product-service requests; every field
 * is public and stays null, or at its default, unless a caller sets it.
 */
package com.lanvezo.ott.reqproxy;

public class BaseReqParam {

    /* 基础参数 */
    public String url           = null;     /* Web服务地址 */
    public String userID        = null;     /* 用户标识 */
    public String userGroup     = null;     /* 用户分组 */
    public String userToken     = null;     /* 用户认证TOKEN */

    public String userAccount   = null;     /* 用户帐号 */
    public String userPassword  = null;     /* 用户密码 */
    /////////////// BMS ///////
    public String bmsUserGroup          = null;       // BMS 用户分组
    public String bmsAccountIdensity    = null;       // BMS 用户帐号类型

    /**
     * bizType defaults to 1 and goes out as BizType in play, auth, order and getOrderRecord.
     */
    public int bizType          = 1;

    public String time          = null;

    /* bms token */
    public String bmsUserToken = null;

    public String stbid         = null;
    public String tvid          = null;
    public String tvProfile     = null;
    public String terminalType  = null;
    public String deviceModel   = null;

}
