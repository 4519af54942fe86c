/*
 * Turns a video type name into a VideoType and builds the matching AbstractVideoHandler around a
 * player item and a media item. getVideoHandler relies on getVideoType, which never returns null,
 * so its switch always has a value to test. Names that are not recognised become VideoType.Null
 * and produce no handler. getInstance lazily creates one shared instance, but the public
 * constructor also allows separate ones, and the factory holds no other state.
 */
package com.lanvezo.utility.common;

import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;
import com.lanvezo.utility.bean.MediaItem.VideoType;
import com.lanvezo.utility.vod.AbstractVideoHandler;
import com.lanvezo.utility.vod.ChannelVideoHandler;
import com.lanvezo.utility.vod.ScheduleVideoHandler;
import com.lanvezo.utility.vod.VodVideoHandler;

public class FrameworkFactory {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FrameworkFactory _instance = null;

    public FrameworkFactory() {
    }

    /**
     * @return the shared instance
     */
    public static FrameworkFactory getInstance() {
        if (_instance == null) {
            _instance = new FrameworkFactory();
        }
        return _instance;
    }


    /**
     * get specific video handler by the video type
     *
     * @param mci video player(IMediaControl)
     * @param mi  media item which is passed to
     * @return video handler
     */
    public AbstractVideoHandler getVideoHandler(MediaControlItem mci, MediaItem mi, String videoType) {
        VideoType type = getVideoType(videoType);
        AbstractVideoHandler videoHandler = null;
        switch (type) {
            case Vod:
                videoHandler = new VodVideoHandler(mci, mi);
                break;
            case Schedule:
                videoHandler = new ScheduleVideoHandler(mci, mi);
                break;
            case Channel:
                videoHandler = new ChannelVideoHandler(mci, mi);
                break;
            // Reached for VideoType.Null and for any other constant without a case, so callers get
            // null for a null, empty or unknown type name.
            default:
                break;
        }
        return videoHandler;
    }

    /**
     * get video type by the video type name
     *
     * @param videoType
     * @return video type
     */
    public VideoType getVideoType(String videoType) {
        VideoType type = VideoType.Null;
        // Null and empty names map to Null before any string work, so toUpperCase below never sees
        // null.
        if (videoType == null || videoType.equals("")) {
            type = VideoType.Null;
        } else {
            // Matching ignores case: "vod", "Vod" and "VOD" all become "VOD" and select Vod.
            videoType = videoType.toUpperCase();

            if (videoType.equals("VOD")) {
                type = VideoType.Vod;
            } else if (videoType.equals("CHANNEL")) {
                type = VideoType.Channel;
            } else if (videoType.equals("SCHEDULE")) {
                type = VideoType.Schedule;
            }
        }
        return type;
    }
}
