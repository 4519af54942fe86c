/*
 * Base for log entries held as an array of strings: subclasses fill paramArray, toParamString()
 * joins it into one "|"-separated line, and timeFormat() produces a compact timestamp.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BuildLog {
    private static final String TAG = "BuildParameter";

    protected int HEAD_FIELD;
    protected int SYSTEM_FIELD;
    protected String[] paramArray;

    /**
     * 拼装日志条目参数
     */
    public String toParamString() {
        // Each value passes through QosProxy.safeString before joining; three values give
        // safeString(v0)|safeString(v1)|safeString(v2). An empty array gives "", a null array logs
        // and returns null.
        StringBuffer sParam = new StringBuffer();
        if (paramArray != null) {
            for (int i = 0; i < paramArray.length; i++) {
                if (i != 0) {
                    sParam.append("|");
                }
                sParam.append(QosProxy.safeString(paramArray[i]));
            }
            return sParam.toString();
        } else {
            Log.v(TAG, "toParamString error,parameters is null ");
            return null;
        }
    }

    /**
     * 用系统时间创建日志描述信息
     *
     * @param timeChange :long 时间
     * @return ：String
     */
    public String timeFormat(long timeChange) {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared. The result uses the default time zone and reads from year down to seconds,
        // 14 digits for a four-digit year.
        SimpleDateFormat logFt = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date(timeChange);
        String time = logFt.format(d);
        return time;
    }
}
