/*
 * Gives the IDataCenter interface a single shared entry point and passes each call on to the
 * favorite, bookmark or message DAO singleton. init must run first, because it hands every DAO the
 * application context. Favorite and bookmark inserts, the item-code-and-type deletes and
 * updateBookmark each run on a new thread and return at once. All other calls run on the caller's
 * thread and return the DAO's result directly.
 */
package com.lanvezo.ott.proxy.data;

import android.content.Context;

import com.lanvezo.ott.intf.IDataCenter;

import java.util.List;

public class DataProxy implements IDataCenter {
    private static DataProxy mInstance = null;

    /**
     * Created on the first call and then reused.
     */
    public static DataProxy getInstance() {
        if (mInstance == null) {
            mInstance = new DataProxy();
        }
        return mInstance;
    }

    private DataProxy() {}

    @Override
    public void init(Context ct) {
        // Passing the application context rather than the given one means the DAOs hold no
        // reference to an activity. Any Context may be passed in.
        Context appCT = ct.getApplicationContext();
        MessageDao.getInstance().setContext(appCT);
        BookmarkDao.getInstance().setContext(appCT);
        FavoriteDao.getInstance().setContext(appCT);
    }

    /**
     * Fire-and-forget: a query made right afterwards may not see the row yet. Each write gets its
     * own thread, so two quick writes, such as an insert followed by an update, have no guaranteed
     * order.
     */
    public void insertFavorite(final Favorite item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FavoriteDao.getInstance().insert(item);
            }
        }).start();
    }

    @Override
    public void deleteFavorite(final String ItemCode, final int Type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FavoriteDao.getInstance().delete(ItemCode, Type);
            }
        }).start();
    }

    public Favorite queryFavorite(String ItemCode, int Type) {
        return FavoriteDao.getInstance().query(ItemCode, Type);
    }

    @Override
    public List<Favorite> getAllFavorites() {
        return FavoriteDao.getInstance().queryAll();
    }

    @Override
    public void insertBookmark(final Bookmark item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookmarkDao.getInstance().insert(item);
            }
        }).start();

    }

    @Override
    public void deleteBookmark(final String ItemCode, final int Type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookmarkDao.getInstance().delete(ItemCode, Type);
            }
        }).start();
    }

    @Override
    public Bookmark queryBookmark(String ItemCode, int Type) {
        return BookmarkDao.getInstance().query(ItemCode, Type);
    }

    @Override
    public void updateBookmark(final Bookmark item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookmarkDao.getInstance().update(item);
            }
        }).start();
    }

    @Override
    public List<Bookmark> getAllBookmarks() {
        return BookmarkDao.getInstance().queryAll();
    }

    @Override
    public List<Favorite> getFavoritesByType(String contentType) {
        return FavoriteDao.getInstance().getFavoritesByType(contentType);
    }

    @Override
    public List<String> getFavoriteTypes() {
        return FavoriteDao.getInstance().getFavoriteTypes();
    }

    @Override
    public void deleteFavorite(String CmsId, String ItemCode) {
        FavoriteDao.getInstance().deleteFavorite(CmsId, ItemCode);
    }

    @Override
    public List<Bookmark> getBookmarksByType(String contentType) {
        return BookmarkDao.getInstance().getBookmarksByType(contentType);
    }

    @Override
    public List<String> getBookmarkTypes() {
        return BookmarkDao.getInstance().getBookmarkTypes();
    }

    @Override
    public void deleteBookmark(String CmsId, String ItemCode) {
        BookmarkDao.getInstance().deleteBookmark(CmsId, ItemCode);
    }

    public int getMsgUnreadCount() {
        return MessageDao.getInstance().queryUnreadCount();
    }

    public int getMsgCount() {
        return MessageDao.getInstance().queryCount();
    }

    @Override
    public List<Message> getAllMessages() {
        return MessageDao.getInstance().queryAll();
    }

    public void deleteMessage(int Id) {
        MessageDao.getInstance().deleteById(Id);
    }

    public void clearMessages() {
        MessageDao.getInstance().clear();
    }

    public Message getMessage(int Id) {
        return MessageDao.getInstance().query(Id);
    }

    public void clearMessage(int Type) {
        MessageDao.getInstance().clear(Type);
    }

    public void updateMessageById(int id, int status) {
        MessageDao.getInstance().updateMsgStatus(id, status);
    }

    public Message getBulletinMessage() {
        return MessageDao.getInstance().getBulletinMessage();
    }

    public Message getFirstUnreadMessage() {
        return MessageDao.getInstance().getFirstUnreadMessage();
    }

    @Override
    public void clearBookmark() {
        BookmarkDao.getInstance().clear();
    }

    @Override
    public void clearFavorite() {
        FavoriteDao.getInstance().clear();
    }

    /**
     * Queries both tables synchronously. The favorite flag is true whenever a favorite row exists.
     * Offset and item index are copied from the bookmark's play time and episode index only when
     * one exists, and are otherwise left at whatever HisFavStatus starts with.
     */
    public HisFavStatus queryStatus(String categoryCode, String itemCode, int type) {
        final Favorite favorite = queryFavorite(itemCode, type);
        final Bookmark bookmark = queryBookmark(itemCode, type);

        HisFavStatus status = new HisFavStatus();
        status.setItemCode(itemCode);
        status.setFavorite(favorite != null);
        if (bookmark != null) {
            status.setOffset(bookmark.getPlayTime());
            status.setItemIndex(bookmark.getEpisodeIndex());
        }
        return status;
    }
}
