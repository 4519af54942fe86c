/*
 * Extends IBase with storage operations for favorites and bookmarks, plus a read of all messages.
 * Both record kinds share one shape: list all, list the types, list by type, insert, query by
 * object id and state, delete by type with either a string id or an int code, and clear. Only
 * bookmarks add an update.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.Message;

import java.util.List;

public interface IDataCenter extends IBase {
    List<Message> getAllMessages();
    List<Favorite> getAllFavorites();
    List<String> getFavoriteTypes();
    List<Favorite> getFavoritesByType(String types);
    void insertFavorite(Favorite favorite);
    Favorite queryFavorite(String objectId, int state);
    void deleteFavorite(String objType, String objId);
    void deleteFavorite(String objType, int objCode);
    void clearFavorite();
    
    List<Bookmark> getAllBookmarks();
    List<String> getBookmarkTypes();
    List<Bookmark> getBookmarksByType(String types);
    void insertBookmark(Bookmark bookmark);
    void deleteBookmark(String objType, String objId);
    void deleteBookmark(String objType, int objCode);
    void updateBookmark(Bookmark bookmark);
    void clearBookmark();
    
    Bookmark queryBookmark(String objectId, int state);
}
