/*
 * Local implementation that stores favourites and bookmarks through the data centre from
 * AdapterManager, then posts a fixed message code to the caller's Handler. It extends the cloud
 * proxy but overrides all four methods, so no cloud behaviour is reached. It reads the single
 * Favorite or Bookmark arguments and ignores the lists.
 */
package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IDataCenter;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.List;

public class LocalHisAndFavProxy extends CloudHisAndFavProxy {
    @Override
    public void addHistories(List<History> histories, Bookmark lBookmark, Handler handler) {
        IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
        dataCenter.insertBookmark(lBookmark);
        // A null Handler is allowed: the insert still happens and only the completion message is
        // skipped. The message carries only its what code, with no payload.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 11001;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites, Favorite lFavorite, Handler handler) {
        IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
        dataCenter.insertFavorite(lFavorite);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 10001;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void deleteFavorites(String objectCode, String objectType, String objectName, int categoryCode, Handler handler) {
        IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
        dataCenter.deleteFavorite(objectCode, categoryCode);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 10007;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds the status from two lookups by objectCode and categoryCode. favorited is true when a
     * Favorite is found. Offset and item index are copied from the Bookmark's play time and
     * episode index only when a bookmark exists, and are otherwise left unset. The status travels
     * in msg.obj, and the what argument is not used.
     */
    @Override
    public void queryStatus(int what, String objectName, String objectCode, int categoryCode, Handler handler) {
        IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
        Favorite lFavorite = dataCenter.queryFavorite(objectCode, categoryCode);
        Bookmark lBookmark = dataCenter.queryBookmark(objectCode, categoryCode);
        StatusResult.Status status = new StatusResult.Status();
        status.setItemCode(objectCode);
        status.setFavorited(lFavorite != null);
        if (lBookmark != null) {
            status.setOffset(lBookmark.getPlayTime());
            status.setItemIndex(lBookmark.getEpisodeIndex());
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = status;
            msg.what = 11101;
            handler.sendMessage(msg);
        }
    }
}
