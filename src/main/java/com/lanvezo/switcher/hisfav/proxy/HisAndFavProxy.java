/*
 * Contract shared by the cloud and local history and favourite back ends, so HisFavSwitchHelper
 * can swap them per call. Every method is void and takes a Handler, and each implementation picks
 * which arguments it reads.
 */
package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.List;

public interface HisAndFavProxy {

    void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites, Favorite lFavorite, Handler handler);

    void deleteFavorites(String objectCode, String objectType, String objectName, int categoryCode, Handler handler);

    void addHistories(List<History> histories, Bookmark lBookmark, Handler handler);

    void queryStatus(int what, String objectName, String objectCode, int categoryCode, Handler handler);
}
