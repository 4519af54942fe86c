package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * 下一视频提示视图
 */
public interface INextEpisodeTipView extends IViewBase {

	/**
	 * 显示下一集的集数提示
	 */
	void setTipText(int epNo);

	/**
	 * 显示下一视频的标题提示
	 */
	void setTipText(String textShown);

}
