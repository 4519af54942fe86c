/*
 * Server bookmark item: adds read-only cpName, cmsId and apkUrl, filled when query replies are
 * converted.
 */
package com.lanvezo.ott.b2badapter.hisfav;

public class BookmarkResultData extends BookmarkData{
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
