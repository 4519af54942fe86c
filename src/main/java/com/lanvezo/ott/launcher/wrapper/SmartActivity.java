/*
 * Hosts a media-player fragment and a video-stream fragment that share one SmartPresenter, and
 * drives them through a SmartPresenterWrapper. On create and on each new intent, initVars builds a
 * new wrapper and presenter and attaches both fragments; parseIntent then turns the "param" extra
 * into a stream URI and asks the wrapper to switch to tag 2. A home press or any system key
 * reported by the watchers finishes the activity. Key events go to whichever fragment is visible:
 * the video stream while it is shown, otherwise the media player. Playback resume and stop calls
 * from the base class are forwarded to the wrapper.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;

public class SmartActivity extends BesTVBaseActivity {

    /**
     * Both watchers are started in initKeyWatcher and stopped in onDestroy.
     */
    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;
    /**
     * Replaced on every initVars call, which happens in onCreate and again in each onNewIntent.
     */
    private SmartPresenterWrapper mPresenter;
    private MediaPlayerFragment mMediaPlayerFragment;
    private VideoStreamFragment mVideoStreamFragment;
    private FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(SmartActivity.class.getSimpleName(), "[onCreate]",new Object[0]);
        super.onCreate(savedInstanceState);
        initKeyWatcher();
        initVars();

        // parse the intent once the window is attached
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // This uses getIntent(), whereas onNewIntent passes its new intent straight to
                // parseIntent without posting.
                parseIntent(getIntent());
            }
        });
    }

    /**
     * A short home press or any system key finishes the activity; a long home press is only
     * logged.
     */
    private void initKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(SmartActivity.class.getSimpleName(), "onHomePressed ",new Object[0]);
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(SmartActivity.class.getSimpleName(), "onHomeLongPressed ",new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
        mSysKeyWatcher = new SysKeyWatcher(this);
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener(){

            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(SmartActivity.class.getSimpleName(), "onSysKeyPressed keyCode = " + keyCode,new Object[0]);
                finish();
            }
        });
        mSysKeyWatcher.startWatch();
    }

    private void initVars() {
        // The wrapper is linked to the new presenter before the fragments get it, so the presenter
        // already has its base presenter when the fragments start using it.
        mPresenter = new SmartPresenterWrapper(this);
        final SmartPresenter presenter = new SmartPresenter();
        mPresenter.setSmartPresenter(presenter);
        initFragments(presenter);
        // addFragment has already set this presenter on both fragments, so these two calls assign
        // the same instance again.
        mMediaPlayerFragment.setPresenter(presenter);
        mVideoStreamFragment.setPresenter(presenter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(SmartActivity.class.getSimpleName(), "[onNewIntent]",new Object[0]);
        super.onNewIntent(intent);
        // Rebuilds the wrapper and presenter; existing fragments are reused and get the new
        // presenter.
        initVars();
        parseIntent(intent);
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(SmartActivity.class.getSimpleName(), "[onRestart]",new Object[0]);
        // The media player is told about the restart before the base class handles onRestart.
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.onActivityRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        LogUtils.debug(SmartActivity.class.getSimpleName(), "[onStop]",new Object[0]);
        super.onStop();
        if (mVideoStreamFragment != null) {
            // Passes -1, the same value the wrapper gives to hide when it sends the user back
            // home.
            mVideoStreamFragment.hide(-1);
        }
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.hide(-1);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(SmartActivity.class.getSimpleName(), "onDestroy " + hashCode(),new Object[0]);
        // mPresenter is set in onCreate; its onDestroy detaches the wrapper from the presenter and
        // destroys the presenter.
        mPresenter.onDestroy();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mSysKeyWatcher != null) {
            mSysKeyWatcher.stopWatch();
        }

        super.onDestroy();
    }

    private void parseIntent(Intent intent) {

        LogUtils.debug(SmartActivity.class.getSimpleName(), "[parseIntent]",new Object[0]);

        // The activity finishes when the intent or its "param" extra is null, or when param is
        // empty. For example, param "abc" gives epgUri "bestv.ott.action.online.stream:abc";
        // programCode may be null.
        if (intent != null && intent.getStringExtra("param") != null) {
            String param = intent.getStringExtra("param");
            String programCode = intent.getStringExtra("programCode");
            if (TextUtils.isEmpty(param)) {
                finish();
                return;
            }
            String epgUri = "bestv.ott.action.online.stream:" + param;
            // From -1 to tag 2, which the wrapper maps to the VideoStreamView that the presenter
            // returns.
            mPresenter.switchFragmts(-1, 2, true, epgUri, programCode);
        } else {
            LogUtils.debug(SmartActivity.class.getSimpleName(), "[parseIntent] return intent == null",new Object[0]);
            finish();
        }
    }

    private void initFragments(SmartPresenter presenter) {
        // The media player (3) is added before the video stream (2), and then the video stream is
        // hidden, so the media player starts out as the visible fragment.
        mFragmentManager = getFragmentManager();
        addFragment(3, presenter);
        addFragment(2, presenter);
        mFragmentManager.beginTransaction()
                .hide(mVideoStreamFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Tag 3 selects the media player; tag 2 and any other value select the video stream. An
     * existing instance is reused and only gets the new presenter.
     */
    private void addFragment(int targetTab, SmartPresenter smartPresenter) {
        Fragment added;
        switch (targetTab) {
            case 2:
                mVideoStreamFragment = mVideoStreamFragment == null ? new VideoStreamFragment()
                        : mVideoStreamFragment;
                mVideoStreamFragment.setPresenter(smartPresenter);
                added = mVideoStreamFragment;
                break;
            case 3:
                mMediaPlayerFragment = mMediaPlayerFragment == null ? new MediaPlayerFragment()
                        : mMediaPlayerFragment;
                mMediaPlayerFragment.setPresenter(smartPresenter);
                added = mMediaPlayerFragment;
                break;
            default:
                mVideoStreamFragment = mVideoStreamFragment == null ? new VideoStreamFragment()
                        : mVideoStreamFragment;
                mVideoStreamFragment.setPresenter(smartPresenter);
                added = mVideoStreamFragment;
                break;
        }

        // The isAdded check stops a fragment that is already attached, for example after
        // onNewIntent, from being added a second time to android.R.id.content.
        if (!added.isAdded()) {
            mFragmentManager.beginTransaction()
                    .add(android.R.id.content, added)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go only to the media player, and only while the video stream is hidden;
        // the base class handles the key when the media player does not.
        boolean isKeyUpHandledMyMediaPlayer = false;
        if (!mVideoStreamFragment.isVisible()) {
            isKeyUpHandledMyMediaPlayer = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
        }
        return isKeyUpHandledMyMediaPlayer || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDownHandledByMediaPlayer = false;
        // Key-down events go to the visible fragment; the video stream also receives the key code,
        // while the media player gets only the event.
        if (mVideoStreamFragment.isVisible()) {
            isKeyDownHandledByMediaPlayer = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else {
            isKeyDownHandledByMediaPlayer = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
        }
        return isKeyDownHandledByMediaPlayer || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The video stream sees each ACTION_DOWN here before normal dispatch, and its result is
        // ignored; super still runs, so onKeyDown can deliver the same key to it again.
        if(mVideoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
            mVideoStreamFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean allowThrottle() {
        return true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
        if(mPresenter != null) {
            mPresenter.resumePlay();
        }
    }

    @Override
    public void stopPlay() {
        if(mPresenter != null) {
            mPresenter.stopPlayer();
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        String defaultValue = "300";
        // The base class looks the value up by this key and falls back to the string "300".
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", defaultValue);
    }
}
