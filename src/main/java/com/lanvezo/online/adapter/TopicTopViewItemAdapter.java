/*
 * RecyclerView adapter for a row of album cells. All layout and drawing is handed to
 * AlbumViewHolder.bindView, which receives the cell's item together with a shared AlbumItem and
 * the stored focus position.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.AlbumViewHolder;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import java.util.List;

public class TopicTopViewItemAdapter extends
		RecyclerView.Adapter<AlbumViewHolder> {
	private final List<AlbumItem> albumList;
	private AlbumItem albumItem;
	private int focusPosition = 0;
	private int totalLength = 0;

	public TopicTopViewItemAdapter(List<AlbumItem> albumList) {
		this.albumList = albumList;
	}

	@Override
	public int getItemCount() {
		return albumList != null ? albumList.size() : 0;
	}

	@Override
	public void onBindViewHolder(AlbumViewHolder viewHolder, int position) {
		viewHolder.bindView(albumList.get(position), albumItem, position,
				focusPosition);

	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(),
				R.layout.recyclerview_topic_main_tab_album, null);
		return new AlbumViewHolder(view);
	}

	/**
	 * These setters only store values and nothing is redrawn. Visible cells see a new value only
	 * after the RecyclerView rebinds them, for example after the adapter is notified.
	 */
	public void setAlbumItem(AlbumItem albumItem) {
		this.albumItem = albumItem;
	}

	public void setFocusePosition(int position) {
		this.focusPosition = position;
	}

	public int getFocusPosition() {
		return focusPosition;
	}

	public void setTotalLength(int length) {
		this.totalLength = length;
	}

	public int getTotalLength() {
		return this.totalLength;
	}

}
