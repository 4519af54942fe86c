/*
 * Feeds a RecyclerView with header views, then data rows, then footer views, in that order. Header
 * and footer views are stored under view-type keys. getItemViewType turns a position into such a
 * key, and onCreateViewHolder reuses the stored view for that key or asks VideoDetailRowFactory to
 * build a row. Only data rows are bound: each one gets its bean and, if the bean has a display
 * listener, reports its elements on attach.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.view.IRow;
import com.lanvezo.online.view.VideoDetailRowFactory;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.DetailViewHolder> {
    /**
     * Header keys start at 10000 and footer keys at 20000, so they stay apart from row types,
     * which are enum ordinals.
     */
    private final int TYPE_BASIC_HEADER = 10000, TYPE_BASIC_FOOTER = 20000;
    private SparseArray<View> mHeaderView = new SparseArray<>(), mFooterView = new SparseArray<>();
    private List<VideoDetailRowBean> mDetailRows = new ArrayList<>();


    public void addHeader(View view) {
        // The key is the next one above 10000: the first header gets 10000 and the second 10001.
        // getItemViewType reads keys by index, so keys must grow in insertion order.
        mHeaderView.append(mHeaderView.size() + TYPE_BASIC_HEADER, view);
    }

    public void addRows(List<VideoDetailRowBean> waterfallDetailRows) {
        // No notify call is made here, so added rows show only after the adapter is notified.
        mDetailRows.addAll(waterfallDetailRows);
    }


    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DetailViewHolder detailViewHolder;
        // Header keys are checked first, so a row type whose ordinal matched a header or footer
        // key would get that stored view instead of a new row.
        if (mHeaderView.get(viewType) != null) {
            View headerView = mHeaderView.get(viewType);
            detailViewHolder = new DetailViewHolder(headerView);

        } else if (mFooterView.get(viewType) != null) {
            View footerView = mFooterView.get(viewType);
            detailViewHolder = new DetailViewHolder(footerView);
        } else {
            View row = VideoDetailRowFactory.makeRow(parent, viewType);
            detailViewHolder = new DetailViewHolder(row);
        }

        return detailViewHolder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Only data rows are bound; headers and footers are static views
        if (position >= mHeaderView.size() && position < mHeaderView.size() + mDetailRows.size()) {
            final int rowIndex = position - mHeaderView.size();
            final VideoDetailRowBean rowBean = mDetailRows.get(rowIndex);
            // The cast requires every view built by VideoDetailRowFactory to implement IRow.
            IRow rowView = (IRow) holder.itemView;
            rowView.setDatas(rowBean);
            if (holder.mDisplayListener != null) {
                holder.itemView.removeOnAttachStateChangeListener(holder.mDisplayListener);
                holder.mDisplayListener = null;
            }
            if (rowBean != null && rowBean.getRecDisplayListener() != null) {
                // The listener from the previous bind is removed above, so a recycled row view
                // holds only the listener for its current row.
                holder.mDisplayListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        LogUtils.debug("VideoDetailAdapter", "==> onViewAttachedToWindow: ");
                        // This runs on every attach, so a row scrolled out and back reports its
                        // elements again.
                        rowBean.getRecDisplayListener().onRecommendDisplay((List) rowBean.mElements);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                };
                holder.itemView.addOnAttachStateChangeListener(holder.mDisplayListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers and three rows, positions 0 and 1 give 10000 and 10001, positions 2 to
        // 4 give the ordinals of rows 0 to 2, and position 5 reads the first footer key.
        return position < mHeaderView.size() ? mHeaderView.keyAt(position) :
                position >= mHeaderView.size() + mDetailRows.size() ? mFooterView.keyAt(position - mHeaderView.size() - mDetailRows.size()) :
                        mDetailRows.get(position - mHeaderView.size()).mType.ordinal();
    }

    @Override
    public int getItemCount() {
        return mHeaderView.size() + mDetailRows.size() + mFooterView.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Listener added by the last bind, kept so the next bind of this recycled holder can
         * remove it.
         */
        View.OnAttachStateChangeListener mDisplayListener;

        public DetailViewHolder(View itemView) {
            super(itemView);
        }

    }

    public void clean() {
        if (mHeaderView != null) {
            mHeaderView.clear();
        }
        if (mDetailRows != null) {
            mDetailRows.clear();
        }

        if (mFooterView != null) {
            mFooterView.clear();
        }
        // After clearing, header keys restart at 10000, since addHeader derives them from the map
        // size.
        notifyDataSetChanged();
    }
}
