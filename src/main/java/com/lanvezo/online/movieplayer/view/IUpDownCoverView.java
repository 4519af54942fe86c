package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * 用于透明图层获取用户的点击上右下键操作，并做相应操作
 */
public interface IUpDownCoverView extends IViewBase {
	/**
	 * 显示选集列表，并隐藏自身
	 */
	void showUp();
}
