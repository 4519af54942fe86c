/*
 * Plays one video stream full-screen on a SurfaceView. The live flag, play URL and channel code
 * come from the launching intent. When no URL is given, the channel is authorized through
 * OttDataManager on an io thread, and the first returned play URL is taken on the main thread.
 * Playback starts from surfaceCreated, or from the auth result if the surface is already valid by
 * then. Each openVideo call builds a new BesTVMediaPlayer wired to a play-log listener, and
 * surfaceDestroyed sends a log and releases that player. Pressing Home finishes the activity.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.baseplayer.BasePlayerVideoPlayLogImpl;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GuideVideoPlayerActivity extends BesTVBaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "GuideVideoPlayer";

    /**
     * Intent extra keys read by parseIntent; a missing is_live defaults to false.
     */
    private static final String EXTRA_IS_LIVE = "is_live";
    private static final String EXTRA_PLAYURL = "play_url";
    private static final String EXTRA_CHANNEL_CODE = "channel_code";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private boolean mIsLive;
    private String mPlayUrl;
    private String mChannelCode;

    /**
     * Replaced on every openVideo call and set to null by release or stopPlay.
     */
    private BesTVMediaPlayer mMediaPlayer;
    /**
     * Wraps the current player and is its event listener; it stays null until openVideo gets past
     * the empty-URL check.
     */
    private BasePlayerVideoPlayLogImpl mBasePlayerVideoPlayLog;

    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video_player);
        // The intent is parsed before the surface exists, so an auth request may already be in
        // flight when surfaceCreated arrives.
        parseIntent();
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ", new Object[0]);
                // Home finishes the activity, which leads to surface destruction and the player
                // being released; a long press is only logged.
                GuideVideoPlayerActivity.this.finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        // Runs on every resume because surfaceDestroyed clears mSurfaceView and mSurfaceHolder;
        // looking them up again restores them before the surface is recreated.
        initView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.debug(TAG, ">> @ surfaceCreated.", new Object[0]);

        mSurfaceHolder = surfaceHolder;
        // If the URL is still unknown because auth is pending, openVideo only logs and returns,
        // and the auth consumer starts playback later.
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtils.debug(TAG, ">> @ surfaceChanged.", new Object[0]);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.debug(TAG, ">> @ surfaceDestroyed.", new Object[0]);

        // Both references are cleared first so that a late auth result cannot reach this surface;
        // the auth consumer then finds no surface and opens nothing.
        mSurfaceHolder = null;
        mSurfaceView = null;

        // The log object exists only if openVideo built a player, so a surface destroyed before
        // any playback sends nothing.
        if (mBasePlayerVideoPlayLog != null) {
            mBasePlayerVideoPlayLog.sendPlayLog(2);
        }
        release();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_player);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity for surfaceCreated and surfaceDestroyed, which drive openVideo
        // and release.
        mSurfaceHolder.addCallback(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.error(TAG, "[parseIntent] intent is null", new Object[0]);
        } else {
            mIsLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
            String playUrl = intent.getStringExtra(EXTRA_PLAYURL);
            mChannelCode = intent.getStringExtra(EXTRA_CHANNEL_CODE);
            LogUtils.debug(TAG, "[parseIntent] playUrl " + playUrl + "  mChannelCode " + mChannelCode, new Object[0]);
            // A non-empty play_url is used as given; otherwise the URL must come from authorizing
            // the channel code, and mPlayUrl stays null until then.
            if (TextUtils.isEmpty(playUrl)) {
                tryAuth(mChannelCode);
            } else {
                mPlayUrl = playUrl;
            }
        }
    }

    /**
     * Wraps the callback-based auth call in an Observable that emits one result per callback; an
     * empty channel code is turned into an error instead of a request.
     */
    private void tryAuth(final String channelCode) {
        Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(final ObservableEmitter<BesTVResult> emitter) throws Exception {
                if (TextUtils.isEmpty(channelCode)) {
                    emitter.onError(new IllegalArgumentException("channel code is empty"));
                } else {
                    // Fixed auth arguments; only the channel code varies between calls.
                    String landingCode = "";
                    String mediaCode = "";
                    String extenalMediaCode = "1";
                    int extenalMediaType = 2;
                    String mediaContentId = "";
                    OttDataManager.INSTANCE.auth(landingCode, channelCode, mediaCode, extenalMediaCode, extenalMediaType,
                            mediaContentId, new EpgDataCallBackWithParam() {
                                @Override
                                public void onReceiveEpgData(BesTVResult besTVResult, Object... objects) {
                                    emitter.onNext(besTVResult);
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    // This consumer runs on the main thread because of observeOn, so it may touch
                    // the surface view and start the player.
                    @Override
                    public void accept(BesTVResult result) {
                        // A null result, a null result object or an unsuccessful result all count
                        // as auth failure.
                        AuthResult authRes = result == null ? null : (AuthResult) result.getResultObj();
                        if (authRes == null || !result.isSuccessed()) {
                            onAuthError();
                        } else {
                            final List<String> playUrls = authRes.getPlayURLs();

                            if (playUrls != null && playUrls.size() > 0) {
                                // Only the first URL is tried; for example, with the list ["",
                                // "b"] the empty first entry counts as failure and "b" is never
                                // used.
                                String playUrl = playUrls.get(0);
                                if (TextUtils.isEmpty(playUrl)) {
                                    onAuthError();
                                } else {
                                    mPlayUrl = playUrl;
                                    // mSurfaceView is null after surfaceDestroyed, and the surface
                                    // is invalid before surfaceCreated; in both cases the URL is
                                    // only stored, and surfaceCreated opens it later if the
                                    // surface comes back.
                                    SurfaceHolder surfaceHolder = mSurfaceView == null ? null : mSurfaceView.getHolder();
                                    Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
                                    if (surface != null && surface.isValid()) {
                                        openVideo();
                                    }
                                }

                            } else {
                                onAuthError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Handles the emitter's error, such as an empty channel code, so it does
                        // not reach the global RxJava error handler.
                        onAuthError();
                    }
                });

    }

    /**
     * Failure is only logged; the activity stays open without playback.
     */
    private void onAuthError() {
        LogUtils.error(TAG, "[onAuthError] do auth failed", new Object[0]);
    }

    private void openVideo() {
        LogUtils.debug(TAG, ">> @ openVideo, mPlayUrl = " + mPlayUrl, new Object[]{});

        if (TextUtils.isEmpty(mPlayUrl)) {
            LogUtils.error(TAG, ">> @ openVideo, mPlayUrl is null !!!", new Object[]{});
            return;
        }

        LogUtils.debug(TAG, ">> @ openVideo ...", new Object[]{});

        // A new player is built on each call; the order below wires the listener, context, surface
        // and URL before play is called.
        mMediaPlayer = new BesTVMediaPlayer();

        mBasePlayerVideoPlayLog = new BasePlayerVideoPlayLogImpl(mMediaPlayer);
        mMediaPlayer.setEventListener(mBasePlayerVideoPlayLog);

        mMediaPlayer.setContext(this.getApplicationContext());
        mMediaPlayer.setSurfaceView(mSurfaceView);
        mMediaPlayer.setPlayUrl(mPlayUrl, mIsLive);
        // The live flag picks the positional value 3 for live and 1 otherwise; the class name and
        // channel code are the only other non-constant arguments.
        mBasePlayerVideoPlayLog.onDoPlay(3, "", "", mPlayUrl, (mIsLive) ? 3 : 1, 1, 0, "",
                GuideVideoPlayerActivity.class.getCanonicalName(), "", "", "", "", "", mChannelCode, "", "", "", "", "");
        mMediaPlayer.play();
    }

    private void release() {
        if (mSurfaceHolder != null) {
            // Removing the callback stops this activity from getting further surface events for
            // this holder.
            mSurfaceHolder.removeCallback(this);
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            // The listener is detached before release, so the play log receives no events from a
            // released player; setting the field to null makes the next openVideo build a new
            // player.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parent-control manager decides; in any other mode throttling is always
        // allowed.
        return ModeProxy.INSTANCE.isChild() ? ParentControlManager.getInstance().shouldShowThrottle() : true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void stopPlay() {
        // Unlike release, this stops the player without checking isPlaying, also calls close, and
        // leaves the surface callback and event listener in place.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.close();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }
}
