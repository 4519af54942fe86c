/*
 * Cloud implementation that forwards every operation to the HisFavManager singleton with the
 * caller's Handler. It uses the list arguments and ignores the single local Favorite and Bookmark
 * objects and the what code.
 */
package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;

import com.lanvezo.ott.data.HisFavManager;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.List;

public class CloudHisAndFavProxy implements HisAndFavProxy {
    @Override
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites, Favorite lFavorite, Handler handler) {
        HisFavManager.getInstance().addFavorites(favorites, handler);
    }

    @Override
    public void deleteFavorites(String objectCode, String objectType, String objectName, int categoryCode, Handler handler) {
        // For categoryCode 4, objectCode is replaced by an empty string before deleting.
        // queryStatus makes the same substitution, so both calls identify the item the same way
        // for that category.
        if (categoryCode == 4) {
            HisFavManager.getInstance().deleteFavorite("", objectType, objectName, handler);
        } else {
            HisFavManager.getInstance().deleteFavorite(objectCode, objectType, objectName, handler);
        }
    }

    @Override
    public void addHistories(List<History> histories, Bookmark lBookmark, Handler handler) {
        HisFavManager.getInstance().addBookmarks(histories, handler);
    }

    @Override
    public void queryStatus(int what, String objectName, String objectCode, int categoryCode, Handler handler) {
        if (categoryCode == 4) {
            HisFavManager.getInstance().queryStatus(objectName, "", handler);
        } else {
            HisFavManager.getInstance().queryStatus(objectName, objectCode, handler);
        }
    }
}
