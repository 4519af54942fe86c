package com.lanvezo.online.topic.object;

/**
 * Mutable record of one live item's type, code, time strings and playing flag.
 */
public class LiveItemInfo {
	public int mItemType;
	public String  mItemCode;
	public String  mStartTime="";
	public String  mEndTime="";
	public boolean mIsonPlaying=false;
}
