/*
 * Shared request fields as public strings. updateErrCodeMapping, bindAccount and unbindAccount in
 * AuthenRequest cast their parameter to this type and read these fields directly.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenReqBaseParam {
    public String url = null;
    public String tvID = null;
    public String tvProfile = null;
    public String userID = null;
    public String mac = null;
    public String osProfile = null;

    public String sn = null;
    public String stbID = null;
    public String deviceModel = null;

    public String partnerUserAccount = null;
    public String partnerUserPassword = null;
    public String partnerUserToken = null;
}
