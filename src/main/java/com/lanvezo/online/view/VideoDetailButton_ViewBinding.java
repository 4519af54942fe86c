/*
 * Sets VideoDetailButton's icon and text fields by view id, failing if a required view is missing
 * or has the wrong type, and nulls them again on unbind.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoDetailButton_ViewBinding implements Unbinder {
  private VideoDetailButton target;

  public VideoDetailButton_ViewBinding(VideoDetailButton target, View source) {
    this.target = target;

    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageIcon'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoDetailButton target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIcon = null;
    target.mTvText = null;
  }
}
