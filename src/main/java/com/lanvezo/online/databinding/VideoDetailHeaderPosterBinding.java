/*
 * Binds a VideoDetailPosterBean to a poster header layout: a poster image, four corner mark
 * images, an update row and two text views. setBean or invalidateAll sets bits in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the object's lock,
 * reads the bean once and pushes the values into the views. The bean's mark position picks which
 * one corner shows the mark image, and the other three are hidden with empty URLs. bind only
 * accepts a root view tagged for this layout.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.utils.ImageBindingAdapter;

public class VideoDetailHeaderPosterBinding extends ViewDataBinding {
    /**
     * Both null: the layout has no included layouts and no views bound only by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView imgMarkLeftBottom;
    public final ImageView imgMarkLeftTop;
    public final ImageView imgMarkRightBottom;
    public final ImageView imgMarkRightTop;
    public final ImageView imgPoster;
    public final LinearLayout linearUpdate;
    private VideoDetailPosterBean mBean;
    /**
     * Bit 1 means the bean changed and bit 2 means a full invalidate. Starting at -1 sets every
     * bit, so the object counts as pending from the start. Higher bits are only set on the local
     * copy inside executeBindings.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    public final TextView tvTotal;
    public final TextView tvUpdate;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear the flags together under the lock, so a setBean arriving during the bind
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        VideoDetailPosterBean bean = this.mBean;
        boolean updateEmpty = false;
        boolean markPos2 = false;
        boolean markPos1 = false;
        boolean markPos3 = false;
        int updateVisibility = 0;
        boolean markPos0 = false;
        String postUrl = null;
        int mark1Visibility = 0;
        int mark2Visibility = 0;
        int mark3Visibility = 0;
        int mark4Visibility = 0;
        String totalContent = null;
        int markWhere = 0;
        String updateContent = null;
        String markUrl = null;
        // 3 covers both the bean bit and the invalidate bit; with neither set, no view is touched.
        if ((dirtyFlags & 3) != 0) {
            markWhere = 0;
            // With a null bean every value keeps its default. markWhere stays 0, so the left-top
            // mark is made visible with a null URL, the update row stays visible and both texts
            // are set to null.
            if (bean != null) {
                markWhere = bean.getMarkImagePos();
                postUrl = bean.getPosterUrl();
                updateEmpty = bean.isUpdateEmpty();
                totalContent = bean.getTotalContent();
                updateContent = bean.getUpdateContent();
            }
            if ((dirtyFlags & 3) != 0) {
                if (updateEmpty) {
                    dirtyFlags |= 524288;
                } else {
                    dirtyFlags |= 262144;
                }
            }
            markPos2 = markWhere == 2;
            markPos1 = markWhere == 1;
            markPos3 = markWhere == 3;
            markPos0 = markWhere == 0;
            // 8 is View.GONE; otherwise updateVisibility stays 0, which is View.VISIBLE.
            if (updateEmpty) {
                updateVisibility = 8;
            }
            // Four of the bits set in these branches, one for each selected mark position (128,
            // 512, 32768, 131072), make up the mask that gates reading the mark URL below.
            if ((dirtyFlags & 3) != 0) {
                if (markPos2) {
                    dirtyFlags = (dirtyFlags | 2048) | 32768;
                } else {
                    dirtyFlags = (dirtyFlags | 1024) | 16384;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (markPos1) {
                    dirtyFlags = (dirtyFlags | 32) | 131072;
                } else {
                    dirtyFlags = (dirtyFlags | 16) | 65536;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (markPos3) {
                    dirtyFlags = (dirtyFlags | 8) | 512;
                } else {
                    dirtyFlags = (dirtyFlags | 4) | 256;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (markPos0) {
                    dirtyFlags = (dirtyFlags | 128) | 8192;
                } else {
                    dirtyFlags = (dirtyFlags | 64) | 4096;
                }
            }
            // Mark position maps to a corner: 0 left top, 1 right top, 2 left bottom, 3 right
            // bottom. For example, markWhere 2 makes only imgMarkLeftBottom visible, and any value
            // outside 0 to 3 hides all four.
            mark2Visibility = markPos3 ? 0 : 8;
            mark1Visibility = !markPos1 ? 8 : 0;
            mark3Visibility = markPos2 ? 0 : 8;
            mark4Visibility = !markPos0 ? 8 : 0;
        }
        // The mark URL is only needed when one of the mark positions is selected
        if (!((164480 & dirtyFlags) == 0 || bean == null)) {
            markUrl = bean.getMarkImageUrl();
        }
        String mark1Url = null;
        String mark2Url = null;
        String mark3Url = null;
        String mark4Url = null;
        if ((3 & dirtyFlags) != 0) {
            // Unselected corners get an empty URL and only the selected one receives markUrl. For
            // example, markWhere 3 puts it in mark2Url, which is loaded into imgMarkRightBottom.
            mark1Url = "";
            mark2Url = "";
            mark3Url = "";
            mark4Url = "";
            if (markPos0) {
                mark4Url = markUrl;
            }
            if (markPos1) {
                mark1Url = markUrl;
            }
            if (markPos2) {
                mark3Url = markUrl;
            }
            if (markPos3) {
                mark2Url = markUrl;
            }
        }
        if ((3 & dirtyFlags) != 0) {
            this.imgMarkLeftBottom.setVisibility(mark3Visibility);
            ImageBindingAdapter.loadIamge(this.imgMarkLeftBottom, mark3Url, (Drawable) null);
            this.imgMarkLeftTop.setVisibility(mark4Visibility);
            ImageBindingAdapter.loadIamge(this.imgMarkLeftTop, mark4Url, (Drawable) null);
            this.imgMarkRightBottom.setVisibility(mark2Visibility);
            ImageBindingAdapter.loadIamge(this.imgMarkRightBottom, mark2Url, (Drawable) null);
            this.imgMarkRightTop.setVisibility(mark1Visibility);
            ImageBindingAdapter.loadIamge(this.imgMarkRightTop, mark1Url, (Drawable) null);
            // The poster alone gets a placeholder drawable, img_default_vertical; the marks pass
            // null.
            ImageBindingAdapter.loadIamge(this.imgPoster, postUrl, getDrawableFromResource(this.imgPoster, R.drawable.img_default_vertical));
            this.linearUpdate.setVisibility(updateVisibility);
            TextViewBindingAdapter.setText(this.tvTotal, totalContent);
            TextViewBindingAdapter.setText(this.tvUpdate, updateContent);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observed local fields, so there is no field change to
        // react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the bean; any other id is rejected with false.
        if (1 == variableId) {
            setBean((VideoDetailPosterBean) variable);
            return true;
        }
        return false;
    }

    public VideoDetailHeaderPosterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the 9 views of the layout into an array indexed by binding position; the casts
        // below depend on that order.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imgMarkLeftBottom = (ImageView) bindings[4];
        // Each view's binding tag is cleared once the view has been captured.
        this.imgMarkLeftBottom.setTag(null);
        this.imgMarkLeftTop = (ImageView) bindings[2];
        this.imgMarkLeftTop.setTag(null);
        this.imgMarkRightBottom = (ImageView) bindings[5];
        this.imgMarkRightBottom.setTag(null);
        this.imgMarkRightTop = (ImageView) bindings[3];
        this.imgMarkRightTop.setTag(null);
        this.imgPoster = (ImageView) bindings[1];
        this.imgPoster.setTag(null);
        this.linearUpdate = (LinearLayout) bindings[6];
        this.linearUpdate.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTotal = (TextView) bindings[7];
        this.tvTotal.setTag(null);
        this.tvUpdate = (TextView) bindings[8];
        this.tvUpdate.setTag(null);
        setRootTag(root);
        // Schedules the first full bind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with the invalidate bit, which
            // still passes the mask 3 check in executeBindings.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setBean(VideoDetailPosterBean Bean) {
        // The field is written before the lock is taken; the dirty bit set afterwards is what
        // makes the next executeBindings read it.
        this.mBean = Bean;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public static VideoDetailHeaderPosterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only views tagged for this layout are accepted; any other tag, null included, throws.
        if ("layout/video_detail_header_poster_0".equals(view.getTag())) {
            return new VideoDetailHeaderPosterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
