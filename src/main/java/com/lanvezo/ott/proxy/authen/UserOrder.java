/*
 * A serializable bean for one user order: product and content codes, price, order and validity
 * dates, a renewal flag, a category code and a free-text validTimeDesc. It has no logic beyond
 * getters, setters and a toString. Every value is stored exactly as set, with no checks between
 * the dates.
 */
package com.lanvezo.ott.proxy.authen;

import java.io.Serializable;
import java.util.Date;

//订购关系
//用户订购关系, filled from the "OrderList" entries of an auth answer (see PsConvert.converUserOrder)
public class UserOrder implements Serializable {

    //订购类型
    private String orderType;
    //业务类型
    private int bizType;
    //产品名称
    private String productName;
    //产品编码
    private String productCode;
    //内容名称
    private String contentName;
    //内容编码
    private String contentCode;
    //价格
    private float price;
    //订购时间
    private Date orderTime;
    //是否自动续订
    private int orderExtend;
    //生效时间
    private Date validTime;
    //失效时间
    private Date expireTime;
    private String categoryCode;
    private String validTimeDesc;

    /**
     * orderType is a String here, while Product.getOrderType returns an int, so values from the
     * two cannot be compared directly.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * An int flag; no range or meaning of its values is checked here.
     */
    public int getOrderExtend() {
        return orderExtend;
    }

    public void setOrderExtend(int orderExtend) {
        this.orderExtend = orderExtend;
    }

    public Date getValidTime() {
        return validTime;
    }

    /**
     * Dates are kept by reference, not copied, so later changes to the passed Date show through
     * here.
     */
    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getValidTimeDesc() {
        return validTimeDesc;
    }

    /**
     * Stored as given; nothing here derives it from validTime or expireTime.
     */
    public void setValidTimeDesc(String validTimeDesc) {
        this.validTimeDesc = validTimeDesc;
    }

    @Override
    public String toString() {
        // Prints codes, type, business type and validity dates only; price, content fields and
        // order time are left out.
        return "UserOrder{productCode=" + productCode + ", productName=" + productName
                + ", orderType=" + orderType + ", bizType=" + bizType + ", validTime=" + validTime
                + ", expireTime=" + expireTime + "}";
    }
}
