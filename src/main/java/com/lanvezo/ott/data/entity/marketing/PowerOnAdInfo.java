/*
 * Holds a power-on ad payload as three strings: MD5, sign and items. MD5 and sign start empty,
 * while items stays null until set.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * PowerOn ad info.
 */
public class PowerOnAdInfo implements Serializable{
    private static final String TAG = "PowerOnAdInfo";

    private String MD5 = "";
    private String sign = "";
    /**
     * Unlike ScreenSaverAdInfo, this starts null, so readers must handle null.
     */
    private String items;
    public String getMD5() {
        return MD5;
    }
    public void setMD5(String mD5) {
        this.MD5 = mD5;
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

}
