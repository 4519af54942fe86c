/*
 * Fills the two view fields of a VideoDetailRecommendView from a source view: the title text and
 * the grid RecyclerView. unbind nulls both fields and drops the target. A missing or mistyped view
 * makes the lookup throw and names the field, and a second unbind throws.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

public class VideoDetailRecommendView_ViewBinding implements Unbinder {
  private VideoDetailRecommendView target;

  @UiThread
  public VideoDetailRecommendView_ViewBinding(VideoDetailRecommendView target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerContent = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRecyclerContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailRecommendView target = this.target;
    // A repeated unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target must not use either field.
    target.mTvTitle = null;
    target.mRecyclerContent = null;
  }
}
