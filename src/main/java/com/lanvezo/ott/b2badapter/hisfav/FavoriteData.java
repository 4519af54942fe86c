/*
 * A favorite record: BaseData's content fields plus a collection flag and a time, both kept as
 * strings.
 */
package com.lanvezo.ott.b2badapter.hisfav;

public class FavoriteData extends BaseData {
    // 1表示收藏，0表示删除
    String collectionFlag;
    /**
     * The time is stored as a plain String and never parsed here.
     */
    String favoritesTime;

    public String getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public String getFavoritesTime() {
        return favoritesTime;
    }

    public void setFavoritesTime(String favoritesTime) {
        this.favoritesTime = favoritesTime;
    }
}
