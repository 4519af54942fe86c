/*
 * Mirrors local bookmark changes to the multiscreen module and pulls remote bookmarks on query,
 * acting only while the module reports a non-empty bind list. Insert and update turn the incoming
 * ContentValues into one Bookmark and pass it to MultiScreenModule.handleBookmark with code 3.
 * Delete and clear look up records in the local database and pass them on with code 4. query
 * starts a remote fetch through YdjdHisFavManager before delegating to the base provider. Every
 * online method catches any Throwable and only prints it, so a failure never reaches the caller.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.provider.BookmarkProvider;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.YdjdHisFavManager;
import com.lanvezo.ott.ydjdadapter.datacenter.YdmgLocalDatabaseManager;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;
import com.alvolio.ott.tv.MultiScreenModule;

import java.util.ArrayList;
import java.util.List;

public class YdmgBookmarkProvider extends BookmarkProvider {
    
    /**
     * Insert and update both go through doBookmark; when no device is bound nothing is sent.
     */
    @Override
    public void onlineInsert(ContentValues bookmark) {
        try {
            if (!isBindListEmpty()) {
                doBookmark(bookmark);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onlineUpdate(ContentValues bookmark) {
        try {
            if (!isBindListEmpty()) {
                doBookmark(bookmark);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry of itemCodes is matched, and the loop stops at the first local bookmark
     * with that code, so at most one record is passed on. For itemCodes {"A","B"}, only the local
     * bookmark with code A is sent. A null or empty array still calls handleBookmark with an empty
     * list.
     */
    @Override
    public void onlineDelete(String[] itemCodes) {
        try {
            if (!isBindListEmpty()) {
                List<Bookmark> localBookmarks = YdmgLocalDatabaseManager.getInstance().getLocalAllBookmarks();
                List<Bookmark> delteBookmarks = new ArrayList<Bookmark>();
                if (null != itemCodes && itemCodes.length > 0) {
                    String tmpItemCodes = itemCodes[0];
                    for (Bookmark tmpBookmark : localBookmarks) {
                        if (tmpBookmark.getItemCode().equals(tmpItemCodes)) {
                            delteBookmarks.add(tmpBookmark);
                            break;
                        }
                    }
                }
                MultiScreenModule.getInstance().handleBookmark(4, delteBookmarks);
                LogUtils.showLog("YdmgBookmarkProvider", "onlineDelete bookmark success!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onlineClear() {
        try {
            if (!isBindListEmpty()) {
                // Clear passes every local bookmark with the same code 4 that onlineDelete uses.
                List<Bookmark> localBookmarks = YdmgLocalDatabaseManager.getInstance().getLocalAllBookmarks();
                MultiScreenModule.getInstance().handleBookmark(4, localBookmarks);
                LogUtils.showLog("YdmgBookmarkProvider", "onlineClear bookmark success!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The remote fetch of page 1 with 50 records, scoped by the module's group type, runs only
        // when a device is bound and the caller gives no selection. Queries that pass a selection
        // skip it. The returned cursor always comes from the base provider's query.
        if (!isBindListEmpty()) {
            if (null == selection) {
                String groupType = MultiScreenModule.getInstance().getGroupType();
                LogUtils.debug("YdmgBookmarkProvider", "groupType  = " + groupType);
                // AuthenProxy is initialised with the provider's context before its local module
                // service address is read as the fetch target.
                AuthenProxy.getInstance().init(getContext());
                YdjdHisFavManager.getInstance().queryBookmarks(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), MiguConstants.getEpgUserId(), "bestv", "STB", 1, 50, groupType, true);
            }
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
    
    private void doBookmark(ContentValues contentValues) {
        // Only values whose BizType the inherited isBizTypeOtt accepts are forwarded; the rest are
        // dropped without a log line.
        if (isBizTypeOtt(contentValues.getAsInteger("BizType"))) {
            List<Bookmark> remoteBookmarks = new ArrayList<Bookmark>();
            remoteBookmarks.add(convert(contentValues));
            MultiScreenModule.getInstance().handleBookmark(3, remoteBookmarks);
            LogUtils.showLog("YdmgBookmarkProvider", "insert or update bookmark success!");
        }
    }

    /**
     * String fields pass through StringUtils.safeString. The integer fields Type, EpisodeIndex,
     * Length and PlayTime go straight from getAsInteger, which gives null for a missing or
     * non-numeric key.
     */
    Bookmark convert(ContentValues itemValues) {
        Bookmark item = new Bookmark();
        item.setItemCode(StringUtils.safeString(itemValues.getAsString("ItemCode")));
        item.setCategoryCode(StringUtils.safeString(itemValues.getAsString("CategoryCode")));
        item.setCategoryTitle(StringUtils.safeString(itemValues.getAsString("CategoryTitle")));
        item.setItemTitle(StringUtils.safeString(itemValues.getAsString("ItemTitle")));
        item.setType(itemValues.getAsInteger("Type"));
        item.setEpisodeIndex(itemValues.getAsInteger("EpisodeIndex"));
        item.setLength(itemValues.getAsInteger("Length"));
        item.setSmallIcon(StringUtils.safeString(itemValues.getAsString("SmallIcon")));
        item.setBigIcon(StringUtils.safeString(itemValues.getAsString("BigIcon")));
        item.setUri(StringUtils.safeString(itemValues.getAsString("Uri")));
        item.setPlayTime(itemValues.getAsInteger("PlayTime"));
        item.setCreateTime(StringUtils.safeString(itemValues.getAsString("CreateTime")));
        return item;
    }
    
    /**
     * Logs the bind-list state on each call. Every public entry point checks it first and does
     * nothing when it is true.
     */
    protected boolean isBindListEmpty() {
        boolean bindListEmpty = MultiScreenModule.getInstance().isBindListEmpty();
        LogUtils.showLog("YdmgBookmarkProvider", "isBindListEmpty = " + bindListEmpty);
        return bindListEmpty;
    }
    
}
