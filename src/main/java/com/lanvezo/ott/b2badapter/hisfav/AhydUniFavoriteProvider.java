/*
 * Favorites content provider that copies local writes to the remote favorites API when the
 * multiscreen bind list is empty. Insert sends the record with collection flag "1", and clear
 * sends a delete with no ids. Update is passed straight to the parent with no remote copy. Delete
 * sends no remote delete call. Instead it reads the matching local row by ItemCode and Type and
 * resubmits it with flag "0", and this must happen before super.onlineDelete removes that row.
 * Queries follow the same SP-mode refresh rule as the bookmark provider.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.provider.YdmgFavoriteProvider;

import java.util.ArrayList;
import java.util.List;

public class AhydUniFavoriteProvider extends YdmgFavoriteProvider {
    /**
     * Projection used when reading the userFavorite row on delete; every column name read in
     * convertToUniFavorite must appear here.
     */
    final String[] FIELDS = {
            "Id",
            "CategoryCode",
            "CategoryTitle",
            "ItemCode",
            "ItemTitle",
            "Type",
            "EpisodeIndex",
            "Length",
            "SmallIcon",
            "BigIcon",
            "CreateTime",
            "Uri",
            "BizType",
            "Remain1",
            "Remain2",
            "Remain3"
    };

    @Override
    public void onlineInsert(ContentValues values) {
        if(isBindListEmpty()) {
            addUniFavorites(values);
        }
        super.onlineInsert(values);
    }

    /**
     * Outside SP mode the favorite also goes to the CP call, each call getting its own freshly
     * converted list.
     */
    private void addUniFavorites(ContentValues values) {
        // 1/2. 添加本地收藏数据.
        BookmarkFavApiManager.getInstance().addFavoriteDataSync(convertBesTVToUniFavorite(values));

        // 2/2. 添加收藏至CP业务.
        if(!AhydSysUtil.getInstance().isSpMode()) {
            BookmarkFavApiManager.getInstance().addFavoriteDataCPSync(convertBesTVToUniFavorite(values));
        }
    }

    /**
     * Always a one-element list: Remain1 becomes content type and Type becomes extra content id,
     * each passed through safeString.
     */
    private List<FavoriteData> convertBesTVToUniFavorite(ContentValues values) {
        List<FavoriteData> datas = new ArrayList<FavoriteData>();
        FavoriteData data = new FavoriteData();

        data.setContentType(StringUtils.safeString(values.getAsString("Remain1")));
        data.setContentName(StringUtils.safeString(values.getAsString("ItemTitle")));
        data.setContentId(StringUtils.safeString(values.getAsString("ItemCode")));
        data.setImageURL(StringUtils.safeString(values.getAsString("BigIcon")));
        data.setFavoritesTime(StringUtils.safeString(values.getAsString("CreateTime")));
        data.setExtraContentId(StringUtils.safeString(values.getAsString("Type")));

        // 1表示收藏，0表示删除
        data.setCollectionFlag("1");
        datas.add(data);
        return datas;
    }

    @Override
    public void onlineClear() {
        if(isBindListEmpty()) {
            clearUniFavorites();
        }
        super.onlineClear();
    }

    private void clearUniFavorites() {
        // 清空收藏数据.
        DeleteParam param = new DeleteParam();
        BookmarkFavApiManager.getInstance().deleteFavoriteDataSync(param);
    }

    /**
     * Updates get no remote copy, even when the bind list is empty.
     */
    @Override
    public void onlineUpdate(ContentValues values) {
        super.onlineUpdate(values);
    }

    @Override
    public void onlineDelete(String[] selectionArgs) {
        if (isBindListEmpty()) {
            delUniFavorites(selectionArgs);
        }
        super.onlineDelete(selectionArgs);
    }

    private void delUniFavorites(String[] selectionArgs) {
        // selectionArgs must be [ItemCode, Type] to match the two placeholders in the query below.
        if(selectionArgs == null || selectionArgs.length < 2) {
            return;
        }

        // 以取消收藏标记重新提交收藏数据.
        // [ItemCode, Type]
        Cursor cursor = null;
        List<FavoriteData> datas = null;

        try {
            // The read has to come before the parent deletes the row, which is why onlineDelete
            // calls this first.
            SQLiteDatabase database = Dao.getInstance().getReadableDatabase();
            cursor = database.query("userFavorite", FIELDS, "ItemCode=? and Type=?", selectionArgs, null, null, null);
            // Only the first matching row is used; if no row matches, datas stays null and null is
            // what gets submitted.
            if (null != cursor && cursor.moveToNext()) {
                datas = convertToUniFavorite(cursor);
            }

            BookmarkFavApiManager.getInstance().addFavoriteDataSync(datas);

            if(!AhydSysUtil.getInstance().isSpMode()) {
                BookmarkFavApiManager.getInstance().addFavoriteDataCPSync(datas);
            }

        } catch (Throwable e) {
            // Any failure in the read or the submit is printed and swallowed; the cursor is still
            // closed in finally, and the local delete continues in the caller.
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Flag "0" marks the favorite as removed; values come from the row as-is, so a null column
     * gives a null field, with no safeString applied.
     */
    private List<FavoriteData> convertToUniFavorite(Cursor cursor) {
        List<FavoriteData> datas = new ArrayList<FavoriteData>();
        FavoriteData data = new FavoriteData();

        // 1表示收藏，0表示删除
        data.setCollectionFlag("0");

        data.setContentId(getString(cursor, "ItemCode"));
        data.setContentName(getString(cursor, "ItemTitle"));
        data.setContentType(getString(cursor, "Remain1"));
        data.setImageURL(getString(cursor, "BigIcon"));
        data.setFavoritesTime(getString(cursor, "CreateTime"));
        data.setExtraContentId(getString(cursor, "Type"));

        datas.add(data);
        return datas;
    }

    /**
     * getColumnIndex returns -1 for a name missing from the cursor, so only names listed in FIELDS
     * may be passed.
     */
    private String getString(Cursor cursor, String columnName){
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only an unfiltered query in SP mode refreshes from the remote side before super.query,
        // with the second argument true for an empty bind list and false otherwise.
        Cursor cursor;
        if(isBindListEmpty()) {
            if (selection == null && AhydSysUtil.getInstance().isSpMode()) {
                // 查询所有收藏数据.
                BookmarkFavApiManager.getInstance().queryAllFavorites(1, true, true);
            }

            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            if (selection == null && AhydSysUtil.getInstance().isSpMode()) {
                // 查询所有收藏数据.
                BookmarkFavApiManager.getInstance().queryAllFavorites(1, false, true);
            }

            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }
}
