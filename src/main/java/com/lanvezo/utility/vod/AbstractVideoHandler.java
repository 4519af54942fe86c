/*
 * Base class for video handlers that holds the player's MediaItem and MediaControlItem. It derives
 * begin/end time text, total duration and the progress display from the MediaItem's begin and end
 * time strings. isLive, hasPlayOver and isOverPlay return false by default. The two-argument
 * constructor registers the handler on the MediaItem; the no-argument one leaves mi null, so mi
 * must be assigned before any time method is called.
 */
package com.lanvezo.utility.vod;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;
import com.lanvezo.utility.common.OTTUtil;

/**
 * 视频处理父类，有子类继承
 */
public abstract class AbstractVideoHandler
{
    public MediaItem mi = null;   //播放器的mediaItem
    public MediaControlItem mci = null;  //播放器的控制成分

    protected final String  TAG = "PlayerAdapter";		//子类调用的TAG

    //初始化，带参数
    public AbstractVideoHandler(MediaControlItem mci, MediaItem mi)
    {
        this.mci = mci;
        this.mi = mi;
        // A null mi throws a NullPointerException here.
        mi.setvHandler(this);
    }
    //初始化，无参数
    public AbstractVideoHandler()
    {
    }

    //获得开始时间
    public String getBeginTime()
    {
        return this.mi.getBeginTime();
    }

    //获得结束时间
    public String getEndTime()
    {
        return this.mi.getEndTime();
    }

    //获得开始时间的时间戳
    public String getBeginTimeText()
    {
        // A null or empty begin time yields ""; otherwise the string is parsed as a long (a
        // non-numeric value throws NumberFormatException) and formatted by OTTUtil.
        return  (this.mi.getBeginTime()==null || this.mi.getBeginTime().equals(""))?  "" :
               OTTUtil.getTimestampString(Long.valueOf(this.mi.getBeginTime()).longValue());
    }

    public String getEndTimeText()
    {
        return   (this.mi.getEndTime()==null || this.mi.getEndTime().equals(""))?  "" :
                OTTUtil.getTimestampString(Long.valueOf(this.mi.getEndTime()).longValue());
    }

    //是否是直播
    public boolean isLive()
    {
        return false;
    }

    //视频是否播放结束
    public boolean hasPlayOver(IBesTVMPEventListener.BesTVMediaPlayerEvent playerEvent)
    {
        return false;
    }

    //默认返回false
    public boolean isOverPlay(int radio)
    {
        return false;
    }

    //开始和结束时间都不为空时，总时长为结束-开始时间，否则为传入的总时长
    public int getCustomizeTotalTime(int total)
    {
        try
        {
            // With begin "1000" and end "5000" this returns 4000; null or non-numeric times throw
            // and are caught, so the passed total is returned. The long difference is cast to int.
            if( !this.mi.getBeginTime().equals("") && !this.mi.getEndTime().equals(""))
                return (int) (Long.valueOf(this.mi.getEndTime()) - Long.valueOf(this.mi.getBeginTime()));
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return total;
    }

    //更新进度条及开始、结束时间文本
    public void  updateProgressText(int progress)
    {
        // The progress value is added to the begin time for the seek bar's text; the seek bar and
        // both text views must be non-null.
        this.mi.getSeekBar().setProgress(progress);
        this.mi.getSeekBar().setProgressTimeText( OTTUtil.addStampTime(this.getBeginTime(), progress) );
        this.mi.getTvBeginTime().setText(this.getBeginTimeText());
        this.mi.getTvEndTime().setText(this.getEndTimeText());
    }
}
