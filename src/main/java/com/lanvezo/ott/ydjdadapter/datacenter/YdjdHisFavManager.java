/*
 * Mirrors a remote favorites list and a remote bookmark (play history) list into the local
 * userFavorite and userBookMark tables. Each query method fetches the list synchronously through
 * MiguRequestManager and parses the JSON "data" array into Favorite or Bookmark objects. The
 * matching update method then drops entries without an item code and looks up the rest through
 * OttDataManager. On a successful lookup it clears the local synced rows and inserts one row per
 * returned program, filled with its type, icon, URI and category path. An empty remote list clears
 * the local table instead. All work runs on the calling thread, and exceptions are caught and
 * logged, never rethrown.
 */
package com.lanvezo.ott.ydjdadapter.datacenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryProgram;
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList;
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.BookmarkDao;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.FavoriteDao;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.multiscreen.MiguRequestManager;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.WDBookmarkData;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.WDFavoriteData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdjdHisFavManager {
    /**
     * Created on first getInstance call. The manager holds no other state, so each call works only
     * on its arguments and the database.
     */
    private static YdjdHisFavManager mInstance;

    public static YdjdHisFavManager getInstance() {
        if (mInstance == null) {
            mInstance = new YdjdHisFavManager();
        }
        return mInstance;
    }

    /**
     * execute() blocks until the network reply arrives, so this must run off the main thread. The
     * local favorites table is changed only when a body is returned.
     */
    public void queryFavorites(String url, String stbid, String platform, String ostype,
            int start, int max, String type, boolean force) {
        try {
            ResponseBody response = MiguRequestManager.getInstance().getService(url)
                    .queryFavorites4MiguSync(stbid, platform, ostype, start, max, type).execute()
                    .body();

            // A null body, as returned for an unsuccessful response, leaves the local table as it
            // was.
            if (response != null) {
                String body = response.string();
                JSONObject obj = new JSONObject(body);
                LogUtils.showLog("YdjdHisFavManager", "queryFavorites body = " + body);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // getJSONArray throws when "data" is missing or not an array; the catch below then
                // only logs, and nothing local changes.
                JSONArray list = obj.getJSONArray("data");
                List<Favorite> mFavorites = new ArrayList<Favorite>();
                if ((list != null) && (list.length() > 0)) {
                    for (int i = 0; i < list.length(); i++) {
                        WDFavoriteData mObsWDMobileData = JsonUtils
                                .ObjFromJson(list.getJSONObject(i), WDFavoriteData.class);
                        Favorite favorite = new Favorite();
                        String itemCode = mObsWDMobileData.getStbcontentId();
                        // An id with an underscore is split. The numeric text after the last
                        // underscore becomes the episode index, the text before the first
                        // underscore becomes the item code, and the type is 1. Example: "ABC_12"
                        // gives code "ABC", episode 12 and type 1, while "ABC" keeps its code with
                        // type 0.
                        if (StringUtils.isNotNull(itemCode) && itemCode.contains("_")) {
                            String episodeIndex = itemCode.substring(itemCode.lastIndexOf("_") + 1);
                            if (StringUtils.isNotNull(episodeIndex) && episodeIndex.matches("\\d+")) {
                                favorite.setEpisodeIndex(Integer.parseInt(episodeIndex));
                            }
                            // The episode is taken after the last underscore but the code ends at
                            // the first, so "A_B_3" yields code "A" and episode 3.
                            itemCode = itemCode.substring(0, itemCode.indexOf("_"));
                            favorite.setType(1);
                        } else {
                            favorite.setType(0);
                        }
                        favorite.setItemCode(itemCode);
                        favorite.setItemTitle(mObsWDMobileData.getContName());
                        favorite.setBigIcon(mObsWDMobileData.getImageSUrl());
                        favorite.setSmallIcon(mObsWDMobileData.getImageHUrl());
                        // The server creation time goes through Date and is stored as
                        // yyyyMMddHHmmss in the default time zone, the same text form the bookmark
                        // path uses.
                        favorite.setCreateTime(sdf.format(new Date(mObsWDMobileData
                                .getCreateTime())));

                        mFavorites.add(favorite);

                    }
                    updateFavorites(mFavorites);
                } else {
                    // No remote favorites means the local synced rows are deleted so the device
                    // matches the server.
                    clearLocal("userFavorite");
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debug("YdjdHisFavManager", "queryFavorites Datas fail ! ");
        }

    }

    /**
     * Same flow as queryFavorites, but the episode comes from its own field, and the content id
     * only loses its underscore suffix.
     */
    public void queryBookmarks(String url, String stbid, String platform, String ostype,
            int start, int max, String type, boolean force) {
        try {
            ResponseBody response = MiguRequestManager.getInstance().getService(url)
                    .queryBookmarks4MiguSync(stbid, platform, ostype, start, max, type).execute()
                    .body();
            if (response != null) {
                String body = response.string();
                JSONObject obj = new JSONObject(body);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                LogUtils.showLog("YdjdHisFavManager", "queryBookmarks body = " + body);

                JSONArray list = obj.getJSONArray("data");
                List<Bookmark> mBookmarks = new ArrayList<Bookmark>();
                if ((list != null) && (list.length() > 0)) {
                    for (int i = 0; i < list.length(); i++) {
                        WDBookmarkData mObsWDMobileData = JsonUtils
                                .ObjFromJson(list.getJSONObject(i), WDBookmarkData.class);
                        Bookmark bookmark = new Bookmark();
                        String itemCode = mObsWDMobileData.getStbcontentId();
                        String episodeIndex = mObsWDMobileData.getEpisode();
                        if (StringUtils.isNotNull(itemCode) && itemCode.contains("_")) {
                            itemCode = itemCode.substring(0, itemCode.indexOf("_"));
                        }
                        // A missing or zero episode is stored as 1, so stored episodes start at 1.
                        // Examples: "0" and null both give 1, and "5" gives 5. Non-numeric text
                        // makes parseInt throw, which abandons the whole bookmark sync through the
                        // catch.
                        if (StringUtils.isNotNull(episodeIndex)) {
                            int episode = Integer.parseInt(episodeIndex);
                            if (episode == 0) {
                                bookmark.setEpisodeIndex(1);
                            } else {
                                bookmark.setEpisodeIndex(episode);
                            }
                        } else {
                            bookmark.setEpisodeIndex(1);
                        }
                        // With no current time from the server, the Bookmark keeps its own default
                        // play time.
                        if (mObsWDMobileData.getCurrentTime() != null) {
                            bookmark.setPlayTime(mObsWDMobileData.getCurrentTime());
                        }
                        bookmark.setItemCode(itemCode);
                        bookmark.setItemTitle(mObsWDMobileData.getContName());
                        bookmark.setBigIcon(mObsWDMobileData.getImageSUrl());
                        bookmark.setSmallIcon(mObsWDMobileData.getImageHUrl());
                        // Bookmarks take the server update time, not the creation time, as their
                        // CreateTime.
                        bookmark.setCreateTime(sdf.format(new Date(mObsWDMobileData
                                .getUpdateTime())));

                        mBookmarks.add(bookmark);
                    }
                    updateBookmarks(mBookmarks);
                } else {
                    clearLocal("userBookMark");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debug("YdjdHisFavManager", "queryBookmarks Datas fail ! ");
        }
    }

    /**
     * Order matters. Entries without codes are removed first, then the remaining entries are
     * looked up. Local rows are cleared only after a non-empty successful lookup, so a failed or
     * unsuccessful lookup keeps the previous rows.
     */
    private void updateFavorites(List<Favorite> mFavorites) {
        try {
            if (mFavorites != null && mFavorites.size() > 0) {
                LogUtils.showLog("YdjdHisFavManager", "mFavorites.size = " + mFavorites.size());
                // An entry without an item code cannot be matched to a program. If every entry is
                // removed, the table is cleared and no lookup is made.
                deleteFavorite(mFavorites);
                if (mFavorites.size() == 0) {
                    LogUtils.debug("have not valid fav data");
                    clearLocal("userFavorite");
                    return;
                }
                List<CategoryProgramParam> queryPrograms = convertFavoriteQueryKeys(mFavorites);
                // A synchronous query by category code and item code for every remaining favorite.
                // A null or unsuccessful result leaves the table untouched, while a successful
                // empty result clears it.
                BesTVResult categroyList = OttDataManager.INSTANCE
                        .queryCategoryProgramSync(queryPrograms);

                if (categroyList != null && categroyList.isSuccessed()) {
                    CategroyProgramList result = (CategroyProgramList) categroyList.getResultObj();
                    if (result != null && result.items != null && result.items.size() > 0) {
                        clearLocal("userFavorite");
                        int queryItemSize = result.items.size();
                        int originItemSize = mFavorites.size();

                        List<Favorite> tmpfavorites = new ArrayList<Favorite>();
                        List<String> queryIDs = new ArrayList<String>();

                        // filterFavorites fills tmpfavorites only when fewer programs came back
                        // than were asked for. refreshFavorites then narrows mFavorites to that
                        // subset before the inserts pair programs with favorites.
                        filterFavorites(result, queryItemSize, originItemSize, tmpfavorites,
                                queryIDs, mFavorites);

                        refreshFavorites(tmpfavorites, mFavorites);
                        
                        insertValidFavorites(result, queryItemSize, mFavorites);
                    }

                    else {
                        LogUtils.debug("YdjdHisFavManager",
                                "QueryCategoryProgram ie empty,clear local fav");
                        clearLocal("userFavorite");
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            LogUtils.debug("YdjdHisFavManager", "query favorites failed !!");
        }
    }

	/**
	 * Walks the returned programs in response order and pairs each with a favorite through
	 * findFavorite, skipping programs with no match. It overwrites type, item code, big icon
	 * (image server address followed by icon1) and URI from the program, and the category code
	 * from the category path, then inserts one row.
	 */
	private void insertValidFavorites(CategroyProgramList result, int queryItemSize,
			List<Favorite> mFavorites) {
		for (int k = 0; k < queryItemSize; k++) {
            CategoryProgram categoryProgram = result.items.get(k);
            Favorite f = findFavorite(mFavorites, categoryProgram, k);
            if (f == null) {
                continue;
            }
            
            // set program info
            if (categoryProgram.getProgram() != null) {                
                String itemCode = categoryProgram.getProgram().getCode();
                int type = categoryProgram.getProgram().getType();
                String bigIcon = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress()
                        + categoryProgram.getProgram().getIcon1();
                // The URI is built from the favorite's current item code, before the next lines
                // replace that code with the program code.
                String uri = "bestv.ott.action.online.main:|1||"
                        + f.getItemCode();
                
                f.setType(type);
                f.setItemCode(itemCode);
                f.setBigIcon(bigIcon);
                f.setUri(uri);
            }

            // category info
            if (categoryProgram.getCategory() != null) {
                String categoryCode = categoryProgram.getCategory().getPath();

                f.setCategoryCode(categoryCode);
            }
            // insertTable strips the Id column so each row gets a new id.
            insertTable("userFavorite", FavoriteDao.getInstance().convert(f));
        }
	}

	/**
	 * The favorite at the same index wins when its code matches, which covers a response in
	 * request order. Otherwise the whole list is scanned for the code. A program without Program
	 * data falls back to the same-index favorite, or null past the end. Example: list [A,B,C] and
	 * response [C]: index 0 holds A, so the scan returns C.
	 */
	private Favorite findFavorite(List<Favorite> mFavorites, CategoryProgram categoryProgram,
			int k) {
		if (categoryProgram.getProgram() == null) {
			return k < mFavorites.size() ? mFavorites.get(k) : null;
		}
		String code = categoryProgram.getProgram().getCode();
		if (k < mFavorites.size() && mFavorites.get(k) != null && code != null
				&& code.equals(mFavorites.get(k).getItemCode())) {
			return mFavorites.get(k);
		}
		for (Favorite f : mFavorites) {
			if (f != null && code != null && code.equals(f.getItemCode())) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The list is replaced only by a non-empty subset; an empty one leaves the full list in place.
	 */
	private void refreshFavorites(List<Favorite> tmpfavorites, List<Favorite> mFavorites) {
		if (tmpfavorites.size() > 0) {
            mFavorites.clear();
            mFavorites.addAll(tmpfavorites);
        }
	}

	/**
	 * Runs only when the response is shorter than the request. It collects the returned program
	 * codes and maps each to its favorite by item code, so tmpfavorites follows response order.
	 * Example: [A,B,C] requested and [C,A] returned give [C,A]. With duplicate codes the later
	 * favorite wins the map. A code not in the map adds a null entry, which findFavorite skips.
	 */
	private void filterFavorites(CategroyProgramList result, int queryItemSize, int originItemSize,
			List<Favorite> tmpfavorites, List<String> queryIDs, List<Favorite> mFavorites) {
		//获取返回结果中的节目编码
        if (queryItemSize < originItemSize) {
            for (int j = 0; j < queryItemSize; j++) {
                CategoryProgram oneProgram = result.items.get(j);

                if (oneProgram.getProgram() != null) {
                    queryIDs.add(oneProgram.getProgram().getCode());
                }
            }

            //对比请求的id是否在返回结果中
            //获取原始结果中的mp映射
            Map<String, Favorite> originData = new HashMap<String, Favorite>();
            for (Favorite fw : mFavorites) {
                originData.put(fw.getItemCode(), fw);
            }
            
            //过滤操作
            for (String s : queryIDs) {
                tmpfavorites.add(originData.get(s));
            }
        }
	}
	
	/**
	 * The bookmark counterpart of updateFavorites, with the same order of remove, look up, clear
	 * and insert, and the same treatment of empty and failed results.
	 */
	private void updateBookmarks(List<Bookmark> mBookmarks) {
		try {
            if (mBookmarks != null && mBookmarks.size() > 0) {
                LogUtils.showLog("YdjdHisFavManager", "bookmarks.size = " + mBookmarks.size());
                deleteBookmark(mBookmarks);
                if (mBookmarks.size() == 0) {
                    LogUtils.debug("have not valid bookmark data");
                    clearLocal("userBookMark");
                    return;
                }
                List<CategoryProgramParam> queryPrograms = convertBookmarkQueryKeys(mBookmarks);
                BesTVResult categroyList = OttDataManager.INSTANCE
                        .queryCategoryProgramSync(queryPrograms);

                if (categroyList != null && categroyList.isSuccessed()) {
                    CategroyProgramList result = (CategroyProgramList) categroyList.getResultObj();
                    if (result != null && result.items != null && result.items.size() > 0) {
                        clearLocal("userBookMark");
                        int queryItemSize = result.items.size();
                        int originItemSize = mBookmarks.size();

                        List<Bookmark> tmpBookmarks = new ArrayList<Bookmark>();
                        List<String> queryIDs = new ArrayList<String>();

                        // Narrows mBookmarks to the returned programs, in response order, only
                        // when fewer came back than were requested.
                        filterBookmarks(mBookmarks, result, queryItemSize, originItemSize,
								tmpBookmarks, queryIDs);

                        refreshBookmarks(mBookmarks, tmpBookmarks);
                        insertValidBookmark(mBookmarks, result, queryItemSize);
                    }

                    else {
                        LogUtils.debug("YdjdHisFavManager",
                                "QueryCategoryProgram ie empty,clear local book");
                        clearLocal("userBookMark");
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            LogUtils.debug("YdjdHisFavManager", "query bookmarks failed !!");
        }
	}

	/**
	 * Same matching as findFavorite: the same-index bookmark when its code matches, else a scan by
	 * code, else null.
	 */
	private Bookmark findBookmark(List<Bookmark> mBookmarks, CategoryProgram categoryProgram,
			int k) {
		if (categoryProgram.getProgram() == null) {
			return k < mBookmarks.size() ? mBookmarks.get(k) : null;
		}
		String code = categoryProgram.getProgram().getCode();
		if (k < mBookmarks.size() && mBookmarks.get(k) != null && code != null
				&& code.equals(mBookmarks.get(k).getItemCode())) {
			return mBookmarks.get(k);
		}
		for (Bookmark b : mBookmarks) {
			if (b != null && code != null && code.equals(b.getItemCode())) {
				return b;
			}
		}
		return null;
	}

	private void refreshBookmarks(List<Bookmark> mBookmarks, List<Bookmark> tmpBookmarks) {
		if (tmpBookmarks.size() > 0) {
            mBookmarks.clear();
            mBookmarks.addAll(tmpBookmarks);
        }
	}

	/**
	 * Fills each matched bookmark from its program and category and inserts it. Returned programs
	 * with no matching bookmark are skipped.
	 */
	private void insertValidBookmark(List<Bookmark> mBookmarks, CategroyProgramList result,
			int queryItemSize) {
		for (int k = 0; k < queryItemSize; k++) {
            CategoryProgram categoryProgram = result.items.get(k);
            Bookmark b = findBookmark(mBookmarks, categoryProgram, k);
            if (b == null) {
                continue;
            }
            
            // set program info
            if (categoryProgram.getProgram() != null) {                
                String itemCode = categoryProgram.getProgram().getCode();
                int type = categoryProgram.getProgram().getType();
                String bigIcon = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress()
                        + categoryProgram.getProgram().getIcon1();
                // Uses the bookmark's item code from before the program code replaces it below.
                String uri = "bestv.ott.action.online.main:|1||"
                        + b.getItemCode();
                
                b.setItemCode(itemCode);
                b.setType(type);
                b.setBigIcon(bigIcon);
                b.setUri(uri);
            }

            // category info
            if (categoryProgram.getCategory() != null) {
                String categoryCode = categoryProgram.getCategory().getPath();

                b.setCategoryCode(categoryCode);
            }
            insertTable("userBookMark", BookmarkDao.getInstance().convert(b));
        }
	}

	/**
	 * Same subset rule as filterFavorites. It acts only on a shorter response, keeps response
	 * order, lets the later bookmark win a duplicate code, and adds null for an unmapped code.
	 */
	private void filterBookmarks(List<Bookmark> mBookmarks, CategroyProgramList result,
			int queryItemSize, int originItemSize, List<Bookmark> tmpBookmarks,
			List<String> queryIDs) {
		//获取返回结果中的节目编码
        if (queryItemSize < originItemSize) {
            for (int j = 0; j < queryItemSize; j++) {
                CategoryProgram oneProgram = result.items.get(j);

                if (oneProgram.getProgram() != null) {
                    queryIDs.add(oneProgram.getProgram().getCode());
                }
            }

            //对比请求的id是否在返回结果中
            //获取原始结果中的mp映射
            Map<String, Bookmark> originData = new HashMap<String, Bookmark>();
            for (Bookmark bw : mBookmarks) {
                originData.put(bw.getItemCode(), bw);
            }
            
            //过滤操作
            for (String s : queryIDs) {
                tmpBookmarks.add(originData.get(s));
            }
        }
	}

	/**
	 * Removes in place through the iterator, which avoids ConcurrentModificationException. The
	 * caller sees its own list shrink, which its size check right after relies on.
	 */
	private void deleteFavorite(List<Favorite> mFavorites) {
		Iterator<Favorite> itator = mFavorites.iterator();  
        while (itator.hasNext()) {  
            Favorite s = itator.next();  
            if(s.getItemCode()== null) {
                itator.remove();  
            }
        }
	}
	
	/**
	 * Removes bookmarks without an item code from the caller's list in place, as deleteFavorite
	 * does for favorites.
	 */
	private void deleteBookmark(List<Bookmark> mBookmarks) {
		Iterator<Bookmark> itator = mBookmarks.iterator();  
        while (itator.hasNext()) {  
            Bookmark s = itator.next();  
            if(s.getItemCode()== null) {
                itator.remove();  
            }
        }
	}
	//将所有的项目都转成 CategoryProgramParam
    private List<CategoryProgramParam> convertFavoriteQueryKeys(List<Favorite> src) {
        // One lookup key per entry, in list order, with null codes passed through safeString.
        // queryFavorites sets no category code, so that part comes from the Favorite default.
        List<CategoryProgramParam> results = new ArrayList<CategoryProgramParam>();

        for (Favorite fw : src) {
            CategoryProgramParam one = new CategoryProgramParam(
                    StringUtils.safeString(fw.getCategoryCode()),
                    StringUtils.safeString(fw.getItemCode()));
            results.add(one);
        }

        return results;
	}
    //将所有的项目都转成 CategoryProgramParam
    private List<CategoryProgramParam> convertBookmarkQueryKeys(List<Bookmark> src) {
        // Same key building for bookmarks; queryBookmarks also sets no category code.
        List<CategoryProgramParam> results = new ArrayList<CategoryProgramParam>();

        for (Bookmark bw : src) {
            CategoryProgramParam one = new CategoryProgramParam(
                    StringUtils.safeString(bw.getCategoryCode()),
                    StringUtils.safeString(bw.getItemCode()));
            results.add(one);
        }

        return results;
	}
	/**
	 * Id is removed so SQLite assigns a new key instead of reusing a value carried in the
	 * converted object. SQLiteDatabase.insert returns -1 on failure, which is only logged.
	 */
	private void insertTable(String table, ContentValues cv) {
		SQLiteDatabase db = com.lanvezo.ott.datacenter.db.Dao.getInstance()
                .getWritableDatabase();
        try {
            cv.remove("Id");
            long insertId = db.insert(table, null, cv);
            LogUtils.showLog("YdjdHisFavManager", "insertTable :" + table + "insertResult="
                    + insertId);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
	}

    /**
     * Deletes only rows whose Remain3 equals the fixed value that YdmgLocalDatabaseManager also
     * reads by, so other rows in the table remain. The table name is concatenated into the SQL, so
     * callers pass only the two table constants. ret stays -1 when the statement throws.
     */
    private void clearLocal(String table) {
        LogUtils.debug("YdjdHisFavManager", "clearLocal : " + table);
        int ret = -1;
        String sql = "delete from " + table
                + " where Remain3=120000000003";
        try {
            SQLiteDatabase db = com.lanvezo.ott.datacenter.db.Dao.getInstance().getWritableDatabase();
            ret = DBUtils.exeSql(db, sql);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        LogUtils.debug("YdjdHisFavManager", "call clearLocal() return " + ret);
    }

}
