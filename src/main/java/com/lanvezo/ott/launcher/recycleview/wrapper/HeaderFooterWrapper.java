/*
 * Wraps an inner RecyclerView adapter so that fixed header views come before its rows and footer
 * views after them. Every wrapper position is mapped to a header, a footer or an inner position by
 * subtracting the header count, and header and footer view types come from the keys under which
 * their views are stored. Binding and selection are forwarded to the inner adapter only for inner
 * rows. A CommonAdapter that is wrapped gets a reference back to the wrapper, so it can notify
 * changes at the shifted positions.
 */
package com.lanvezo.ott.launcher.recycleview.wrapper;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.adapter.ChannelPackageTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramNewsTextListAdapter;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.widget.view.RecyclerView;

public class HeaderFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter mInnerAdapter;
    /**
     * onCreateViewHolder checks the header and footer keys first, so an inner view type equal to
     * one of these keys would receive that header or footer view.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    private Context mContext;

    public HeaderFooterWrapper(Context context, RecyclerView.Adapter adapter) {
        mContext = context;
        mInnerAdapter = adapter;
        // This back reference lets CommonAdapter's notifyWrapper methods reach this wrapper.
        if (adapter instanceof CommonAdapter) {
            ((CommonAdapter) adapter).setWrapper(this);
        }
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * Layout is [headers][inner][footers]: with 2 headers, 5 inner rows and 1 footer, positions
     * 0-1 are headers, 2-6 are inner rows 0-4, and 7 is the footer.
     */
    private boolean isHeaderPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return ChannelViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return ChannelViewHolder.createViewHolder(parent.getContext(), mFootViews.get(viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap views that are already built, so there is nothing to
        // bind.
        if (isHeaderPos(position)) {
            return;
        }
        if (isFooterPos(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPos(position)) {
            // Header keys are appended in order, so the header index equals the position here.
            return mHeaderViews.keyAt(position);
        } else if (isFooterPos(position)) {
            // In the 2-header, 5-row example, position 7 maps to footer index 7-5-2 = 0.
            return mFootViews.keyAt(position - getRealItemCount() - getHeadersCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    /**
     * Receives a wrapper position. For the three text-list adapters with isImageV set it first
     * fades the row in, then passes the inner position to the CommonAdapter.
     */
    public void onItemSelected(ChannelViewHolder holder, View itemView, int position,
                               boolean isImageV, boolean changeChild) {
        if (isHeaderPos(position)) {
            return;
        }
        if (isFooterPos(position)) {
            return;
        }

        if (mInnerAdapter != null && mInnerAdapter instanceof CommonAdapter) {
            if (mInnerAdapter instanceof ChannelTextListAdapter && isImageV) {
                ((ChannelTextListAdapter) mInnerAdapter).fadeIn(itemView);
            } else if (mInnerAdapter instanceof ProgramNewsTextListAdapter && isImageV) {
                ((ProgramNewsTextListAdapter) mInnerAdapter).fadeIn(itemView);
            } else if (mInnerAdapter instanceof ChannelPackageTextListAdapter && isImageV) {
                ((ChannelPackageTextListAdapter) mInnerAdapter).fadeIn(itemView);
            }
            ((CommonAdapter) mInnerAdapter).onItemSelected(holder, itemView,
                    position - getHeadersCount(), isImageV, changeChild);
        }
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + getHeadersCount() + getFootersCount();
    }

    public void addHeaderView(View view) {
        // The first header gets key 100000 and the second 100001; since each new key is larger
        // than the last, append keeps insertion order for keyAt.
        mHeaderViews.append(getHeadersCount() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(View view) {
        mFootViews.append(getFootersCount() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }
}
