/*
 * String helpers: one shortens a category title taken from OttDataManager, the other splits a
 * parameter on its separator.
 */
package com.lanvezo.online.utils;

import com.lanvezo.ott.data.OttDataManager;

/**
 * 属性解析类
 *
 */
public class UriParserUtils {

    /**
     * 根据栏目ID获取其名称的前半部分
     * @param categoryCode
     * @return
     */
    public static String getCategoryTitle(String categoryCode) {
        String title = OttDataManager.INSTANCE.getCategoryTitle(categoryCode);
        // Keeps the part before the first "-", e.g. "News-Sports" gives "News"; a title without
        // "-" is returned unchanged.
        String[] mTitle = title.split("-");
        if (mTitle.length > 1) {
            title =  mTitle[0];
        }
        return  title;
    }
    
    public static String[] getSplitString(String param) {
        String[] splitStr = null;
        // "#" takes precedence over "|". The "|" is escaped because split takes a regular
        // expression. With neither separator present, null is returned.
        if (param.contains("#")) {
            splitStr = param.split("#");
        } else if (param.contains("|")) {
            splitStr = param.split("\\|");
        }
        return splitStr;
    }
}
