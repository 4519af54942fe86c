/*
 * Spells a count of seconds as hours, minutes and seconds in Chinese units, leaving out any part
 * that is zero.
 */
package com.lanvezo.ott.voice.utils;

/**
 * 数字时间转自然语言时间格式
 */
public class TimeUtils {

    public static String getTimeS(int time) {
        int hour = time / 3600;
        int min = (time % 3600) / 60;
        int sec = (time % 3600) % 60;

        StringBuilder timeStr = new StringBuilder();

        // For example, 3725 gives "1小时2分钟5秒" and 3600 gives "1小时"; 0 or a negative count gives "".
        if (hour > 0) {
            timeStr.append(hour + "小时");
        }

        if (min > 0) {
            timeStr.append(min + "分钟");
        }

        if (sec > 0) {
            timeStr.append(sec + "秒");
        }
        return timeStr.toString();
    }

}
