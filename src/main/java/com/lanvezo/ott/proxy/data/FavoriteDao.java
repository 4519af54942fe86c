/*
 * Reads and writes favorite records through an Android ContentResolver, mapping Favorite objects
 * to and from ContentValues and cursor rows keyed by the column constants below. Most calls pick
 * their provider URI through getProviderUri or getClearProviderUri, which check
 * ModeProxy.INSTANCE.isChild() on each call, so one instance follows mode switches without being
 * rebuilt. The query methods close their cursor in finally and swallow any Throwable, returning
 * null or 0 instead. Insert and the delete methods let resolver exceptions propagate. The extra
 * columns Remain1, Remain2 and Remain3 carry the content type, cp name and CmsId, as the two
 * convert methods show.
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

/**
 * 负责收藏信息的数据操作
 */
public class FavoriteDao  extends BaseDao{

    /**
     * Authority prefix shared by the favorite, delOldest, clear, clearLocal and count URIs; the
     * child-mode URIs use a separate authority.
     */
    final String CONTENT_PRE = "content://com.lanvezo.ott.provider.favorite";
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
    private static final String KEY_CREATE_TIME = "CreateTime";
    private static final String KEY_URI = "Uri";
    private static final String KEY_BIZ_TYPE = "BizType";
    private static final String KEY_CLOUD_FLAG = "CloudFlag";

    /**
     * Selection shared by delete and query: args must be bound in this order, item code first,
     * then the type as a decimal string.
     */
    final String WHERE = "ItemCode=? and Type=?";
    final Uri URI =  Uri.parse(CONTENT_PRE + "/favorite");

    /**
     * Child-mode table and clear endpoint, chosen over URI and CLEAR_URI only when ModeProxy
     * reports child mode at the moment of the call.
     */
    final Uri URI_CHILD_MODE = Uri.parse("content://com.lanvezo.ott.provider.child.data" + "/favorite");
    final Uri CLEAR_URI_CHILD_MODE = Uri.parse("content://com.lanvezo.ott.provider.child.data" + "/clearfavorite");
    final Uri DEL_OLDEST_URI =  Uri.parse(CONTENT_PRE + "/delOldest");
    final Uri CLEAR_URI =  Uri.parse(CONTENT_PRE + "/clear");

    /**
     * Used by clearLocal regardless of mode, unlike CLEAR_URI, which is swapped for
     * CLEAR_URI_CHILD_MODE in child mode.
     */
    final Uri CLEAR_URI_LOCAL =  Uri.parse(CONTENT_PRE + "/clearLocal");

    /**
     * Count endpoint; queryCount always uses this URI, even in child mode.
     */
    final Uri COUNT_URI =  Uri.parse(CONTENT_PRE + "/count");

    /**
     * Projection for every row query. convert(Cursor) reads columns by these names, so a column it
     * reads must be listed here. CloudFlag is written on insert but is not listed, so it is never
     * read back.
     */
    final String[] FIELDS = {KEY_ID, KEY_CATEGORY_CODE, KEY_CATEGORY_TITLE, KEY_ITEM_CODE, KEY_ITEM_TITLE, KEY_TYPE,
            KEY_EPISODE_INDEX, KEY_LENGTH, KEY_SMALL_ICON, KEY_BIG_ICON, KEY_CREATE_TIME, KEY_URI, KEY_BIZ_TYPE, "Remain1", "Remain2", "Remain3"};

    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static FavoriteDao mInstance = null;
    public static FavoriteDao getInstance() {
        if(mInstance == null) {
            mInstance = new FavoriteDao();
        }

        return mInstance;
    }
    private FavoriteDao() {
    }
    /**
     * Builds the row for insert. Remain1 gets the unified content type derived from type and
     * content type, Remain2 the cp_name string resource, and Remain3 a fixed value that
     * deleteFavorite later matches as CmsId. KEY_ID is included, so the item's id is written with
     * the row.
     */
    public ContentValues convert(Favorite item){
        ContentValues values = new ContentValues();
        values.put(KEY_ID, item.getId());
        values.put(KEY_CATEGORY_CODE, item.getCategoryCode());
        values.put(KEY_CATEGORY_TITLE, item.getCategoryTitle());
        values.put(KEY_ITEM_CODE, item.getItemCode());
        values.put(KEY_ITEM_TITLE, item.getItemTitle());
        values.put(KEY_TYPE, item.getType());
        values.put(KEY_EPISODE_INDEX, item.getEpisodeIndex());
        values.put(KEY_LENGTH, item.getLength());
        values.put(KEY_SMALL_ICON, item.getSmallIcon());
        values.put(KEY_BIG_ICON, item.getBigIcon());
        values.put(KEY_CREATE_TIME, item.getCreateTime());
        values.put(KEY_URI, item.getUri());
        values.put(KEY_BIZ_TYPE, item.getBizType());
        values.put("Remain1", convertTypesToUni(item.getType(), item.getContentType()));
        values.put("Remain2", getContext().getString(R.string.cp_name));
        values.put("Remain3", "120000000003");
        return values;
    }


