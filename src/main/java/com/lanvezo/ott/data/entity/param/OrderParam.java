/*
 * Carries the details of one order request: category, item and clip codes, descriptive text, a
 * type, an episode number, the products used for authorisation and the raw authorisation reply.
 * Every field is public and starts with a non-null default ("", 0 or an empty list). Most setters
 * return this, so a caller can build one in a single chained expression.
 */
package com.lanvezo.ott.data.entity.param;

import com.lanvezo.ott.proxy.authen.Product;

import java.util.ArrayList;
import java.util.List;

public class OrderParam {

    public int getEpisodeNum() {
        return episodeNum;
    }

    /**
     * Returns this for chaining, like every other setter here except setProductCode.
     */
    public OrderParam setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
        return this;
    }

    /**
     * 分类号
     */
    public String categoryCode = "";
    /**
     * 资源名称
     */
    public String itemName = "";
    /**
     * 资源ID
     */
    public String itemCode = "";
    /**
     * 集数ID
     */
    public String clipCode = "";
    /**
     * 演员
     */
    public String actorName = "";
    /**
     * 导演
     */
    public String directorName = "";
    /**
     * 简介
     */
    public String programmeDesc = "";
    /**
     * 类型
     */
    public int type = 0;

    /**
     * 鉴权最小粒度productCode
     */
    public List<Product> productList = new ArrayList<>();

    public String getProductCode() {
        return productCode;
    }

    /**
     * Unlike the other setters this returns void, so it ends a chain instead of continuing it.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String productCode = "";

    /**
     * 鉴权返回的数据
     */
    public OrderParam setAuthOrigenalResult(String authOrigenalResult) {
        this.authOrigenalResult = authOrigenalResult;
        return this;
    }

    public String authOrigenalResult = "";

    /**
     * 订购的第几集
     */
    public int episodeNum = 0;

    public OrderParam setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public OrderParam setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public OrderParam setItemCode(String itemCode) {
        this.itemCode = itemCode;
        return this;
    }

    public OrderParam setClipCode(String clipCode) {
        this.clipCode = clipCode;
        return this;
    }

    public OrderParam setType(int type) {
        this.type = type;
        return this;
    }

    public OrderParam setActor(String actorName) {
        this.actorName = actorName;
        return this;
    }

    public OrderParam setDirector(String directorName) {
        this.directorName = directorName;
        return this;
    }

    public OrderParam setDesc(String programmeDesc) {
        this.programmeDesc = programmeDesc;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here;
     * passing null replaces the empty default with null.
     */
    public OrderParam setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }
}
