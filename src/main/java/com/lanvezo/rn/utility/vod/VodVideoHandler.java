/*
 * Supplies on-demand playback timing to the shared video-handler base. Playback always starts at
 * "0", the start label is the media item's default time, and the end label formats the item's
 * total time with OTTUtil.second2HHMM. The total time passes through unchanged.
 */
package com.lanvezo.rn.utility.vod;

import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;
import com.lanvezo.rn.utility.common.OTTUtil;

public class VodVideoHandler extends AbstractVideoHandler {

    public VodVideoHandler(MediaControlItem mediaControlItem, MediaItem mediaItem) {
        super(mediaControlItem, mediaItem);
    }

    @Override
    public String getBeginTime() {
        return "0";
    }

    @Override
    public String getBeginTimeText() {
        return mi.getDefaultTime();
    }

    @Override
    public String getEndTimeText() {
        return OTTUtil.second2HHMM(mi.getTotalTime());
    }

    @Override
    public int getCustomizeTotalTime(int currentTotalTime) {
        return currentTotalTime;
    }

    @Override
    public void updateProgressText(int currentPosition) {
        // Moves the seek bar first, then rewrites its time text from the same position so the two
        // stay in step.
        mi.getSeekBar().setProgress(currentPosition);

        // 点播只显示固定时间，所以直接修改字符串的方式
        mi.getSeekBar().setProgressTimeText(OTTUtil.addTime("", currentPosition));
    }
}
