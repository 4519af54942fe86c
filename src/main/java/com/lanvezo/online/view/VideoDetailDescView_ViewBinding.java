/*
 * Fills the view fields of a VideoDetailDescView from a source view and clears them again on
 * unbind. The constructor looks up thirteen child views by id, checks each one's type and stores
 * it in the target's field; unbind then nulls those same fields. A missing id or a view of the
 * wrong type makes the lookup throw, and the message names the field, so the layout and the field
 * types must agree. The binding is single use: after one unbind, a second one throws.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

public class VideoDetailDescView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as already
   * cleared.
   */
  private VideoDetailDescView target;

  @UiThread
  public VideoDetailDescView_ViewBinding(VideoDetailDescView target, View source) {
    // Stored before the lookups so that unbind can reach the target later.
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mTvName'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_video_label, "field 'mTvLabel'", TextView.class);
    // MoreView and FlowLayout are project view types, so the views behind these ids must be
    // declared with those classes in the layout, or the typed lookup fails.
    target.mMoreDesc = Utils.findRequiredViewAsType(source, R.id.mv_video_desc, "field 'mMoreDesc'", MoreView.class);
    target.mLinearDirectors = Utils.findRequiredViewAsType(source, R.id.linear_directors, "field 'mLinearDirectors'", LinearLayout.class);
    target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.tv_video_directors, "field 'mTvDirectors'", TextView.class);
    target.mFlowDirectors = Utils.findRequiredViewAsType(source, R.id.flow_directors, "field 'mFlowDirectors'", FlowLayout.class);
    target.mLinearActors = Utils.findRequiredViewAsType(source, R.id.linear_actors, "field 'mLinearActors'", LinearLayout.class);
    target.mTvActors = Utils.findRequiredViewAsType(source, R.id.tv_video_actors, "field 'mTvActors'", TextView.class);
    target.mFlowActors = Utils.findRequiredViewAsType(source, R.id.flow_actors, "field 'mFlowActors'", FlowLayout.class);
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.linear_operation, "field 'mLinearOperations'", LinearLayout.class);
    target.mTvFee = Utils.findRequiredViewAsType(source, R.id.tv_video_fee, "field 'mTvFee'", TextView.class);
    target.mTvRatingLevel =
        Utils.findRequiredViewAsType(source, R.id.tv_video_rating_level, "field 'mTvRatingLevel'", TextView.class);
    target.mTvRatingSrc = Utils.findRequiredViewAsType(source, R.id.tv_video_rating_source, "field 'mTvRatingSrc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailDescView target = this.target;
    // Calling unbind twice throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    // Nulling every field drops the target's references to the layout's views; the target must not
    // use these fields after unbind.
    target.mTvName = null;
    target.mTvLabel = null;
    target.mMoreDesc = null;
    target.mLinearDirectors = null;
    target.mTvDirectors = null;
    target.mFlowDirectors = null;
    target.mLinearActors = null;
    target.mTvActors = null;
    target.mFlowActors = null;
    target.mLinearOperations = null;
    target.mTvFee = null;
    target.mTvRatingLevel = null;
    target.mTvRatingSrc = null;
  }
}
