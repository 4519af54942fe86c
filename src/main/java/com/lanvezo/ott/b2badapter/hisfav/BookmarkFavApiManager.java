/*
 * Keeps local bookmark and favorite tables in step with remote history/favorite servers through a
 * lazily created singleton. The constructor reads the user id, both server base URLs, the platform
 * code and the record limit once. It also derives an MD5 access token, and every request method
 * reuses these fields. Add and delete methods build a request body and run a blocking Retrofit
 * call whose reply is only logged. Query methods fetch 20-item pages: they clear the table on page
 * 1, insert each item and recurse for the next page until the server total or the configured limit
 * is reached. A 10-second guard stops repeated first-page refreshes.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BookmarkFavApiManager {

    private static String TAG = "BookmarkFavApiManager";
    private static String HISFAV_SERVER = "http://203.0.113.10:18080";
    /**
     * Path segments substituted into the ottService/{path} endpoint; the query endpoints have
     * fixed paths instead.
     */
    private static String ADD_BOOKMARKS_PATH = "addBookmarks";
    private static String ADD_FAVORITES_PATH = "addFavorites";
    private static String DELETE_BOOKMARKS_PATH = "deleteBookmarks";
    private static String DELETE_FAVORITES_PATH = "deleteFavorites";

    private static String YST_HISFAV_SERVER = "http://203.0.113.20:4468/box_api/";

    /**
     * Single instance, created on the first getInstance call.
     */
    private static BookmarkFavApiManager mInstance = null;
    /**
     * elapsedRealtime of the most recent bookmark page request, -1 before the first one; read by
     * the first-page 10-second guard.
     */
    private long mQueryBookmarksTime = -1;
    /**
     * Same as mQueryBookmarksTime but for favorite queries, so the two throttles are independent.
     */
    private long mQueryFavoritesTime = -1;
    /**
     * Upper bound on records pulled in one query run. initBookmarkFavMaxCount may lower it, and
     * exceedMaxPage turns it into a count of 20-item pages.
     */
    private int mBookmarkFavMaxCount = 100; //默认100
    /**
     * MD5 of "AHYD_" plus the user id, sent with every request. It stays empty if the constructor
     * throws before setting it.
     */
    private String mAccessToken = "";
    /**
     * Shared by every Retrofit instance that getService builds, so the timeout and logging apply
     * to all calls.
     */
    private final OkHttpClient okHttpClient;
    private String mUserId;
    /**
     * Base URL for all queries, all deletes and the non-Cp add methods; when StringUtils.isNull
     * reports it missing those methods only log.
     */
    private String mBesTVHisFavServer;
    /**
     * Base URL used only by addBookmarkDataCpSync and addFavoriteDataCpSync.
     */
    private String mYstHisFavServer;
    private String mCpName;
    /**
     * Set in the constructor from isSpMode and sent as userLicensor in add requests.
     */
    private String mUserLicensor;
    /**
     * Sent as apkUrl in every add request.
     */
    private String mApkUrl = "http://download.example/ott/app/release/app-release.apk";




    /**
     * The setup in the constructor runs only here, so the user id, servers and token reflect the
     * state at first use and are never reloaded later.
     */
    public static BookmarkFavApiManager getInstance() {
        if (mInstance == null) {
            mInstance = new BookmarkFavApiManager();
        }

        return mInstance;
    }

    private BookmarkFavApiManager() {
        // BODY level logs full request and response bodies for every call made through
        // okHttpClient.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor).connectTimeout(3, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        // Any failure below is printed and swallowed. Fields set after the failing step stay null
        // or at their defaults, and the request methods' isNull checks then turn calls into
        // no-ops.
        try{
            // Runs first, so the record limit is applied even if a later lookup throws.
            initBookmarkFavMaxCount();

            mUserId = AhydSysUtil.getInstance().getSubUserAccount();
            // The access token is hashed from this prefixed account string, not from mUserId
            // alone.
            String userAccount = "AHYD_" + mUserId;
            mBesTVHisFavServer = AuthenProxy.getInstance().getLocalModuleService("TM_UNIHISFAV_BESTV_SERVER");
            mYstHisFavServer = AuthenProxy.getInstance().getLocalModuleService("TM_UNIHISFAV_YST_SERVER");
            mCpName = GlobalContext.getInstance().getString(R.string.platform_code);
            //APP与CP的接口鉴权码
            String accessToken = userAccount;
            mAccessToken = StringUtils.safeString(HashUtil.encryptMD5(accessToken.getBytes()));
            if (AhydSysUtil.getInstance().isSpMode()) {
                mUserLicensor = "BesTV";//注册的CP账号，归属CP
            } else {
                mUserLicensor = "NewTV";//注册的CP账号，归属CP
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Builds a new Retrofit client on each request, reusing the shared okHttpClient. Retrofit
     * requires a base URL ending in '/', so one is appended when missing. Callers check the URL
     * with isNull first, because Retrofit's builder rejects an empty or null base URL.
     */
    private BookmarkFavApi getService(String baseUrl) {
        LogUtils.debug(TAG, "getService baseUrl " + baseUrl, new Object[0]);
        String tempUrl = baseUrl;
        if(!TextUtils.isEmpty(baseUrl)){
            if(!baseUrl.endsWith("/")) {
                tempUrl = baseUrl + "/";
            }
        }
        BookmarkFavApi orderApi = null;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(tempUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        orderApi = retrofit.create(BookmarkFavApi.class);
        return orderApi;
    }


    /**
     * Posts the list to addBookmarks on mBesTVHisFavServer and blocks until the reply arrives. A
     * null or empty list, or a missing server, makes this a no-op. The result is only logged and
     * failures are swallowed, so the caller gets no success signal.
     */
    public void addBookmarkDataSync(List<BookmarkData> bookmarkDatas)  {
        if(bookmarkDatas==null || bookmarkDatas.size()==0 || StringUtils.isNull(mBesTVHisFavServer)){
            LogUtils.debug(TAG, "addBookmarkData : "+bookmarkDatas+" : "+mBesTVHisFavServer, new Object[0]);
            return;
        }
        BookmarksNetData bookmarksNetData = new BookmarksNetData();
        bookmarksNetData.setAccessToken(mAccessToken);
        bookmarksNetData.setCpName(mCpName);
        // Fixed cmsId. The query side checks for this same value to filter items and to choose how
        // Type is derived.
        bookmarksNetData.setCmsId("120000000003");
        bookmarksNetData.setUserId(mUserId);
        bookmarksNetData.setUserLicensor(mUserLicensor);
        bookmarksNetData.setApkUrl(mApkUrl);

        bookmarksNetData.setBookmarks(bookmarkDatas);
        try{
            Call<SyncBookmarkFavResult> call = getService(mBesTVHisFavServer).syncBookmarkFavDataSync(ADD_BOOKMARKS_PATH, bookmarksNetData);
            // body() is null for a non-2xx response, so only successful replies reach the log
            // line.
            SyncBookmarkFavResult  baseNetResult = call.execute().body();
            if(baseNetResult!= null){
                LogUtils.debug(TAG, "addBookmarkDataSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    // 第三方同步
    public void addBookmarkDataCpSync(List<BookmarkData> bookmarkDatas)  {
        // Same request as addBookmarkDataSync, but sent to mYstHisFavServer; only that server's
        // presence is checked.
        if(bookmarkDatas==null || bookmarkDatas.size()==0 || StringUtils.isNull(mYstHisFavServer)){
            LogUtils.debug(TAG, "addBookmarkData : "+bookmarkDatas+" : "+mYstHisFavServer, new Object[0]);
            return;
        }
        BookmarksNetData bookmarksNetData = new BookmarksNetData();
        bookmarksNetData.setAccessToken(mAccessToken);
        bookmarksNetData.setCpName(mCpName);
        bookmarksNetData.setCmsId("120000000003");
        bookmarksNetData.setUserId(mUserId);
        bookmarksNetData.setUserLicensor(mUserLicensor);
        bookmarksNetData.setApkUrl(mApkUrl);

        bookmarksNetData.setBookmarks(bookmarkDatas);
        try{
            Call<SyncBookmarkFavResult> call = getService(mYstHisFavServer).syncBookmarkFavDataSync(ADD_BOOKMARKS_PATH, bookmarksNetData);
            SyncBookmarkFavResult  baseNetResult = call.execute().body();
            if(baseNetResult!= null){
                LogUtils.debug(TAG, "addBookmarkDataCpSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Writes userId and accessToken into the caller's DeleteParam, changing that object, and then
     * posts it to deleteBookmarks. A null param or missing server only logs.
     */
    public void deleteBookmarkDataSync(DeleteParam deleteParam){
        if(deleteParam==null ||  StringUtils.isNull(mBesTVHisFavServer)){
            LogUtils.debug(TAG, "deleteBookmarkDataSync : "+deleteParam +" : "+mBesTVHisFavServer, new Object[0]);
        }
        else{

            deleteParam.setUserId(mUserId);
            deleteParam.setAccessToken(mAccessToken);

            try {
                Call<SyncBookmarkFavResult> call = getService(mBesTVHisFavServer).syncBookmarkFavDataSync(DELETE_BOOKMARKS_PATH, deleteParam);
                SyncBookmarkFavResult baseNetResult = call.execute().body();
                if(baseNetResult!= null){
                    LogUtils.debug(TAG, "deleteBookmarkDataSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
                }
            }catch(Throwable t){
                t.printStackTrace();
            }

        }
    }

    /**
     * Same as deleteBookmarkDataSync but posts to deleteFavorites on the same server.
     */
    public void deleteFavoriteDataSync(DeleteParam deleteParam){
        if(deleteParam==null ||  StringUtils.isNull(mBesTVHisFavServer)){
            LogUtils.debug(TAG, "deleteFavoriteDataSync : "+deleteParam +" : "+mBesTVHisFavServer, new Object[0]);
        }
        else{
            deleteParam.setUserId(mUserId);
            deleteParam.setAccessToken(mAccessToken);

            try {
                Call<SyncBookmarkFavResult> call = getService(mBesTVHisFavServer).syncBookmarkFavDataSync(DELETE_FAVORITES_PATH, deleteParam);
                SyncBookmarkFavResult baseNetResult = call.execute().body();
                if(baseNetResult!= null){
                    LogUtils.debug(TAG, "deleteFavoriteDataSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
                }
            }catch(Throwable t){
                t.printStackTrace();
            }

        }
    }



    /**
     * Favorites counterpart of addBookmarkDataSync, posting a FavoritesNetData body to
     * addFavorites.
     */
    public void addFavoriteDataSync(List<FavoriteData> favoriteDatas)  {
        if(favoriteDatas==null || favoriteDatas.size()==0 || StringUtils.isNull(mBesTVHisFavServer)){
            LogUtils.debug(TAG, "addFavoriteData : "+favoriteDatas+" : "+mBesTVHisFavServer, new Object[0]);
            return;
        }
        FavoritesNetData favoritesNetData = new FavoritesNetData();
        favoritesNetData.setAccessToken(mAccessToken);
        favoritesNetData.setCpName(mCpName);
        favoritesNetData.setCmsId("120000000003");
        favoritesNetData.setUserId(mUserId);
        favoritesNetData.setUserLicensor(mUserLicensor);
        favoritesNetData.setApkUrl(mApkUrl);

        favoritesNetData.setFavorites(favoriteDatas);
        try{
            Call<SyncBookmarkFavResult> call = getService(mBesTVHisFavServer).syncBookmarkFavDataSync(ADD_FAVORITES_PATH, favoritesNetData);
            SyncBookmarkFavResult  baseNetResult = call.execute().body();
            if(baseNetResult!= null){
                LogUtils.debug(TAG, "addFavoriteDataSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }
    // 第三方同步
    public void addFavoriteDataCPSync(List<FavoriteData> favoriteDatas)  {
        // Favorites counterpart of addBookmarkDataCpSync, sent to mYstHisFavServer.
        if(favoriteDatas==null || favoriteDatas.size()==0 || StringUtils.isNull(mYstHisFavServer)){
            LogUtils.debug(TAG, "addFavoriteData : "+favoriteDatas+" : "+mYstHisFavServer, new Object[0]);
            return;
        }
        FavoritesNetData favoritesNetData = new FavoritesNetData();
        favoritesNetData.setAccessToken(mAccessToken);
        favoritesNetData.setCpName(mCpName);
        favoritesNetData.setCmsId("120000000003");
        favoritesNetData.setUserId(mUserId);
        favoritesNetData.setUserLicensor(mUserLicensor);
        favoritesNetData.setApkUrl(mApkUrl);

        favoritesNetData.setFavorites(favoriteDatas);
        try{
            Call<SyncBookmarkFavResult> call = getService(mYstHisFavServer).syncBookmarkFavDataSync(ADD_FAVORITES_PATH, favoritesNetData);
            SyncBookmarkFavResult  baseNetResult = call.execute().body();
            if(baseNetResult!= null){
                LogUtils.debug(TAG, "addFavoriteDataCPSync : "+baseNetResult.getResultCode()+" : "+baseNetResult.getMessage(), new Object[0]);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Requests one page; onReceiveBookmarkData then requests the next page, so one page-1 call
     * replaces the whole userBookMark table. With isSync, the call and all later pages block the
     * current thread. Otherwise each page is fetched on an io thread and handled on the main
     * thread. queryBesTVServer is passed through unchanged to the item filter.
     */
    public void queryAllBookmarks(int pageIndex, boolean queryBesTVServer, boolean isSync){
        LogUtils.debug(TAG, "queryAllBookmarks : "+pageIndex+" : "+queryBesTVServer+" : "+isSync, new Object[0]);

        if (StringUtils.isNull(mBesTVHisFavServer)) {
            LogUtils.debug(TAG, "mBesTVHisFavServer is null", new Object[0]);
            return;
        }
        // Only page 1 is throttled. Example: a query at t=5000 ms followed by a page-1 call at
        // t=12000 ms gives 7000 < 10000, so the second call returns at once. Later pages are never
        // throttled.
        if (pageIndex == 1) {// 第一页的时候, 10s内不重复刷新
            // The very first call only records the time and continues.
            if (mQueryBookmarksTime < 0) {
                mQueryBookmarksTime = SystemClock.elapsedRealtime();
            } else {
                long time = SystemClock.elapsedRealtime();
                if (time - mQueryBookmarksTime < 10000) {
                    LogUtils.debug(TAG, "queryAllBookmarks no need refresh", new Object[0]);
                    return;
                }

            }
        }
        // Updated for every page and before the limit check. The 10-second window therefore counts
        // from the most recent page request, including the one that ends the run.
        mQueryBookmarksTime = SystemClock.elapsedRealtime();

        // Ends the page chain once pageIndex passes the page count derived from
        // mBookmarkFavMaxCount.
        if (exceedMaxPage(pageIndex)) {
            return;
        }

        QueryParam queryParam = new QueryParam();
        queryParam.setAccessToken(mAccessToken);
        queryParam.setUserId(mUserId);
        queryParam.setPageIndex(pageIndex);
        if(isSync){
            try{
                Call<QueryBookmarksResult>call = getService(mBesTVHisFavServer).queryBookmarkDataSync(queryParam);
                QueryBookmarksResult bookmarkResult = call.execute().body();

                // Also called with a null body; onReceiveBookmarkData logs that case. Any further
                // pages are requested recursively on this same thread.
                onReceiveBookmarkData(bookmarkResult ,queryBesTVServer, true);
            }catch(Throwable t){
                t.printStackTrace();
            }

        }else{
            // The request runs on Schedulers.io(). onNext, and with it the database writes and the
            // next page request, runs on the main thread. Errors are only printed.
            getService(mBesTVHisFavServer).queryBookmarkData(queryParam).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QueryBookmarksResult>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(QueryBookmarksResult value) {
                    onReceiveBookmarkData(value, queryBesTVServer, false);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Applies one page of results. If resultCode is not "0", or data or page is missing, the table
     * is left untouched. A total of 0 empties the table. Page 1 empties it before inserting, so
     * later pages append to it.
     */
    private void onReceiveBookmarkData(QueryBookmarksResult bookmarkResult ,boolean queryBesTVServer, boolean isSync){
        if (bookmarkResult != null && bookmarkResult.getResultCode().equals("0") && bookmarkResult.getData() != null) {
            QueryBookmarksResult.BookmarkResult dataResult = bookmarkResult.getData();
            QueryResult.QueryPage queryPage = dataResult.getPage();
            if (queryPage == null) {
                return;
            }
            if (queryPage.getTotal()==0) {
                clearTable("userBookMark");
                return;
            }
            int index = queryPage.getIndex(); // 当前查询的index
            int total = queryPage.getTotal(); // 总数
            if (index == 1) {
                // clear data
                clearTable("userBookMark");
            }

            List<BookmarkResultData> bookmarkResultDataList = dataResult.getItems();

            if (bookmarkResultDataList != null && bookmarkResultDataList.size()>0) {
                for (BookmarkResultData data : bookmarkResultDataList) {
                    // When queryBesTVServer is false, items with the fixed cmsId are skipped and
                    // only records from other sources are stored.
                    if(!queryBesTVServer && data.getCmsId().equals("120000000003")){
                        continue;
                    }
                    ContentValues contentValues = convertToUniBookmark(data);
                    insertTable("userBookMark", contentValues);

                }
            }
            // Assumes 20 items per page. Example with total 45: page 1 (20 < 45) and page 2 (40 <
            // 45) request another page, and page 3 (60) stops. exceedMaxPage may stop the chain
            // sooner.
            if (index * 20 < total) {// 还没有到达最后一页
                int nextIndex = index + 1;
                LogUtils.debug(TAG, "goto query : "+nextIndex+"total : "+total, new Object[0]);
                // Continues in the same mode. In the async case this starts a new request from the
                // main thread.
                queryAllBookmarks(nextIndex, queryBesTVServer, isSync);
            }

        } else if (bookmarkResult != null) {
            LogUtils.debug(TAG, "bookmarkResult error : "+bookmarkResult.getMessage(), new Object[0]);
        } else {
            LogUtils.debug(TAG, "bookmarkResult is null ", new Object[0]);
        }
    }

    /**
     * Maps a server bookmark to userBookMark columns. Remain1 to Remain3 hold content type, cpName
     * and cmsId, and Type comes from transStringToInt.
     */
    private ContentValues convertToUniBookmark(BookmarkResultData data){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ItemCode", data.getContentId());
        contentValues.put("EpisodeIndex", data.getTeleplayId());
        contentValues.put("ItemTitle", data.getContentName());
        contentValues.put("BigIcon", data.getImageUrl());
        contentValues.put("CreateTime", data.getBookmarksTime());
        contentValues.put("PlayTime", data.getPlayTime());
        // buildUri trims packageName, className and contentId, so these must be non-null in the
        // server data.
        String uri = buildUri(data.getPackageName(), data.getClassName(), data.getContentId(), data.getApkUrl());
        contentValues.put("Uri",uri);
        contentValues.put("Remain1", data.getContentType());
        contentValues.put("Remain2", data.getCpName());
        contentValues.put("Remain3", data.getCmsId());
        contentValues.put("Length", data.getContentTotalTime());

        int type = transStringToInt(data.getCmsId(), data.getExtraContentId(), data.getContentType());
        contentValues.put("Type", type);

        return contentValues;
    }

    /**
     * Favorites counterpart of queryAllBookmarks. It has its own throttle timestamp, so a bookmark
     * refresh does not block a favorite refresh, and it fills userFavorite.
     */
    public void queryAllFavorites(int pageIndex, boolean queryBesTVServer, boolean isSync){
        LogUtils.debug(TAG, "queryAllFavorites : "+pageIndex+" : "+queryBesTVServer+" : "+isSync, new Object[0]);

        if (StringUtils.isNull(mBesTVHisFavServer)) {
            LogUtils.debug(TAG, "mBesTVHisFavServer is null", new Object[0]);
            return;
        }
        if (pageIndex == 1) {// 第一页的时候, 10s内不重复刷新
            if (mQueryFavoritesTime < 0) {
                mQueryFavoritesTime = SystemClock.elapsedRealtime();
            } else {
                long time = SystemClock.elapsedRealtime();
                if (time - mQueryFavoritesTime < 10000) {
                    LogUtils.debug(TAG, "queryAllFavorites no need refresh", new Object[0]);
                    return;
                }

            }
        }
        mQueryFavoritesTime = SystemClock.elapsedRealtime();

        if (exceedMaxPage(pageIndex)) {
            return;
        }

        QueryParam queryParam = new QueryParam();
        queryParam.setAccessToken(mAccessToken);
        queryParam.setUserId(mUserId);
        queryParam.setPageIndex(pageIndex);

        if(isSync){
            try{
                Call<QueryFavoritesResult>call = getService(mBesTVHisFavServer).queryFavDataSync(queryParam);
                QueryFavoritesResult favResult = call.execute().body();

                onReceiveFavoriteData(favResult ,queryBesTVServer, true);
            }catch(Throwable t){
                t.printStackTrace();
            }

        }else{
            getService(mBesTVHisFavServer).queryFavData(queryParam).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QueryFavoritesResult>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(QueryFavoritesResult value) {
                    onReceiveFavoriteData(value, queryBesTVServer, false);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Same paging, clearing and filtering rules as onReceiveBookmarkData, applied to the
     * userFavorite table.
     */
    private void onReceiveFavoriteData(QueryFavoritesResult favoriteResult ,boolean queryBesTVServer, boolean isSync){

        if (favoriteResult != null && favoriteResult.getResultCode().equals("0") && favoriteResult.getData() != null) {
            QueryFavoritesResult.FavoriteResult dataResult = favoriteResult.getData();
            QueryResult.QueryPage queryPage = dataResult.getPage();
            if (queryPage == null) {
                return;
            }
            if (queryPage.getTotal()==0) {
                clearTable("userFavorite");
                return;
            }
            int index = queryPage.getIndex(); // 当前查询的index
            int total = queryPage.getTotal(); // 总数
            if (index == 1) {
                // clear data
                clearTable("userFavorite");
            }

            List<FavoriteResultData> favoriteResultDataList = dataResult.getItems();

            if (favoriteResultDataList != null && favoriteResultDataList.size()>0) {
                for (FavoriteResultData data : favoriteResultDataList) {
                    if(!queryBesTVServer && data.getCmsId().equals("120000000003")){
                        continue;
                    }
                    ContentValues contentValues = convertToUniFavorite(data);
                    insertTable("userFavorite", contentValues);

                }
            }
            if (index * 20 < total) {// 还没有到达最后一页
                int nextIndex = index + 1;
                LogUtils.debug(TAG, "goto query : "+nextIndex+"total : "+total, new Object[0]);
                queryAllFavorites(nextIndex, queryBesTVServer, isSync);
            }

        } else if (favoriteResult != null) {
            LogUtils.debug(TAG, "favoriteResult error : "+favoriteResult.getMessage(), new Object[0]);
        } else {
            LogUtils.debug(TAG, "favoriteResult is null ", new Object[0]);
        }
    }

    /**
     * Like convertToUniBookmark but without EpisodeIndex, PlayTime and Length. CreateTime comes
     * from the favorite time.
     */
    private ContentValues convertToUniFavorite(FavoriteResultData data){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ItemCode", data.getContentId());
        contentValues.put("ItemTitle", data.getContentName());
        contentValues.put("BigIcon", data.getImageUrl());
        contentValues.put("CreateTime", data.getFavoritesTime());
        String uri = buildUri(data.getPackageName(), data.getClassName(), data.getContentId(), data.getApkUrl());
        contentValues.put("Uri",uri);
        contentValues.put("Remain1", data.getContentType());
        contentValues.put("Remain2", data.getCpName());
        contentValues.put("Remain3", data.getCmsId());
        int type = transStringToInt(data.getCmsId(), data.getExtraContentId(), data.getContentType());
        contentValues.put("Type", type);

        return contentValues;
    }

    /**
     * For a record with the fixed cmsId and a non-empty extraContentId, Type is that id parsed as
     * an int. For example, "3" gives 3, and "abc" fails to parse and leaves 0. Any other record
     * gets 0 when contentType is "电影" and 1 otherwise, including a null contentType.
     */
    private int transStringToInt(String cmsId, String extraContentId, String contentType) {
        int type = 0;
        if (StringUtils.isNotNull(extraContentId)
                && "120000000003".equals(cmsId)) {
            try {
                type = Integer.parseInt(extraContentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(!"电影".equals(contentType)){
                type = 1;
            }
        }

        return type;
    }

    /**
     * Builds a '|'-separated launch string from a fixed prefix, package, class,
     * content_id#contentId and the escaped appId. Example: a, b, c and "x:y" give
     * "com.lanvezo.ott.thirdappstore:||||a|b||content_id#c|x%3ay||". Only appId is escaped, and a
     * null or empty appId appends the text "null".
     */
    private String buildUri(String packageName, String className, String contentId, String appId) {

        StringBuilder str = new StringBuilder();
        str.append("com.lanvezo.ott.thirdappstore:||||")
                .append(packageName.trim())
                .append("|")
                .append(className.trim())
                .append("||content_id")
                .append("#")
                .append(contentId.trim())
                .append("|")
                .append(transferBesTVStr(appId))
                .append("||");

        return str.toString();
    }

    /**
     * 特殊字符替换
     */
    private String transferBesTVStr(String str) {
        // Replaces the four characters that act as separators in the built uri, for example "a|b"
        // becomes "a%7cb". Returns null when StringUtils.isNotNull rejects the input.
        String ret = null;

        if (StringUtils.isNotNull(str)) {
            ret = str.trim();
            ret = ret.replace(":", "%3a");
            ret = ret.replace("|", "%7c");
            ret = ret.replace("#", "%23");
            ret = ret.replace("*", "%2a");
        }

        return ret;
    }

    /**
     * Deletes every row through DBUtils.exeSql; errors are printed and ignored. The table name is
     * concatenated into the SQL, and only the two fixed table names are passed here.
     */
    private void clearTable(String tableName){
        SQLiteDatabase db = Dao.getInstance().getWritableDatabase();

        try {

            int deleteResult = DBUtils.exeSql(db, "delete from " + tableName);
            LogUtils.showLog(TAG, "clearTable,deleteResult=" + deleteResult);

        }catch (Throwable t){
            t.printStackTrace();
        }


    }

    /**
     * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing; that
     * value is only logged.
     */
    private void insertTable(String tableName, ContentValues contentValues){

        SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
        try{
            long insertResult = db.insert(tableName, null, contentValues);
            LogUtils.showLog(TAG, "clearTable,deleteResult=" + insertResult);

        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Reads TM_UNIHISFAV_COUNT. When the key is present its value replaces the default, with 0 or
     * anything above 100 clamped to 100. Example: "50" gives 50, "250" gives 100, and a missing
     * key keeps 100.
     */
    private void initBookmarkFavMaxCount(){
        String maxNumStr = AuthenProxy.getInstance().getLocalModuleService("TM_UNIHISFAV_COUNT");
        LogUtils.debug(TAG, "initBookmarkFavMaxCount : "+maxNumStr, new Object[0]);
        if (maxNumStr != null) {//0或大于100时同步100个
            mBookmarkFavMaxCount = StringUtils.stringToInt(maxNumStr);
            if (mBookmarkFavMaxCount == 0 || mBookmarkFavMaxCount > 100) {
                mBookmarkFavMaxCount = 100;
            }
        }
    }

    private boolean exceedMaxPage(int pageIndex){
        // Ceiling of the limit divided by 20. Example: 100 gives 5 pages; 50 gives 2 + 1 = 3
        // pages, so up to 60 records can be fetched.
        int pageCount = mBookmarkFavMaxCount / 20 + (mBookmarkFavMaxCount % 20 == 0 ? 0 : 1);
        //超过待同步条件，退出循环
        if (pageIndex > pageCount) {
            return true;
        }

        return false;
    }
}
