/*
 * Holds a terminal's user ID, user token, account, token, token expiry time and info; the getters
 * only read, and Account has no getter.
 */
package com.lanvezo.ott.manager.authen.impl;

class NewTerminalInfo {
    /**
     * Every field starts as null or 0, and nothing here assigns them.
     */
    private String UserID   = null;
    private String UserToken = null;
    private String Account   = null;
    private String Token = null;
    private long TokenExpiredTime = 0;
    private String Info = null;
    
    public String getUserToken() {
        return UserToken;
    }
    public String getUserID() {
        return UserID;
    }
    public String getToken() {
        return Token;
    }
    public long getTokenExpiredTime() {
        return TokenExpiredTime;
    }
    public String getInfo() {
        return Info;
    }
}
