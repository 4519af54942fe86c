/*
 * Adds a list of Favorite entries to the credentials carried by BaseRequest.
 */
package com.lanvezo.ott.data.entity.hisfav.request;

import com.lanvezo.ott.data.entity.hisfav.Favorite;

import java.util.List;

public class DealFavoriteRequest extends BaseRequest {

  List<Favorite> favorites;

  public void setFavorites(List<Favorite> favorites) {
    this.favorites = favorites;
  }
}
