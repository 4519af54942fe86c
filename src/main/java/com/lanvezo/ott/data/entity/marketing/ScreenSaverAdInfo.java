/*
 * Holds a screensaver ad payload as MD5, sign and items strings, all starting empty. compare
 * treats two payloads as the same when their MD5 strings match, so the sign and items are never
 * compared.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Screen saver ad info.
 */
public class ScreenSaverAdInfo implements Serializable{
    private static final String TAG = "ScreenSaverAdInfo";

    private String MD5 = "";
    private String sign = "";
    private String items = "";

    public String getMD5() {
        return MD5;
    }
    public void setMD5(String mD5) {
        MD5 = mD5;
    }
    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public String getItems() {
        return items;
    }
    public void setItems(String items) {
        this.items = items;
    }

    /**
     * Returns false for a null argument. Otherwise TextUtils.equals decides, so two null MD5s
     * count as equal and "" differs from null.
     */
    public boolean compare(ScreenSaverAdInfo ssAdInfo) {

        boolean result = false;
        if (ssAdInfo != null) {
            String md5 = ssAdInfo.getMD5();
            result = TextUtils.equals(md5, getMD5());
        }
        return result;

    }

}
