/*
 * A serializable bean describing one orderable product, with a check of its validity period
 * against the current clock. Fields are set one at a time through setters. The only logic is
 * isValid, which compares System.currentTimeMillis with the optional start and end dates.
 */
package com.lanvezo.ott.proxy.authen;

import java.io.Serializable;
import java.util.Date;

/**
 * A product offered for ordering, filled from the "ProductList"/"OrderProduct" entries of an auth
 * answer (see PsConvert.convertProduct).
 */
public class Product implements Serializable {

    //产品名称
    private String name;
    //产品编码
    private String code;
    //价格
    private float price;
    //产品类型, e.g. "PPV"
    private String type;
    //业务类型
    private int bizType;
    //产品包含的服务编码
    private String serviceCodes;
    private String hwServiceId;
    //产品描述
    private String description;
    private String url;
    private String icon;
    //生效日期
    private Date startTime;
    //失效日期
    private Date endTime;
    //订购类型
    private int orderType;
    //订购周期
    private int orderCycle;
    /**
     * Two image addresses stored side by side; nothing here chooses which one is shown.
     */
    private String imageUrl;
    private String imageUrl2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Price is a float with no unit or rounding applied here.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getServiceCodes() {
        return serviceCodes;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public String getHwServiceId() {
        return hwServiceId;
    }

    public void setHwServiceId(String hwServiceId) {
        this.hwServiceId = hwServiceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * The Date is kept by reference, not copied, so changing the passed object later also changes
     * this product's validity.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderCycle() {
        return orderCycle;
    }

    public void setOrderCycle(int orderCycle) {
        this.orderCycle = orderCycle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    /**
     * A product can be ordered only while now lies in its validity period. A missing start or end
     * time leaves that side open.
     */
    public boolean isValid() {
        // Read once, so both bounds are checked against the same instant.
        long now = System.currentTimeMillis();
        // Both bounds are inclusive: a current time equal to the start is already valid, and one
        // equal to the end is still valid. For example, start 1000 and end 2000 ms give true at
        // 1000 and at 2000, and false at 999 and at 2001.
        if (startTime != null && now < startTime.getTime()) {
            return false;
        }
        if (endTime != null && now > endTime.getTime()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Leaves out service codes, description, links, icon and images.
        return "Product{name=" + name + ", code=" + code + ", price=" + price + ", type=" + type
                + ", bizType=" + bizType + ", orderType=" + orderType + ", orderCycle=" + orderCycle
                + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
