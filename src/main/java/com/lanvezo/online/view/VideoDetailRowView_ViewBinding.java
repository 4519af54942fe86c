/*
 * Fills the header text and the content RecyclerView fields of a VideoDetailRowView from a source
 * view, and nulls them on unbind. A missing or mistyped view makes the lookup throw and names the
 * field. After one unbind the target reference is gone, and a second call throws.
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

public class VideoDetailRowView_ViewBinding implements Unbinder {
  private VideoDetailRowView target;

  @UiThread
  public VideoDetailRowView_ViewBinding(VideoDetailRowView target, View source) {
    this.target = target;

    target.mTvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mTvHeader'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.hgv_content, "field 'mContentView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailRowView target = this.target;
    // A repeated unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the row's getHeaderView and getContentView return null.
    target.mTvHeader = null;
    target.mContentView = null;
  }
}
