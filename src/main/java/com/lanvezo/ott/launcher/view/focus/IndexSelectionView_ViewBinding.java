/*
 * Wires eight child views of an IndexSelectionView to its fields by resource id, and later clears
 * them. The constructor looks up each view in the given source view and assigns it. unbind drops
 * the stored target first and then nulls every field, so it works only once per binding.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.VerticalGridView;

public class IndexSelectionView_ViewBinding implements Unbinder {
  private IndexSelectionView target;

  /**
   * If source lacks any of these ids, or a view has another type, the ButterKnife lookup throws,
   * so the layout must hold all eight.
   */
  public IndexSelectionView_ViewBinding(IndexSelectionView target, View source) {
    this.target = target;

    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.view_arrow_up, "field 'mImgUpArrow'", ImageView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.view_vdetails_grid_numbers, "field 'mGridEpisodes'", GridView.class);
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.view_vdetails_recycle_top_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.view_arrow_down, "field 'mImgDownArrow'", ImageView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.view_textview_up_update, "field 'mTvUpdate'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.view_details_loadingView, "field 'mLoadingView'", LoadingCircleView.class);
    target.mRelativeContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mRelativeContent'", RelativeLayout.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.view_textview_up_total, "field 'mTvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    IndexSelectionView target = this.target;
    // A second unbind call ends here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target's view fields are null, so it must not use them after unbind.
    target.mImgUpArrow = null;
    target.mGridEpisodes = null;
    target.mRecycleTabs = null;
    target.mImgDownArrow = null;
    target.mTvUpdate = null;
    target.mLoadingView = null;
    target.mRelativeContent = null;
    target.mTvTotal = null;
  }
}
