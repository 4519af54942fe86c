/*
 * Web activity that exposes an AhydWebTools JavaScript bridge and adds channel parameters to H5
 * URLs. For intents with action "bestv.ott.action.ahydh5", it appends act_chan=MHAH and
 * channelKey, taken from the parent user account, to the URL. Any other intent uses the parent's
 * beforeLoadUrl.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvezo.ott.b2badapter.ahyd.js.AhydWebTools;
import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.webapp.SimpleWebActivity;

public class AhydSimpleWebActivity extends SimpleWebActivity {

    private AhydWebTools mTools;

    /**
     * The bridge instance is kept in mTools and exposed to page scripts under the name
     * "AhydWebTools".
     */
    @Override
    protected void addJavaScriptInterface(WebView webview) {
        mTools = new AhydWebTools(this);
        webview.addJavascriptInterface(mTools, "AhydWebTools");
    }

    @Override
    protected String beforeLoadUrl(Intent it, String Url) {

        String s;
        String action = it.getAction();
        if (StringUtils.isNotNull(action) && action.equals("bestv.ott.action.ahydh5")) {
            LogUtils.debug("AhydSimpleWebActivity", "AHYD_H5, add some params", new Object[0]);
            String h5_url = Url;
            if (h5_url.indexOf('?') < 0)
                h5_url = h5_url + "?";
            else if (!h5_url.endsWith("?") && !h5_url.endsWith("&"))
                h5_url = h5_url + "&";
            s = h5_url + "act_chan=" + "MHAH" +
                    "&channelKey=" + getChannelKey();
        } else {
            s = super.beforeLoadUrl(it, Url);
        }
        return s;
    }


    /**
     * Returns the parent user account unchanged. A null account is appended to the URL as the text
     * "null".
     */
    private String getChannelKey() {
        return AhydSysUtil.getInstance().getParentUserAccount();
    }
}
