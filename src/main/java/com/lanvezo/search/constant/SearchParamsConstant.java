/*
 * Maps each search method to a fixed parameter string, looked up with
 * getStringParamsBySearchMethod, and all entries are built once in the static initializer.
 */
package com.lanvezo.search.constant;

import com.lanvezo.ott.utils.OemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 声明搜索条件
 */

public class SearchParamsConstant {

    public enum SearchMethod {
        By_Title,
        By_Name
    }

    private static final Map<SearchMethod,String> SEARCH_METHOD_MAP;
    static {
        SEARCH_METHOD_MAP = new HashMap<SearchMethod, String>();
        SEARCH_METHOD_MAP.put(SearchMethod.By_Title,"000000000011");
		// The OEM check runs only once, when the class is loaded, so the By_Name string stays
		// fixed for the life of the process.
		if (OemUtils.isFskBdBf()) {
			SEARCH_METHOD_MAP.put(SearchMethod.By_Name, "001100002200");
		} else {
			SEARCH_METHOD_MAP.put(SearchMethod.By_Name, "001100001100");
		}
    }

    public static String getStringParamsBySearchMethod(SearchMethod searchMethod){
        return SEARCH_METHOD_MAP.get(searchMethod);
    }
}
