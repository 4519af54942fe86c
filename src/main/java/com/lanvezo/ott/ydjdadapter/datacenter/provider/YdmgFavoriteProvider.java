/*
 * Mirrors local favourite changes to the multiscreen module and pulls remote favourites on query,
 * acting only while the module reports a non-empty bind list. Insert and update turn the incoming
 * ContentValues into one Favorite and pass it to MultiScreenModule.handleFavorite with code 1.
 * Delete and clear read the local favourites and pass matches on with code 2. query starts a
 * remote fetch through YdjdHisFavManager and then defers to the base provider. Every online method
 * catches any Throwable and only prints it.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.provider.FavoriteProvider;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.YdjdHisFavManager;
import com.lanvezo.ott.ydjdadapter.datacenter.YdmgLocalDatabaseManager;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;
import com.alvolio.ott.tv.MultiScreenModule;

import java.util.ArrayList;
import java.util.List;

public class YdmgFavoriteProvider extends FavoriteProvider {

    /**
     * Insert and update share doFavorite, so both send the same single-record list.
     */
    @Override
    public void onlineInsert(ContentValues favorite) {
        try {
            if (!isBindListEmpty()) {
                doFavorite(favorite);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onlineUpdate(ContentValues favorite) {
        try {
            if (!isBindListEmpty()) {
                doFavorite(favorite);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only itemCodes[0] is used, and the search stops at the first local favourite with that code,
     * so the list holds at most one entry. With itemCodes {"X","Y"}, only the favourite coded X is
     * sent. A null or empty array still calls handleFavorite with an empty list.
     */
    @Override
    public void onlineDelete(String[] itemCodes) {
        try {
            if (!isBindListEmpty()) {
                List<Favorite> localFavorites = YdmgLocalDatabaseManager.getInstance().getLocalAllFavorites();
                List<Favorite> delteFavorites = new ArrayList<Favorite>();

                if (null != itemCodes && itemCodes.length > 0) {
                    String tmpItemCodes = itemCodes[0];
                    for (Favorite tmpFavorite : localFavorites) {
                        if (tmpFavorite.getItemCode().equals(tmpItemCodes)) {
                            delteFavorites.add(tmpFavorite);
                            break;
                        }
                    }

                }
                MultiScreenModule.getInstance().handleFavorite(2, delteFavorites);
                LogUtils.showLog("YdmgFavoriteProvider", "onlineDelete favorite success!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onlineClear() {
        try {
            if (!isBindListEmpty()) {
                // Clear hands over the whole local favourite list with code 2, the same code
                // onlineDelete uses.
                List<Favorite> localFavorites = YdmgLocalDatabaseManager.getInstance().getLocalAllFavorites();
                MultiScreenModule.getInstance().handleFavorite(2, localFavorites);
                LogUtils.showLog("YdmgFavoriteProvider", "onlineClear favorite success!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // The fetch of page 1 with 50 records, filtered by the module's group type, runs only when
        // a device is bound and selection is null. Whatever the fetch does, the cursor always
        // comes from super.query.
        if (!isBindListEmpty()) {
            if (null == selection) {
                // AuthenProxy needs the provider's context before getLocalModuleService can supply
                // the server address used below.
                AuthenProxy.getInstance().init(getContext());
                String groupType = MultiScreenModule.getInstance().getGroupType();
                LogUtils.debug("YdmgFavoriteProvider", "groupType  = " + groupType);
                YdjdHisFavManager.getInstance().queryFavorites(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), MiguConstants.getEpgUserId(), "bestv", "STB", 1, 50, groupType, true);
            }
        }

        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private void doFavorite(ContentValues contentValues) {

        // report only OTT biz types
        if (isBizTypeOtt(contentValues.getAsInteger("BizType"))) {
            List<Favorite> remoteFavorites = new ArrayList<Favorite>();
            remoteFavorites.add(convert(contentValues));
            MultiScreenModule.getInstance().handleFavorite(1, remoteFavorites);
            LogUtils.showLog("YdmgFavoriteProvider", "insert or update favorite success!");
        }
    }

    /**
     * Text fields go through StringUtils.safeString, while Type, EpisodeIndex and Length come raw
     * from getAsInteger, which gives null for absent keys. Unlike the bookmark conversion, no
     * PlayTime is set.
     */
    Favorite convert(ContentValues itemValues) {
        Favorite item = new Favorite();
        item.setItemCode(StringUtils.safeString(itemValues.getAsString("ItemCode")));
        item.setCategoryCode(StringUtils.safeString(itemValues.getAsString("CategoryCode")));
        item.setCategoryTitle(StringUtils.safeString(itemValues.getAsString("CategoryTitle")));
        item.setItemTitle(StringUtils.safeString(itemValues.getAsString("ItemTitle")));
        item.setType(itemValues.getAsInteger("Type"));
        item.setEpisodeIndex(itemValues.getAsInteger("EpisodeIndex"));
        item.setLength(itemValues.getAsInteger("Length"));
        item.setSmallIcon(StringUtils.safeString(itemValues.getAsString("SmallIcon")));
        item.setBigIcon(StringUtils.safeString(itemValues.getAsString("BigIcon")));
        item.setCreateTime(StringUtils.safeString(itemValues.getAsString("CreateTime")));
        item.setUri(StringUtils.safeString(itemValues.getAsString("Uri")));
        return item;
    }

    /**
     * Logs the bind-list state on each call. Each public method checks it first and skips all work
     * when it is true.
     */
    protected boolean isBindListEmpty() {
        boolean bindListEmpty = MultiScreenModule.getInstance().isBindListEmpty();
        LogUtils.showLog("YdmgFavoriteProvider", "isBindListEmpty = " + bindListEmpty);
        return bindListEmpty;
    }
}
