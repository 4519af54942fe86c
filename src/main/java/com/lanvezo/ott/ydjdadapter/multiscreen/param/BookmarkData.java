/*
 * Wraps a list of MiguBookmarkData records with a deleteFlag string. Both fields are only written
 * through setters and are null until set.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

import java.util.List;

public class BookmarkData {
    String deleteFlag;
    List<MiguBookmarkData> data;

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setData(List<MiguBookmarkData> data) {
        this.data = data;
    }
}
