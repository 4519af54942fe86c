/*
 * Login request holder made of public string fields: network and device identity, account
 * credentials, BMS token, addresses and group, region and extension data. Every field starts null,
 * so code that sends these values must treat an unset field as null rather than as an empty
 * string.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenLoginParam {
    public String ipAddress = null;
    public String tvID = null;
    public String tvProfile = null;
    public String userID = null;
    public String bizField = null;      //业务域
    public String loginURL = null;

    public String mac = null;
    public String productModel = null;
    public String userAccount = null;
    public String userPassword = null;
    public String permentKey = null;
    public String bmsUserToken = null;
    public String osProfile = null;
    public String extendParam = null;
    public String bmsAuthAddr = null;
    public String bmsUserGroup = null;
    public String bmsEpgAddress = null;
    public String cpCode = null;
    public String province = null;
    public String city = null;
    public String accountIdentity = null;

    public String stbID = null;
}
