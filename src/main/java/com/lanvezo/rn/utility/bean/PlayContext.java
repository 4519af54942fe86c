/*
 * Bundles the inputs and results that one playback session needs: the app variant, an Android
 * Context, a message type and the screen size, plus authorisation data such as server addresses,
 * service, item and clip codes, the user ID, group and token, three product codes, a product list,
 * an OrderService and the last authorisation message. Every member is a plain getter and setter
 * with no checks, so the object computes nothing itself and callers must fill it before use. The
 * user and product-code fields have counterparts among AppContext's static fields, but nothing in
 * this class copies them across.
 */
package com.lanvezo.rn.utility.bean;

import android.content.Context;

import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.framework.services.OrderService;

import java.util.List;

public class PlayContext extends BaseContext {
    /**
     * appType starts null until setAppType is called, so a switch on getAppType would throw before
     * that.
     */
    public enum AppType {
        NBA, YC, WorldCup
    }

    /**
     * 参数部分
     */
    private AppType appType;
    private Context context;
    /**
     * Starts at 1; this class attaches no meaning to its values.
     */
    private int msgType = 1;
    /**
     * Screen width and height start at 0 until set.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 鉴权需要的参数
     */
    private String authServer;
    private String cdnTokenServer;
    private String playServer;
    private String serviceCode;
    private String itemCode;
    private String clipCode;
    /**
     * Starts false and only changes through setHasAuth.
     */
    private boolean hasAuth;
    private String userID;
    private String userGroup;
    private String userToken;
    /**
     * The three product codes start empty rather than null.
     */
    private String productcode_1 = "";// 鉴权返回产品编码_1
    private String productcode_2 = "";// 鉴权返回产品编码_2
    private String productcode_3 = "";// 鉴权返回产品编码_3
    /**
     * Null until setSps is called; the setter stores the caller's list reference, so later changes
     * to that list show through getSps.
     */
    private List<Product> sps = null;
    /**
     * Separate from AppContext.OrderService; setting one does not change the other.
     */
    private OrderService orderService;


    private String auth_msg = ""; // 保存上次鉴权信息

    public String getAuth_msg() {
        return auth_msg;
    }

    public void setAuth_msg(String auth_msg) {
        this.auth_msg = auth_msg;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public String getCdnTokenServer() {
        return cdnTokenServer;
    }

    public void setCdnTokenServer(String cdnTokenServer) {
        this.cdnTokenServer = cdnTokenServer;
    }

    public String getPlayServer() {
        return playServer;
    }

    public void setPlayServer(String playServer) {
        this.playServer = playServer;
    }

    public String getAuthServer() {
        return authServer;
    }

    public void setAuthServer(String authServer) {
        this.authServer = authServer;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public List<Product> getSps() {
        return sps;
    }

    public void setSps(List<Product> s) {
        this.sps = s;
    }

    public OrderService getOrderService() {
        return orderService;
    }

    public void setOrderService(OrderService orderService) {
        this.orderService = orderService;
    }

    public String getProductcode_1() {
        return productcode_1;
    }

    public void setProductcode_1(String productcode_1) {
        this.productcode_1 = productcode_1;
    }

    public String getProductcode_2() {
        return productcode_2;
    }

    public void setProductcode_2(String productcode_2) {
        this.productcode_2 = productcode_2;
    }

    public String getProductcode_3() {
        return productcode_3;
    }

    public void setProductcode_3(String productcode_3) {
        this.productcode_3 = productcode_3;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getClipCode() {
        return clipCode;
    }

    public void setClipCode(String clipCode) {
        this.clipCode = clipCode;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
