/*
 * View bean carrying a list of recommended Items, a show-title flag and a poster click listener,
 * with no logic beyond get and set.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;

import java.util.ArrayList;
import java.util.List;

public class DetailVideoRecommendBean extends BaseViewBean {

	/**
	 * setPosterItems replaces this list with the caller's own reference.
	 */
	private List<Item> posterItems = new ArrayList<Item>();
	private boolean bShowTitle = false;

	/**
	 * Package-private and null until setPosterClickListener is called, so readers must handle
	 * null.
	 */
	OnPosterClickListener posterClickListener = null;


	public OnPosterClickListener getPosterClickListener() {
		return posterClickListener;
	}

	public void setPosterClickListener(OnPosterClickListener theListener) {
		this.posterClickListener = theListener;
	}

	public List<Item> getPosterItems() {
		return posterItems;
	}

	public void setPosterItems(List<Item> posterItems) {
		this.posterItems = posterItems;
	}

	public boolean isbShowTitle() {
		return bShowTitle;
	}

	public void setbShowTitle(boolean bShowTitle) {
		this.bShowTitle = bShowTitle;
	}
}
