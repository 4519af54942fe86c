package com.lanvezo.online.movieplayer.view;

import android.graphics.drawable.Drawable;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

/**
 * Top overlay layer that groups the key hints, tips, pause and ad views and the episode state.
 */
public interface ITopContainer extends IViewBase {

	/**
	 * 显示 上右下键 视图
	 */
	void showUpDownKeyView();
	
	/**
	 * 隐藏 上右下键 视图
	 */
	void hideUpDownKeyView();
	
	/**
	 * 显示 返回键 视图
	 */
	void showBackKeyView();
	
	/**
	 * 隐藏 返回键 视图
	 */
	void hideBackKeyView();
	
	/**
	 * 是否显示返回键视图
	 */
	boolean isShowBackKeyView();
	
	/**
	 * 显示操作提示消息视图
	 */
	void showOpTipView();
	
	/**
	 * 显示一闪而过的 下一视频提示 view，如 专辑名 或第几集
	 */
	void showNextTipView(String albumName);
	
	/**
	 * 显示一闪而过的 下一视频提示 view，如 专辑名 或第几集
	 */
	void showNextTipView(int epNo);
	
	/**
	 * 隐藏 下一视频提示 视图
	 */
	void hideNextTipView();
	
	/**
	 * 设置广告图
	 */
	void setAd(Drawable ad);
	
	/**
	 * 展示暂停视图
	 */
	void showPauseView();
	
	/**
	 * 展示暂停视图,显示数字广告
	 */
	void showPauseADView();
	
	/**
	 * 隐藏暂停视图
	 */
	void hidePauseView();
	
	/**
	 * 是否正显示暂停视图
	 */
	boolean isShowPauseView();

	/**
	 * 是否显示上右下键视图
	 */
	boolean isShowUpDownKeyView();
	
	/**
	 * 设置当前播放的集数
	 */
	void setCrtEpisode(int epNo);
	
	/**
	 * 设置总集数
	 */
	void setTotalEpisode(ItemDetail detail);
	
	/**
	 * 清除消息队列
	 */
	void clearMessageTask();
}
