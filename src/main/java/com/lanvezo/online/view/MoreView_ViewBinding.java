/*
 * Looks up both views by id once at construction and nulls the fields on unbind, which may run
 * only once.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the text and the "more" button of MoreView (the @BindView fields) and clears them on unbind.
 */
public class MoreView_ViewBinding implements Unbinder {
  private MoreView target;

  public MoreView_ViewBinding(MoreView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.mTvContent, "field 'mTvContent'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.mTvMore, "field 'mTvMore'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreView target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvMore = null;
  }
}
