/*
 * Renders paged channels as rows that hold the channel name in one view and the channel code in
 * another, reusing ChannelPageAdapter for slots and paging. convert fills both views for each
 * bound row. onItemSelected changes their visibility when a row's selection changes. The two
 * height methods read dimension resources for normal and selected rows.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;

public class ChannelMovieListAdapter<T extends Channel> extends ChannelPageAdapter<T> {
    protected Context mContext;

    public ChannelMovieListAdapter(Context context, ChannelPage page, int channelCount) {
        super(context, page, channelCount);
        this.mContext = context;
    }

    protected int getItemViewLayoutId() {
        return R.layout.channel_movie_item;
    }

    protected void convert(ChannelViewHolder holder, Channel item, int position) {
        // Bound rows start with the code view hidden and view 2131820981 shown, holding the name.
        holder.setVisible(R.id.pchannel_number, false);
        holder.setVisible(2131820981, true);
        holder.setText(2131820981, item.getName());
        holder.setText(R.id.pchannel_number, item.getCode());
    }

    public int getItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_item_height);
    }

    public int getFocusItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_select_item_height);
    }

    public void onItemSelected(ChannelViewHolder holder, View item, int pos, boolean isFocus, boolean isHasFocus) {
        // 4 is View.INVISIBLE and 8 is View.GONE. A selected row keeps the space of the code view
        // while hiding it, and an unselected row drops it from layout.
        int numberVisibility = isFocus ? 4 : 8;
        holder.getView(R.id.pchannel_number).setVisibility(numberVisibility);
        holder.setVisible(2131820981, !isFocus);
    }
}
