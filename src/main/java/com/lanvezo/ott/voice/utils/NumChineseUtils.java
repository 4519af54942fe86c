/*
 * Converts Arabic numerals 0 to 19 into Chinese numeral words using two parallel lists: a number's
 * index in NUMBERS picks the word at the same index in CHINESE_NUMBERS.
 */
package com.lanvezo.ott.voice.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NumChineseUtils {
    public final static List<String> NUMBERS;
    public final static List<String> CHINESE_NUMBERS;

    static {
        // 1.阿拉伯数字
        NUMBERS = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            NUMBERS.add(i + "");
        }
        // 2.中文数字
        CHINESE_NUMBERS = Arrays.asList("零", "一", "二", "三", "四", "五", "六", "七", "八", "九",
                "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九");
    }


    /**
     * 检查字符串是否以阿拉伯数字结尾
     */
    public static boolean isEndWithNumber(String str) {
        if (!TextUtils.isEmpty(str)) {
            String last = str.substring(str.length() - 1, str.length());
            // True only when the last character is a digit from 0 to 9; null or empty input gives
            // false.
            return NUMBERS.contains(last);
        }
        return false;
    }

    /**
     * 将字符串的最后一位改为中文数字
     */
    public static String changeLastNumber2Chinese(String str) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                // The input is stored first so that a non-digit last character returns it
                // unchanged: its index is -1, which makes get throw. For example, "第2" becomes
                // "第二".
                result = str;
                String last = str.substring(str.length() - 1, str.length());
                result = str.substring(0, str.length() - 1)
                        + CHINESE_NUMBERS.get(NUMBERS.indexOf(last));
            }
        } catch (Exception e) {
            Log.d("NumChineseUtils", "==> changeLastNumber2Chinese: " + e.getMessage());
        }

        return result;
    }

    /**
     * 数字转文字
     */
    public static String changeNumber2Chinese(int num) {
        Log.d("NumChineseUtils", "==> changeNumber2Chinese: num = " + num);
        String result = "";
        try {
            // 12 yields "十二". Outside 0 to 19 the index is -1, get throws, and "" is returned.
            result = CHINESE_NUMBERS.get(NUMBERS.indexOf(num + ""));
        } catch (Exception e) {
            Log.d("NumChineseUtils", "==> changeLastNumber2Chinese: " + e.getMessage());
        }

        return result;
    }
}
