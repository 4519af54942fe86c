/*
 * Describes one product in AuthResult's product list: order type and cycle, name, code, price,
 * business type, and a start and end date. It declares only getters, so no code in this class
 * changes a field once the object exists.
 */
package com.lanvezo.ott.framework.proxy.authen;

import java.util.Date;

public class Product {

    //订购类型
    private int orderType;

    //订购周期
    private int orderCycle;

    //产品名称
    private String name;
    //产品编码
    private String code;
    //价格
    private float price;
    //业务类型
    private int bizType;

    //生效日期
    private Date startTime;
    private Date endTime;

    public int getOrderType() {
        return orderType;
    }

    public int getOrderCycle() {
        return orderCycle;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public float getPrice() {
        return price;
    }

    public int getBizType() {
        return bizType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
