/*
 * Connects VideoDetailFragment's view fields to the views of an inflated layout and later clears
 * them again. The constructor, reached through ButterKnife.bind in the fragment's onCreateView,
 * looks each required view up by id in source and casts it to the field's type;
 * findRequiredViewAsType throws when a view is missing or has another type. unbind nulls every
 * field and the stored target, so a second call throws IllegalStateException.
 */
package com.lanvezo.online.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;
import com.lanvezo.online.view.VideoDetailDescView;
import com.lanvezo.online.view.VideoDetailLinearLayout;
import com.lanvezo.online.view.VideoDetailPosterView;
import com.lanvezo.online.view.VideoDetailRecommendView;
import com.lanvezo.online.view.VideoDetailRowView;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; null marks the bindings as already cleared.
   */
  private VideoDetailFragment target;

  @UiThread
  public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
    this.target = target;

    target.mFrameRoot = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'mFrameRoot'", BestvFrameLayout.class);
    target.mScrollRoot = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'mScrollRoot'", ScrollView.class);
    target.mLinearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearContainer'", VideoDetailLinearLayout.class);
    target.mNavSideBarView = Utils.findRequiredViewAsType(source, R.id.nav_side_bar, "field 'mNavSideBarView'", NavSideBarView.class);
    target.mPosterView = Utils.findRequiredViewAsType(source, R.id.video_detail_poster_view, "field 'mPosterView'", VideoDetailPosterView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.video_detail_desc, "field 'mDescView'", VideoDetailDescView.class);
    target.mSpotlightRow = Utils.findRequiredViewAsType(source, R.id.row_spotlights, "field 'mSpotlightRow'", VideoDetailRowView.class);
    target.mRecommendView = Utils.findRequiredViewAsType(source, R.id.row_recommends, "field 'mRecommendView'", VideoDetailRecommendView.class);
    target.mStarRow = Utils.findRequiredViewAsType(source, R.id.row_stars, "field 'mStarRow'", VideoDetailRowView.class);
    target.mFrameDesc = Utils.findRequiredViewAsType(source, R.id.frame_desc, "field 'mFrameDesc'", FrameLayout.class);
    target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
    target.mTvDescContent = Utils.findRequiredViewAsType(source, R.id.tv_desc_content, "field 'mTvDescContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise silently null fields on a fragment
    // that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds the destroyed view tree, so its code must null-check
    // these fields after onDestroyView.
    target.mFrameRoot = null;
    target.mScrollRoot = null;
    target.mLinearContainer = null;
    target.mNavSideBarView = null;
    target.mPosterView = null;
    target.mDescView = null;
    target.mSpotlightRow = null;
    target.mRecommendView = null;
    target.mStarRow = null;
    target.mFrameDesc = null;
    target.mTvDescTitle = null;
    target.mTvDescContent = null;
  }
}
