/*
 * Plain holder for one module entry: an app code, an app address and an auth address. Each is a
 * String that stays null until its setter runs.
 */
package com.lanvezo.ott.data.entity.module;

public class Module {
    private String AppCode;
    private String AppAddress;
    private String AuthAddress;

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getAppAddress() {
        return AppAddress;
    }

    public void setAppAddress(String appAddress) {
        AppAddress = appAddress;
    }

    public String getAuthAddress() {
        return AuthAddress;
    }

    public void setAuthAddress(String authAddress) {
        AuthAddress = authAddress;
    }
}
