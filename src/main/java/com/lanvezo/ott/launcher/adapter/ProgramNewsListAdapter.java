/*
 * Lists news programs as rows, each with a title and a horizontal poster. The same dimension
 * resource gives both the normal and the focused row height, so focus does not change the size.
 * One extra view is shown only on the selected row.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;

public class ProgramNewsListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramNewsListAdapter(Context context, ProgramPage page, int datainterval) {
        super(context, page, datainterval);

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adds nothing; creating the holder is left entirely to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364545);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364545);
    }

    @Override
    protected int getItemViewLayoutId() {
        return 2130968847;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program bean, int position) {

        holder.setText(R.id.news_item_title_view, bean.getName());
        // A program with no horizontal poster shows the fallback drawable directly; otherwise the
        // same drawable is passed along with the poster URL.
        if (TextUtils.isEmpty(bean.getHorizPoster())) {
            holder.setImageResource(R.id.news_item_image_view, 2130837697);
        } else {
            holder.setImageUrl(R.id.news_item_image_view, bean.getHorizPoster(),
                    2130837697);
        }
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View v, int position, boolean isSelected, boolean mayMore) {
        // The view with this id is visible only while its row is selected.
        if (isSelected) {
            holder.setVisible(2131821561, true);
        } else {
            holder.setVisible(2131821561, false);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the loaded data list, so each loaded program gets exactly one row.
        return mDatas.size();
    }
}
