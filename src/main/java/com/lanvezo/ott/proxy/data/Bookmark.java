/*
 * A Favorite that also stores a playback position, PlayTime, which toString appends after the
 * parent's fields.
 */
package com.lanvezo.ott.proxy.data;

public class Bookmark  extends Favorite {

    private int PlayTime;

    public int getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(int playTime) {
        PlayTime = playTime;
    }

    @Override
    public String toString() {
        return "Bookmark{" +
                super.toString() +
                ", PlayTime=" + PlayTime +
                '}';
    }
}
