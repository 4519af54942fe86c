/*
 * Reads the synced favorites and bookmarks back from the userFavorite and userBookMark tables,
 * limited to rows whose Remain3 equals the same fixed value YdjdHisFavManager clears by. Each
 * public method opens a readable database through Dao, queries a fixed column list, and maps every
 * cursor row to a Favorite or Bookmark. The cursor is always closed, and errors are logged with
 * whatever was read so far returned.
 */
package com.lanvezo.ott.ydjdadapter.datacenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class YdmgLocalDatabaseManager {
	/**
	 * Created lazily on first getInstance call; no other state is kept.
	 */
	private static YdmgLocalDatabaseManager mInstance;
	
	public static YdmgLocalDatabaseManager getInstance(){
		if(mInstance == null){
			mInstance = new YdmgLocalDatabaseManager();
		}
		return mInstance;
	}
	
	/**
	 * Every column read here must be in the projection passed to query. getColumnIndex returns -1
	 * for a missing column, and the cursor getter then throws, which ends the read early.
	 */
	private Favorite convertFavorite(Cursor cursor) {
        Favorite item = new Favorite();
        item.setId(getInt(cursor, "Id"));
        item.setCategoryCode(getString(cursor, "CategoryCode"));
        item.setCategoryTitle(getString(cursor, "CategoryTitle"));
        item.setItemCode(getString(cursor, "ItemCode"));
        item.setItemTitle(getString(cursor, "ItemTitle"));
        item.setType(getInt(cursor, "Type"));
        item.setEpisodeIndex(getInt(cursor, "EpisodeIndex"));
        item.setLength(getInt(cursor, "Length"));
        item.setSmallIcon(getString(cursor, "SmallIcon"));
        item.setBigIcon(getString(cursor, "BigIcon"));
        item.setCreateTime(getString(cursor, "CreateTime"));
        item.setUri(getString(cursor, "Uri"));
        item.setBizType(getInt(cursor, "BizType"));

        return item;
    }
    
    /**
     * Unlike convertFavorite, this also reads PlayTime, so getLocalAllBookmarks must keep PlayTime
     * in its column list.
     */
    private Bookmark convertBookmark(Cursor cursor) {
        Bookmark item = new Bookmark();
        item.setId(getInt(cursor, "Id"));
        item.setCategoryCode(getString(cursor, "CategoryCode"));
        item.setCategoryTitle(getString(cursor, "CategoryTitle"));
        item.setItemCode(getString(cursor, "ItemCode"));
        item.setItemTitle(getString(cursor, "ItemTitle"));
        item.setType(getInt(cursor, "Type"));
        item.setEpisodeIndex(getInt(cursor, "EpisodeIndex"));
        item.setLength(getInt(cursor, "Length"));
        item.setSmallIcon(getString(cursor, "SmallIcon"));
        item.setBigIcon(getString(cursor, "BigIcon"));
        item.setUri(getString(cursor, "Uri"));
        item.setPlayTime(getInt(cursor, "PlayTime"));
        item.setCreateTime(getString(cursor, "CreateTime"));
        item.setBizType(getInt(cursor, "BizType"));

        return item;
    }
    
    /**
     * Never returns null: no rows or an error give an empty list, and an error mid-read gives the
     * rows converted before it.
     */
    public List<Favorite> getLocalAllFavorites(){
    	List<Favorite> mFavorites = new ArrayList<Favorite>();
    	String[] columns = {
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
                "BizType"
        };
    	try{
    		// The same Remain3 filter clearLocal deletes by, so reads see exactly the rows the
    		// sync writes and clears.
    		String whereClause = "Remain3=120000000003";
    		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
            Cursor cursor = db.query("userFavorite",
                    columns, whereClause, null, null, null, null);
    		if(cursor != null) {
                try {
                    while(cursor.moveToNext()) {
                        Favorite w = convertFavorite(cursor);
                        mFavorites.add(w);
                    }
                } finally {
                    // Runs even when a conversion throws, so the cursor is not leaked.
                    cursor.close();
                }
            }
    	}
    	catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("YdmgLocalDatabaseManager",
                "local favorite list size = " + mFavorites.size());
        return mFavorites;
    }
    
    /**
     * Same flow as getLocalAllFavorites for the bookmark table, with PlayTime added to the
     * columns.
     */
    public List<Bookmark> getLocalAllBookmarks(){
    	List<Bookmark> mBookmarks = new ArrayList<Bookmark>();
    	String[] columns = {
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
                "Uri",
                "PlayTime",
                "CreateTime",
                "BizType"
        };
    	try{
    		String whereClause = "Remain3=120000000003";
    		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
            Cursor cursor = db.query("userBookMark",
                    columns, whereClause, null, null, null, null);
    		if(cursor != null) {
                try {
                    while(cursor.moveToNext()) {
                        Bookmark w = convertBookmark(cursor);
                        mBookmarks.add(w);
                    }
                } finally {
                    cursor.close();
                }
            }
    	}
    	catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("YdmgLocalDatabaseManager",
                "local bookmark list size = " + mBookmarks.size());
        return mBookmarks;
    }
    
    /**
     * Looks the column up by name on every call; a NULL value comes back as null.
     */
    private String getString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    private int getInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }
    
}
