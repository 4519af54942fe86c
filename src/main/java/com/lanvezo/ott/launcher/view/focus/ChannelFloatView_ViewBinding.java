/*
 * Fills ChannelFloatView's six bound fields by finding each view by id in source and casting it to
 * the field's type, and sets them back to null on unbind. All lookups happen in the constructor,
 * so the layout must already be inflated into source. The target reference is the only state, and
 * unbind can run successfully once.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.widget.view.WaveView;

public class ChannelFloatView_ViewBinding implements Unbinder {
  private ChannelFloatView target;

  public ChannelFloatView_ViewBinding(ChannelFloatView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.float_channel_frame_container, "field 'mFrameContainer'", FrameLayout.class);
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.switch_img_channel_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.float_channel_tv_channel_title, "field 'mTvChannel'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.float_channel_tv_channel_label, "field 'mTvLabel'", TextView.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.float_channel_tv_channel_program, "field 'mTvProgram'", TextView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.float_channel_waveview, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    ChannelFloatView target = this.target;
    // target is nulled on the first unbind, so a second call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, only methods that null-check a field, such as the wave view ones, can still run
    // on the host without failing.
    target.mFrameContainer = null;
    target.mSwitchImageView = null;
    target.mTvChannel = null;
    target.mTvLabel = null;
    target.mTvProgram = null;
    target.mWaveView = null;
  }
}
