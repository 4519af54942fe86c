/*
 * Builds single-entry history, bookmark and favourite records for one item and hands them to
 * HisFavSwitchHelper, passing the Handler through untouched. The add and delete calls each start a
 * new thread that builds the records and calls the helper. queryHisFav calls the helper on the
 * caller's thread. Type 4 is handled specially throughout: the category code replaces the item
 * code in the query, bookmark, proxy favourite and delete calls, and its history rows are typed 1
 * instead of 0.
 */
package com.lanvezo.online.utils;

import android.os.Handler;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HisFavUtils {
    private static final String TAG = HisFavUtils.class.getSimpleName();

    public static void queryHisFav(final int tag, final String categoryCode, final String itemCode, final int type, final Handler handler) {
        // For type 4 the category code fills both code positions, so the status is looked up by
        // category rather than by item.
        if (type == 4) {
            HisFavSwitchHelper.getInstance().queryStatus(tag, categoryCode, categoryCode, type, handler);
        } else {
            HisFavSwitchHelper.getInstance().queryStatus(tag, categoryCode, itemCode, type, handler);
        }
    }

    public static void addHistory(String itemCode, String categoryCode, String uri, String icon, int episode, int offset, int type, int totalPlayTime, String contentTitle, Handler handler) {
        // The records are built inside run, so the bookmark's creation time is when the worker
        // thread runs, not when this method is called.
        Runnable tRunnable;
        if (type == 4) {
            // Type 4: the history row keeps itemCode but is typed 1, while the bookmark uses
            // categoryCode as its item code.
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().addHistories(
                            getSingleHistoryList(itemCode, categoryCode, uri, episode, offset, 1,contentTitle),
                            getSingleBookmark(categoryCode, categoryCode, uri, icon, episode, offset, type, totalPlayTime, contentTitle),
                            handler);
                }
            };
        } else {
            // Other types: the history row is typed 0, and the bookmark is keyed by itemCode and
            // carries the caller's type.
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().addHistories(
                            getSingleHistoryList(itemCode, categoryCode, uri, episode, offset,contentTitle),
                            getSingleBookmark(itemCode, categoryCode, uri, icon, episode, offset, type, totalPlayTime, contentTitle),
                            handler);
                }
            };
        }
        new Thread(tRunnable).start();
    }


    /**
     * Two Favorite forms are sent: an entity list from getSingleFavList, which always uses
     * itemCode, and one proxy object from getSingleFav, which takes categoryCode as its item code
     * for type 4.
     */
    public static void addFavorite(final String itemCode, final String categoryCode, final String uri, final int type, final String icon, final String contentTitle, final Handler handler) {
        Runnable tRunnable;
        if (type == 4) {
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().addFavorites(
                            getSingleFavList(itemCode, categoryCode, uri, contentTitle),
                            getSingleFav(categoryCode, categoryCode, uri, type, icon, contentTitle),
                            handler);
                }
            };
        } else {
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().addFavorites(
                            getSingleFavList(itemCode, categoryCode, uri, contentTitle),
                            getSingleFav(itemCode, categoryCode, uri, type, icon, contentTitle),
                            handler
                    );
                }
            };
        }
        new Thread(tRunnable).start();
    }

    public static void deleteFavorite(final String itemCode, final String categoryCode, final String categoryName, final int type, final Handler handler) {
        Runnable tRunnable;
        // Type 4 deletes with the category code in both code positions, the same key addFavorite
        // gave the proxy favourite.
        if (type == 4) {
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().deleteFavorites(categoryCode, categoryCode, categoryName, type, handler);
                }
            };
        } else {
            tRunnable = new Runnable() {
                @Override
                public void run() {
                    HisFavSwitchHelper.getInstance().deleteFavorites(itemCode, categoryCode, categoryName, type, handler);
                }
            };
        }
        new Thread(tRunnable).start();
    }

    /**
     * The play position comes from offset and the length from totalPlayTime. The creation time is
     * the current default-zone time formatted as yyyyMMddHHmmss.
     */
    private static Bookmark getSingleBookmark(final String itemCode, final String categoryCode, String uri, String icon, int episode, int offset, int type, int totalPlayTime, String contentTitle) {
        Bookmark newBookmark = new Bookmark();
        newBookmark.setItemTitle(contentTitle);
        newBookmark.setBigIcon(icon);
        newBookmark.setCategoryCode(categoryCode);
        newBookmark.setItemCode(itemCode);
        newBookmark.setLength(totalPlayTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        newBookmark.setCreateTime(sdf.format(new Date()));
        newBookmark.setPlayTime(offset);
        newBookmark.setUri(uri);
        newBookmark.setType(type);
        newBookmark.setEpisodeIndex(episode);
        return newBookmark;
    }

    /**
     * Callers that pass no type get history type 0.
     */
    private static List<History> getSingleHistoryList(String itemCode, String categoryCode, String uri, int episode,
                                                      int offset, String contentTitle) {
        return getSingleHistoryList(itemCode, categoryCode, uri, episode, offset, 0, contentTitle);
    }

    private static List<History> getSingleHistoryList(String itemCode, String categoryCode, String uri, int episode,
                                                      int offset, int type, String contentTitle) {
        // Despite the variable name this is a History record; episode is stored as item_index.
        History bookmark = new History();
        bookmark.setItemCode(itemCode);
        bookmark.setCategoryCode(categoryCode);
        bookmark.setUri(uri);
        bookmark.setItem_index(episode);
        bookmark.setOffset(offset);
        bookmark.setTitle(contentTitle);
        bookmark.setType(type);
        List<History> bookmarks = new ArrayList<History>();
        bookmarks.add(bookmark);
        return bookmarks;
    }

    /**
     * The proxy favourite carries the icon and the type; the entity form built in getSingleFavList
     * carries neither.
     */
    private static com.lanvezo.ott.proxy.data.Favorite getSingleFav(final String itemCode, final String categoryCode, String uri, int type, String icon, String contentTitle) {
        com.lanvezo.ott.proxy.data.Favorite favorite = new com.lanvezo.ott.proxy.data.Favorite();
        favorite.setCategoryCode(categoryCode);
        favorite.setItemCode(itemCode);
        favorite.setType(type);
        favorite.setItemTitle(contentTitle);
        favorite.setUri(uri);
        favorite.setBigIcon(icon);
        return favorite;
    }

    /**
     * Fully qualified names are needed because both Favorite classes share a simple name, and only
     * the proxy one is imported.
     */
    private static List<com.lanvezo.ott.data.entity.hisfav.Favorite> getSingleFavList(final String itemCode, final String categoryCode, String uri, String contentTitle) {
        com.lanvezo.ott.data.entity.hisfav.Favorite fav = new com.lanvezo.ott.data.entity.hisfav.Favorite();
        fav.setCategoryCode(categoryCode);
        fav.setItemCode(itemCode);
        fav.setUri(uri);
        fav.setTitle(contentTitle);
        List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites = new ArrayList<com.lanvezo.ott.data.entity.hisfav.Favorite>();
        favorites.add(fav);
        return favorites;
    }

}
