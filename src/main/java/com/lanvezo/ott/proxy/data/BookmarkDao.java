/*
 * Reads and writes playback bookmarks through a content provider, turning Bookmark objects into
 * ContentValues and cursor rows back into Bookmark objects. Row-level inserts, updates, deletes
 * and queries go to the URI that getProviderUri picks, so the same calls reach the child-mode
 * provider whenever ModeProxy reports child mode. Rows are matched by item code plus type through
 * WHERE, and the spare Remain1, Remain2 and Remain3 columns come back as ContentType, CpName and
 * CmsId. The shared instance needs setContext before any call reaches getContext(), which
 * DataProxy.init does.
 */
package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao extends BaseDao {

    final String CONTENT_PRE = "content://com.lanvezo.ott.provider.bookmark";
    /**
     * Used by delete, update and query with item code first and type second, so every args array
     * built for it must keep that order. The key names are compile-time constants, so using them
     * before their declarations compiles.
     */
    final String WHERE = KEY_ITEM_CODE + "=? and " + KEY_TYPE + "=?";

    final Uri URI = Uri.parse(CONTENT_PRE + "/" + "bookmark");
    final Uri URI_CHILD_MODE = Uri.parse("content://com.lanvezo.ott.provider.child.data" + "/" + "bookmark");

    /**
     * getClearProviderUri chooses between this and CLEAR_URI by mode, while CLEAR_URI_LOCAL has no
     * child-mode counterpart.
     */
    final Uri CLEAR_URI_CHILD_MODE = Uri.parse("content://com.lanvezo.ott.provider.child.data" + "/" + "clearbookmark"); //child mode
    final Uri DEL_OLDEST_URI = Uri.parse(CONTENT_PRE + "/" + "delOldest");
    final Uri CLEAR_URI = Uri.parse(CONTENT_PRE + "/" + "clear");
    final Uri CLEAR_URI_LOCAL = Uri.parse(CONTENT_PRE + "/" + "clearLocal");
    final Uri COUNT_URI = Uri.parse(CONTENT_PRE + "/" + "bookmarkCount");

    private static final String KEY_ID = "Id";
    private static final String KEY_CATEGORY_CODE = "CategoryCode";
    private static final String KEY_CATEGORY_TITLE = "CategoryTitle";
    private static final String KEY_ITEM_CODE = "ItemCode";
    private static final String KEY_ITEM_TITLE = "ItemTitle";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_EPISODE_INDEX = "EpisodeIndex";
    private static final String KEY_LENGTH = "Length";
    private static final String KEY_SMALL_ICON = "SmallIcon";
    private static final String KEY_BIG_ICON = "BigIcon";
    private static final String KEY_PLAY_TIME = "PlayTime";
    private static final String KEY_CREATE_TIME = "CreateTime";
    private static final String KEY_URI = "Uri";
    private static final String KEY_CLOUD_FLAG = "CloudFlag";
    private static final String KEY_BIZ_TYPE = "BizType";

    /**
     * Projection for every full-row query here; CloudFlag is not in it, so that flag is never read
     * back into a Bookmark.
     */
    final String[] FIELDS = {KEY_ID, KEY_CATEGORY_CODE, KEY_CATEGORY_TITLE, KEY_ITEM_CODE, KEY_ITEM_TITLE, KEY_TYPE,
            KEY_EPISODE_INDEX, KEY_LENGTH, KEY_SMALL_ICON, KEY_BIG_ICON, KEY_URI, KEY_PLAY_TIME, KEY_CREATE_TIME, KEY_BIZ_TYPE,
            "Remain1", "Remain2", "Remain3"};

    private static BookmarkDao mInstance = null;

    /**
     * Created on the first call and then shared; the private constructor stops other classes from
     * making more.
     */
    public static BookmarkDao getInstance() {
        if (mInstance == null) {
            mInstance = new BookmarkDao();
        }
        return mInstance;
    }

    private BookmarkDao() {}

    /**
     * Id is mapped too, so insert and update both write the item's Id. Remain1 holds
     * convertTypesToUni(type, contentType), which getBookmarksByType filters on. Remain2 always
     * gets a string resource and Remain3 a fixed value, whatever CpName or CmsId the item held.
     */
    public ContentValues convert(Bookmark item) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, item.getId());
        cv.put(KEY_CATEGORY_CODE, item.getCategoryCode());
        cv.put(KEY_CATEGORY_TITLE, item.getCategoryTitle());
        cv.put(KEY_ITEM_CODE, item.getItemCode());
        cv.put(KEY_ITEM_TITLE, item.getItemTitle());
        cv.put(KEY_TYPE, item.getType());
        cv.put(KEY_EPISODE_INDEX, item.getEpisodeIndex());
        cv.put(KEY_LENGTH, item.getLength());
        cv.put(KEY_SMALL_ICON, item.getSmallIcon());
        cv.put(KEY_BIG_ICON, item.getBigIcon());
        cv.put(KEY_URI, item.getUri());
        cv.put(KEY_PLAY_TIME, item.getPlayTime());
        cv.put(KEY_CREATE_TIME, item.getCreateTime());
        cv.put(KEY_BIZ_TYPE, item.getBizType());
        cv.put("Remain1", convertTypesToUni(item.getType(), item.getContentType()));
        cv.put("Remain2", getContext().getString(R.string.playbill_inteltech));
        cv.put("Remain3", "120000000003");
        return cv;
    }

    /**
     * Reads the cursor's current row without moving it, so callers position the cursor first.
     */
    private Bookmark convert(Cursor cursor) {
        Bookmark item = new Bookmark();
        item.setId(getInt(cursor, KEY_ID));
        item.setCategoryCode(getString(cursor, KEY_CATEGORY_CODE));
        item.setCategoryTitle(getString(cursor, KEY_CATEGORY_TITLE));
        item.setItemCode(getString(cursor, KEY_ITEM_CODE));
        item.setItemTitle(getString(cursor, KEY_ITEM_TITLE));
        item.setType(getInt(cursor, KEY_TYPE));
        item.setEpisodeIndex(getInt(cursor, KEY_EPISODE_INDEX));
        item.setLength(getInt(cursor, KEY_LENGTH));
        item.setSmallIcon(getString(cursor, KEY_SMALL_ICON));
        item.setBigIcon(getString(cursor, KEY_BIG_ICON));
        item.setUri(getString(cursor, KEY_URI));
        item.setPlayTime(getInt(cursor, KEY_PLAY_TIME));
        item.setCreateTime(getString(cursor, KEY_CREATE_TIME));
        item.setBizType(getInt(cursor, KEY_BIZ_TYPE));
        item.setContentType(getString(cursor, "Remain1"));
        item.setCpName(getString(cursor, "Remain2"));
        item.setCmsId(getString(cursor, "Remain3"));
        return item;
    }

    public Uri insert(Bookmark item) {
        return insert(item, false);
    }

    /**
     * The item itself gets the filled-in create time, so the caller sees it. With cloudFlag false
     * the CloudFlag key is left out of the values rather than written as false.
     */
    public Uri insert(Bookmark item, boolean cloudFlag) {
        if (StringUtils.isNull(item.getCreateTime())) {
            item.setCreateTime(yearEndSecond());
        }
        ContentValues cv = convert(item);

        if (cv != null && cloudFlag) {
            cv.put(KEY_CLOUD_FLAG, cloudFlag);
        }
        return getContext().getContentResolver().insert(getProviderUri(), cv);
    }

    /**
     * Deletes the one bookmark of this item code and type (the clear URI would drop them all).
     */
    public void delete(String ItemCode, int Type) {
        // Selection args are strings, so Type is turned into text: ItemCode "A1" with Type 2 gives
        // {"A1", "2"}.
        String[] args = {ItemCode, "" + Type};
        getContext().getContentResolver().delete(getProviderUri(), WHERE, args);
    }

    public void clear() {
        getContext().getContentResolver().delete(getClearProviderUri(), null, null);
    }

    public void clearLocal() {
        // Always targets the normal-mode provider, whatever ModeProxy reports.
        getContext().getContentResolver().delete(CLEAR_URI_LOCAL, null, null);
    }

    /**
     * Every update writes a new CreateTime, and because the list queries sort on it descending,
     * this value decides where the bookmark appears. The caller's item is changed as well, and all
     * its columns, Id included, replace those of the matching rows.
     */
    public void update(Bookmark item) {
        //设置新的时间
        item.setCreateTime(yearEndSecond());
        ContentValues cv = convert(item);
        String[] args = {item.getItemCode(), "" + item.getType()};
        getContext().getContentResolver().update(getProviderUri(), cv, WHERE, args);
    }

    /**
     * Null means no cursor, or a failure before the list was created; an empty list means no rows.
     * Any Throwable is printed and swallowed, so a failure partway through the loop returns the
     * rows read so far.
     */
    public List<Bookmark> queryAll() {
        List<Bookmark> ret = null;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(getProviderUri(), FIELDS, null, null, KEY_CREATE_TIME + " DESC");
            if (cursor != null) {
                ret = new ArrayList<Bookmark>();
                while (cursor.moveToNext()) {
                    ret.add(convert(cursor));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Only the first matching row is converted. The result is null when nothing matches, the
     * cursor is null or the query throws.
     */
    public Bookmark query(String ItemCode, int Type) {
        Bookmark ret = null;
        String[] args = {ItemCode, "" + Type};
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(getProviderUri(), FIELDS, WHERE, args, null);
            if (cursor != null && cursor.moveToNext()) {
                ret = convert(cursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Chosen again on each call, so a mode switch takes effect on the next operation.
     */
    private Uri getProviderUri() {
        return ModeProxy.INSTANCE.isChild() ? URI_CHILD_MODE : URI;
    }

    private Uri getClearProviderUri() {
        return ModeProxy.INSTANCE.isChild() ? CLEAR_URI_CHILD_MODE : CLEAR_URI;
    }

    /**
     * The count comes from column 0 of the first row, from a URI that does not switch with the
     * mode. The result is 0 when there is no cursor, no row or an error.
     */
    public int queryCount() {
        int ret = 0;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(COUNT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Without a contentType (per StringUtils.isNotNull), every row is listed. A type in
     * CONTENT_TYPES must equal Remain1. Any other type lists rows whose Remain1 is null or not a
     * known type. Results come newest first, with the same null, empty and partial-list outcomes
     * as queryAll.
     */
    public List<Bookmark> getBookmarksByType(String contentType) {
        LogUtils.debug("getBookmarksByType", " : " + contentType);
        List<Bookmark> ret = null;
        Cursor cursor = null;
        try {
            if (StringUtils.isNotNull(contentType)) {
                if (CONTENT_TYPES.contains(contentType)) {
                    LogUtils.debug("getBookmarksByType", "has : " + contentType);
                    String[] args = {contentType};
                    cursor = getContext().getContentResolver().
                            query(getProviderUri(), FIELDS, "Remain1" + "=?", args, KEY_CREATE_TIME + " DESC");
                } else {
                    // unknown type: everything outside the known content types
                    String[] args = CONTENT_TYPES.toArray(new String[CONTENT_TYPES.size()]);
                    cursor = getContext().getContentResolver()
                            .query(getProviderUri(), FIELDS, "Remain1" + " is null or " + "Remain1"
                                    + " not in (?,?,?,?,?)", args, KEY_CREATE_TIME + " DESC");
                }

            } else {
                cursor = getContext().getContentResolver().query(getProviderUri(), FIELDS, null, null, KEY_CREATE_TIME + " DESC");
            }
            if (cursor != null) {
                LogUtils.debug("getBookmarksByType", "cursor : " + cursor.getCount());
                ret = new ArrayList<Bookmark>();
                Bookmark bookmark;
                while (cursor.moveToNext()) {
                    bookmark = convert(cursor);
                    LogUtils.debug("getBookmarksByType", bookmark.toString());
                    ret.add(bookmark);
                }
                LogUtils.debug("getBookmarksByType", "cursor end ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Only TYPE_FIELDS are projected, and the inherited convertTypes builds the list; the result
     * is null when there is no cursor or the query fails.
     */
    public List<String> getBookmarkTypes() {
        List<String> ret = null;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(getProviderUri(), TYPE_FIELDS, null, null, null);
            if (cursor != null) {
               ret = convertTypes(cursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Matches Remain3 instead of type. ItemCode goes first in args to follow the selection order,
     * even though CmsId is the first parameter.
     */
    void deleteBookmark(String CmsId, String ItemCode) {
        String where = KEY_ITEM_CODE + "=? and " + "Remain3" + "=?";
        String[] args = {ItemCode, CmsId};
        getContext().getContentResolver().delete(getProviderUri(), where, args);
    }
}
