/*
 * Abstract base for list adapters over an AlbumItem list. It holds the context and the list and
 * answers count, item and id queries, leaving getView to subclasses. updateItems swaps the list
 * reference and asks attached views to refresh.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public abstract class TopicBaseNewsAdapter extends BaseAdapter {
	protected Context context;

	protected List<AlbumItem> listVideoInfo;

	public TopicBaseNewsAdapter(Context context, List<AlbumItem> listVideoInfo) {
		this.context = context;
		this.listVideoInfo = listVideoInfo;
	}

	/**
	 * The new list must be non-null, because its size is logged before it is stored.
	 */
	public void updateItems(List<AlbumItem> listVideoInfo) {
		LogUtils.debug("TopicBaseNewsAdapter", "enter updateItems", new Object[0]);
		LogUtils.debug("TopicBaseNewsAdapter", "listVideoInfo size is : " + listVideoInfo.size(), new Object[0]);
		this.listVideoInfo = listVideoInfo;
		this.notifyDataSetChanged();
	}

	@Override
    public int getCount() {
		return listVideoInfo == null ? 0 : listVideoInfo.size();
	}

	@Override
    public Object getItem(int position) {
		return listVideoInfo.size() <= position ? null : listVideoInfo.get(position);
	}

	@Override
    public long getItemId(int position) {
		return position;
	}

}
