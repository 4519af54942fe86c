/*
 * Sits between SmartActivity and a SmartPresenter: it forwards playback calls to the presenter,
 * tracks the current view, and switches views by integer tag. Each switch hides the current view.
 * Targets -1 and 1 then finish the host activity; any other tag fetches a view from the presenter
 * and shows it, passing two flags. Those flags are set through setters, or by showErrorToast while
 * the media player is current, and are cleared after each switch. setSmartPresenter must run
 * before the methods that call mSmartPresenter without a null check.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

public class SmartPresenterWrapper
    implements
        StreamContract.BaseLauncherPresenter,
        StreamContract.BasePresenterBridge,
        StreamContract.LauncherPresenterBridge {

  private Activity mHostActivity;
  /**
   * setView accepts only LoadingView instances; after that, only switchFragmts changes this field.
   */
  protected StreamContract.View mCrtView;
  /**
   * Both flags are passed to the next view's show call and reset to false after it.
   */
  protected boolean mContentChangedInPlayView;
  protected boolean mChannelSwitchedInPlayView;

  private StreamContract.SmartChannelPresenter mSmartPresenter;

  public SmartPresenterWrapper(Activity activity) {
    mHostActivity = activity;
  }

  @Override
  public void setView(StreamContract.View view) {
    // A view that is not a LoadingView is ignored, so the current view stays as it was.
    if (view instanceof StreamContract.LoadingView) {
      mCrtView = view;
    }
  }

  @Override
  public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
  }

  @Override
  public void stopPlayer() {
    if (mSmartPresenter != null) mSmartPresenter.stopPlayer();
  }

  @Override
  public boolean isPlaying() {
    // Returns false while no presenter is set.
    return mSmartPresenter != null ? mSmartPresenter.isPlaying() : false;
  }

  @Override
  public void resumePlay() {
    if (mSmartPresenter != null) mSmartPresenter.resumePlay();
  }

  @Override
  public boolean isPlayerStartPlay() {
    return mSmartPresenter != null ? mSmartPresenter.isPlayerStartPlay() : false;
  }

  @Override
  public void switchFragmts(int from, int to) {
    // Delegates down to the five-argument overload with smart mode off and empty URI and program
    // code.
    switchFragmts(from, to, false);
  }

  public void switchFragmts(int from, int to, boolean isSmartMode) {
    LogUtils.debug("SmartPresenterWrapper", "switchFragmts " + from + "|" + to);
    String epgUri = "";
    String programCode = "";
    switchFragmts(from, to, isSmartMode, epgUri, programCode);
  }

  public void switchFragmts(int from, int to, boolean isSmartMode, String epgUri, String programCode){
    LogUtils.debug("SmartPresenterWrapper", "switchFragmts " + getTagByView(mCrtView) +  "|" + from + "|" + to + ",uri: " + epgUri);
    // The current view is hidden with the target tag even when the switch ends with the activity
    // finishing.
    if (mCrtView != null)
      mCrtView.hide(to);

    // For -1 or 1, for example switchFragmts(3, 1), the current view is hidden and the host
    // finishes; mCrtView and the flags stay as they were.
    boolean backHome = (-1 == to || 1 == to);
    if (backHome) {
      if (mHostActivity != null) {
        mHostActivity.finish();
      }
      return;
    }

    // If the presenter has no view for this tag, mCrtView becomes null and nothing is shown, but
    // the flags are still reset.
    mCrtView = getViewByTag(to);
    if (mCrtView != null) {
        mCrtView.show(from, mChannelSwitchedInPlayView, mContentChangedInPlayView, epgUri, programCode);
    }
    mContentChangedInPlayView = false;
    mChannelSwitchedInPlayView = false;
  }

  @Override
  public void showErrorToast(Context context, int errorDetailCode) {
    LogUtils.debug("SmartPresenterWrapper", "[showErrorToast]");
    if (context != null) {
      int toastContentResId;
      // Codes 11 to 15 share one message, and 16 to 19 each have their own; any other code shows
      // no toast.
      switch (errorDetailCode) {
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
          toastContentResId = 2131428514;
          Toast.makeText(context, toastContentResId, Toast.LENGTH_SHORT).show();
          break;
        case 16:
          toastContentResId = 2131428470;
          Toast.makeText(context, toastContentResId, Toast.LENGTH_SHORT).show();
          break;
        case 17:
          toastContentResId = 2131428513;
          Toast.makeText(context, toastContentResId, Toast.LENGTH_SHORT).show();
          break;
        case 18:
          toastContentResId = 2131428516;
          Toast.makeText(context, toastContentResId, Toast.LENGTH_SHORT).show();
          break;
        case 19:
          toastContentResId = 2131428515;
          Toast.makeText(context, toastContentResId, Toast.LENGTH_SHORT).show();
          break;
      }

      // Runs for any code once the context is non-null, so the next switchFragmts passes true for
      // both flags to the view it shows.
      if(mCrtView instanceof StreamContract.MediaPlayerView){
        mContentChangedInPlayView = true;
        mChannelSwitchedInPlayView = true;
      }
    }
  }

  @Override
  public void onDestroy() {
    // The back-link is cleared before destroy, so the presenter no longer points to this wrapper;
    // a presenter must have been set first.
    mSmartPresenter.setBasePresenter(null);
    mSmartPresenter.onDestroy();
  }

  @Override
  public int getCurViewTag() {
    return getTagByView(mCrtView);
  }

  @Override
  public StreamContract.View getCurView() {
    return mCrtView;
  }

  @Override
  public void setChannelSwitchedInPlayView(boolean isCurrentChannelHighlighting) {
    mChannelSwitchedInPlayView = isCurrentChannelHighlighting;
  }

  @Override
  public void setContentChangedInPlayView(boolean isContentChanged) {
    mContentChangedInPlayView = isContentChanged;
  }

  private int getTagByView(StreamContract.View view) {
    // The instanceof checks run in order, so a view that implements several types gets the first
    // match, for example 2 for a VideoStreamView that is also a MediaPlayerView. A null or
    // unmatched view gives -1.
    int tag = -1;
    if (view instanceof StreamContract.RecommendPoolView) {
      tag = 1;
    } else if (view instanceof StreamContract.VideoStreamView) {
      tag = 2;
    } else if (view instanceof StreamContract.MediaPlayerView) {
      tag = 3;
    } else if (view instanceof StreamContract.LoadingView) {
      tag = 0;
    }
    return tag;
  }

  private StreamContract.View getViewByTag(int tag) {
    // Needs setSmartPresenter to have been called.
    return mSmartPresenter.getView(tag);
  }

  public void setSmartPresenter(SmartPresenter smartPresenter) {
    // Links both ways: the wrapper keeps the presenter, and the presenter gets this wrapper as its
    // base presenter.
    mSmartPresenter = smartPresenter;
    smartPresenter.setBasePresenter(this);
  }
}
