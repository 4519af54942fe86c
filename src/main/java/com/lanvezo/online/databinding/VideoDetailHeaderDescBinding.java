/*
 * Binds a VideoDetailDescBean to the description part of the video detail header: the video name,
 * label, directors, actors, fee and rating texts. setBean or setVariable stores the bean and marks
 * it dirty. executeBindings then reads seven strings from the bean and passes each to
 * TextBindingAdapter: setTextOrInvisible for the name, setTextOrGone for the rest. Buttons, flow
 * layouts, the description view and the ad image are only exposed as fields. Dirty bit 1 marks a
 * new bean and bit 2 a full invalidation, and either one triggers the text update.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.utils.TextBindingAdapter;
import com.lanvezo.online.view.FlowLayout;
import com.lanvezo.online.view.MoreView;

public class VideoDetailHeaderDescBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes start at 9. Slots 1 to 8 hold views that have no entry in this table, and the
        // constructor clears the tag of each of them.
        sViewsWithIds.put(2131821734, 9);
        sViewsWithIds.put(2131821735, 10);
        sViewsWithIds.put(2131821736, 11);
        sViewsWithIds.put(2131821737, 12);
        sViewsWithIds.put(2131821783, 13);
        sViewsWithIds.put(2131821784, 14);
        sViewsWithIds.put(2131821785, 15);
        sViewsWithIds.put(2131821786, 16);
        sViewsWithIds.put(2131821787, 17);
        sViewsWithIds.put(2131821788, 18);
        sViewsWithIds.put(2131821790, 19);
    }

    private VideoDetailDescBean mBean;
    private long mDirtyFlags = -1L;
    public final View btnEpisode;
    public final View btnFavorite;
    public final View btnOrder;
    public final View btnPlay;
    public final FlowLayout flowActors;
    public final FlowLayout flowDirectors;
    public final ImageView imgAd;
    public final LinearLayout linearActors;
    public final LinearLayout linearDirectors;
    private final RelativeLayout mboundView0;
    public final MoreView mvVideoDesc;
    public final RelativeLayout relativeOperation;
    public final TextView tvVideoActors;
    public final TextView tvVideoDirectors;
    public final TextView tvVideoFee;
    public final TextView tvVideoLabel;
    public final TextView tvVideoName;
    public final TextView tvVideoRatingLevel;
    public final TextView tvVideoRatingSource;
    public final View viewHorizontal;

    public VideoDetailHeaderDescBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twenty slots: the root, eight views at 1 to 8, and the eleven id-mapped views at 9 to
        // 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.btnEpisode = (View) bindings[10];
        this.btnFavorite = (View) bindings[12];
        this.btnOrder = (View) bindings[11];
        this.btnPlay = (View) bindings[9];
        this.flowActors = (FlowLayout) bindings[18];
        this.flowDirectors = (FlowLayout) bindings[16];
        this.imgAd = (ImageView) bindings[19];
        this.linearActors = (LinearLayout) bindings[17];
        this.linearDirectors = (LinearLayout) bindings[15];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mvVideoDesc = (MoreView) bindings[13];
        // relativeOperation is read from slot 5 like the text views, yet executeBindings gives it
        // no value.
        this.relativeOperation = (RelativeLayout) bindings[5];
        this.relativeOperation.setTag(null);
        this.tvVideoActors = (TextView) bindings[4];
        this.tvVideoActors.setTag(null);
        this.tvVideoDirectors = (TextView) bindings[3];
        this.tvVideoDirectors.setTag(null);
        this.tvVideoFee = (TextView) bindings[6];
        this.tvVideoFee.setTag(null);
        this.tvVideoLabel = (TextView) bindings[2];
        this.tvVideoLabel.setTag(null);
        this.tvVideoName = (TextView) bindings[1];
        this.tvVideoName.setTag(null);
        this.tvVideoRatingLevel = (TextView) bindings[7];
        this.tvVideoRatingLevel.setTag(null);
        this.tvVideoRatingSource = (TextView) bindings[8];
        this.tvVideoRatingSource.setTag(null);
        this.viewHorizontal = (View) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 2, which executeBindings treats the same as a new bean through its 0x3
            // mask.
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the only one accepted; any other id returns false, so the caller can
        // tell it was not handled.
        if (variableId == 1) {
            setBean((VideoDetailDescBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so field changes never cause a rebind.
        return false;
    }

    public void setBean(VideoDetailDescBean Bean) {
        // The reference is stored before the flag is set, so the rebind reads the new bean.
        this.mBean = Bean;
        synchronized(this) {
            // OR keeps bits already pending, such as bit 2 from invalidateAll, so one rebind
            // serves both causes.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanVideoLabel = null;
        java.lang.String beanVideoName = null;
        java.lang.String beanRatingSrc = null;
        java.lang.String beanActorLabel = null;
        java.lang.String beanVideoFee = null;
        java.lang.String beanDirectorLabel = null;
        java.lang.String beanRatingLevel = null;
        VideoDetailDescBean bean = mBean;

        // After setBean alone, flags are 1 and 1 & 3 = 1, so the texts refresh; with flags 0,
        // nothing is read or set.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean leaves all seven strings null, and each is still passed to its view
            // below.
            if (bean != null) {
                beanVideoLabel = bean.getVideoLabel();
                beanVideoName = bean.getVideoName();
                beanRatingSrc = bean.getRatingSrc();
                beanActorLabel = bean.getActorLabel();
                beanVideoFee = bean.getVideoFee();
                beanDirectorLabel = bean.getDirectorLabel();
                beanRatingLevel = bean.getRatingLevel();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            TextBindingAdapter.setTextOrGone(this.tvVideoActors, beanActorLabel);
            TextBindingAdapter.setTextOrGone(this.tvVideoDirectors, beanDirectorLabel);
            TextBindingAdapter.setTextOrGone(this.tvVideoFee, beanVideoFee);
            TextBindingAdapter.setTextOrGone(this.tvVideoLabel, beanVideoLabel);
            // Only the name uses the invisible variant; the other six texts use setTextOrGone.
            TextBindingAdapter.setTextOrInvisible(this.tvVideoName, beanVideoName);
            TextBindingAdapter.setTextOrGone(this.tvVideoRatingLevel, beanRatingLevel);
            TextBindingAdapter.setTextOrGone(this.tvVideoRatingSource, beanRatingSrc);
        }
    }
    public static VideoDetailHeaderDescBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/video_detail_header_desc_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailHeaderDescBinding(bindingComponent, view);
    }
}
