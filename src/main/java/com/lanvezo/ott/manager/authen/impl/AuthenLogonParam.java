/*
 * Logon request fields added to the inherited base, with loginMode and identityType preset to "1"
 * and "2".
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenLogonParam extends AuthenReqBaseParam {
    public String permentKey = null;
    public String loginMode = "1";
    public String identityType = "2";
    public String extendParam = null;
}
