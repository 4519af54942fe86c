/*
 * Bridges favorites, bookmarks and messages stored natively to React Native JavaScript as
 * promise-based calls, all served by one ReactDataProxy built in the constructor. Mutating calls
 * pass their arguments straight to the proxy and resolve the promise with 0 once the proxy
 * returns. Query calls wrap the proxy result in a map under the key "data", as a string or, for
 * the two message counts, an integer. Each query builds and resolves its map in a finally block
 * and has no catch, so a proxy exception still resolves the promise with null data before
 * propagating.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.data.ReactDataProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactEPGDataModule extends ReactContextBaseJavaModule {

    /**
     * Created in the constructor and reused by every method, so all favorites, bookmarks and
     * messages calls go through the same proxy instance.
     */
    ReactDataProxy proxy = null;

    public ReactEPGDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactDataProxy(reactContext);
    }

    @ReactMethod
    public void insertFavorite(String FavoriteItem, Promise promise) {
        proxy.insertFavorite(FavoriteItem);
        // Resolving with 0 only tells JavaScript that the insert call returned; no status from the
        // proxy is passed back.
        promise.resolve(0);
    }

    @ReactMethod
    public void deleteFavorite(String ItemCode, int Type, Promise promise) {
        // ItemCode and Type are passed as given; the proxy interprets Type to pick which kind of
        // favorite to delete.
        proxy.deleteFavorite(ItemCode, Type);
        promise.resolve(0);
    }

    @ReactMethod
    public void queryFavorite(String ItemCode, int Type, Promise promise) {
        // Null is the default the finally block sends when the proxy call throws before assigning
        // a value.
        String innerApiResult = null;
        try {
            innerApiResult = proxy.queryFavorite(ItemCode, Type);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            // Logs the raw result under the module name, so each query's output appears in the
            // debug log.
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getAllFavorites(Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getAllFavorites();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void insertBookmark(String item, Promise promise) {
        proxy.insertBookmark(item);
        promise.resolve(0);
    }

    @ReactMethod
    public void deleteBookmark(String bookmarkItem, int Type, Promise promise) {
        proxy.deleteBookmark(bookmarkItem, Type);
        promise.resolve(0);
    }

    @ReactMethod
    public void queryBookmark(String bookmarkItem, int Type,  Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.queryBookmark(bookmarkItem, Type);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void updateBookmark(String bookmarkItem, Promise promise) {
        proxy.updateBookmark(bookmarkItem);
        promise.resolve(0);
    }

    @ReactMethod
    public void getAllBookmarks(Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getAllBookmarks();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void insertMessage(String message, Promise promise) {
        proxy.insertMessage(message);
        promise.resolve(0);
    }

    @ReactMethod
    public void getMsgUnreadCount(Promise promise) {
        // Declared as the boxed Integer to hold the proxy result before it is copied into the map
        // as an int.
        Integer innerApiResult = null;
        try {
            innerApiResult = proxy.getMsgUnreadCount();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putInt("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getMsgCount(Promise promise) {
        Integer innerApiResult = null;
        try {
            innerApiResult = proxy.getMsgCount();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putInt("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getAllMessages(Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getAllMessages();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void deleteMessage(int msgId, Promise promise) {
        proxy.deleteMessage(msgId);
        promise.resolve(0);
    }

    @ReactMethod
    public void clearMessages(Promise promise) {
        proxy.clearMessages();
        promise.resolve(0);
    }

    @ReactMethod
    public void getMessage(int msgId, Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getMessage(msgId);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void clearMessage(int msgType, Promise promise) {
        // Takes a message type, not an id, unlike deleteMessage, and forwards it to the proxy to
        // clear messages of that type.
        proxy.clearMessage(msgType);
        promise.resolve(0);
    }

    @ReactMethod
    public void updateMessageById(int id, int status, Promise promise) {
        // Both id and status are forwarded unchanged; the proxy applies the new status to the
        // message with that id.
        proxy.updateMessageById(id, status);
        promise.resolve(0);
    }

    @ReactMethod
    public void getBulletinMessage(Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getBulletinMessage();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getFirstUnreadMessage(Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getFirstUnreadMessage();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void clearBookmark(Promise promise) {
        proxy.clearBookmark();
        promise.resolve(0);
    }

    @ReactMethod
    public void clearFavorite(Promise promise) {
        proxy.clearFavorite();
        promise.resolve(0);
    }

    /**
     * JavaScript looks this module up as "DataProxy", not by the class name.
     */
    @Override
    public String getName() {
        return "DataProxy";
    }
}
