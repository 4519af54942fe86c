/*
 * Extends the base player control with choosing an episode, hiding the up/down key hints, and
 * looking up dimensions.
 */
package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IBaseControl;

public interface IMovieControl extends IBaseControl {

	/**
	 * 隐藏 上、下键 的图标及文字
	 */
	void hideUpDownKeyView();

	/**
	 * 选择第n集播放
	 */
	void chooseToPlayEpisode(int epNo);
	
	/**
	 * 获取全局尺寸
	 */
	float getDimension(int id);
}
