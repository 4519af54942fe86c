/*
 * View bean with a list of recommended Items and a show-title flag, like DetailVideoRecommendBean
 * without the click listener.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.model.BaseViewBean;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailRecommendBean extends BaseViewBean {

	/**
	 * Starts as an empty list; setPosterItems swaps in the caller's list.
	 */
	private List<Item> posterItems = new ArrayList<Item>();
	private boolean mIsShowTitle = false;

	public List<Item> getPosterItems() {
		return posterItems;
	}

	public void setPosterItems(List<Item> posterItems) {
		this.posterItems = posterItems;
	}

	public boolean isShowTitle() {
		return mIsShowTitle;
	}

	public void setShowTitle(boolean isShowTitle) {
		this.mIsShowTitle = isShowTitle;
	}
}
