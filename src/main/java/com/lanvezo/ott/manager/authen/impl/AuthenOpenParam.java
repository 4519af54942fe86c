/*
 * Carries the inputs for an account-opening request as public string fields that callers assign
 * directly. Every field starts null and the class has no methods, so checking for required values
 * falls to the code that reads it.
 */
package com.lanvezo.ott.manager.authen.impl;

/**
 * 鉴权开户参数
 *
 */
class AuthenOpenParam {
    public String ipAddress = null;
    public String tvID = null;
    public String tvProfile = null;
    public String bizField = null;
    public String openURL = null;
    public String mac = null;
    public String productModel = null;
    public String userName = null;

    public String userMobileNum = null;
    public String userCountry = null;
    public String userProvince = null;
    public String userCity = null;
    public String userAddress = null;
    public String userAccount = null;
    public String userPassword = null;
    public String bmsUserToken = null;
    public String extendParam = null;
    public String bmsUserGroup = null;
    public String bmsEpgAddress = null;

    public String cpCode = null;
    public String accountIdentity = null;
    public String stbID = null;
}
