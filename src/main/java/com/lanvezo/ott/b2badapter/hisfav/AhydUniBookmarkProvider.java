/*
 * Bookmark content provider that copies local writes to the remote bookmark API before the parent
 * class stores them. Copying happens only when the multiscreen bind list is empty; otherwise only
 * the parent runs. Insert and update both send an add, clear sends a delete with no ids, and
 * delete sends the content id and cms id. Outside SP mode each add also goes to the CP call. In SP
 * mode, unfiltered queries first trigger a full remote refresh. The remote calls are synchronous,
 * so each provider call waits for them.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.provider.YdmgBookmarkProvider;

import java.util.ArrayList;
import java.util.List;

public class AhydUniBookmarkProvider extends YdmgBookmarkProvider {

    @Override
    public void onlineInsert(ContentValues values) {
        if(isBindListEmpty()) {
            // The remote add runs before super.onlineInsert, so the local write waits for it.
            addUniBookmarks(values);
        }

        super.onlineInsert(values);
    }

    /**
     * Conversion runs once per call, so the two API calls get separate lists built from the same
     * values.
     */
    private void addUniBookmarks(ContentValues values) {
        // 1/2. 添加书签数据.
        BookmarkFavApiManager.getInstance().addBookmarkDataSync(convertBesTVToUniBookmark(values));

        // 2/2. 添加书签数据至CP业务.
        if(!AhydSysUtil.getInstance().isSpMode()) {
            BookmarkFavApiManager.getInstance().addBookmarkDataCpSync(convertBesTVToUniBookmark(values));
        }
    }

    /**
     * Maps provider columns to bookmark fields, always as a one-element list: Remain1 becomes
     * content type, EpisodeIndex becomes teleplay id and Type becomes extra content id, each
     * passed through safeString.
     */
    private List<BookmarkData> convertBesTVToUniBookmark(ContentValues values) {
        List<BookmarkData> datas = new ArrayList<BookmarkData>();
        BookmarkData data = new BookmarkData();

        data.setContentType(StringUtils.safeString(values.getAsString("Remain1")));
        data.setContentName(StringUtils.safeString(values.getAsString("ItemTitle")));
        data.setContentId(StringUtils.safeString(values.getAsString("ItemCode")));
        data.setTeleplayId(StringUtils.safeString(values.getAsString("EpisodeIndex")));
        data.setExtraContentId(StringUtils.safeString(values.getAsString("Type")));
        data.setContentTotalTime(StringUtils.safeString(values.getAsString("Length")));
        data.setPlayTime(StringUtils.safeString(values.getAsString("PlayTime")));
        data.setImageURL(StringUtils.safeString(values.getAsString("BigIcon")));
        data.setBookmarksTime(StringUtils.safeString(values.getAsString("CreateTime")));

        datas.add(data);
        return datas;
    }

    @Override
    public void onlineClear() {
        if(isBindListEmpty()) {
            clearUniBookmarks();
        }
        super.onlineClear();
    }

    private void clearUniBookmarks() {
        // 删除所有书签数据.
        DeleteParam param = new DeleteParam();
        BookmarkFavApiManager.getInstance().deleteBookmarkDataSync(param);
    }

    @Override
    public void onlineUpdate(ContentValues values) {
        if(isBindListEmpty()) {
            // Update is sent to the remote side as another add of the full record.
            addUniBookmarks(values);
        }

        super.onlineUpdate(values);
    }

    @Override
    public void onlineDelete(String[] selectionArgs) {
        if(isBindListEmpty()) {
            delUniBookmarks(selectionArgs);
        }
        super.onlineDelete(selectionArgs);
    }

    private void delUniBookmarks(String[] selectionArgs) {
        // Needs at least two arguments, with [0] as content id and [1] as cms id; with fewer, only
        // the local delete in super.onlineDelete happens.
        if (selectionArgs != null && selectionArgs.length > 1) {
            DeleteParam param = new DeleteParam();
            // 删除书签数据.
            param.setContentId(selectionArgs[0]);
            param.setCmsId(selectionArgs[1]);

            BookmarkFavApiManager.getInstance().deleteBookmarkDataSync(param);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if(isBindListEmpty()) {
            // Only an unfiltered query in SP mode triggers the refresh, and it runs before
            // super.query reads the local data; the second argument is true when the bind list is
            // empty and false otherwise.
            if (selection == null && AhydSysUtil.getInstance().isSpMode()) {
                // 查询所有书签数据.
                BookmarkFavApiManager.getInstance().queryAllBookmarks(1, true, true);
            }

            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

        } else {
            if (selection == null && AhydSysUtil.getInstance().isSpMode()) {
                // 查询所有书签数据.
                BookmarkFavApiManager.getInstance().queryAllBookmarks(1, false, true);
            }

            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }
}
