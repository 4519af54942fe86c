/*
 * Bridge over the UpgradeProxy singleton: the constructor initializes it, the version check passes
 * straight through, and each detect call serializes its BesTVResult to a JSON string for the
 * caller.
 */
package com.lanvezo.ott.reactproxy.proxy.upgrade;

import android.content.Context;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

public class ReactUpgradeProxy {
    public ReactUpgradeProxy(Context context) {
        UpgradeProxy.getInstance().init(context);
    }

    public int checkVersion(Context ct, boolean checkBean) {
        return UpgradeProxy.getInstance().checkVersion(ct, checkBean);
    }

    public String detectOsVersion(Context ct) {
        BesTVResult result = UpgradeProxy.getInstance().detectOsVersion(ct);
        // Gson serializes a null result to the text null, and a serialization failure yields an
        // empty string.
        return JsonUtils.ObjToJson(result);
    }

    public String detectBeansVersion(Context ct) {
        BesTVResult result = UpgradeProxy.getInstance().detectBeansVersion(ct);
        return JsonUtils.ObjToJson(result);
    }

    public String detectInsideVersion(Context ct) {
        BesTVResult result = UpgradeProxy.getInstance().detectInsideVersion(ct);
        return JsonUtils.ObjToJson(result);
    }

}
