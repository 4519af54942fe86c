/*
 * Lets string-based callers manage stored favorites, bookmarks and messages. Incoming records
 * arrive as JSON text, are decoded with JsonUtils and are passed to the DataProxy singleton.
 * Results come back as JSON text, single records via ObjToJson and full lists via ObjToJsonArray.
 * The constructor initialises DataProxy with the given context as soon as an instance is created.
 * Favorites and bookmarks are addressed by an item code together with a type, messages by an
 * integer id.
 */
package com.lanvezo.ott.reactproxy.proxy.data;

import android.content.Context;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

public class ReactDataProxy {

    public ReactDataProxy(Context context) {
        DataProxy.getInstance().init(context);
    }

    // 收藏
    public void insertFavorite(String favorite) {
        Favorite item = JsonUtils.ObjFromJson(favorite, Favorite.class);
        DataProxy.getInstance().insertFavorite(item);
    }

    /**
     * Both the code and the type pick out one favorite, and the same pair is used by queryFavorite
     * and by the bookmark delete and query.
     */
    public void deleteFavorite(String ItemCode, int Type) {
        DataProxy.getInstance().deleteFavorite(ItemCode, Type);
    }

    public String queryFavorite(String ItemCode, int Type) {
        return JsonUtils.ObjToJson(DataProxy.getInstance().queryFavorite(ItemCode, Type));
    }

    public String getAllFavorites() {
        return JsonUtils.ObjToJsonArray(DataProxy.getInstance().getAllFavorites());
    }


    // 继续观看
    public void insertBookmark(String bookmark) {
        Bookmark item = JsonUtils.ObjFromJson(bookmark, Bookmark.class);
        DataProxy.getInstance().insertBookmark(item);
    }

    public void deleteBookmark(String ItemCode, int Type) {
        DataProxy.getInstance().deleteBookmark(ItemCode, Type);
    }

    public String queryBookmark(String ItemCode, int Type) {
        return JsonUtils.ObjToJson(DataProxy.getInstance().queryBookmark(ItemCode, Type));
    }

    /**
     * Takes a whole bookmark record as JSON, unlike deleteBookmark and queryBookmark, which take
     * the code and type.
     */
    public void updateBookmark(String bookmark) {
        Bookmark item = JsonUtils.ObjFromJson(bookmark, Bookmark.class);
        DataProxy.getInstance().updateBookmark(item);
    }

    public String getAllBookmarks() {
        return JsonUtils.ObjToJsonArray(DataProxy.getInstance().getAllBookmarks());
    }


    // 消息
    public void insertMessage(String message) {
        // Inserts through the MessageDao singleton directly, while every other message method here
        // goes through DataProxy.
        Message item = JsonUtils.ObjFromJson(message, Message.class);
        MessageDao.getInstance().insert(item);
    }

    public int getMsgUnreadCount() {
        return DataProxy.getInstance().getMsgUnreadCount();
    }

    public int getMsgCount() {
        return DataProxy.getInstance().getMsgCount();
    }

    public String getAllMessages() {
        return JsonUtils.ObjToJsonArray(DataProxy.getInstance().getAllMessages());
    }

    public void deleteMessage(int Id) {
        DataProxy.getInstance().deleteMessage(Id);
    }

    /**
     * Takes no argument, whereas clearMessage below is given a message type.
     */
    public void clearMessages(){
        DataProxy.getInstance().clearMessages();
    }

    public String getMessage(int Id) {
        return JsonUtils.ObjToJson(DataProxy.getInstance().getMessage(Id));
    }

    public void clearMessage(int Type) {
        DataProxy.getInstance().clearMessage(Type);
    }

    /**
     * 根据 id 更新消息状态
     *
     * @param id 消息 id
     * @param status 消息状态
     */
    public void updateMessageById(int id, int status) {
        DataProxy.getInstance().updateMessageById(id, status);
    }

    /**
     * 查询公告消息
     *
     * @return Message json
     */
    public String getBulletinMessage() {
        return JsonUtils.ObjToJson(DataProxy.getInstance().getBulletinMessage());

    }

    /**
     * 查询第一条未读消息
     *
     * @return Message json
     */
    public String getFirstUnreadMessage() {
        return JsonUtils.ObjToJson(DataProxy.getInstance().getFirstUnreadMessage());
    }


    /**
     * Takes no code or type, unlike deleteBookmark, and the same holds for clearFavorite against
     * deleteFavorite.
     */
    public void clearBookmark() {
        DataProxy.getInstance().clearBookmark();
    }

    public void clearFavorite() {
        DataProxy.getInstance().clearFavorite();
    }
}
