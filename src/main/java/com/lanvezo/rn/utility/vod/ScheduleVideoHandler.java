/*
 * Applies schedule-based rules to a playing item. From the item's begin, end and play times, it
 * decides whether playback has reached the end; if so, it stops the player and reports it. It also
 * chooses how begin, end and progress times are shown according to the item's time style. mi and
 * mci come from the parent handler and are read throughout.
 */
package com.lanvezo.rn.utility.vod;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.OTTUtil;

import java.util.Date;

public class ScheduleVideoHandler extends AbstractVideoHandler {
    public ScheduleVideoHandler(MediaControlItem mediaControlItem, MediaItem mediaItem) {
        super(mediaControlItem, mediaItem);
    }

    /**
     * Playback counts as over when begin time plus play time reaches the end time (begin 1000 plus
     * play time 3600 against end 4600, for example), or when the seek bar's text equals a
     * non-default end text. Then the player is stopped and closed and code 6 is sent to the script
     * side. Every path returns false, and parse failures are printed.
     */
    @Override
    public boolean hasPlayOver(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
        try {
            if (mi != null && mci != null) {
                boolean playOver = false;
                long bTime = Long.valueOf(mi.getBeginTime());
                long eTime = Long.valueOf(mi.getEndTime());
                long pTime = bTime + mi.getPlayTime();
                if (pTime >= eTime) playOver = true;

                if (mi.getSeekBar() != null) {
                    if (!getEndTimeText().equals(mi.getDefaultTime())) {
                        if (getEndTimeText().equals(mi.getSeekBar().getText()))
                            playOver = true;
                    }
                }
                if (playOver) {
                    Logger.d("PlayerAdapter", "hasPlayOver:" + true);
                    mci.getPlayer().stopAndclose();
                    BesTVJSCallBack.getInstance().onBesTVEvent(event.getParam1(), event.getParam2(), 6);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when begin time plus playTime is later than the current time in epoch seconds: begin
     * 1000 plus 500 against a current time of 1400 gives true. Begin times that cannot be parsed
     * return false.
     */
    @Override
    public boolean isOverPlay(int playTime) {
        try {
            long bTime = Long.valueOf(mi.getBeginTime()) + playTime;
            long now = new Date().getTime() / 1000;
            if (bTime > now) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getBeginTimeText() {
        return mi.getTimeStyle() == 1 ? mi.getDefaultTime() : super.getBeginTimeText();
    }

    /**
     * With time style 1, the end text is the total time formatted by OTTUtil.getHHmmss; otherwise
     * the parent's text is used. If formatting throws, the default time text is kept.
     */
    @Override
    public String getEndTimeText() {
        String text = mi.getDefaultTime();
        try {
            if (mi.getTimeStyle() == 1) {
                text = OTTUtil.getHHmmss(mi.getTotalTime());
            } else {
                text = super.getEndTimeText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * With time style 1, the progress time is also written onto the seek bar.
     */
    @Override
    public void updateProgressText(int pTime) {
        super.updateProgressText(pTime);
        if (mi.getTimeStyle() == 1) {
            mi.getSeekBar().setProgressTimeText(OTTUtil.addTime("", pTime));
        }
    }
}
