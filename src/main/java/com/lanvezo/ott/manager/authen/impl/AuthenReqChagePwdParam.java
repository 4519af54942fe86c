/*
 * Adds one field, oldPartnerPassword, to the shared base request fields.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenReqChagePwdParam extends AuthenReqBaseParam {
    public String oldPartnerPassword = null;
}
