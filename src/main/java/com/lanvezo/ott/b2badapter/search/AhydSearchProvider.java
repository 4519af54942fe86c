/*
 * A content provider that serves search, bookmark and favorite rows to outside callers through
 * AhydSearchCursor and lets them delete bookmarks or favorites. Query and delete act only in SP
 * mode or a debug build, and only when selectionArgs is given. selectionArgs[0] picks the data
 * type, and the optional selectionArgs[1] is the keyword or URI filter. For searches the URI path
 * picks the search mode, and query blocks until the search callback arrives.
 */
package com.lanvezo.ott.b2badapter.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class AhydSearchProvider extends ContentProvider {

    private static final String TAG = "AhydSearchProvider";

    //由于是查询,因此把URI封装进UriMatcher
    private static UriMatcher mMatcher;

    static {
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH); //常量字段UriMatcher.NO_MATCH  = -1

        //匹配传进来的URI,如果匹配到了返回自定义的代码
        mMatcher.addURI("com.lanvezo.ott.provider.ahyd.search", null, 0);
        mMatcher.addURI("com.lanvezo.ott.provider.ahyd.search", "person", 1);
        mMatcher.addURI("com.lanvezo.ott.provider.ahyd.search", "title", 2);
    }

    @Override
    public boolean onCreate() {
        LogUtils.debug(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor ret = null;
        if ((AhydSysUtil.getInstance().isSpMode()
                || AppUtils.isDebug(GlobalContext.getInstance().getContext())) && selectionArgs != null) {
            // selectionArgs must hold at least one element, because index 0 is read without a
            // length check.
            String type = selectionArgs[0];
            String filter = null;
            if (selectionArgs.length > 1) {
                filter = selectionArgs[1];
            }
            switch (type) {
                // Types 0 and 1 both run a search, and a null filter is passed unchanged to the
                // search request.
                case "0":
                case "1":
                    AhydSearchCursor cursor = new AhydSearchCursor(0);
                    switch (mMatcher.match(uri)) {
                        case 1:
                            cursor.getSearchResultByPerson(filter);
                            break;
                        case 2:
                            cursor.getSearchResultByTitle(filter);
                            break;
                        default:
                            cursor.getSearchResultByKeyWord(filter);
                            break;
                    }
                    ret = cursor;
                    break;
                case "2":
                    AhydSearchCursor cursor2 = new AhydSearchCursor(2);
                    cursor2.getAllBookmarks();
                    ret = cursor2;
                    break;
                case "3":
                    AhydSearchCursor cursor3 = new AhydSearchCursor(3);
                    cursor3.getAllFavorites();
                    ret = cursor3;
                    break;
                // Any other type, or a call that fails the mode check, returns a null cursor.
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        if ((AhydSysUtil.getInstance().isSpMode()
                || AppUtils.isDebug(GlobalContext.getInstance().getContext())) && selectionArgs != null) {

            String type = selectionArgs[0];
            String filter = null;
            if (selectionArgs.length > 1) {
                filter = selectionArgs[1];
            }
            if (type.equalsIgnoreCase("2")) {
                deleteBookmark(filter);
            } else if (type.equalsIgnoreCase("3")) {
                deleteFavorite(filter);
            }
            // Reports 1 whenever the mode check passes, whatever the type and however many entries
            // were removed.
            ret = 1;
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * A null filter clears every bookmark. Otherwise each bookmark whose URI equals the filter
     * ignoring case is removed by item code and type, so duplicate URIs are all removed.
     */
    private void deleteBookmark(String filter) {
        if (filter == null) {
            DataProxy.getInstance().clearBookmark();
        } else {
            List<Bookmark> bookmarks = DataProxy.getInstance().getAllBookmarks();
            if (bookmarks != null) {
                for (Bookmark mk : bookmarks) {
                    if (mk.getUri().equalsIgnoreCase(filter)) {
                        DataProxy.getInstance().deleteBookmark(mk.getItemCode(), mk.getType());
                    }
                }
            }
        }
    }

    /**
     * A null filter clears all favorites. Otherwise favorites whose URI matches the filter
     * ignoring case are removed by item code and type.
     */
    private void deleteFavorite(String filter) {
        if (filter == null) {
            DataProxy.getInstance().clearFavorite();
        }
        List<Favorite> favorites = DataProxy.getInstance().getAllFavorites();
        if (favorites != null) {
            for (Favorite fa : favorites) {
                if (fa.getUri().equalsIgnoreCase(filter)) {
                    DataProxy.getInstance().deleteFavorite(fa.getItemCode(), fa.getType());
                }
            }
        }
    }
}
