/*
 * Holds direct references to the views of the episode selection layout, so callers reach them
 * without lookups. The static table maps view ids to slots of the array that mapBindings fills,
 * and the constructor casts each slot to its field, with slot 0 as the root. The layout has no
 * bound variables, so executeBindings only clears the dirty flags that invalidateAll sets.
 * Instances come from inflate, which inflates the layout resource, or from bind, which accepts
 * only a view carrying this layout's tag.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EpisodeSelectionContentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry pairs a view id with its index in the bindings array; indexes run from 1 to 7
        // because 0 is the root.
        sViewsWithIds.put(2131821066, 1);
        sViewsWithIds.put(2131821067, 2);
        sViewsWithIds.put(2131821142, 3);
        sViewsWithIds.put(2131821143, 4);
        sViewsWithIds.put(2131821070, 5);
        sViewsWithIds.put(2131821144, 6);
        sViewsWithIds.put(2131821072, 7);
    }

    private long mDirtyFlags = -1L;
    public final ImageView imgDownArrow;
    public final ImageView imgUpArrow;
    public final LinearLayout linearEpisodes;
    public final RelativeLayout rvEpisodeContent;
    public final TextView tvTotal;
    public final TextView tvUpdate;
    public final VerticalGridView vgEpisodes;
    public final VerticalGridView vgTabs;

    public EpisodeSelectionContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 8 covers the root plus the seven views in the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imgDownArrow = (ImageView) bindings[7];
        this.imgUpArrow = (ImageView) bindings[5];
        this.linearEpisodes = (LinearLayout) bindings[4];
        this.rvEpisodeContent = (RelativeLayout) bindings[0];
        this.rvEpisodeContent.setTag(null);
        this.tvTotal = (TextView) bindings[1];
        this.tvUpdate = (TextView) bindings[2];
        this.vgEpisodes = (VerticalGridView) bindings[6];
        this.vgTabs = (VerticalGridView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings true until executeBindings resets it to
            // 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and zeroed together under the lock, so an invalidateAll that runs
            // concurrently is seen on the next pass. Nothing is bound, since the layout has no
            // variables.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static EpisodeSelectionContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static EpisodeSelectionContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (EpisodeSelectionContentBinding)DataBindingUtil.<EpisodeSelectionContentBinding>inflate(inflater, 2130968677, root, attachToRoot, bindingComponent);
    }
    public static EpisodeSelectionContentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's tag string is rejected with a RuntimeException.
        if (!"layout/episode_selection_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EpisodeSelectionContentBinding(bindingComponent, view);
    }
}
