// Stand-in for base-rvadapter's ViewHolder (com.zhy.adapter.recyclerview.base): a RecyclerView
// holder for one inflated row that caches the child views looked up by id.
package com.zhy.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Only getView and getConvertView here; the library's ViewHolder also has helpers such as setText
 * and createViewHolder.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /** The row's root view. */
    public View getConvertView() {
        return mConvertView;
    }

    /** The row's child with this id, looked up once and then cached. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
