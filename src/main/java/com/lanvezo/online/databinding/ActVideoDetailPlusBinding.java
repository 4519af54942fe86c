/*
 * The constructor maps the root, tags it, and calls invalidateAll, which sets the single dirty bit
 * and asks for a rebind. executeBindings later clears the bits without applying anything. bind
 * checks the root's layout tag before building the binding.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding for act_video_detail_plus: only the root FrameLayout, no views with ids and no bound
 * expressions.
 */
public class ActVideoDetailPlusBinding extends ViewDataBinding {

    /**
     * Both null because the layout has no includes and no views with ids, so mapBindings finds
     * only the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * All bits set means the binding is dirty until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public ActVideoDetailPlusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Resets the root's layout tag after it has been used for lookup.
        this.mboundView0.setTag(null);
        // Links the root view to this binding so it can be found from the view again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough since there are no variables; it replaces the -1 set at
            // construction, e.g. -1 becomes 1 here.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings sets the flags to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Consumes the dirty flags atomically; this layout has nothing to apply.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActVideoDetailPlusBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag shows it came from another layout.
        if (!"layout/act_video_detail_plus_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActVideoDetailPlusBinding(bindingComponent, view);
    }
}
