/*
 * Holds what an account-opening response returns: a ServerAuth string, a user ID, three
 * AAASrvAddress values and three OperatorAddress values, each with a plain getter and setter.
 * Every field starts null and nothing here validates the values or relates them to each other.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenOpenRet {
    /**
     * Stored exactly as set; no decoding happens here.
     */
    private String ServerAuth = null;
    private String UserID = null;
    /**
     * The three AAA address fields are independent, and this class applies no order or fallback
     * among them; the same holds for the three operator addresses.
     */
    private String AAASrvAddress = null;
    private String AAASrvAddress2 = null;
    private String AAASrvAddress3 = null;
    private String OperatorAddress = null;
    private String OperatorAddress2 = null;
    private String OperatorAddress3 = null;

    public String getServerAuth() {
        return ServerAuth;
    }

    public void setServerAuth(String serverAuth) {
        ServerAuth = serverAuth;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    public void setAAASrvAddress(String aAASrvAddress) {
        AAASrvAddress = aAASrvAddress;
    }

    public String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    public void setAAASrvAddress2(String aAASrvAddress2) {
        AAASrvAddress2 = aAASrvAddress2;
    }

    public String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    public void setAAASrvAddress3(String aAASrvAddress3) {
        AAASrvAddress3 = aAASrvAddress3;
    }

    public String getOperatorAddress() {
        return OperatorAddress;
    }

    public void setOperatorAddress(String operatorAddress) {
        OperatorAddress = operatorAddress;
    }

    public String getOperatorAddress2() {
        return OperatorAddress2;
    }

    public void setOperatorAddress2(String operatorAddress2) {
        OperatorAddress2 = operatorAddress2;
    }

    public String getOperatorAddress3() {
        return OperatorAddress3;
    }

    public void setOperatorAddress3(String operatorAddress3) {
        OperatorAddress3 = operatorAddress3;
    }
}
