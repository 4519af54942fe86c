/*
 * Mutable holder of common request fields for user identity, credentials, tokens, time and stbid;
 * all start null except bizType, which is 1.
 */
package com.lanvezo.ott.inside.devtool.env;

public class BaseReqParam {
    public String url = null;
    public String userID = null;
    public String userGroup = null;
    public String userToken = null;
    public String userAccount = null;
    public String userPassword = null;
    public int bizType = 1;
    public String time = null;
    public String bmsUserToken = null;
    public String stbid = null;


}
