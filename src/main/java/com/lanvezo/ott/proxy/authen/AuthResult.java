/*
 * Holds the outcome of one authorization call: a return code from the AUTH_RESULT_ constants, play
 * URLs, ordered products and orders, plus charge and trial details. Callers fill it through
 * setters, then read derived answers from isPaidProgramme, isFree, isLimitedFree and hasTrailer,
 * which combine returnCode, ChargeType, LimitedFree and TrailerFlag. setPlayURL also seeds the
 * playURLs list, so the order of setPlayURL and setPlayURLs calls decides what that list holds.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthResult {

    private int returnCode;
    private String returnDec;
    private String PlayURL;
    private List<String> PlayURLMultyCDN;
    private List<String> playURLs;
    private List<Product> OrderProduct;
    private List<UserOrder> OrderList;
    private List<TrailerPlayUrl> TrailerPlayUrlList;
    private int TrySeeTime;
    private int ChargeType;//,收费类型，0，免费，1，收费
    private Date OrderedValidTime;
    private Date OrderedExpireTime;
    private String PlayCode;    //播放码
    private String ItemEpisodeCode;
    private String Products;
    private String ValidTimeDesc;
    private int TrailerFlag;
    private int LimitedFree;//是否为限免标记,1:限免,0:非限免

    /**
     * These are the values returnCode takes. The constructor starts it at -1, so a result nobody
     * fills reads as AUTH_RESULT_FAILED.
     */
    public final static  int AUTH_RESULT_FAILED = -1;
    public final static  int AUTH_RESULT_NOT_ORDERED = 0;
    public final static  int AUTH_RESULT_AUTH_SUCCESS = 1;
    public final static int AUTH_RESULT_ORDER_SUCCESS = 2;
    public final static int AUTH_RESULT_ORDER_NOT_ENOUGH = 3;
    public final static int AUTH_RESULT_AUTH_EXCEPTION = 4;
    public final static int AUTH_RESULT_ORDER_EXCEPTION = 5;
    public final static int AUTH_RESULT_OPERAUTH_FIALED = 10;

    public final static int LIMITED_FREED = 1;

    /**
     * Every list starts empty rather than null, so getters can be iterated without a null check
     * until a setter passes null.
     */
    public AuthResult(){
        returnCode = -1;
        returnDec = "";
        PlayURL = "";
        PlayURLMultyCDN = new ArrayList<String>();
        playURLs = new ArrayList<String>();
        OrderProduct = new ArrayList<Product>();
        OrderList = new ArrayList<UserOrder>();
        TrailerPlayUrlList = new ArrayList<TrailerPlayUrl>();
        TrySeeTime = -1;
        ChargeType = 0;
        PlayCode = null;
        ItemEpisodeCode = null;
        Products = null;
        ValidTimeDesc = null;
        TrailerFlag = 0;
        LimitedFree = 0;
    }

    /**
     * True only for a charged item (ChargeType 1) whose returnCode is AUTH_SUCCESS (1) or
     * ORDER_SUCCESS (2). For example, ChargeType 1 with returnCode 3 gives false. This is not the
     * inverse of isFree: ChargeType 1 with returnCode 0 makes both false.
     */
    public boolean isPaidProgramme(){
        return (ChargeType==1 && (returnCode == 1 || returnCode == 2));
    }
    public boolean hasTrailer(){
        return (TrailerFlag !=0);
    }

    /**
     * This list has no setter, so callers add trailer URLs to the returned list itself.
     */
    public List<TrailerPlayUrl> getTrailerPlayUrlList(){
        return TrailerPlayUrlList;
    }

    public List<UserOrder> getOrderList() {
        return OrderList;
    }

    public void setOrderList(List<UserOrder> orderList) {
        this.OrderList = orderList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnDec() {
        return returnDec;
    }

    public void setReturnDec(String returnDec) {
        this.returnDec = returnDec;
    }

    public String getPlayURL() {
        return PlayURL;
    }

    /**
     * Adds the URL to playURLs only while that list is empty, so the first call seeds it and later
     * calls change PlayURL alone. If setPlayURLs(null) ran first, size() throws. The catch prints
     * the error, and PlayURL still keeps the new value because it was assigned first.
     */
    public void setPlayURL(String playURL) {
        PlayURL = playURL;
        try {
            if (playURLs.size() == 0) {
                playURLs.add(playURL);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public List<String> getPlayURLMultyCDN() {
        return PlayURLMultyCDN;
    }

    public void setPlayURLMultyCDN(List<String> PlayURLMultyCDN) {
        this.PlayURLMultyCDN = PlayURLMultyCDN;
    }

    public List<String> getPlayURLs() {
        return playURLs;
    }

    /**
     * Replaces the whole list, including any entry that an earlier setPlayURL seeded.
     */
    public void setPlayURLs(List<String> PlayURLs) {
        this.playURLs = PlayURLs;
    }

    public List<Product> getOrderProduct() {
        return OrderProduct;
    }

    public void setOrderProduct(List<Product> orderProduct) {
        this.OrderProduct = orderProduct;
    }

    public int getTrySeeTime() {
        return TrySeeTime;
    }

    public void setTrySeeTime(int trySeeTime) {
        TrySeeTime = trySeeTime;
    }

    public int getChargeType() {
        return ChargeType;
    }

    public void setChargeType(int chargeType) {
        this.ChargeType = chargeType;
    }

    public Date getOrderedValidTime() {
        return OrderedValidTime;
    }

    public void setOrderedValidTime(Date orderedValidTime) {
        OrderedValidTime = orderedValidTime;
    }

    public Date getOrderedExpireTime() {
        return OrderedExpireTime;
    }

    public void setOrderedExpireTime(Date orderedExpireTime) {
        OrderedExpireTime = orderedExpireTime;
    }

    public String getPlayCode() {
        return PlayCode;
    }

    public void setPlayCode(String playCode) {
        PlayCode = playCode;
    }

    public String getItemEpisodeCode() {
        return ItemEpisodeCode;
    }

    public void setItemEpisodeCode(String itemEpisodeCode) {
        ItemEpisodeCode = itemEpisodeCode;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getValidTimeDesc() {
        return ValidTimeDesc;
    }

    public void setValidTimeDesc(String validTimeDesc) {
        ValidTimeDesc = validTimeDesc;
    }

    /**
     * Compares LimitedFree with LIMITED_FREED (1). Any other value, including the constructor's 0,
     * gives false.
     */
    public boolean isLimitedFree() {
        return (LimitedFree == LIMITED_FREED);
    }

    /**
     * Depends on ChargeType alone and never checks returnCode. A new result with the default
     * ChargeType 0 therefore counts as free even while returnCode is still -1.
     */
    public boolean isFree() {
        return (ChargeType == 0);
    }
}