    /**
     * Inverse of convert(Favorite): Remain1, Remain2 and Remain3 come back as content type, cp
     * name and CmsId.
     */
    private Favorite convert(Cursor cursor){
        Favorite item = new Favorite();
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
        item.setCreateTime(getString(cursor, KEY_CREATE_TIME));
        item.setUri(getString(cursor, KEY_URI));
        item.setBizType(getInt(cursor, KEY_BIZ_TYPE));
        item.setContentType(getString(cursor, "Remain1"));
        item.setCpName(getString(cursor, "Remain2"));
        item.setCmsId(getString(cursor, "Remain3"));
        return item;
    }


    public Uri insert(Favorite item) {
        return insert(item, false);
    }

    /**
     * 插入收藏的记录
     * @param item  收藏的内容
     * @param isCloudFlag 是否是从云端获取的
     */
    public Uri insert(Favorite item, boolean isCloudFlag) {
        // A missing create time is filled before conversion, so each inserted row has a value for
        // the CreateTime DESC ordering used by the queries; the item itself is changed, so the
        // caller sees the filled time.
        if(StringUtils.isNull(item.getCreateTime())) {
            item.setCreateTime(yearEndSecond());
        }

        final ContentValues values = convert(item);

        // CloudFlag is only written when true; local inserts leave the column out of the values.
        if (values != null && isCloudFlag) {
            values.put(KEY_CLOUD_FLAG, isCloudFlag);
        }

        return getContext().getContentResolver().insert(getProviderUri(), values);
    }

    /**
     * 删除一个收藏的内容
     */
    public void delete(String ItemCode, int Type) {
        // Type is bound as text: for example, Type 3 becomes "3", matching the second placeholder
        // in WHERE.
        final String[] args = new String[]{ItemCode, Type+""};


        getContext().getContentResolver().delete(getProviderUri(), WHERE, args);
    }

    /**
     * 清除所有的收藏记录
     */
    public void clear() {
        // Deletes through a clear endpoint with no selection; which table is emptied depends on
        // child mode at call time.
        getContext().getContentResolver().delete(getClearProviderUri(), null, null);
    }


    /**
     * 清除本地的收藏记录
     */
    public void clearLocal() {
        getContext().getContentResolver().delete(CLEAR_URI_LOCAL, null, null);
    }



