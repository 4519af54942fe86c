/*
 * List-backed base adapter whose subclasses build the rows; it treats a null list as empty,
 * returns null for out-of-range items and keeps a selected position, -1 when nothing is selected,
 * for subclasses to read.
 */
package com.lanvezo.ott.ui.view.linearview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LinearAdapter<T> extends BaseAdapter {
    protected List<T> ts;
    protected int selectedPosition = -1;

    public LinearAdapter(List<T> ts) {
        this.ts = ts;
    }

    @Override
    public int getCount() {
        return ts != null ? ts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            return ts.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refills the existing list in place, so the list given to the constructor changes too, then
     * refreshes bound views.
     */
    public void setList(List<T> ts) {
        if (this.ts == null) {
            this.ts = new ArrayList<T>();
        } else {
            this.ts.clear();
        }
        this.ts.addAll(ts);
        notifyDataSetChanged();
    }

    public void setSlectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Matches by equals through indexOf; no refresh follows.
     */
    public void setSelectedItem(Object t){
        setSlectedPosition(ts != null ? ts.indexOf(t) : -1);
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
