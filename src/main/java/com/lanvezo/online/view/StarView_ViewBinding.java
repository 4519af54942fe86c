/*
 * Binds StarView's two child views: the constructor looks each one up in source by id and stores
 * it on the target. unbind clears those fields and this binder's reference to the target.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

public class StarView_ViewBinding implements Unbinder {
  private StarView target;

  @UiThread
  public StarView_ViewBinding(StarView target, View source) {
    this.target = target;

    // A required lookup fails at once if the layout lacks the id or the view has another type, and
    // the message names the field.
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.cv_star, "field 'mCircleImageView'", CircleImageView.class);
    target.mTvStarName = Utils.findRequiredViewAsType(source, R.id.tv_star_name, "field 'mTvStarName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarView target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleImageView = null;
    target.mTvStarName = null;
  }
}