    /**
     * 查询收藏的记录
     */
    public List<Favorite> queryAll(){
        // Stays null if the resolver returns no cursor or throws before the list is created; a
        // failure while iterating returns the rows read so far.
        List<Favorite> ret = null;
        Cursor cursor = null;
        try{
            // Newest first by CreateTime, with no selection, so every row of the current mode's
            // table is returned.
            cursor =  getContext().getContentResolver().query(getProviderUri(), FIELDS, null, null, KEY_CREATE_TIME + " DESC");
            if(cursor != null){
                ret =  new ArrayList<Favorite>();
                while (cursor.moveToNext()){
                    ret.add(convert(cursor));
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 查询收藏的的记录
     */
    public Favorite query(String ItemCode, int Type){
        Favorite ret = null;
        final String[] args = new String[]{ItemCode, Type+""};

        Cursor cursor = null;
        try{
            cursor =  getContext().getContentResolver().query(getProviderUri(), FIELDS, WHERE, args, null);
            // Only the first matching row is used; null means no match or a failed query.
            if(cursor != null && cursor.moveToNext()){
                ret = convert(cursor);
            }
        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }


    private android.net.Uri getProviderUri() {
        // Evaluated on each call rather than cached, so reads and writes follow the current
        // launcher mode.
        return ModeProxy.INSTANCE.isChild()?URI_CHILD_MODE:URI;
    }

    private android.net.Uri getClearProviderUri() {
        return ModeProxy.INSTANCE.isChild()?CLEAR_URI_CHILD_MODE:CLEAR_URI;
    }

    /**
     * 获取收藏的记录总数
     */
    public int queryCount(){
        int ret = 0;
        Cursor cursor = null;
        try{
            cursor =  getContext().getContentResolver().query(COUNT_URI, null, null, null, null);
            if(cursor != null && cursor.moveToNext()){
                // The count is column 0 of the first row; 0 is returned when the cursor is null or
                // empty, or when the query throws.
                ret = cursor.getInt(0);
            }
        }catch (Throwable e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Filters by Remain1. A value StringUtils.isNotNull accepts and CONTENT_TYPES contains selects
     * matching rows. Any other accepted value selects rows whose Remain1 is null or outside
     * CONTENT_TYPES. A rejected value selects all rows. Results are newest first; null means no
     * cursor or an early failure.
     */
    public List<Favorite> getFavoritesByType(String contentType){

        LogUtils.debug("getFavoritesByType", " : " + contentType);

        List<Favorite> ret = null;
        Cursor cursor = null;
        String[] args = {contentType};
        try{
            if(StringUtils.isNotNull(contentType)){
                if(CONTENT_TYPES.contains(contentType)){
                LogUtils.debug("getFavoritesByType", " has this : " + contentType);

                    cursor =  getContext().getContentResolver().query(getProviderUri(), FIELDS, "Remain1=?", args,KEY_CREATE_TIME + " DESC");
                }else{
                    // The selection below has exactly five placeholders, so CONTENT_TYPES must
                    // hold five entries for the bound args to line up.
                    args = CONTENT_TYPES.toArray(new String[CONTENT_TYPES.size()]);

                    cursor =  getContext().getContentResolver().query(getProviderUri(), FIELDS, "Remain1 is null or Remain1 not in (?,?,?,?,?)", args,KEY_CREATE_TIME + " DESC");
                }
            } else {
                cursor =  getContext().getContentResolver().query(getProviderUri(), FIELDS, null, null, KEY_CREATE_TIME + " DESC");
            }
            if(cursor != null){
                LogUtils.debug("getFavoritesByType", "cursor : " + cursor.getCount());

                ret =  new ArrayList<Favorite>();
                while (cursor.moveToNext()){
                    Favorite favorite = convert(cursor);
                    LogUtils.debug("getFavoritesByType", favorite.toString());

                    ret.add(favorite);
                }
                LogUtils.debug("getFavoritesByType", "cursor end ");

            }
        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns what convertTypes builds from the TYPE_FIELDS projection over the current mode's
     * table, or null when no cursor comes back or the query fails.
     */
    public List<String> getFavoriteTypes(){
        List<String> ret = null;
        Cursor cursor = null;
        try{
            cursor =  getContext().getContentResolver().query(getProviderUri(), TYPE_FIELDS, null, null, null);
            if(cursor != null){
                ret = convertTypes(cursor);

            }
        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * Mind the parameter order: CmsId comes first but is bound second, against Remain3, while
     * ItemCode binds first. Rows written by insert carry the fixed Remain3 value set in convert.
     */
    public void deleteFavorite(String CmsId, String ItemCode) {
        final String[] args = new String[]{ItemCode, CmsId};


        getContext().getContentResolver().delete(getProviderUri(), "ItemCode=? and Remain3=?", args);

    }
}
