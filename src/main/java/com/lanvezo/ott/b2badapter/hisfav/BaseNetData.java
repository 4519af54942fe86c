/*
 * Holder for session and user values with setters only: the fields have package access and there
 * are no getters, so only classes in this package can read them.
 */
package com.lanvezo.ott.b2badapter.hisfav;

/**
 * 基础数据
 *
 */

public class BaseNetData {
    String accessToken;
    String cpName;
    String cmsId;
    String userId;
    String userLicensor;
    String apkUrl;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLicensor(String userLicensor) {
        this.userLicensor = userLicensor;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
