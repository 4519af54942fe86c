/*
 * Treats whitespace-only strings as empty. getValidImageUrl prefixes the image server address, and
 * returns "" instead of the bare address when the path is blank.
 */
package com.lanvezo.online.utils;

import com.lanvezo.ott.data.network.EpgDataParamConstants;

/**
 * 用户判断字符串是否为空的通用工具类
 */
public class StringUtils {
    public static boolean isTrimEmpty(String string) {
        return string == null || string.trim().isEmpty();
    }

    public static String getValidImageUrl(String imageUrl) {
        return isTrimEmpty(imageUrl) ? "" : EpgDataParamConstants.IMGSrvAddress + imageUrl;
    }
}
