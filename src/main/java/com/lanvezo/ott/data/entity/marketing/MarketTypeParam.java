/*
 * Holds one filter entry of a market rule: a category code and the item codes allowed under it. In
 * an item list, "*" admits any item, and an empty or null list admits only an empty item code, as
 * MarketRule.isItemCodeInRule applies it. equals and hashCode both tolerate null fields, and
 * MarketRule.equals relies on equals through List.equals over its typeParams.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.util.List;

/**
 * Market rule param
 */
public class MarketTypeParam {
    //栏目code
    private String categoryCode;

    // 某栏目下集合code(| *)
    private List<String> itemCodes;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public List<String> getItemCodes() {
        return itemCodes;
    }

    public void setItemCodes(List<String> itemCodes) {
        this.itemCodes = itemCodes;
    }

    @Override
    public String toString() {
        // Joins the codes with a trailing comma; a null list prints as "[]".
        String itemCodeStr = "";
        if (itemCodes != null) {
            for (String item : itemCodes) {
                itemCodeStr += (item + ",");
            }
        }
        return "{"
                + "categoryCode:" + categoryCode
                + ", itemCodes: [" + itemCodeStr + "]"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = true;
        if (o != this) {
            if (!(o instanceof MarketTypeParam)) {
                ret = false;
            } else {
                MarketTypeParam that = (MarketTypeParam) o;
                // Unequal when the categories differ under TextUtils.equals, or when the item
                // lists differ. Two null lists count as equal, one null as unequal, and otherwise
                // List.equals compares them in order, so ["a","b"] and ["b","a"] differ.
                if (!TextUtils.equals(that.getCategoryCode(), getCategoryCode())
                        || ((!(that.getItemCodes() == null && getItemCodes() == null))
                        && (that.getItemCodes() == null || getItemCodes() == null || !that.getItemCodes().equals(getItemCodes())))) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // A null categoryCode or itemCodes hashes as 0, as equals accepts those nulls.
        hash = 31 * hash + (categoryCode == null ? 0 : categoryCode.hashCode());
        hash = 31 * hash + (itemCodes == null ? 0 : itemCodes.hashCode());
        return hash;
    }

}
