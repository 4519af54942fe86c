/*
 * Pairs one MediaItem with the PlayerAdapter that plays it, plus a flag for whether the playback
 * controls are shown.
 */
package com.lanvezo.utility.bean;

import com.lanvezo.utility.vod.PlayerAdapter;

public class MediaControlItem {
	private MediaItem item;
	private PlayerAdapter player;
	public MediaControlItem(){
		item = null;
		player = null;
		showControl = false;
	}
	/**
	 * Sets only the player; item stays null and showControl stays false from the field defaults.
	 */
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
	private boolean showControl;

	public boolean isShowControl() {
		return showControl;
	}

	public void setShowControl(boolean showControl) {
		this.showControl = showControl;
	}
	
}
