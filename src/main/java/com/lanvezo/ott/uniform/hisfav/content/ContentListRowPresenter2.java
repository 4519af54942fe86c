/*
 * Presents a ListRow as one FixedLayout whose column count is set on the presenter, in place of
 * the usual scrolling row. Binding casts the row's adapter to ArrayObjectAdapter, hands it to the
 * layout and registers the view holder's data observer on it, so later adapter changes reach the
 * layout. Unbinding undoes both steps. A click on a child view is forwarded to the listener given
 * at construction, with the child's tag as the item. setmNumColumns must be called before view
 * holders are created, because the count is read only when a layout is built.
 */
package com.lanvezo.ott.uniform.hisfav.content;

import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.leakback.FixedLayout;

public class ContentListRowPresenter2 extends RowPresenter {

    /**
     * Zero until setmNumColumns is called; changing it later affects only view holders created
     * afterwards.
     */
    private int mNumColumns;
    private OnItemViewClickedListener onItemClickListener;

    public ContentListRowPresenter2(OnItemViewClickedListener onItemClickListener) {
        super();
        this.onItemClickListener = onItemClickListener;
    }

    public void setmNumColumns(int mNumColumns) {
        this.mNumColumns = mNumColumns;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        LogUtils.debug("ContentListRowPresenter", "createRowViewHolder", new Object[0]);
        FixedLayout fixLayout = new FixedLayout(parent.getContext(), mNumColumns);
        fixLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same offset pads the left and right edges only, with no vertical padding.
        int padding = fixLayout.getResources().getDimensionPixelOffset(2131362097);
        fixLayout.setPadding(padding, 0, padding, 0);
        // The FixedLayout is both the row's root view and the typed layout reference kept by the
        // holder.
        ViewHolder vh = new ViewHolder(fixLayout, fixLayout, this);
        return vh;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // The holder must come from createRowViewHolder, and the item must be a ListRow whose
        // adapter is an ArrayObjectAdapter, or the casts throw ClassCastException.
        final ViewHolder vh = (ViewHolder) holder;
        // bind list
        ListRow rowItem = (ListRow) item;
        LogUtils.debug("ContentListRowPresenter", "rowitem getadapter " + rowItem.getAdapter(), new Object[0]);

        // The listener is replaced on every bind; the item reported is the clicked view's tag
        // under a fixed key, and the item view holder argument is always null.
        vh.mFixLayout.setOnItemClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RowPresenter.ViewHolder row = getRowViewHolder(vh);
                LogUtils.debug("ContentListRowPresenter", "onBindRowViewHolder onClick" + v + "," + v.getTag(2131820558), new Object[0]);
                onItemClickListener.onItemClicked(null, v.getTag(2131820558), vh, row.getRow());
            }
        });
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) rowItem.getAdapter();
        LogUtils.debug("ContentListRowPresenter", "onBindRowViewHolder " + adapter + "," + vh + "," + vh.mFixLayout, new Object[0]);
        // Registering only when the adapter reference changes means rebinding with the same
        // adapter does not add a second registration of the observer.
        if (vh.mAdapter != adapter) {
            vh.mAdapter = adapter;
            if (vh.mAdapter != null) {
                vh.mAdapter.registerObserver(vh.mDataObserver);
            }
        }

        // Runs on every bind, even with an unchanged adapter, so the layout is always refilled
        // from the current contents.
        vh.mFixLayout.setAdapter(adapter);
    }


    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        LogUtils.debug("ContentListRowPresenter", "onUnbindRowViewHolder " + vh.mAdapter + "," + vh + "," + vh.mFixLayout, new Object[0]);
        // The observer is removed before the reference is cleared; once mAdapter is null, a later
        // bind treats any adapter as new and registers again.
        if (vh.mAdapter != null) {
            vh.mAdapter.unregisterObserver(vh.mDataObserver);
            vh.mAdapter = null;
        }
        vh.mFixLayout.setAdapter(null);
        super.onUnbindRowViewHolder(holder);
    }

    public static class ViewHolder extends RowPresenter.ViewHolder {

        FixedLayout mFixLayout;
        final ContentListRowPresenter2 mListRowPresenter;
        ObjectAdapter.DataObserver mDataObserver;
        /**
         * The adapter the observer is currently registered on; null while the holder is unbound.
         */
        public ObjectAdapter mAdapter;

        public ViewHolder(View view, FixedLayout fixedLayout, ContentListRowPresenter2 presenter) {
            super(view);
            mFixLayout = fixedLayout;
            mListRowPresenter = presenter;

            // Removals are passed to the layout as ranges, while any other change (the base class
            // turns changed and inserted ranges into onChanged) resets the whole adapter on the layout.
            mDataObserver = new ObjectAdapter.DataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    mFixLayout.onItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    mFixLayout.setAdapter((ArrayObjectAdapter) mAdapter);
                }
            };
        }
    }
}
