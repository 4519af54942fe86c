/*
 * Tracks which of four views, each identified by an int tag, is current, and moves between them.
 * Tags 0 and 1 are fetched from the recommend presenter and tags 2 and 3 from the smart presenter.
 * A switch hides the current view and shows the target. It hands the target two flags recording a
 * channel or content change made while the media player view was current, then clears them. Player
 * commands go to the smart presenter and UI-state queries to the recommend presenter. Both
 * presenters must be registered through their setters first, because most paths dereference them
 * without null checks.
 */
package com.lanvezo.ott.launcher.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One object serves all four StreamContract roles, and each registered presenter is given this
 * instance as its base presenter.
 */
public class BasePresenterImpl implements StreamContract.BaseLauncherPresenter, StreamContract.BasePresenterBridge,
        StreamContract.LauncherPresenterBridge, StreamContract.SmartPresenterBridge {
    private static final String TAG = BasePresenterImpl.class.getSimpleName();
    /**
     * Set through setChannelSwitchedInPlayView, or by showErrorToast while the player view is
     * current. It is passed to the next view's show and then reset to false.
     */
    protected boolean mChannelSwitchedInPlayView;
    protected StreamContract.View mCrtView;
    /**
     * Shares its lifecycle with mChannelSwitchedInPlayView, and showErrorToast sets both together.
     */
    protected boolean mContentChangedInPlayView;
    /**
     * Latched only when a switch leaves tag 1, and cleared, stopping the player, when a later
     * switch returns to tag 1. For example, switchFragmts(1, 3, true) followed by switchFragmts(3,
     * 1) stops playback.
     */
    protected boolean mIsSeparateMode;
    private StreamContract.RecmdPresenter mLauncherPresenter;
    private StreamContract.SmartChannelPresenter mSmartPresenter;

    /**
     * Accepts only LoadingView instances; any other view is ignored and mCrtView keeps its
     * previous value.
     */
    public void setView(StreamContract.View view) {
        if (view instanceof StreamContract.LoadingView) {
            mCrtView = view;
        }
    }

    /**
     * Clears each presenter's back reference before destroying it. It throws NullPointerException
     * if either setter never ran.
     */
    public void onDestroy() {
        mLauncherPresenter.setBasePresenter(null);
        mSmartPresenter.setBasePresenter(null);
        mLauncherPresenter.onDestroy();
        mSmartPresenter.onDestroy();
    }

    public int getCurViewTag() {
        return getTagByView(mCrtView);
    }

    /**
     * Tests the interfaces in a fixed order, so a view implementing several gets its first match:
     * RecommendPoolView gives 1, VideoStreamView 2, MediaPlayerView 3 and LoadingView 0. A null
     * view, or one matching none of them, gives -1.
     */
    protected int getTagByView(StreamContract.View view) {
        return view instanceof StreamContract.RecommendPoolView ? 1
                : view instanceof StreamContract.VideoStreamView ? 2
                : view instanceof StreamContract.MediaPlayerView ? 3
                : view instanceof StreamContract.LoadingView ? 0 : -1;
    }

    public void switchFragmts(int from, int to) {
        switchFragmts(from, to, false);
    }

    /**
     * Both shorter overloads fill in defaults: separate mode false and empty uri and programCode.
     */
    public void switchFragmts(int from, int to, boolean isSeparateMode) {
        LogUtils.debug(TAG, "switchFragmts " + from + "|" + to, new Object[0]);

        this.switchFragmts(from, to, isSeparateMode, "", "");
    }

    /**
     * Does nothing when the target view is already current. Otherwise it hides the current view,
     * passing it the destination tag, then shows the target with the origin tag, both flags, uri
     * and programCode.
     */
    public void switchFragmts(int from, int to, boolean isSeparateMode, String uri, String programCode) {
        LogUtils.debug(TAG, "switchFragmts " + from + "|" + to + ",uri:" + uri, new Object[0]);

        // A null mCrtView forces a switch even when getViewByTag(to) is also null.
        if ((mCrtView == null) || (mCrtView != getViewByTag(to))) {
            LogUtils.debug(TAG, "switchFragmts mCrtView" + mCrtView, new Object[0]);

            if (mCrtView != null) {
                mCrtView.hide(to);
            }

            // isSeparateMode is stored only when leaving tag 1; from any other origin the argument
            // is ignored and the earlier value stands.
            if (from == 1) {
                mIsSeparateMode = isSeparateMode;
            }

            // Returning to tag 1 also hides the tag 3 view with destination 1, whether or not it
            // was current.
            if (to == 1) {
                if (mIsSeparateMode) {
                    mIsSeparateMode = false;
                    stopPlayer();
                }

                if (getViewByTag(3) != null) {
                    getViewByTag(3).hide(1);
                }
            }


            // An unknown tag yields null, so nothing is shown and the next switch runs regardless
            // of its target.
            mCrtView = getViewByTag(to);

            LogUtils.debug(TAG, "2 switchFragmts mCrtView" + mCrtView, new Object[0]);

            if (mCrtView != null) {
                mCrtView.show(from, mChannelSwitchedInPlayView, mContentChangedInPlayView, uri, programCode);
            }

            // Reset after show so the same change is not passed on to a later view.
            mContentChangedInPlayView = false;
            mChannelSwitchedInPlayView = false;
        }
    }

    /**
     * Each presenter receives the tag unchanged. Other tags return null without touching either
     * presenter.
     */
    protected StreamContract.View getViewByTag(int tag) {
        StreamContract.View view;
        switch (tag) {
            case 0:
                view = mLauncherPresenter.getView(tag);
                break;
            case 1:
                view = mLauncherPresenter.getView(tag);
                break;
            case 2:
                view = mSmartPresenter.getView(tag);
                break;
            case 3:
                view = mSmartPresenter.getView(tag);
                break;
            default:
                view = null;
        }
        return view;
    }

    /**
     * Returns silently on a null context, and an Activity without window focus gets neither a
     * toast nor the flag update below. Types 11 to 15 share one message, 16 uses the long
     * duration, and 17 to 19 each have their own. Any other type shows nothing but still reaches
     * the flag update.
     */
    public void showErrorToast(Context context, int toastType) {
        LogUtils.debug(TAG, "[showErrorToast] " + toastType, new Object[0]);

        if (context == null) {

            return;
        }
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            boolean isWindowFoucsed = activity.hasWindowFocus();
            LogUtils.debug(TAG, "[hasWindowFocus] " + isWindowFoucsed, new Object[0]);
            if (!isWindowFoucsed) {
                return;
            }
        }

        Context appContxt = context.getApplicationContext();
        switch (toastType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                Toast.makeText(appContxt, 2131428514, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 17:
                Toast.makeText(appContxt, 2131428513, Toast.LENGTH_SHORT).show();
                break;
            case 18:
                Toast.makeText(appContxt, 2131428516, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                Toast.makeText(appContxt, 2131428515, Toast.LENGTH_SHORT).show();
                break;
            case 16:
                Toast.makeText(appContxt, 2131428470, Toast.LENGTH_LONG).show();
                break;
        }

        // An error while the player view is current marks both flags, so the next view shown is
        // told of a channel and content change.
        if ((mCrtView instanceof StreamContract.MediaPlayerView)) {
            mContentChangedInPlayView = true;
            mChannelSwitchedInPlayView = true;
        }
    }

    public StreamContract.View getCurView() {
        return mCrtView;
    }

    public void setChannelSwitchedInPlayView(boolean channelSwitchedInPlayView) {
        mChannelSwitchedInPlayView = channelSwitchedInPlayView;
    }

    public void setContentChangedInPlayView(boolean contentChangedInPlayView) {
        mContentChangedInPlayView = contentChangedInPlayView;
    }

    /**
     * Registers this object as the presenter's base presenter; a null argument throws.
     */
    public void setRecmdPresenter(StreamContract.RecmdPresenter launcherPresenter) {
        mLauncherPresenter = launcherPresenter;
        mLauncherPresenter.setBasePresenter(this);
    }

    public void setSmartPresenter(SmartPresenter smartPresenter) {
        mSmartPresenter = smartPresenter;
        mSmartPresenter.setBasePresenter(this);
    }

    /**
     * This delegation and the ones up to getCrtPlayItemBean have no null check, so the matching
     * setter must have run first.
     */
    public boolean isLauncherLoadingUI() {
        return mLauncherPresenter.isLoadingUI();
    }

    public boolean isPlayingUI() {
        return mLauncherPresenter.isPlayingUI();
    }

    public boolean isGuidePlaying() {
        return mLauncherPresenter.isGuidePlaying();
    }

    public void stopPlayer() {
        mSmartPresenter.stopPlayer();
    }

    public boolean isPlaying() {
        return mSmartPresenter.isPlaying();
    }

    public void resumePlay() {
        mSmartPresenter.resumePlay();
    }

    public boolean isPlayerStartPlay() {
        return mSmartPresenter.isPlayerStartPlay();
    }

    /**
     * The only delegation guarded against a missing presenter. The cast throws ClassCastException
     * if the registered presenter does not implement LauncherPresenterBridge.
     */
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
        if (mLauncherPresenter != null) {
            ((StreamContract.LauncherPresenterBridge) mLauncherPresenter).onPlayContentChange(oldPlayItem, newPlayItem);
        }
    }

    /**
     * Unguarded, and it needs the smart presenter to implement SmartPresenterBridge for the cast.
     */
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0, int opFromFragment, int startPlayAction) {
        ((StreamContract.SmartPresenterBridge) mSmartPresenter).play(toSmartPlayItemBean, skipSpot, playFrom0, opFromFragment, startPlayAction);
    }

    public SmartPlayItemBean getCrtPlayItemBean() {
        return mSmartPresenter.getCrtPlayItemBean();
    }
}
