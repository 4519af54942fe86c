/*
 * A favorite as a query returns it, adding a read-only provider name, cmsId and APK URL.
 */
package com.lanvezo.ott.b2badapter.hisfav;

public class FavoriteResultData extends FavoriteData {
    String cpName;
    String cmsId;
    String apkUrl;

    public String getCpName() {
        return cpName;
    }

    public String getCmsId() {
        return cmsId;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
