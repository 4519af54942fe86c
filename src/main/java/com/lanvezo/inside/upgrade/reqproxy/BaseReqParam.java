/*
 * Plain holder for request fields shared by the upgrade requests; every string starts as null and
 * bizType starts at 1, so callers set only the fields they need.
 */
package com.lanvezo.inside.upgrade.reqproxy;

public class BaseReqParam {
    /**
     * url路径
     */
    public String url = null;
    /**
     * 用户ID
     */
    public String userID = null;
    /**
     * 用户分组
     */
    public String userGroup = null;
    /**
     * 用户标记 
     */
    public String userToken = null;
    /**
     * 用户帐号
     */
    public String userAccount = null;
    /**
     * 用户帐号密码
     */
    public String userPassword = null;
    /**
     * 业务类型
     */
    public int bizType = 1;
    /**
     * 时间
     */
    public String time = null;
}
