/*
 * Extends the basic view contract with playback state, time and progress, stepped seeking that
 * returns the new position, and seek preview thumbnails.
 */
package com.lanvezo.baseplayer.view;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 播放控制接口
 * 
 * @ClassName: IPlayerControlBar
 * @Description: 播放器控制栏接口
 * 
 */
public interface IPlayerControlBar extends IViewBase {

    /**
     * 设置播放状态
     * 
     * @param status
     */
    void setPlayerState(int status);

    /**
     * 设置总时长
     * 
     * @param anInt
     */
    void setTotalTime(int anInt);

    /**
     * 更新播放进度
     * 
     * @param anInt
     */
    void setProgress(int anInt);


    /**
     * 向后Seek处理
     */
    int doSeekBack();

    /**
     * 向前Seek处理
     */
    int doSeekForward();

    /**
     * 获取当前进度
     */
    public int getProgress();

    /**
     * 获取总进度
     */
    public int getTotalTime();

    /**
     * 恢复状态
     */
    void reset();

    public void setContentName(String name);


    public boolean isCtrlBarVisible();

    /**
     * This passes the preview images together with the layout and timing values that go with them.
     */
    void setSeekPreviewImages(List<Bitmap> previewImages, int xPiece, int yPiece, int interval, int total);

    void setSeekPreviewProgress(int position);

    void setSeekPreviewVisibility(int visibility);
}
