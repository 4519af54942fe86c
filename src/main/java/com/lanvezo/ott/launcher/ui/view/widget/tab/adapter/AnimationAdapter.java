/*
 * Base class for tab-strip adapters. It holds shared layout parameters and a page size that starts
 * at 6, and tells the attached view to redraw after data changes. The view is held through a weak
 * reference, so the adapter does not keep it alive. Subclasses supply the item count and implement
 * the drawing callbacks.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab.adapter;

import android.view.View;

import com.lanvezo.ott.launcher.ui.view.widget.tab.ChildLayoutParams;

import java.lang.ref.WeakReference;

public abstract class AnimationAdapter implements AnimationDrawer {
    protected final ChildLayoutParams childLayoutParams;
    private WeakReference<View> viewReference;
    private int pageSize;

    public AnimationAdapter(ChildLayoutParams childLayoutParams) {
        this.childLayoutParams = childLayoutParams;
        pageSize = 6;
    }

    public void setViewReference(View targetView) {
        this.viewReference = new WeakReference<View>(targetView);
    }

    /**
     * Does nothing until setViewReference has been called, or once the view has been collected.
     * invalidate only schedules a redraw.
     */
    public void notifyDataSetChanged() {
        if (viewReference != null) {
            View targetView = viewReference.get();
            if (targetView != null) {
                targetView.invalidate();
            }
        }
    }

    public abstract int size();

    public ChildLayoutParams getChildLayoutParams() {
        return childLayoutParams;
    }

    public int pageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
