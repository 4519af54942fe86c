/*
 * Base class for video handlers that share a MediaItem and a MediaControlItem and drive the item's
 * seek bar and begin and end time labels. Begin and end times are strings holding long timestamps.
 * The hooks isLive, hasPlayOver and isOverPlay return false here for subclasses to override.
 */
package com.lanvezo.rn.utility.vod;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;
import com.lanvezo.rn.utility.common.OTTUtil;

public abstract class AbstractVideoHandler {
    protected final String TAG = "PlayerAdapter";
    public MediaItem mi = null;
    public MediaControlItem mci = null;

    public AbstractVideoHandler(){

    }
    /**
     * Registers this handler on the media item, so mi must be non-null.
     */
    public AbstractVideoHandler(MediaControlItem mci, MediaItem mi){
        this.mci = mci;
        this.mi = mi;
        mi.setvHandler(this);
    }

    public String getBeginTime(){
        return mi.getBeginTime();
    }
    public String getEndTime(){
        return mi.getEndTime();
    }
    /**
     * A null or empty begin time gives an empty label; a non-numeric value throws
     * NumberFormatException.
     */
    public String getBeginTimeText(){
        return mi.getBeginTime() != null && !mi.getBeginTime().equals("")?
                OTTUtil.getTimestampString(Long.valueOf(mi.getBeginTime())):"";
    }
    public String getEndTimeText(){
        return mi.getEndTime() != null &&  !mi.getEndTime().equals("") ?
                OTTUtil.getTimestampString(Long.valueOf(mi.getEndTime())) : "";
    }

    public boolean isLive(){
        return false;
    }
    public boolean hasPlayOver(IBesTVMPEventListener.BesTVMediaPlayerEvent event){
        return false;
    }

    public boolean isOverPlay(int position) {
        return false;
    }

    /**
     * When both times are non-empty, returns end minus begin cast to int: begin 1000 and end 61000
     * give 60000. Otherwise, or on any exception, totalTime is returned unchanged.
     */
    public int getCustomizeTotalTime(int totalTime) {//时长为结束时间减去开始时间
        try {
            if (!mi.getBeginTime().equals("") && !mi.getEndTime().equals("")) {
                long bTime = Long.valueOf(mi.getEndTime()) - Long.valueOf(mi.getBeginTime());
                totalTime = (int) bTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalTime;
    }
    /**
     * Puts the seek bar at position and labels it with the begin time plus position via
     * OTTUtil.addStampTime; the begin and end labels are refreshed on every call.
     */
    public void updateProgressText(int position) {
        mi.getSeekBar().setProgress(position);
        mi.getSeekBar().setProgressTimeText(OTTUtil.addStampTime(getBeginTime(), position));
        mi.getTvBeginTime().setText(getBeginTimeText());
        mi.getTvEndTime().setText(getEndTimeText());
    }

}
