/*
 * Builds the parts of the video-detail rows: a row container inflated per row type, an item view
 * chosen by RowType, a per-type item limit and a RecyclerView adapter for scrolling rows. Row
 * types travel as enum ordinals, so makeRow and the adapter both turn an int back into a type
 * through RowType.values(). That ties them to the enum's declaration order.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.utils.GlobalContext;

public class VideoDetailRowFactory {

    /**
     * Read once when the class loads, through the global application context, so GlobalContext
     * must already hold a context by then; every item view uses it as its right and bottom margin.
     */
    public static final int ROW_ITEM_GAP = GlobalContext.getInstance().getContext().getResources()
            .getDimensionPixelOffset(R.dimen.detail_item_gap);

    /**
     * Ordinals serve as the int row and view types, so reordering or inserting constants changes
     * which type an int maps to.
     */
    public enum RowType {
        TITLE,
        PROGRAM,
        SPOTLIGHT,
        STAR,
        POSITION_1X2,
        POSITION_1X1,
        ALBUM;
    }

    public static View makeRow(ViewGroup container, int type) {
        // An int outside 0 to 6 throws ArrayIndexOutOfBoundsException. SPOTLIGHT and STAR get the
        // scrolling layout, and every other type keeps the plain row layout.
        RowType rowType = RowType.values()[type];
        int layoutId = R.layout.view_videodetail_row;
        switch (rowType) {
            case SPOTLIGHT:
                layoutId = R.layout.view_videodetail_row_scroll;
                break;
            case STAR:
                layoutId = R.layout.view_videodetail_row_scroll;
                break;
        }
        // With attachToRoot false the row is returned unattached, leaving it to the caller to add,
        // while still getting layout params suited to container.
        return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    }

    /**
     * TITLE and STAR get their own view classes, and every other type becomes a poster tile
     * configured by that type.
     */
    public static IItemView makeRowItemView(Context context, RowType type) {
        IItemView itemView = null;
        if (type == RowType.TITLE) {
            itemView = new VideoDetailTitleView(context);
        } else if (type == RowType.STAR) {
            itemView = new VideoDetailStarView(context);
        } else {
            itemView = new VideoDetailPosterView(context, type);
        }
        return itemView;
    }

    /**
     * Example: an ALBUM row is capped at 3 items, a PROGRAM row at 6, and TITLE and POSITION_1X1
     * at 1. SPOTLIGHT and STAR fall to Integer.MAX_VALUE, which suits them being the scrolling
     * rows.
     */
    public static int getMaxCount(RowType rowType) {
        int count;
        switch (rowType) {
            case POSITION_1X1:
            case TITLE:
                count = 1;
                break;
            case POSITION_1X2:
                count = 2;
                break;
            case ALBUM:
                count = 3;
                break;
            case PROGRAM:
                count = 6;
                break;
            default: {
                count = Integer.MAX_VALUE;
                break;
            }
        }
        return count;
    }

    public static RecyclerView.Adapter makeScrollAdapter(VideoDetailRowBean rowBean) {
        return new ScrollRowAdapter(rowBean);
    }

    public static class ScrollRowItemViewHolder extends RecyclerView.ViewHolder {

        public ScrollRowItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ScrollRowAdapter extends RecyclerView.Adapter<ScrollRowItemViewHolder> {

        private VideoDetailRowBean mRowBean;

        public ScrollRowAdapter(VideoDetailRowBean rowBean) {
            this.mRowBean = rowBean;
        }

        @Override
        public ScrollRowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the ordinal returned by getItemViewType, so all items in one adapter
            // share one view type and one item view class.
            IItemView itemView = VideoDetailRowFactory.makeRowItemView(parent.getContext(), RowType.values()[viewType]);
            return new ScrollRowItemViewHolder(itemView.get());
        }

        @Override
        public void onBindViewHolder(ScrollRowItemViewHolder holder, int position) {
            ((IItemView) holder.itemView).bindData(mRowBean.mElements.get(position));
            // Every item gets the row's single shared listener, and items can be told apart
            // through the tag that bindData sets.
            if (mRowBean != null && mRowBean.mOnClickListener != null) {
                holder.itemView.setOnClickListener(mRowBean.mOnClickListener);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mRowBean.mType.ordinal();
        }

        @Override
        public int getItemCount() {
            // A null row or null element list gives zero items rather than failing.
            return mRowBean == null || mRowBean.mElements == null ? 0 : mRowBean.mElements.size();
        }
    }
}
