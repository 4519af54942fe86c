/*
 * Wraps a list of MiguFavoriteData records with a deleteFlag string. Both fields are only written
 * through setters and are null until set.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

import java.util.List;

public class FavoriteData {
    String deleteFlag;
    List<MiguFavoriteData> data;

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setData(List<MiguFavoriteData> data) {
        this.data = data;
    }

}
