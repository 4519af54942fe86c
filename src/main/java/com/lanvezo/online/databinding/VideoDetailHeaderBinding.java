/*
 * Binds a header layout made of two included layouts, a poster part and a description part, each
 * with its own child binding. The constructor registers both children as contained bindings, and
 * each lifecycle call passes on to them. invalidateAll invalidates both, hasPendingBindings is
 * true if this binding or either child is dirty, and executeBindings runs the poster binding and
 * then the description binding. This binding holds no variables of its own, so its own dirty flags
 * are only set and cleared.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class VideoDetailHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds;

    static
    {
        // Both layouts are included under the root at index 0 and go into binding slots 1 and 2,
        // which the constructor reads as headerPoster and headerDesc.
        sIncludes.setIncludes(0, new String[] {"video_detail_header_poster", "video_detail_header_desc"}, new int[] {1, 2}, new int[] {2130968922, 2130968921});
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;
    public final VideoDetailHeaderDescBinding headerDesc;
    public final VideoDetailHeaderPosterBinding headerPoster;
    private final LinearLayout mboundView0;

    public VideoDetailHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        // Three slots hold the root and the two included bindings; no plain view has an id entry,
        // hence the null id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.headerDesc = (VideoDetailHeaderDescBinding) bindings[2];
        setContainedBinding(this.headerDesc);
        this.headerPoster = (VideoDetailHeaderPosterBinding) bindings[1];
        setContainedBinding(this.headerPoster);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        // The children are invalidated too, so a full rebind also refreshes the poster and
        // description views.
        this.headerPoster.invalidateAll();
        this.headerDesc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first under the lock; the children are asked only when this
        // binding is clean.
        if (headerPoster.hasPendingBindings()) {
            return true;
        }
        if (headerDesc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(headerPoster);
        executeBindingsOn(headerDesc);
    }

    public static VideoDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VideoDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VideoDetailHeaderBinding)DataBindingUtil.<VideoDetailHeaderBinding>inflate(inflater, 2130968920, root, attachToRoot, bindingComponent);
    }
    public static VideoDetailHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/video_detail_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailHeaderBinding(bindingComponent, view);
    }
}
