/*
 * A bookmark record that adds an episode, an episode id and a position to the BaseData fields.
 * currentTime is a boxed Integer, so it stays null until it is set.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

public class MiguBookmarkData extends BaseData{
    String episode;
    String episodeId;
    Integer currentTime;

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
    }
}
