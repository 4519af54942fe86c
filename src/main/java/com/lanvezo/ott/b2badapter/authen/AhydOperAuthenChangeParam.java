package com.lanvezo.ott.b2badapter.authen;

/**
 * Input for the change call; null fields are sent as empty strings.
 */
class AhydOperAuthenChangeParam {

    // 地址
    public String url = null;

    // 用户帐号
    public String userAccount = null;

    // Old SN
    public String oldSN = null;

    // New SN
    public String newSN = null;
}
