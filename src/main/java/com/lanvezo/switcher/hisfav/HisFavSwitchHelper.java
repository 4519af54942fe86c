/*
 * Routes favourite and watch-history operations to either cloud or local storage. Before each
 * public operation it reads the cloud module status from the authentication proxy through
 * getLocalModuleService and turns it into yes or no with isSupportCloudHisFav. It then builds a
 * fresh CloudHisAndFavProxy or LocalHisAndFavProxy and delegates to it, passing the caller's
 * Handler through unchanged.
 */
package com.lanvezo.switcher.hisfav;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.MultiScreenDao;
import com.lanvezo.switcher.hisfav.proxy.CloudHisAndFavProxy;
import com.lanvezo.switcher.hisfav.proxy.HisAndFavProxy;
import com.lanvezo.switcher.hisfav.proxy.LocalHisAndFavProxy;

import java.util.List;

public class HisFavSwitchHelper {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final HisFavSwitchHelper ourInstance = new HisFavSwitchHelper();

    private HisAndFavProxy hisAndFavProxy;

    public static HisFavSwitchHelper getInstance() {
        return ourInstance;
    }

    private HisFavSwitchHelper() {

    }

    /**
     * A non-empty status decides alone: "1" gives true and any other value, such as "0", gives
     * false. Null or empty falls back to the multiscreen config's supportCloudHisFav field, and a
     * missing config also gives false.
     */
    public boolean isSupportCloudHisFav(String cloudHisFavStatus) {
        Log.d("HisFavSwitchHelper", "isSupportCloudHisFav=" + cloudHisFavStatus);
        boolean sup;
        if (!TextUtils.isEmpty(cloudHisFavStatus)) {
            sup = ("1".equals(cloudHisFavStatus));
        } else {
            MultiScreenDao multiScreenDao = ConfigProxy.getInstance().getMultiscreenDetailConfig();
            sup = (multiScreenDao != null && "1".equals(multiScreenDao.supportCloudHisFav));
        }
        return sup;
    }

    public String getCloudHisFavNonBlock() {
        String supCloudHisFav = AuthenProxy.getInstance().getLocalModuleService("CloudHisFav");
        Log.d("HisFavSwitchHelper", "isSupportCloudHisFav=" + supCloudHisFav);
        return supCloudHisFav;
    }

    public String getCloudHisFavBlock() {
        String supCloudHisFav = AuthenProxy.getInstance().getModuleService("CloudHisFav");
        Log.d("HisFavSwitchHelper", "isSupportCloudHisFav=" + supCloudHisFav);
        return supCloudHisFav;
    }

    /**
     * Callers pass both the list and the single local Favorite because the proxy chosen at call
     * time decides which one is used: the cloud proxy reads the list, the local proxy the single
     * object.
     */
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites, Favorite lFavorite, Handler handler) {
        this.getHisAndFavProxy().addFavorites(favorites, lFavorite, handler);
    }

    public void deleteFavorites(String objectCode, String objectType, String objectName, int categoryCode, Handler handler) {
        this.getHisAndFavProxy().deleteFavorites(objectCode, objectType, objectName, categoryCode, handler);
    }

    public void addHistories(List<History> histories, Bookmark lBookmark, Handler handler) {
        this.getHisAndFavProxy().addHistories(histories, lBookmark, handler);
    }

    public void queryStatus(int what, String objectName, String objectCode, int categoryCode, Handler handler) {
        this.getHisAndFavProxy().queryStatus(what, objectName, objectCode, categoryCode, handler);
    }

    /**
     * Re-evaluates support and builds a new proxy on every call, so a change in the module status
     * takes effect on the next operation; the field only keeps the last proxy built.
     */
    private HisAndFavProxy getHisAndFavProxy() {
        if (isSupportCloudHisFav(getCloudHisFavNonBlock())) {
            hisAndFavProxy = new CloudHisAndFavProxy();
        } else {
            hisAndFavProxy = new LocalHisAndFavProxy();
        }
        return hisAndFavProxy;
    }
}
