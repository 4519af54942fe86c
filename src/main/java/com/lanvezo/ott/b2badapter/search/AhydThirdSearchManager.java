/*
 * Collects favorites and bookmarks that other installed apps expose through their global-search
 * suggestion providers, and deletes them again on request. queryFavAll and queryBookmarkAll take
 * the system's global-searchable list and run one task per searchable on a cached thread pool,
 * with a 2.5 second limit for the whole batch, then merge the non-empty results. Each task builds
 * the provider's suggestion query Uri and asks for rows whose searchType is 3 (favorites) or 2
 * (bookmarks). It maps every row into a Favorite or Bookmark whose category title holds that Uri.
 * Providers that returned rows are remembered in two per-instance lists, so clearFav and
 * clearBookmark act only on what the last query of the same kind found, while deleteFav and
 * deleteBookmark parse the Uri back out of a single item.
 */
package com.lanvezo.ott.b2badapter.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lanvezo.hisfavorder.model.ContentBean;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Used as a lazily created singleton; the two Uri lists below are per-instance state, so a query
 * and the clear that follows it must go through the same instance from getInstance.
 */
public class AhydThirdSearchManager {
	private static AhydThirdSearchManager mInstance = null;
	private static String mKeyWords = null;
	private static int searchOrder = 0;


	/**
	 * Suggestion packages skipped by both query tasks before any provider is contacted; matched by
	 * exact package name.
	 */
	private static final List<String> mIgnorePackages = new ArrayList<String>(
			Arrays.asList("com.lanvezo.ott.baseservices",
					"com.android.contacts",
					"com.android.providers.contacts"));
	
	private List<SearchResultCategory> mCategoryList = 
			new ArrayList<SearchResultCategory>();
	private List<Item> mAllItemLists = 
			new ArrayList<Item>();
	private List<Item> mMovieItemLists = 
			new ArrayList<Item>();
	private List<Item> mEpisodeItemLists = 
			new ArrayList<Item>();
	private List<Item> mOtherItemLists = 
			new ArrayList<Item>();

	/**
	 * Providers whose last favorite query returned at least one row; reset at the start of
	 * queryFavAll, filled by convertThirdSearchResultToFavorite on the pool threads, and read by
	 * clearFav.
	 */
	private List<Uri> mFavoriteUris = new ArrayList<Uri>();

	/**
	 * Providers whose last bookmark query returned at least one row; reset by queryBookmarkAll and
	 * read by clearBookmark.
	 */
	private List<Uri> mBookmarkUris = new ArrayList<Uri>();

	public static AhydThirdSearchManager getInstance(){
		// Created on the first call with no locking; later calls return the same object.
		if(mInstance == null){
			mInstance = new AhydThirdSearchManager();
		}
		return mInstance;
	}
	
	/**
	 * 获取指定包名应用的名称
	 * @param co
	 * @param packageName
	 * @return 应用的名称
	 */
	private String getApplicationName(Context co, String packageName) {
		// Returns null if the package is not found or the label lookup throws; callers concatenate
		// the result into titles, so a failed lookup shows as "(null)".
		ApplicationInfo appInfo;
		String name = null;
		try {
			appInfo = co.getPackageManager().getApplicationInfo(packageName,0);
			name = co.getPackageManager().getApplicationLabel(appInfo).toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return name;
	}
	
	/**
	 * 联合搜索的url地址
	 * @param searchableInfo
	 * @return 联合搜索的url地址
	 */
	private Uri buildSearchUri(SearchableInfo searchableInfo, int limit) {
		Uri uri = null;
		// Without a suggest authority there is no provider to query, so null is returned and the
		// calling task gives up on this app.
		String authority = searchableInfo.getSuggestAuthority();
		if (StringUtils.isNull(authority)) {
			return uri;
		}

		Uri.Builder uriBuilder = new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT).authority(authority);

		String pathApp = searchableInfo.getSuggestPath();
		if (StringUtils.isNotNull(pathApp)) {
			// appendEncodedPath keeps any slashes in the declared path as separators, whereas
			// appendPath would escape them.
			uriBuilder.appendEncodedPath(pathApp);
		} 
		uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
		uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
		uri = uriBuilder.build();
		return uri;
	}

