/*
 * Adapter backed by a list of items. Setting new items copies them into the adapter's own list,
 * then asks the attached view to redraw.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab.adapter;

import com.lanvezo.ott.launcher.ui.view.widget.tab.ChildLayoutParams;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleAnimationAdapter<T> extends AnimationAdapter {
    protected List<T> drawItems;

    public SimpleAnimationAdapter(ChildLayoutParams childLayoutParams) {
        super(childLayoutParams);
        drawItems = new ArrayList<>();
    }

    /**
     * An index past the end returns null instead of throwing. A negative index still throws.
     */
    public T getItemAtIndex(int index) {
        if (index < drawItems.size()) {
            return drawItems.get(index);
        }
        return null;
    }

    public void setDrawItems(List<T> items) {
        // Clearing and refilling keeps the same list object, so a subclass holding drawItems still
        // sees the new contents.
        drawItems.clear();
        drawItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int size() {
        return drawItems != null ? drawItems.size() : 0;
    }
}
