/*
 * Configures the shared content-provider base for the user favorites table: its authority, table
 * name, path, row cap and sort column. It also defines how an incoming row is matched to a stored
 * one by ItemCode. It stamps a creation time on rows that lack one and compares creation times to
 * decide whether an incoming row should replace the stored row. Inserts, single deletes and clears
 * are mirrored to the cloud favorites service through CloudProxy.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteProvider extends BaseProvider {

    @Override
    String getAuthorities() {
        return "com.lanvezo.ott.provider.favorite";
    }

    @Override
    String getTableName() {
        return "userFavorite";
    }

    @Override
    String getMainPath() {
        return "favorite";
    }

    @Override
    public String getTAG() {
        return "FavoriteProvoider";
    }

    /**
     * 限制数量
     */
    @Override
    public int getMaxCount() {
        int count;
        // The cap comes from the local module service; any failure, such as a missing or
        // non-numeric value that makes Integer.valueOf throw, falls back to 100.
        try {
            count = Integer.valueOf(AuthenProxy.getInstance().getLocalModuleService(
                    "TM_USER_FAVORITE_COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
            count = Integer.valueOf("100");
        }
        return count;
    }

    @Override
    public String getOrderField() {
        return "Id";
    }

    @Override
    public String getSelection(ContentValues values) {
        return "ItemCode=?";
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        String[] args = new String[1];
        // Only ItemCode identifies a favorite, so two rows with the same ItemCode count as one
        // entry; onlineDelete likewise takes the item code from where[0].
        args[0] = StringUtils.safeString(values.getAsString("ItemCode"));
        return args;
    }

    @Override
    public ContentValues beforeInsert(ContentValues values) {
        // 插入当前时间为createTime,求大于的结果筛选最大记录
        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if (StringUtils.isNull(createTime)) {
            // The yyyyMMddHHmmss pattern yields a 14-digit value that orders the same way as a
            // number, which needUpdate relies on when it parses CreateTime as a long.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            values.put("CreateTime", formatter.format(new Date()));
            LogUtils.debug(getTAG(), "new createTime : " + values.getAsString("CreateTime"));
        }
        return values;
    }

    @Override
    public boolean needUpdate(ContentValues values, Cursor cursor) {
        boolean needUpdate = true;
        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        // An incoming row without CreateTime never replaces the stored one.
        if (StringUtils.isNull(createTime)) {
            needUpdate = false;
        } else {
            try {
                // With no stored row (null or empty cursor), or when parsing throws inside the
                // try, needUpdate stays true.
                if (null != cursor && cursor.moveToFirst()) {
                    long localTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
                    long cloudTime = Long.parseLong(createTime);
                    LogUtils.debug(getTAG(), "localTime: " + localTime + ", cloudTime: " + cloudTime);
                    // The incoming row wins only when its time is strictly greater; an equal value
                    // leaves the stored row untouched.
                    if (localTime >= cloudTime) {
                        needUpdate = false;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return needUpdate;
    }

    /**
     * 云端操作
     */
    @Override
    public void onlineInsert(ContentValues values) {
        LogUtils.showLog("FavoriteProvoider", "onlineInsert---mode = " + ModeProxy.INSTANCE.isChild());
        // Copies CategoryCode, ItemCode, Uri, ItemTitle and CreateTime from the values, each
        // passed through safeString, into a Favorite sent to the cloud.
        Favorite favorite = new Favorite();
        favorite.setCategoryCode(StringUtils.safeString(values.getAsString("CategoryCode")));
        favorite.setItemCode(StringUtils.safeString(values.getAsString("ItemCode")));
        favorite.setUri(StringUtils.safeString(values.getAsString("Uri")));
        favorite.setItemTitle(StringUtils.safeString(values.getAsString("ItemTitle")));
        favorite.setCreateTime(StringUtils.safeString(values.getAsString("CreateTime")));
        CloudProxy.INSTANCE.addFavorite(favorite);
    }

    @Override
    public void onlineDelete(String[] where) {
        String itemCode = where[0];
        CloudProxy.INSTANCE.deleteFavorite(itemCode);
    }


    @Override
    public void onlineClear() {
        // Uses the no-argument deleteFavorite, as opposed to the per-item overload used in
        // onlineDelete.
        CloudProxy.INSTANCE.deleteFavorite();
    }

}
