/*
 * Holds the reply to an auth, order or play request after AuthenProxy parses it from JSON: a
 * return code and description, play URLs, ordered products and orders, and a try-see time in
 * minutes.
 */
package com.lanvezo.ott.framework.proxy.authen;

import java.util.ArrayList;
import java.util.List;

public class AuthResult {
    /**
     * Stays -1 until a code is set or parsed in.
     */
    private int returnCode = -1;
    private String returnDec = "";
    private String PlayURL = "";
    private List<String> playURLs = new ArrayList<String>();
    private List<Product> OrderProduct = new ArrayList<Product>();
    private List<UserOrder> OrderList = new ArrayList<UserOrder>();

    private int TrySeeTime = -1;

    public void setOrderList(List<UserOrder> value) {
        this.OrderList = value;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(int value) {
        this.returnCode = value;
    }

    public String getReturnDec() {
        return this.returnDec;
    }

    public void setReturnDec(String value) {
        this.returnDec = value;
    }

    public String getPlayURL() {
        return this.PlayURL;
    }

    /**
     * The first URL ever set also goes into playURLs; later calls change PlayURL only, so the list
     * keeps that first value.
     */
    public void setPlayURL(String value) {
        this.PlayURL = value;
        try {
            if (playURLs.size() == 0) {
                playURLs.add(value);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    public List<Product> getOrderProduct() {
        return this.OrderProduct;
    }

    public void setOrderProduct(List<Product> value) {
        this.OrderProduct = value;
    }

    public void setTrySeeTime(int minutes) {
        this.TrySeeTime = minutes;
    }
}
