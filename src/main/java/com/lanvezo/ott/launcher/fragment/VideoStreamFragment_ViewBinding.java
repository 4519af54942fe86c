/*
 * Fills VideoStreamFragment's view fields from a layout by id and sends clicks on the left and
 * right arrow views to the fragment's onClickArrowView. The constructor does every lookup at once
 * and throws if a required view is missing. unbind reverses it by clearing each of the nine fields
 * and both click listeners, and can succeed only once.
 */
package com.lanvezo.ott.launcher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.view.FloatFocusView;

public class VideoStreamFragment_ViewBinding implements Unbinder {
  private VideoStreamFragment target;

  /**
   * Each arrow view is kept here so unbind can remove its click listener.
   */
  private View view2131755569;

  private View view2131755570;

  public VideoStreamFragment_ViewBinding(final VideoStreamFragment target, View source) {
    this.target = target;

    View view;
    target.mFloatFocusView = Utils.findRequiredViewAsType(source, R.id.float_focus_view, "field 'mFloatFocusView'", FloatFocusView.class);
    target.mProgramRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_program, "field 'mProgramRecyclerView'", TvVerticalGridView.class);
    // Both arrows call the same handler; the fragment tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.left_arrow, "field 'mLeftArrow' and method 'onClickArrowView'");
    target.mLeftArrow = Utils.castView(view, R.id.left_arrow, "field 'mLeftArrow'", ImageView.class);
    view2131755569 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onClickArrowView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_arrow, "field 'mRightArrow' and method 'onClickArrowView'");
    target.mRightArrow = Utils.castView(view, R.id.right_arrow, "field 'mRightArrow'", ImageView.class);
    view2131755570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowView(p0);
      }
    });
    target.mPackageAndChannelLayer = Utils.findRequiredView(source, R.id.package_channel_layer, "field 'mPackageAndChannelLayer'");
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.program_loading, "field 'mTvLoading'", TextView.class);
    target.mChannelPkgRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_channel_pkg, "field 'mChannelPkgRecyclerView'", TvVerticalGridView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.view_stream_tv, "field 'mRootView'");
    target.mChannelRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_channel, "field 'mChannelRecyclerView'", TvVerticalGridView.class);
  }

  @Override
  public void unbind() {
    VideoStreamFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatFocusView = null;
    target.mProgramRecyclerView = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.mPackageAndChannelLayer = null;
    target.mTvLoading = null;
    target.mChannelPkgRecyclerView = null;
    target.mRootView = null;
    target.mChannelRecyclerView = null;

    // Removing the listeners stops the arrow views from holding on to the fragment after
    // unbinding.
    view2131755569.setOnClickListener(null);
    view2131755569 = null;
    view2131755570.setOnClickListener(null);
    view2131755570 = null;
  }
}
