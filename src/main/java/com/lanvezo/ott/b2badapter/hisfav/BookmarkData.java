/*
 * Bookmark record for the remote bookmark API, adding episode id, total length, play position and
 * bookmark time to the BaseData fields. All values are strings; the bookmark provider fills them
 * from the EpisodeIndex, Length, PlayTime and CreateTime columns.
 */
package com.lanvezo.ott.b2badapter.hisfav;

public class BookmarkData extends BaseData {
    String teleplayId;
    String contentTotalTime;
    String playTime;
    String bookmarksTime;

    public String getTeleplayId() {
        return teleplayId;
    }

    public void setTeleplayId(String teleplayId) {
        this.teleplayId = teleplayId;
    }

    public String getContentTotalTime() {
        return contentTotalTime;
    }

    public void setContentTotalTime(String contentTotalTime) {
        this.contentTotalTime = contentTotalTime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getBookmarksTime() {
        return bookmarksTime;
    }

    public void setBookmarksTime(String bookmarksTime) {
        this.bookmarksTime = bookmarksTime;
    }
}
