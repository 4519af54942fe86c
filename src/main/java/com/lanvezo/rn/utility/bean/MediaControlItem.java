/*
 * Pairs a PlayerAdapter with a MediaItem and a flag that says whether the control bar is shown;
 * each is a plain slot, and no logic here links them.
 */
package com.lanvezo.rn.utility.bean;

import com.lanvezo.rn.utility.vod.PlayerAdapter;

/**
 * 播放控制里面视频item
 * 
 */
public class MediaControlItem {
	
	/**
	 * 实例
	 */
	private PlayerAdapter player = null;
	
	/**
	 * 当实例是null的时候
	 */
	private MediaItem item = null;
	
	/**
	 * 是否显示控制条
	 */
	private boolean showControl = false;
	
	public MediaControlItem(){	
		
	}
	
	public MediaControlItem(PlayerAdapter player){
		this.player = player;
	}

	public PlayerAdapter getPlayer() {
		return player;
	}

	public void setPlayer(PlayerAdapter player) {
		this.player = player;
	}

	public MediaItem getItem() {
		return item;
	}

	public void setItem(MediaItem item) {
		this.item = item;
	}

	public boolean isShowControl() {
		return showControl;
	}

	public void setShowControl(boolean showControl) {
		this.showControl = showControl;
	}
	
}
