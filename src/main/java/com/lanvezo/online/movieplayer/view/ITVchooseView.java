/*
 * Episode chooser contract: the caller passes the current episode, the episode detail data, the
 * template of one or two items per row and the sort direction, and can clear pending messages.
 */
package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

public interface ITVchooseView extends IViewBase {

	/**
	 * 设置当前播放的集数值
	 */
	void setCrtEpisode(int crtEpisode);

	/**
	 * 设置剧集详情数据
	 */
	void setTotalEpisode(ItemDetail episodeDetail);

	/**
	 * 设置每页展示的单品模板类型 单列单品-此处为1、双列-此处为2
	 */
	void setItemDisplayTemplate(int template);

	/**
	 * 设置单品展示方向 升序：True，降序：False
	 */
	void setItemDisplayAsc(boolean asc);

	/**
	 * 清理消息
	 */
	void clearMessageTask();

}
