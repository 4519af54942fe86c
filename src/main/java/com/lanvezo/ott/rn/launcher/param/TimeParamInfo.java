/*
 * Data object carrying an AM/PM tag and "HH:mm" text for time events.
 */
package com.lanvezo.ott.rn.launcher.param;

public class TimeParamInfo {
    public String timeTag;
    public String timeValue;

    public TimeParamInfo(String timeTag, String timeValue) {
        this.timeTag = timeTag;
        this.timeValue = timeValue;
    }
}
