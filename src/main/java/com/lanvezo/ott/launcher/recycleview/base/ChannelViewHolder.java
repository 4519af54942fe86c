/*
 * Item view holder for a RecyclerView list that caches child views by id in a SparseArray and
 * offers chained setters for text, visibility and images. Callers create it through
 * createViewHolder, either around an existing view or by inflating a layout, and then bind it
 * through the setters. Each setter finds its view through getView, so repeated binds of the same
 * holder skip findViewById.
 */
package com.lanvezo.ott.launcher.recycleview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.view.RecyclerView;

/**
 * Holder of one channel or program item; looked-up child views are kept by id so each is found
 * once.
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView and is filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    public ChannelViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ChannelViewHolder createViewHolder(Context context, View itemView) {
        return new ChannelViewHolder(context, itemView);
    }

    public static ChannelViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the view gets the parent's layout params but is left for the
        // RecyclerView to add.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ChannelViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, which get then reports as a miss, so an absent view is
        // searched for again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ChannelViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ChannelViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ChannelViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ChannelViewHolder setImageUrl(int viewId, String url, int placeHolderResId) {
        ImageView view = getView(viewId);
        ImageUtils.loadImageView(url, view, placeHolderResId);
        return this;
    }
}
