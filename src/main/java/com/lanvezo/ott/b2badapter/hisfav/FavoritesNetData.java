/*
 * Upload payload that adds a list of favorites to BaseNetData.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import java.util.List;

public class FavoritesNetData extends BaseNetData {

    List<FavoriteData> favorites;

    public void setFavorites(List<FavoriteData> favorites) {
        this.favorites = favorites;
    }
}
