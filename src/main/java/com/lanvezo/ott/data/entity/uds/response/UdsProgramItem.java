/*
 * Holds one program entry with its category and a play status, which callers compare against the
 * three status constants; the fields are read only through getters.
 */
package com.lanvezo.ott.data.entity.uds.response;

public class UdsProgramItem {
    public final static int COULD_PLAY_STATUS = 1; // 可播放
    public final static int COULD_NOT_PLAY_STATUS = 0; // 不可播放
    public final static int UNKNOWN_PLAY_STATUS = 9; // 未知，默认不可播放
    int playStatus; // 0不可播；1可播放

    UdsCategory category; //分类
    UdsProgram program; // 节目

    public int getPlayStatus() {
        return playStatus;
    }

    public UdsCategory getCategory() {
        return category;
    }

    public UdsProgram getProgram() {
        return program;
    }
}
