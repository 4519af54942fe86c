/*
 * Looks up the views of a TopicVideoPlusActivity layout inside a source view, stores them in the
 * activity's fields, and hooks four buttons to the activity's handler methods. The constructor
 * does all of the binding at once, and unbind undoes it by nulling each field it set and removing
 * the click listeners. unbind may run only once per instance, because a second call finds target
 * null and throws IllegalStateException.
 */
package com.lanvezo.online.activity;

import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.online.R;
import com.lanvezo.online.view.VideoDetailButton;

public class TopicVideoPlusActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to mark that the bindings were
   * already cleared.
   */
  private TopicVideoPlusActivity target;

  /**
   * Kept apart from the target's fields because unbind nulls those fields first and still needs
   * these views to remove their click listeners.
   */
  private View mBtnPlayView;
  private View mBtnOrderView;
  private View mBtnEpisodeView;
  private View mBtnFavoriteView;

  public TopicVideoPlusActivity_ViewBinding(TopicVideoPlusActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, so a
    // layout that drops or retypes a view fails here; the quoted text only feeds that error
    // message.
    target.mRelativeHolder = Utils.findRequiredViewAsType(source, R.id.relative_holder, "field 'mRelativeHolder'", RelativeLayout.class);
    target.mImageSwitcher = Utils.findRequiredViewAsType(source, R.id.image_poster, "field 'mImageSwitcher'", ImageSwitcher.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'mTvRating'", TextView.class);
    target.mTvBasic = Utils.findRequiredViewAsType(source, R.id.tv_basic, "field 'mTvBasic'", TextView.class);
    target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.tv_directors, "field 'mTvDirectors'", TextView.class);
    target.mTvActors = Utils.findRequiredViewAsType(source, R.id.tv_actors, "field 'mTvActors'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.linear_ops, "field 'mLinearOperations'", LinearLayout.class);
    // Found and cast in two steps so that one View object serves the field, the stored reference
    // and the listener registration.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'play'");
    target.mBtnPlay = Utils.castView(view, R.id.btn_play, "field 'mBtnPlay'", VideoDetailButton.class);
    mBtnPlayView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double press runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // play takes no argument, while the other three handlers receive the clicked view.
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnOrder' and method 'activateOrder'");
    target.mBtnOrder = Utils.castView(view, R.id.btn_order, "field 'mBtnOrder'", VideoDetailButton.class);
    mBtnOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_episode, "field 'mBtnEpisode' and method 'activateEpisodeSelect'");
    target.mBtnEpisode = Utils.castView(view, R.id.btn_episode, "field 'mBtnEpisode'", VideoDetailButton.class);
    mBtnEpisodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateEpisodeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'mBtnFavorite' and method 'switchFavoriteStatus'");
    target.mBtnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'mBtnFavorite'", VideoDetailButton.class);
    mBtnFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFavoriteStatus(p0);
      }
    });
    target.mTvProductInfo = Utils.findRequiredViewAsType(source, R.id.tv_product_info, "field 'mTvProductInfo'", TextView.class);
    target.mRvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'mRvItems'", HorizontalGridView.class);
  }

  @Override
  public void unbind() {
    TopicVideoPlusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so if one of them throws, a repeat call still reports
    // the bindings as cleared.
    this.target = null;

    target.mRelativeHolder = null;
    target.mImageSwitcher = null;
    target.mTvTitle = null;
    target.mTvRating = null;
    target.mTvBasic = null;
    target.mTvDirectors = null;
    target.mTvActors = null;
    target.mTvDesc = null;
    target.mLinearOperations = null;
    target.mBtnPlay = null;
    target.mBtnOrder = null;
    target.mBtnEpisode = null;
    target.mBtnFavorite = null;
    target.mTvProductInfo = null;
    target.mRvItems = null;

    // The anonymous listeners capture the activity, so removing them means the views no longer
    // refer to it.
    mBtnPlayView.setOnClickListener(null);
    mBtnPlayView = null;
    mBtnOrderView.setOnClickListener(null);
    mBtnOrderView = null;
    mBtnEpisodeView.setOnClickListener(null);
    mBtnEpisodeView = null;
    mBtnFavoriteView.setOnClickListener(null);
    mBtnFavoriteView = null;
  }
}
