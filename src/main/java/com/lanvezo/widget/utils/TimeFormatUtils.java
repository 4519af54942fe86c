/*
 * Formats the current time as HH:MM:SS when the total exceeds 3600 s, and as MM:SS otherwise;
 * negative times show as zero. For example, 3725000 ms with a two-hour total gives 01:02:05.
 */
package com.lanvezo.widget.utils;

public class TimeFormatUtils {

    public static String msecToHMSStr(int crtTimeMsec, int totalTimeMsec) {
        String time = "";
        int total_time_msec_2_sec = totalTimeMsec / 1000;
        int crtTime_msec_2_sec = crtTimeMsec < 0 ? 0 : crtTimeMsec / 1000;
        if (total_time_msec_2_sec > 3600) {//大于1小时
            time += String.format("%02d:%02d:%02d", crtTime_msec_2_sec / 3600, crtTime_msec_2_sec % 3600 / 60, crtTime_msec_2_sec % 3600 % 60);

        } else {//小于1小时
            time += String.format("%02d:%02d", crtTime_msec_2_sec % 3600 / 60, crtTime_msec_2_sec % 3600 % 60);
        }
        return time;
    }


}
