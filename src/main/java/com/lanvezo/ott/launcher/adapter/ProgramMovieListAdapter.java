/*
 * Shows a page of programs as title-only rows. Row height comes from separate dimension resources
 * for the normal and the focused state, and the row switches between two title views as selection
 * changes.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.utils.LogUtils;

public class ProgramMovieListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramMovieListAdapter(Context context, ProgramPage page, int datainterval) {
        super(context, page, datainterval);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364127);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364490);
    }

    @Override
    public int getItemCount() {
        // Counts from mProgramCount in the base adapter rather than from the size of the loaded
        // data list.
        return mProgramCount;
    }

    @Override
    protected int getItemViewLayoutId() {
        return 2130968849;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program bean, int position) {
        // Both title views receive the program name, so whichever one the selection state shows
        // already holds the right text.
        holder.setVisible(R.id.program_item_title_default_view, false);
        holder.setVisible(R.id.program_item_title_view, true);
        holder.setText(R.id.program_item_title_view, bean.getName());
        holder.setText(R.id.program_item_title_default_view, bean.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View v, int position, boolean isSelected, boolean mayMore) {
        LogUtils.showLog("ProgramMovieListAdapter", "onItemFocused select:" + isSelected + " position:" + position);
        // When selected, the default title becomes INVISIBLE (its space is kept) and the plain
        // title is hidden; when unselected, the default title is GONE and the plain title is
        // shown.
        holder.getView(R.id.program_item_title_default_view).setVisibility(isSelected ? View.INVISIBLE : View.GONE);
        holder.setVisible(R.id.program_item_title_view,!isSelected);
    }
}
