/*
 * Renders the base adapter's AlbumItem list as text-only rows. Each row's AlbumItem is stored in
 * the title's tag, so click or focus handlers can read it back from the view.
 * NewsViewHolder.setSelectedState switches the title between marquee and ellipsis for callers that
 * track selection, in the same way as the movie adapter's holder.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicMixedNewsAdapter extends TopicBaseNewsAdapter {

	public TopicMixedNewsAdapter(Context context, List<AlbumItem> listVideoInfo) {
		super(context, listVideoInfo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = null;
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_topic_mixed_item, null);
			// The background is loaded only when a row is first inflated; recycled rows keep it.
			ImageUtils.loadRes(R.drawable.movie_bg, (convertView.findViewById(R.id.text)));
			holder.title = (TextView) convertView.findViewById(R.id.text);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		// The title's id is set to the list position on every bind, so a recycled row takes the id
		// of its new position.
		holder.title.setId(position);
		if (position < listVideoInfo.size()) {
			AlbumItem data = listVideoInfo.get(position);
			holder.title.setText(data.getTitle());
			holder.title.setTag(data);
		} else {
			holder.title.setText("");
			holder.title.setTag(null);
		}
		convertView.setOnHoverListener(new VoiceHoverListenerImpl(2));
		return convertView;
	}

	public final class NewsViewHolder {

		public TextView title;
		public ImageView line;

		public void setSelectedState(boolean yes) {
			if (null != this.title) {
				LogUtils.debug("TopicMixedNewsAdapter  ", "setSelectedState , yes : " + yes);
				if (!MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
					return;
				}
				if (yes) {
					title.setTextColor(Color.rgb(255, 255, 255));
					title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					title.setMarqueeRepeatLimit(-1);
					title.setSelected(true);
				} else {
					title.setTextColor(Color.rgb(162, 162, 162));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setMarqueeRepeatLimit(0);
					title.setSelected(false);
				}
			}
		}
	}
}
