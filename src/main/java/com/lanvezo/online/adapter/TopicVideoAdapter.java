/*
 * Lays out album groups as RecyclerView rows; each row is a horizontal LinearLayout holding one
 * child cell per AlbumItem in its group. Child cells are created on first use and reused on later
 * binds, and surplus children are hidden. The adapter itself is installed as the focus listener on
 * every cell. It switches the title marquee and background, then forwards the event to the
 * caller's listener. Clicks go straight to the caller's click listener.
 */
package com.lanvezo.online.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.TopicVideoActivity;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

/**
 * Description :该Adapter与TopicVideoActivity配套使用
 */

public class TopicVideoAdapter extends
		RecyclerView.Adapter<TopicVideoAdapter.TopicVideoViewHolder> implements View.OnFocusChangeListener {

	private final List<TopicVideoActivity.AlbumItemGroup> mAlbumItemGroups;
	private final int pageSize;
	private final View.OnClickListener onClickListener;
    private final View.OnFocusChangeListener onFocusChangeListener;

	public TopicVideoAdapter(List<TopicVideoActivity.AlbumItemGroup> mAlbumItemGroups, int pageSize,
							View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
		this.pageSize = pageSize;
		this.mAlbumItemGroups = mAlbumItemGroups;
		this.onClickListener = onClickListener;
        this.onFocusChangeListener = onFocusChangeListener;
	}

	@Override
	public int getItemCount() {
		return mAlbumItemGroups == null ? 0 : mAlbumItemGroups.size();
	}

	@Override
	public void onBindViewHolder(TopicVideoViewHolder viewHolder, int position) {
		// The row count is passed as the total that bindGroup uses to find the last row when it
		// assigns the right edge margin.
		viewHolder.bindGroup(mAlbumItemGroups.get(position), position, getItemCount(), onClickListener, this);
	}

	@Override
	public TopicVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TopicVideoViewHolder(new LinearLayout(parent.getContext()), pageSize);
	}

	public class TopicVideoViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout holder;
		private final int itemWidth;
		private final int itemHeight;
		private final int itemMargin;
		private int edgeMargin;
		private final int pageSize;

		public TopicVideoViewHolder(View itemView, int pageSize) {
			super(itemView);
			holder = (LinearLayout) itemView;
			holder.setOrientation(LinearLayout.HORIZONTAL);
			holder.setFocusable(false);
			holder.setFocusableInTouchMode(false);
			this.pageSize = pageSize;
			Resources resources = holder.getContext().getResources();
			itemWidth = resources.getDimensionPixelSize(R.dimen.x280);
			itemHeight = resources.getDimensionPixelSize(R.dimen.y351);
			itemMargin = resources.getDimensionPixelSize(R.dimen.x20);
			// Extra margin added on the outer side of the very first and very last cells in the
			// whole list.
			edgeMargin = resources.getDimensionPixelSize(R.dimen.x1);
		}

		public void bindGroup(TopicVideoActivity.AlbumItemGroup albumItemGroup, int groupPosition, int totalPageSize, View.OnClickListener onClickListener,
                              View.OnFocusChangeListener onFocusChangeListener) {
			int i = 0;
			while (i < albumItemGroup.getItemCount()) {
				View view = holder.getChildAt(i);
				// A missing child means this row has never held this many cells, so a cell is
				// inflated and appended. Otherwise the existing child's layout params are updated
				// in place, because its edge position may differ for the new group.
				if (view == null) {
					view = View.inflate(holder.getContext(), R.layout.recyclerview_topic_video_tab_album, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
					updateItemLayout(groupPosition, totalPageSize, params, i, albumItemGroup.getItemCount());
					holder.addView(view, params);
				} else {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
					updateItemLayout(groupPosition, totalPageSize, layoutParams, i, albumItemGroup.getItemCount());
				}
				// Must be reset because an earlier bind with a smaller group may have hidden this
				// child.
				view.setVisibility(View.VISIBLE);
				bindChildViewWithAlbumItem(view, albumItemGroup.getItem(i));
				i++;
			}
			// Leftover children from a larger earlier group become INVISIBLE rather than GONE.
			// They still take space, so the visible cells keep their positions.
			while (i < holder.getChildCount()) {
				holder.getChildAt(i).setVisibility(View.INVISIBLE);
				i++;
			}

			for (int j = 0; j < holder.getChildCount(); j++) {
				View childAt = holder.getChildAt(j);
				if (onClickListener != null) {
					childAt.setOnClickListener(onClickListener);
				}
				if (onFocusChangeListener != null) {
                    childAt.setOnFocusChangeListener(onFocusChangeListener);
                }
				
			}
		}
		/**
		 * 给ChildView添加边距
		 */
		private void updateItemLayout(int groupPosition, int totalPageSize, LinearLayout.LayoutParams layoutParams, int childIndex, int pageTotalSize) {
			// Example: with 3 rows, the first cell of row 0 gets left margin itemMargin +
			// edgeMargin, and the last cell of row 2 gets right margin itemMargin + edgeMargin.
			// With a single row of one cell the first branch wins, so that cell gets no extra
			// right margin.
			if (groupPosition == 0 && childIndex == 0) {
				layoutParams.setMargins(itemMargin + edgeMargin, 0, itemMargin,
						0);
			} else if (groupPosition == totalPageSize - 1 && childIndex == pageTotalSize - 1) {
				layoutParams.setMargins(itemMargin, 0, itemMargin + edgeMargin,
						0);
			} else {
				layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
			}
		}

		private void bindChildViewWithAlbumItem(View childView,
				AlbumItem albumItem) {
			TextView title = (TextView) childView
					.findViewById(R.id.item_show_name_tv);
			ImageView image = (ImageView) childView
					.findViewById(R.id.item_show_image);
			TextView mark = (TextView) childView
					.findViewById(R.id.icon_checkbox_mark);
			title.setText(albumItem.getTitle());
			ImageUtils.displayImageView(albumItem.getBigImage1(), image,
					R.drawable.default_show);
			mark.setText(albumItem.getRatingLevel());
			// An empty rating removes the mark from layout; otherwise the mark keeps its space but
			// stays hidden.
			if (TextUtils.isEmpty(albumItem.getRatingLevel())) {
				mark.setVisibility(View.GONE);
			} else {
				mark.setVisibility(View.INVISIBLE);
			}
			childView.setOnHoverListener(new VoiceHoverListenerImpl(1));
			childView.setTag(albumItem);
		}
	}

	/**
	 * Runs for every cell, because bindGroup installs this adapter as each child's focus listener.
	 * Marquee changes apply only where the device supports them, while the background color
	 * changes on any device.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		View titleView = v.findViewById(R.id.item_show_name_tv);
		if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
			TextView title = (TextView) titleView;
			if (hasFocus) {
				title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				title.setSelected(true);
				title.setMarqueeRepeatLimit(-1);
			} else {
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setSelected(false);
				title.setMarqueeRepeatLimit(0);
			}
		}
		if (!hasFocus) {
			v.setBackgroundColor(v.getContext().getResources()
					.getColor(R.color.transparent));

		} else {
			v.setBackgroundColor(v.getContext().getResources()
					.getColor(R.color.topic_video_item_focused));
		}

		if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
		}
	}

}
