/*
 * Turns a video type string into a playback handler: getVideoHandler calls getVideoType to get a
 * VideoType, then builds the matching Vod, Schedule or Channel handler from the same control item
 * and media data. The factory keeps no state apart from its lazily created shared instance.
 */
package com.lanvezo.rn.utility.common;

import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;
import com.lanvezo.rn.utility.bean.MediaItem.VideoType;
import com.lanvezo.rn.utility.vod.AbstractVideoHandler;
import com.lanvezo.rn.utility.vod.ChannelVideoHandler;
import com.lanvezo.rn.utility.vod.ScheduleVideoHandler;
import com.lanvezo.rn.utility.vod.VodVideoHandler;

public class FrameworkFactory {
	private static FrameworkFactory _instance = null;
	public static FrameworkFactory getInstance(){				
		if( _instance == null ){
			_instance = new FrameworkFactory();		
		}
		return _instance;
	}
	
	public AbstractVideoHandler getVideoHandler(MediaControlItem  controlItem ,MediaItem data,String videoType){
		AbstractVideoHandler videoHandler = null;
		VideoType type = getVideoType(videoType);
		switch(type){
		case Vod:
			videoHandler = new VodVideoHandler(controlItem,data);
			break;
		case Schedule:
			videoHandler = new ScheduleVideoHandler(controlItem,data);
			break;
		case Channel:
			videoHandler = new ChannelVideoHandler(controlItem,data);
			break;
		// VideoType.Null, from a null, empty or unknown string, leaves the handler null, so
		// callers must expect null.
		default:
			break;
		}
		return videoHandler;
	}
	
	public VideoType getVideoType(String videoType){
		VideoType type = VideoType.Null;
		if(null!= videoType && !videoType.equals("")){
			// Upper-casing makes the match ignore case: "channel" becomes "CHANNEL" and maps to
			// Channel, while "movie" stays VideoType.Null.
			videoType = videoType.toUpperCase();
			if(videoType.equals("VOD")){
				type = VideoType.Vod;
			}else if(videoType.equals("CHANNEL")){
				type = VideoType.Channel;
			}else if(videoType.equals("SCHEDULE")){
				type = VideoType.Schedule;
			}
		}
		return type;
	}
}
