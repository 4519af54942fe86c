/*
 * Configures the shared content-provider base for the system messages table, sorting by
 * PublishTime and capping the count with a configured value that falls back to 99. An incoming
 * message matches a stored one only when both its PublishTime and its Title are equal.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.StringUtils;

public class MessageProvider extends BaseProvider {

    @Override
    String getAuthorities() {
        return "com.lanvezo.ott.provider.message";
    }

    @Override
    String getTableName() {
        return "sysMsg";
    }

    @Override
    String getMainPath() {
        return "message";
    }

    @Override
    public String getTAG() {
        return "MessageProvider";
    }

    /*
     * 云端数据来源，不允许本地数据存储修改
     */
    @Override
    public Boolean needUpdateData() {
        return false;
    }

    
    @Override
    public String getOrderField() {
        return "PublishTime";
    }
    
    @Override
    public int getMaxCount() {
        int count;
        try {
            // A missing or non-numeric configured value makes Integer.valueOf throw, which leads
            // to the fallback below.
            count = Integer.valueOf(AuthenProxy.getInstance().getLocalModuleService(
                    "TM_MSG_MAX_COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
            count = Integer.valueOf("99");
        }
        return count;
    }

    @Override
    public String getSelection(ContentValues values) {
        return "PublishTime=? and Title=?";
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        // The argument order must match the placeholders in getSelection: PublishTime first, then
        // Title.
        String[] args = new String[2];
        args[0] = StringUtils.safeString(values.getAsString("PublishTime"));
        args[1] = StringUtils.safeString(values.getAsString("Title"));
        return args;
    }

}
