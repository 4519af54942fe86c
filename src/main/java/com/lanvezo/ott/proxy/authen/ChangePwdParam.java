/*
 * A plain bean of three strings with no checks. Nulls and empty strings are stored exactly as
 * given, and any filling of empty fields happens where the object is consumed.
 */
package com.lanvezo.ott.proxy.authen;

/**
 * Parameters of a change-password call, sent as JSON to the authen provider (DoAuthen.changeUserPwd
 * parses it back). An empty account or old password is filled from the stored config.
 */
public class ChangePwdParam {
    //用户账号
    private String userAccount;
    //旧密码
    private String oldUserPassword;
    //新密码
    private String userPassword;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getOldUserPassword() {
        return oldUserPassword;
    }

    public void setOldUserPassword(String oldUserPassword) {
        this.oldUserPassword = oldUserPassword;
    }

    /**
     * Returns the new password; the current one is held in oldUserPassword.
     */
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
