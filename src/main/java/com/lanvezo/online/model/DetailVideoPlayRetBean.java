/*
 * Plain holder for a play-over flag and a current episode number, with only get and set methods.
 */
package com.lanvezo.online.model;

public class DetailVideoPlayRetBean {

	private boolean isPlayOver;
	private int curEpisode;

	public boolean isPlayOver() {
		return isPlayOver;
	}

	public void setPlayOver(boolean isPlayOver) {
		this.isPlayOver = isPlayOver;
	}

	public int getCurEpisode() {
		return curEpisode;
	}

	public void setCurEpisode(int curEpisode) {
		this.curEpisode = curEpisode;
	}

}
