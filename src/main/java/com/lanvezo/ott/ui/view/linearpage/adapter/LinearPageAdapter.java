/*
 * A base adapter for a paged list view. It serves the loaded items by position, keeps the selected
 * item, and reports a total that never drops below the loaded count. Subclasses only build the
 * item views. The caller swaps the list and sets the total as pages arrive.
 */
package com.lanvezo.ott.ui.view.linearpage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;

import java.util.List;

/**
 * Adapter of a {@link com.lanvezo.ott.ui.view.linearpage.LinearPage}. The list holds the items
 * loaded so far (pages are appended in order); the total size is the number of items on the
 * server, which may be more than the list holds.
 */
public abstract class LinearPageAdapter<T> extends BaseAdapter {

    protected final LinearPageParams linearPageParams;
    protected List<T> list;
    protected T selectedItem;
    /**
     * -1 until the caller tells the real count; the list size is used meanwhile.
     */
    private int totalSize = -1;

    public LinearPageAdapter(LinearPageParams linearPageParams, List<T> list) {
        this.linearPageParams = linearPageParams;
        this.list = list;
    }

    public LinearPageParams getLinearPageParams() {
        return linearPageParams;
    }

    /**
     * Number of loaded items.
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so getItem then returns null for every position.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside the loaded range, including items that are counted in the total but
        // not loaded yet, give null instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Number of items on all pages, loaded or not.
     */
    public int getTotalSize() {
        // With totalSize 100 and 20 items loaded, the result is 100. With totalSize 10 and 20
        // loaded, the result is 20, because a stale total never hides loaded items.
        return totalSize < 0 ? getCount() : Math.max(totalSize, getCount());
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
