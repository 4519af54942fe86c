/*
 * Holds references to the views of the video detail screen, including the detail grid, a side
 * navigation bar and the episode selection view. mapBindings fills a nine-slot array using the
 * static id table, and the constructor casts each slot to its field, keeping the root as a private
 * field. There are no bound variables, so invalidateAll and executeBindings only set and clear the
 * dirty flags. bind is the only factory and accepts only a view tagged with this layout's name.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.voice.view.BestvImageView;

public class VideoDetailActBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 1 to 8 are the views below the root; slot 0 is kept for the root.
        sViewsWithIds.put(2131821768, 1);
        sViewsWithIds.put(2131821769, 2);
        sViewsWithIds.put(2131820678, 3);
        sViewsWithIds.put(2131821770, 4);
        sViewsWithIds.put(2131821771, 5);
        sViewsWithIds.put(2131821772, 6);
        sViewsWithIds.put(2131821773, 7);
        sViewsWithIds.put(2131821743, 8);
    }

    private long mDirtyFlags = -1L;
    public final EpisodeSelectionView episodeSelectionView;
    public final FrameLayout frameDesc;
    private final RelativeLayout mboundView0;
    public final BestvImageView navImgHolder;
    public final NavSideBarView navSideBar;
    public final RelativeLayout relativeBottom;
    public final VerticalGridView rvDetail;
    public final TextView tvVideoDesc;
    public final TextView tvVideoName;

    public VideoDetailActBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots hold the root plus the eight views in the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.episodeSelectionView = (EpisodeSelectionView) bindings[5];
        this.frameDesc = (FrameLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.navImgHolder = (BestvImageView) bindings[2];
        this.navSideBar = (NavSideBarView) bindings[4];
        this.relativeBottom = (RelativeLayout) bindings[1];
        this.rvDetail = (VerticalGridView) bindings[3];
        this.tvVideoDesc = (TextView) bindings[8];
        this.tvVideoName = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the initial -1 with a single bit; hasPendingBindings stays true until
            // executeBindings sets the flags to zero.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static VideoDetailActBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this tag string raises a RuntimeException instead of being cast into the
        // wrong fields.
        if (!"layout/video_detail_act_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailActBinding(bindingComponent, view);
    }
}
