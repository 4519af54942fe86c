/*
 * Holder for a play-over flag and a current episode number, the same fields as
 * DetailVideoPlayRetBean under m-prefixed names.
 */
package com.lanvezo.online.model;

public class VideoDetailPlayRetBean {

	private boolean mIsPlayOver;
	private int mCurEpisode;

	public boolean isPlayOver() {
		return mIsPlayOver;
	}

	public void setPlayOver(boolean isPlayOver) {
		this.mIsPlayOver = isPlayOver;
	}

	public int getCurEpisode() {
		return mCurEpisode;
	}

	public void setCurEpisode(int curEpisode) {
		this.mCurEpisode = curEpisode;
	}

}
