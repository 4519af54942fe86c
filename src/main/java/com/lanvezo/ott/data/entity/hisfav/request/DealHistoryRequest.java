/*
 * Adds a list of History entries, named bookmarks, to the credentials from BaseRequest.
 */
package com.lanvezo.ott.data.entity.hisfav.request;

import com.lanvezo.ott.data.entity.hisfav.History;

import java.util.List;

public class DealHistoryRequest extends BaseRequest {
  List<History> bookmarks;

  public void setBookmarks(List<History> bookmarks) {
    this.bookmarks = bookmarks;
  }
}
