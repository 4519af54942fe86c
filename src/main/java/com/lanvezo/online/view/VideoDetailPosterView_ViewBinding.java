/*
 * Fills the poster view fields of a VideoDetailPosterView from a source view and clears them on
 * unbind. The constructor looks up eight views by id: the poster image, four corner label images,
 * and an update row with its two texts. Each lookup throws, naming the field, if the id is missing
 * or has the wrong type. After one unbind the binding is spent, and a second unbind throws.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

public class VideoDetailPosterView_ViewBinding implements Unbinder {
  private VideoDetailPosterView target;

  @UiThread
  public VideoDetailPosterView_ViewBinding(VideoDetailPosterView target, View source) {
    this.target = target;

    target.mPoster = Utils.findRequiredViewAsType(source, R.id.video_detail_poster, "field 'mPoster'", ImageView.class);
    // Ids lable1 to lable4 map in turn to top-left, top-right, bottom-left and bottom-right.
    target.mLabelTopLeft = Utils.findRequiredViewAsType(source, R.id.img_poster_lable1, "field 'mLabelTopLeft'", ImageView.class);
    target.mLabelTopRight = Utils.findRequiredViewAsType(source, R.id.img_poster_lable2, "field 'mLabelTopRight'", ImageView.class);
    target.mLabelBottomLeft = Utils.findRequiredViewAsType(source, R.id.img_poster_lable3, "field 'mLabelBottomLeft'", ImageView.class);
    target.mLabelBottomRight = Utils.findRequiredViewAsType(source, R.id.img_poster_lable4, "field 'mLabelBottomRight'", ImageView.class);
    target.mLinearUpdate = Utils.findRequiredViewAsType(source, R.id.linear_update, "field 'mLinearUpdate'", LinearLayout.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailPosterView target = this.target;
    // A repeated unbind throws rather than quietly clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target must not use these fields.
    target.mPoster = null;
    target.mLabelTopLeft = null;
    target.mLabelTopRight = null;
    target.mLabelBottomLeft = null;
    target.mLabelBottomRight = null;
    target.mLinearUpdate = null;
    target.mTvTotal = null;
    target.mTvUpdate = null;
  }
}
