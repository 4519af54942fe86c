/*
 * Binds the child views of a source view into the fields of a ProgramFloatView and attaches click
 * handlers to four of them, and the unbind method undoes this. The constructor looks up every view
 * by id through Butterknife's Utils helpers, which throw if an id is missing from the layout or
 * the view has the wrong type. The order, play, episode-select and favorite views also get a
 * DebouncingOnClickListener that calls the matching method on the target. Each of those four views
 * is kept in its own field so that unbind can detach its listener. Unbind works once: after it has
 * cleared the target, a second call throws.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.view.SwitchImageView;

public class ProgramFloatView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, so a null value shows the bindings are already
   * gone.
   */
  private ProgramFloatView target;

  /**
   * Only unbind reads this field and the three like it, to remove their click listeners.
   */
  private View view2131755498;

  private View view2131755500;

  private View view2131755501;

  private View view2131755499;

  public ProgramFloatView_ViewBinding(final ProgramFloatView target, View source) {
    this.target = target;

    View view;
    // Every required lookup fails at bind time rather than later, so the inflated layout must
    // contain each of these ids.
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.txt_label, "field 'mTvLabel'", TextView.class);
    target.mIcvSelect = Utils.findRequiredViewAsType(source, R.id.index_selection_view, "field 'mIcvSelect'", IndexSelectionView.class);
    target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.text_director_list, "field 'mTvDirectors'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'mTvDesc'", TextView.class);
    target.mRelativeContainer = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'mRelativeContainer'", RelativeLayout.class);
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.imageview_switch, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.linear_operations, "field 'mLinearOperations'", LinearLayout.class);
    // The view is found once and then cast, so the same reference fills mTvOrder and gets the
    // listener; the description string names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.text_order, "field 'mTvOrder' and method 'order'");
    target.mTvOrder = Utils.castView(view, R.id.text_order, "field 'mTvOrder'", TextView.class);
    view2131755498 = view;
    // The listener captures the constructor's final target parameter rather than this.target, so
    // it does not depend on the field that unbind clears.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order();
      }
    });
    target.mTvActors = Utils.findRequiredViewAsType(source, R.id.text_actor_list, "field 'mTvActors'", TextView.class);
    target.mTvRate = Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'mTvRate'", TextView.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.text_program, "field 'mTvProgram'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_episode_select, "field 'mTvEpisodeSelect' and method 'requestDetail'");
    target.mTvEpisodeSelect = Utils.castView(view, R.id.text_episode_select, "field 'mTvEpisodeSelect'", TextView.class);
    view2131755500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_favorite, "field 'mTvFavorite' and method 'switchFavorite'");
    target.mTvFavorite = Utils.castView(view, R.id.text_favorite, "field 'mTvFavorite'", TextView.class);
    view2131755501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_play, "field 'mTvPlay' and method 'playFilm'");
    target.mTvPlay = Utils.castView(view, R.id.text_play, "field 'mTvPlay'", TextView.class);
    view2131755499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFilm();
      }
    });
    // mWaveView is bound as a plain View, so no cast is needed.
    target.mWaveView = Utils.findRequiredView(source, R.id.view_w, "field 'mWaveView'");
  }

  @Override
  public void unbind() {
    ProgramFloatView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the view fields, so an exception later in unbind still leaves
    // this binding marked as cleared.
    this.target = null;

    target.mTvLabel = null;
    target.mIcvSelect = null;
    target.mTvDirectors = null;
    target.mTvDesc = null;
    target.mRelativeContainer = null;
    target.mSwitchImageView = null;
    target.mLinearOperations = null;
    target.mTvOrder = null;
    target.mTvActors = null;
    target.mTvRate = null;
    target.mTvProgram = null;
    target.mTvEpisodeSelect = null;
    target.mTvFavorite = null;
    target.mTvPlay = null;
    target.mWaveView = null;

    // Removing each listener drops the anonymous listener's hold on the target; the view field is
    // nulled only after its listener has been removed.
    view2131755498.setOnClickListener(null);
    view2131755498 = null;
    view2131755500.setOnClickListener(null);
    view2131755500 = null;
    view2131755501.setOnClickListener(null);
    view2131755501 = null;
    view2131755499.setOnClickListener(null);
    view2131755499 = null;
  }
}