	public List<Favorite> queryFavAll(Context co){
		// Cleared first so that clearFav later touches only the providers that answer this run.
		mFavoriteUris.clear();

		SearchManager searchManager = (SearchManager) co.getSystemService(Context.SEARCH_SERVICE);
		List<SearchableInfo> seacheableList = searchManager.getSearchablesInGlobalSearch();
		long nowtime = System.currentTimeMillis();
		LogUtils.debug("AhydThirdSearchManager", "queryFav start : " + nowtime);

		List<Favorite> itemLists = new ArrayList<>();

		if (seacheableList != null) {
			ExecutorService threadPool = Executors.newCachedThreadPool();
			Collection<QueryFavCallable> queryTasks = new ArrayList<>();
			for (SearchableInfo info : seacheableList) {
				queryTasks.add(new QueryFavCallable(co, info));
			}
			List<Future<List<Favorite>>> futures = new ArrayList<>();
			LogUtils.debug("AhydThirdSearchManager", "invoke All");
			try {
				// invokeAll waits at most 2.5 seconds for all tasks together, and tasks still
				// running then are cancelled. If invokeAll itself throws, futures stays the empty
				// list and nothing is merged.
				futures = threadPool.invokeAll(queryTasks, 2500, TimeUnit.MILLISECONDS);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			for(Future<List<Favorite>> future  : futures){
				try {
					// The futures are already done here, so get does not block; a cancelled or
					// failed task is logged and skipped, and a null result from an ignored or
					// unreachable app adds nothing.
					List<Favorite> list = future.get();
					if(list != null && list.size() > 0){
						itemLists.addAll(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// shutdown stops further submissions; repeating it on later iterations has no
					// extra effect.
					threadPool.shutdown();
				}
			}
		}

		LogUtils.debug("AhydThirdSearchManager", "queryFav end: " + (System.currentTimeMillis() - nowtime));
		return itemLists;
	}

	/**
	 * Binds one searchable to the shared context so that invokeAll can run queryFavTask for it on
	 * a pool thread.
	 */
	private class QueryFavCallable implements Callable<List<Favorite>> {

		Context mContext;
		SearchableInfo mSearchInfo;

		QueryFavCallable(Context context, SearchableInfo searchinfo){
			mContext = context;
			mSearchInfo = searchinfo;
		}

		@Override
		public List<Favorite> call() throws Exception {
			return queryFavTask(mContext,mSearchInfo);
		}
	}

	/**
	 * Queries one app's suggestion provider for favorites. Returns null when the app is ignored,
	 * has no authority, or the query or the mapping throws. Otherwise it returns the mapped list,
	 * which may be empty.
	 */
	private List<Favorite> queryFavTask(Context context, SearchableInfo searchableInfo){
		if(searchableInfo == null){
			return null;
		}
		String searchPackageName = searchableInfo.getSuggestPackage();
		LogUtils.debug("AhydThirdSearchManager", "start queryFavTask PackageName : " + searchPackageName);
		LogUtils.debug("AhydThirdSearchManager", "start queryFavTask Authority : " + searchableInfo.getSuggestAuthority());
		String searchIntentAction = searchableInfo.getSuggestIntentAction();
		LogUtils.debug("AhydThirdSearchManager", "start queryFavTask Intent Action : " + searchIntentAction);

		// Apps without a suggest package are skipped along with those on the ignore list.
		if(StringUtils.isNull(searchPackageName) || mIgnorePackages.contains(searchPackageName)){
			LogUtils.debug("AhydThirdSearchManager", "ignore this app : "+searchPackageName);
			return null;
		}
		long startTime = System.currentTimeMillis();
		String searchAppName = getApplicationName(context, searchPackageName);
		LogUtils.debug("AhydThirdSearchManager", "queryFavTask start : " + searchAppName+" : "+searchPackageName+" : "+startTime);

		final Uri searchUri = buildSearchUri(searchableInfo,100);
		if (searchUri == null) {
			return null;
		}
		final String selection = searchableInfo.getSuggestSelection();
		// Value 3 selects favorite rows in the searchType filter; the bookmark task uses 2, and
		// clearFav and deleteFav reuse 3.
		String[] selectionArgs = new String[]{"3"};

		LogUtils.debug("AhydThirdSearchManager", "buildSearchCousor : " + "query(" + searchUri + ",null," + selection + "," + Arrays.toString(selectionArgs) + ",null)");

		Cursor cor = null;
		ContentProviderClient client = null;
		try {
			// From Jelly Bean on, an unstable client is used, so a provider process that dies
			// during the query shows up as an exception caught below instead of bringing this
			// process down; older releases query through the resolver directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				client = context.getContentResolver().acquireUnstableContentProviderClient(searchUri);
				// The sort clause goes straight to the provider, so rows arrive newest first by
				// collection time.
				cor = client.query(searchUri, null, "searchType = ?",selectionArgs,"collectiontime_utc DESC");
			}else {
				cor = context.getContentResolver().query(searchUri, null, "searchType = ?",selectionArgs,"collectiontime_utc DESC");
			}
			List<Favorite> itemList = convertThirdSearchResultToFavorite(searchUri, cor, searchAppName, searchIntentAction);

			return itemList;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed before the client is released; the end-time log appears only
			// when a cursor was obtained.
			if (cor != null) {
				cor.close();
				LogUtils.debug("AhydThirdSearchManager", "queryFavTask end : " + searchAppName+" : "+(System.currentTimeMillis() - startTime));
			}
			if (client != null) {
				client.release();
			}
		}
		return null;
	}

	/**
	 * Maps each row to a Favorite. The title is suggest_text_1 with the app name in brackets, e.g.
	 * Movie(Player). The category title stores the provider Uri for later deletion, and the item
	 * Uri is the searchable's intent action. Returns null for a null cursor.
	 */
	private List<Favorite> convertThirdSearchResultToFavorite(Uri searchUri,Cursor cursor, String appName,String intent){
		if(cursor == null){
			return null;
		}
		List<Favorite> itemList = new ArrayList<>();
		LogUtils.debug("AhydThirdSearchManager", "get Fav count : "+cursor.getCount());
		Favorite item;
		while (cursor.moveToNext()) {
			item = new Favorite();
			// An exception from the unguarded column reads here ends the whole provider's read,
			// and queryFavTask then returns null for that app.
			item.setItemTitle(cursor.getString(cursor.getColumnIndex("suggest_text_1"))+ "("+ appName+ ")");

			item.setBigIcon(cursor.getString(cursor.getColumnIndex("suggest_icon_1")));
			item.setCategoryTitle(searchUri.toString());
			item.setCategoryCode("THIRD_PARTY");
			// Collection time is turned into a yyyyMMddHHmmss string by
			// AhydSearchCursor.getLocalTime; a missing or bad column only leaves the create time
			// unset.
			try {
				item.setCreateTime(AhydSearchCursor.getLocalTime(cursor.getLong(cursor
						.getColumnIndex("collectiontime_utc")),
						"yyyyMMddHHmmss"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// content_category must parse as an integer, e.g. "1". A non-number throws
			// NumberFormatException, which leaves the type unset while the row is still kept.
			try {
				item.setType(Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("content_category"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setUri(intent);
			item.setItemCode(cursor.getString(cursor.getColumnIndex("content_id")));
			LogUtils.debug("AhydThirdSearchManager", "Fav covert : "+item.toString());
			itemList.add(item);
		}

		// Only providers that returned rows are recorded, so clearFav skips empty ones.
		if(itemList.size() > 0){
			mFavoriteUris.add(searchUri);
		}
		return itemList;
	}

	/**
	 * Same flow as queryFavAll, with bookmark tasks, the same 2.5 second batch limit and
	 * mBookmarkUris.
	 */
	public List<Bookmark> queryBookmarkAll(Context co){
		mBookmarkUris.clear();
		SearchManager searchManager = (SearchManager) co.getSystemService(Context.SEARCH_SERVICE);
		List<SearchableInfo> seacheableList = searchManager.getSearchablesInGlobalSearch();
		long nowtime = System.currentTimeMillis();
		LogUtils.debug("AhydThirdSearchManager", "queryBookmark start : " + nowtime);

		List<Bookmark> itemLists = new ArrayList<>();

		if (seacheableList != null) {
			ExecutorService threadPool = Executors.newCachedThreadPool();
			Collection<QueryBookmarkCallable> queryTasks = new ArrayList<>();
			for (SearchableInfo info : seacheableList) {
				queryTasks.add(new QueryBookmarkCallable(co, info));
			}
			List<Future<List<Bookmark>>> futures = new ArrayList<>();
			LogUtils.debug("AhydThirdSearchManager", "invoke All");
			try {
				futures = threadPool.invokeAll(queryTasks, 2500, TimeUnit.MILLISECONDS);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			for(Future<List<Bookmark>> future  : futures){
				try {
					List<Bookmark> list = future.get();
					if(list != null && list.size() > 0){
						itemLists.addAll(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					threadPool.shutdown();
				}
			}
		}

		LogUtils.debug("AhydThirdSearchManager", "Bookmark end: " + (System.currentTimeMillis() - nowtime));
		return itemLists;
	}

	/**
	 * Binds one searchable to the shared context so that invokeAll can run queryBookmarkTask for
	 * it on a pool thread.
	 */
	private class QueryBookmarkCallable implements Callable<List<Bookmark>> {

		Context mContext;
		SearchableInfo mSearchInfo;

		QueryBookmarkCallable(Context context, SearchableInfo searchinfo){
			mContext = context;
			mSearchInfo = searchinfo;
		}

		@Override
		public List<Bookmark> call() throws Exception {
			return queryBookmarkTask(mContext,mSearchInfo);
		}
	}

	/**
	 * Bookmark counterpart of queryFavTask, with the same null returns for ignored, authority-less
	 * or failing apps.
	 */
	private List<Bookmark> queryBookmarkTask(Context context, SearchableInfo searchableInfo) {
		if(searchableInfo == null){
			return null;
		}
		String searchPackageName = searchableInfo.getSuggestPackage();
		LogUtils.debug("AhydThirdSearchManager", "start queryBookmarkTask PackageName : " + searchPackageName);
		LogUtils.debug("AhydThirdSearchManager", "start queryBookmarkTask Authority : " + searchableInfo.getSuggestAuthority());
		String searchIntentAction = searchableInfo.getSuggestIntentAction();
		LogUtils.debug("AhydThirdSearchManager", "start queryBookmarkTask Intent Action : " + searchIntentAction);

		if(StringUtils.isNull(searchPackageName) || mIgnorePackages.contains(searchPackageName)){
			LogUtils.debug("AhydThirdSearchManager", "ignore this app : "+searchPackageName);
			return null;
		}
		long startTime = System.currentTimeMillis();
		String searchAppName = getApplicationName(context, searchPackageName);
		LogUtils.debug("AhydThirdSearchManager", "queryBookmarkTask start : " + searchAppName+" : "+searchPackageName+" : "+startTime);

		final Uri searchUri = buildSearchUri(searchableInfo,100);
		if (searchUri == null) {
			return null;
		}

		final String selection = searchableInfo.getSuggestSelection();
		// Value 2 selects bookmark rows; clearBookmark and deleteBookmark reuse it.
		String[] selectionArgs = new String[]{"2"};

		LogUtils.debug("AhydThirdSearchManager", "buildSearchCousor : " + "query(" + searchUri + ",null," + selection + "," + Arrays.toString(selectionArgs) + ",null)");
		Cursor cor = null;
		ContentProviderClient client = null;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				client = context.getContentResolver().acquireUnstableContentProviderClient(searchUri);
				cor = client.query(searchUri, null, "searchType = ?",selectionArgs,"collectiontime_utc DESC");
			}else {
				cor = context.getContentResolver().query(searchUri, null, "searchType = ?",selectionArgs,"collectiontime_utc DESC");
			}
			List<Bookmark> itemList = convertThirdSearchResultToBookmark(searchUri, cor, searchAppName, searchIntentAction);
			return itemList;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if (cor != null) {
				cor.close();
				LogUtils.debug("AhydThirdSearchManager", "queryBookmarkTask end : " + searchAppName+" : "+(System.currentTimeMillis() - startTime));

			}
			if (client != null) {
				client.release();
			}
		}
		return null;
	}

	/**
	 * Builds Bookmarks field for field like convertThirdSearchResultToFavorite, and records the
	 * provider in mBookmarkUris when any row was read.
	 */
	private List<Bookmark> convertThirdSearchResultToBookmark(Uri searchUri,Cursor cursor, String appName,String intent){
		if(cursor == null){
			return null;
		}
		List<Bookmark> itemList = new ArrayList<>();
		LogUtils.debug("AhydThirdSearchManager", "get Bookmark count : "+cursor.getCount());
		Bookmark item;
		while (cursor.moveToNext()) {
			item = new Bookmark();
			item.setItemTitle(cursor.getString(cursor.getColumnIndex("suggest_text_1"))+ "("+ appName+ ")");
			item.setBigIcon(cursor.getString(cursor.getColumnIndex("suggest_icon_1")));
			item.setCategoryTitle(searchUri.toString());
			item.setCategoryCode("THIRD_PARTY");
			try {
				// Bookmarks take their create time from lastplaytime_utc, while the query still
				// sorts by collectiontime_utc.
				item.setCreateTime(AhydSearchCursor.getLocalTime(cursor.getLong(cursor
						.getColumnIndex("lastplaytime_utc")),
						"yyyyMMddHHmmss"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setType(Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("content_category"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setUri(intent);
			item.setItemCode(cursor.getString(cursor.getColumnIndex("content_id")));
			LogUtils.debug("AhydThirdSearchManager", "Bookmark covert : "+item.toString());
			itemList.add(item);
		}

		if(itemList.size() > 0){
			mBookmarkUris.add(searchUri);
		}

		return itemList;
	}

	/**
	 * Deletes every favorite row (searchType 3) from each provider recorded by the last
	 * queryFavAll. A failure at one provider does not stop the rest. Does nothing until a query
	 * has found rows.
	 */
	public void clearFav(){
		if(mFavoriteUris.size() > 0){
			final String where = "searchType = ?";
			final String[] args = new String[]{"3"};
			for(Uri uri : mFavoriteUris){
				try {
					GlobalContext.getInstance().getContext().getContentResolver().delete(uri,where,args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes every bookmark row (searchType 2) from each provider recorded by the last
	 * queryBookmarkAll, continuing past failures.
	 */
	public void clearBookmark(){
		if(mBookmarkUris.size() > 0){
			final String where = "searchType = ?";
			final String[] args = new String[]{"2"};
			for(Uri uri : mBookmarkUris){
				try {
					GlobalContext.getInstance().getContext().getContentResolver().delete(uri,where,args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes one favorite. The category title must hold the provider Uri stored by
	 * convertThirdSearchResultToFavorite and the item code its content_id; if either is empty
	 * nothing is sent. Deletion goes through the global context, not a caller's.
	 */
	public void deleteFav(ContentBean item){
		if(StringUtils.isNotNull(item.getCategoryTitle()) && StringUtils.isNotNull(item.getItemCode())){
			LogUtils.debug("AhydThirdSearchManager", "deleteFav : "+item.getCategoryTitle()+" : "+item.getItemCode());
			try {
				Uri uri = Uri.parse(item.getCategoryTitle());
				final String where = "searchType = ? and content_id = ?";
				final String[] args = new String[]{"3",item.getItemCode()};
				GlobalContext.getInstance().getContext().getContentResolver().delete(uri,where,args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes one bookmark by provider Uri and content_id, with the same empty checks as deleteFav
	 * but searchType 2.
	 */
	public void deleteBookmark(ContentBean item){
		if(StringUtils.isNotNull(item.getCategoryTitle()) && StringUtils.isNotNull(item.getItemCode())){
			LogUtils.debug("AhydThirdSearchManager", "deleteBookmark : "+item.getCategoryTitle()+" : "+item.getItemCode());
			try {
				Uri uri = Uri.parse(item.getCategoryTitle());
				final String where = "searchType = ? and content_id = ?";
				final String[] args = new String[]{"2",item.getItemCode()};
				GlobalContext.getInstance().getContext().getContentResolver().delete(uri,where,args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
