/*
 * Builds a strip of episode tab titles. Each constructor inflates the title layout into this view.
 * bindTitles then creates one OnlineEpisodeTitleItem per tab, in list order, all sharing the given
 * click callback, and marks the item at index page as selected.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.online.R;
import com.lanvezo.online.dialog.EpisodeTab;

import java.util.List;

public class OnlineEpisodeTitle extends RelativeLayout {


	private LinearLayout title;
	private OnlineEpisodeTitleItem firstTitle;
	private List<EpisodeTab> titles;
	private OnClickListener onTitleCallback;

	public OnlineEpisodeTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OnlineEpisodeTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public OnlineEpisodeTitle(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.online_episode_title, this, true);
		title = (LinearLayout) findViewById(R.id.title);
	}

	/**
	 * Items are numbered from 0 through bindData. addView runs without clearing first, so a second
	 * bindTitles appends after the existing items.
	 */
	private void addTitleView(int page) {
		int pos = 0;
		for (EpisodeTab data : titles) {
			OnlineEpisodeTitleItem item = new OnlineEpisodeTitleItem(getContext(), onTitleCallback);
			item.bindData(data, pos++);
			title.addView(item);
		}
		// getChildAt returns null for an out-of-range page, in which case no item is selected.
		firstTitle = (OnlineEpisodeTitleItem) title.getChildAt(page);
		if(firstTitle != null) {
			firstTitle.selected();
		}
	}

	public void bindTitles(List<EpisodeTab> titles, OnClickListener onTitleCallback, int page) {
		this.titles = titles;
		this.onTitleCallback = onTitleCallback;
		addTitleView(page);
	}
}
