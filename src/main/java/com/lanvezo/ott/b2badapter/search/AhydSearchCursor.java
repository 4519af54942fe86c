/*
 * Exposes program search results, bookmarks or favorites as a read-only Android cursor whose row
 * layout is the fixed column list below. The row source is chosen once by the type passed to the
 * constructor (0 search, 2 bookmarks, 3 favorites), and every getter dispatches on it to a
 * per-source lookup that reads the row at getPosition() and maps the column name to an entity
 * field. Bookmarks and favorites are loaded synchronously from the data proxy. A search sends an
 * asynchronous request with this cursor as the callback, then blocks the caller on a shared lock
 * until a callback sets the ready flag. Time columns are returned as UTC milliseconds through
 * getLong, and everything else through getString.
 */
package com.lanvezo.ott.b2badapter.search;

import android.database.AbstractCursor;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AhydSearchCursor extends AbstractCursor implements EpgDataCallBack, EpgDataCallBackWithParam {

    private static final String TAG = "AhydSearchCursor";

    /**
     * A column's index is its position in this array, and getColumnName maps an index back to a
     * name that every lookup matches ignoring case. Reordering entries changes the indexes callers
     * use but not the value served for each name. Columns that no lookup handles read as an empty
     * string or 0.
     */
    private static String[] mColumnNames = new String[] {
        "suggest_text_1",
        "suggest_text_2",
        "content_id",
        "suggest_icon_1",
        "enname",
        "cnname",
        "pyname",
        "pyacronym",
        "pysmarty",
        "categoryid",
        "movie_id",
        "movie_genre",
        "movie_location",
        "suggest_production_year",
        "suggest_duration",
        "suggest_rating_style",
        "suggest_rating_score",
        "suggest_purchase_price",
        "movie_director",
        "movie_actor",
        "movie_language",
        "movie_level",
        "watchfocus",
        "studio",
        "onlinetime_utc",
        "collectiontime_utc",
        "lastplaytime_utc",
        "content_category",
    };

    /**
     * Set only by a callback whose result has a positive total count, and cleared when a new
     * search starts; null means zero search rows.
     */
    private SearchResult mSearchResult = null;
    private List<Bookmark> mBookmarks = null;
    private List<Favorite> mFavorites = null;
    /**
     * The lock and the ready flag hand the search result from the callback thread to the thread
     * blocked in a getSearchResultBy method. The flag is volatile and is also written under the
     * lock, so the waiting loop sees the update.
     */
    private final Object mLock = new Object();
    private volatile boolean mResultReady = false;
    private int mType = -1;//0: search 2:bookmark 3:favorite

    /**
     * The type is fixed for the cursor's life; a value other than 0, 2 or 3 yields zero rows, null
     * strings and 0 longs.
     */
    public AhydSearchCursor(int type) {
        mType = type;
    }

    @Override
    public int getCount() {
        // A source that has not been loaded yet counts as zero rows.
        int count = 0;
        if (mType == 0) {
            count = mSearchResult == null ? 0 : mSearchResult.getCount();
        } else if (mType == 2) {
            count = mBookmarks == null ? 0 : mBookmarks.size();
        } else if (mType == 3) {
            count = mFavorites == null ? 0 : mFavorites.size();
        }
        return count;
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public String getString(int column) {
        // An unknown mType leaves null here, whereas the per-source lookups fall back to an empty
        // string.
        String ret = null;
        if (mType == 0) {
            ret = querySearchResultForString(column);
        } else if (mType == 2) {
            ret = queryBookmarkResultForString(column);
        } else if (mType == 3) {
            ret = queryFavoriteResultForString(column);
        }
        return ret;
    }

    private String queryBookmarkResultForString(int column) {
        String key = getColumnName(column);
        String ret = "";
        if (mBookmarks == null) {
            LogUtils.error(TAG, "the mBookmarks is null");
        } else {
            // The row read is the cursor's current position; an out-of-range position throws
            // inside the try and is caught, leaving the empty default.
            try {
                if (key.equalsIgnoreCase("suggest_text_1")) {
                    ret = mBookmarks.get(getPosition()).getItemTitle();
                }  else if (key.equalsIgnoreCase("content_id")) {
                    ret = mBookmarks.get(getPosition()).getUri();
                } else if (key.equalsIgnoreCase("content_category")) {
                    // The category is the bookmark's numeric type rendered as decimal text.
                    ret = Integer.toString((mBookmarks.get(getPosition()).getType()));
                } else if (key.equalsIgnoreCase("suggest_icon_1")) {
                    ret = mBookmarks.get(getPosition()).getBigIcon();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "queryBookmarkResultForString type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    private long queryBookmarkResultForLong(int column) {
        String key = getColumnName(column);
        long ret = 0l;
        if (mBookmarks == null) {
            LogUtils.error(TAG, "the mBookmarks is null");
        } else {
            try {
                if (key.equalsIgnoreCase("lastplaytime_utc")) {
                    // The bookmark's creation time is a yyyyMMddHHmmss string read as local wall
                    // time and converted to UTC milliseconds; a parse failure gives 0.
                    ret = getUtcTime(mBookmarks.get(getPosition()).getCreateTime());
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "queryBookmarkResultForLong type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    /**
     * Mirrors the bookmark lookup, field for field, over the favorites list.
     */
    private String queryFavoriteResultForString(int column) {
        String key = getColumnName(column);
        String ret = "";
        if (mFavorites == null) {
            LogUtils.error(TAG, "the mSearchResult is null");
        } else {
            try {
                if (key.equalsIgnoreCase("suggest_text_1")) {
                    ret = mFavorites.get(getPosition()).getItemTitle();
                }  else if (key.equalsIgnoreCase("content_id")) {
                    ret = mFavorites.get(getPosition()).getUri();
                } else if (key.equalsIgnoreCase("content_category")) {
                    ret = Integer.toString((mFavorites.get(getPosition()).getType()));
                } else if (key.equalsIgnoreCase("suggest_icon_1")) {
                    ret = mFavorites.get(getPosition()).getBigIcon();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "queryFavoriteResultForString type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    private long queryFavoriteResultForLong(int column) {
        String key = getColumnName(column);
        long ret = 0l;
        if (mFavorites == null) {
            LogUtils.error(TAG, "the mSearchResult is null");
        } else {
            try {
                if (key.equalsIgnoreCase("collectiontime_utc")) {
                    // Favorites expose their creation time under the collection column, while
                    // bookmarks use the last-play column.
                    ret = getUtcTime(mFavorites.get(getPosition()).getCreateTime());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "queryFavoriteResultForLong type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    private String querySearchResultForString(int column) {
        String key = getColumnName(column);
        String ret = "";
        if (mSearchResult == null) {
            LogUtils.error(TAG, "the mSearchResult is null");
        } else {
            try {
                // The title check is a separate if, but nothing in the chain below matches
                // suggest_text_1, so the title it sets is kept.
                if (key.equalsIgnoreCase("suggest_text_1")) {
                    ret = mSearchResult.getItems().get(getPosition()).getTitle();
                }
                if (key.equalsIgnoreCase("suggest_text_2")) {
                    ret = mSearchResult.getItems().get(getPosition()).getSummary();
                } else if (key.equalsIgnoreCase("content_id")) {
                    ret = mSearchResult.getItems().get(getPosition()).getUri();
                } else if (key.equalsIgnoreCase("content_category")) {
                    // Items whose summary contains the localized chase-play string report category
                    // 2 whatever their own type. Otherwise, including a null summary, the item's
                    // numeric type is used.
                    String summary = mSearchResult.getItems().get(getPosition()).getSummary();
                    String tvType = GlobalContext.getInstance().getString(R.string.vod_chase_play);
                    if(StringUtils.isNotNull(summary)){
                        if(summary.contains(tvType)){
                            ret = "2";
                        }else{
                            ret = Integer.toString((mSearchResult.getItems().get(getPosition()).getType()));
                        }
                    }else{
                        ret = Integer.toString((mSearchResult.getItems().get(getPosition()).getType()));
                    }
                } else if (key.equalsIgnoreCase("pyacronym")) {//Pinyin
                    ret = mSearchResult.getItems().get(getPosition()).getSearchName();
                } else if (key.equalsIgnoreCase("suggest_icon_1")) {
                    // The icon path is relative and is prefixed with the image server address from
                    // the current user profile; any failure there is caught below and leaves an
                    // empty string.
                    ret = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress()
                            + mSearchResult.getItems().get(getPosition()).getIcon1();
                }  else if (key.equalsIgnoreCase("movie_director")) {
                    ret = mSearchResult.getItems().get(getPosition()).getDirector();
                }  else if (key.equalsIgnoreCase("movie_actor")) {
                    ret = mSearchResult.getItems().get(getPosition()).getActor();
                } else if (key.equalsIgnoreCase("suggest_purchase_price")) {
                    // Search rows always report a price of 0.
                    ret = "0";
                } 

            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "querySearchResultForString type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    private long querySearchResultForLong(int column) {
        String key = getColumnName(column);
        long ret = 0l;
        if (mSearchResult == null) {
            LogUtils.error(TAG, "the mSearchResult is null");
        } else {
            try {
                if (key.equalsIgnoreCase("onlinetime_utc")) {
                	// For search rows, only the online-time column has a numeric value.
                	ret = getOnlineTime(mSearchResult.getItems().get(getPosition()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "querySearchResultForLong type : " + mType + ", key :" + key + ", ret : " + ret);
        }
        return ret;
    }

    /**
     * Derives the online time from the item's icon path by taking one path token as a yyyyMMdd
     * date. A null icon, a missing token or a parse failure falls back to the fixed default
     * timestamp.
     */
    private long getOnlineTime(Item item){
    	long onlineTime = 1470614888000l;//2016-08-08 08:08:08
    	String iconUrl = item.getIcon1();
    	if(StringUtils.isNotNull(iconUrl)){
    		// The path is split on dots and slashes, so for "p/Q.jpg" the tokens are p, Q and jpg,
    		// and Q is parsed. A leading slash would make the first token empty and shift which
    		// part is parsed.
    		String[] ss = iconUrl.split("\\.|/");
			String date = null;
			try {
				date = ss[1];
				onlineTime = getUtcTimeEx(date);
			} catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    	// getUtcTimeEx returns 0 when parsing fails, so zero is treated as no date found.
    	if(onlineTime == 0){
    		onlineTime = 1470614888000l;
    	}
    	return onlineTime;
    }
    /**
     * Convert to UTC time
     * @param localtime yyyyMMddHHmmss
     * @return utctime millis
     */
    private static long getUtcTime(String localtime) {
        return getUtcTime(localtime, "yyyyMMddHHmmss");
    }

    private static long getUtcTimeEx(String localtime){
        return getUtcTime(localtime, "yyyyMMdd");
    }

    /**
     * Parses the string in UTC and then shifts it back by the device zone and DST offsets, so the
     * string is read as local wall time. With the device at UTC+8, a string showing 12:00 parses
     * to 12:00 UTC and ends as 04:00 UTC. An unparseable string returns 0 instead of throwing.
     */
    private static long getUtcTime(String localtime, String pattern){
        SimpleDateFormat utcSf = new SimpleDateFormat(pattern);
        utcSf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date utcDate = null;
        try {
            utcDate = utcSf.parse(localtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long utcMillis = 0l;
        if (utcDate == null) {
            utcMillis = 0;
        } else {
            // The offsets are read at the parsed instant, so DST follows that date rather than the
            // current one.
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDate);

            // local timezone offset
            int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            // daylight saving time offset, 0 if in non-daylight saving time
            int dstOffset = cal.get(Calendar.DST_OFFSET);
            // modify time, utc = local - (zoneoffset + dstoffset)
            cal.add(Calendar.MILLISECOND, -(zoneOffset+dstOffset));

            utcMillis = cal.getTimeInMillis();
        }

        return utcMillis;
    }

    /**
     * Inverse of getUtcTime: it adds the device zone and DST offsets to the UTC millis, then
     * formats the shifted instant in UTC, so the text shows local wall time. With the device at
     * UTC+8, 04:00 UTC formats as 12:00.
     */
    public static String getLocalTime(long utctime, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(utctime);

        // local timezone offset
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        // daylight saving time offset, 0 if in non-daylight saving time
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // modify time, local = utc + (zoneoffset + dstoffset)
        cal.add(Calendar.MILLISECOND, zoneOffset+dstOffset);

        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));	
        
        return sdf.format(date);
    }

    @Override
    public int getType(int column) {
        // The three time columns are typed as integers so clients read them with getLong; every
        // other column defers to the base class.
        int ret = FIELD_TYPE_STRING;
        String key = getColumnName(column);
        if (key.equalsIgnoreCase("onlinetime_utc")
                || key.equalsIgnoreCase("collectiontime_utc")
                || key.equalsIgnoreCase("lastplaytime_utc")) {
            ret = FIELD_TYPE_INTEGER;
        } else {
            ret = super.getType(column);
        }
        return ret;
    }

    @Override
    public short getShort(int column) {
        // Only getString and getLong carry data; the other numeric getters always return 0.
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        long ret = 0l;
        if (mType == 0) {
            ret = querySearchResultForLong(column);
        } else if (mType == 2) {
            ret = queryBookmarkResultForLong(column);
        } else if (mType == 3) {
            ret = queryFavoriteResultForLong(column);
        }
        return ret;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        // No column is ever reported null, so missing values come back as the lookups' defaults.
        return false;
    }

    @Override
    public void onReceiveEpgData(BesTVResult result) {
        LogUtils.showLog(TAG, "onReceiveEpgData() in");
        // Keeps the result only when it is a SearchResult with a positive total count; otherwise
        // mSearchResult stays null and the cursor has zero rows. The ready flag is set and the
        // waiter is woken in every case, so an empty or failed search still releases the blocked
        // caller.
        if (result != null && result.getResultObj() != null && result.getResultObj() instanceof SearchResult) {
            SearchResult searchresult = (SearchResult) result.getResultObj();
            if (searchresult.getTotalCount() > 0) {
                mSearchResult = searchresult;
            }
        }
        synchronized (mLock) {
            mResultReady = true;
            mLock.notify();
        }
    }

    @Override
    public void onReceiveEpgData(BesTVResult result, Object... objects) {
        // The first extra argument must be the SearchKeyParams, since it is cast before any check;
        // it is used only for logging.
        SearchKeyParams searchParams = (SearchKeyParams) objects[0];
        LogUtils.showLog(TAG, "onReceiveEpgData() in searchParams = " + searchParams);
        if (result != null && result.getResultObj() != null && result.getResultObj() instanceof SearchResult) {
            SearchResult searchresult = (SearchResult) result.getResultObj();
            if (searchresult != null && searchresult.getTotalCount() > 0) {
                mSearchResult = searchresult;
            }
        }
        synchronized (mLock) {
            mResultReady = true;
            mLock.notify();
        }
    }

    /**
     * Loads synchronously, so bookmarks and favorites use neither the lock nor the ready flag.
     */
    public void getAllBookmarks() {
        mBookmarks = DataProxy.getInstance().getAllBookmarks();
    }

    public void getAllFavorites() {
        mFavorites = DataProxy.getInstance().getAllFavorites();
    }

    /**
     * Blocks the calling thread until one of the onReceiveEpgData callbacks runs. The result and
     * the flag are reset before the request is sent, so a callback that arrives before wait is not
     * lost: the while loop finds the flag already set and skips the wait.
     */
    public void getSearchResultByKeyWord(String keyword) {
        mSearchResult = null;
        SearchKeyParams searchKeyParams = new SearchKeyParams(
                keyword, 1, 50, "0000000111000111", "001111111111");
        mResultReady = false;
        OttDataManager.INSTANCE.searchProgramme(searchKeyParams, AhydSearchCursor.this);
        LogUtils.debug(TAG, "wait for result ");
        synchronized (mLock) {
            try {
                while (!mResultReady) {
                    mLock.wait();
                }
                LogUtils.debug(TAG, "get result ");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same blocking flow as the keyword search; only the last flag string passed to the
     * request differs.
     */
    public void getSearchResultByPerson(String keyword) {
        mSearchResult = null;
        SearchKeyParams searchKeyParams = new SearchKeyParams(
                keyword, 1, 50, "0000000111000111", "001100001100");
        mResultReady = false;
        OttDataManager.INSTANCE.searchProgramme(searchKeyParams, AhydSearchCursor.this);
        LogUtils.debug(TAG, "wait for result ");
        synchronized (mLock) {
            try {
                while (!mResultReady) {
                    mLock.wait();
                }
                LogUtils.debug(TAG, "get result ");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same blocking flow as the keyword search, with its own last flag string.
     */
    public void getSearchResultByTitle(String keyword) {
        mSearchResult = null;
        SearchKeyParams searchKeyParams = new SearchKeyParams(
                keyword, 1, 50, "0000000111000111", "000000000011");
        mResultReady = false;
        OttDataManager.INSTANCE.searchProgramme(searchKeyParams, AhydSearchCursor.this);
        LogUtils.debug(TAG, "wait for result ");
        synchronized (mLock) {
            try {
                while (!mResultReady) {
                    mLock.wait();
                }
                LogUtils.debug(TAG, "get result ");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
