/*
 * Runs a video player screen: a PlayController drives playback, while this activity builds the
 * overlay views, turns remote keys and voice commands into controller calls, and ties the player
 * to the activity lifecycle. Subclasses supply the top and bottom containers and may override any
 * view factory method. Every view is built once in onCreate, after the controller it is bound to.
 * The player is created in onStart and destroyed in onStop, while the screen-on flag and wake lock
 * follow onResume and onPause. Voice commands reach the handlers below through proxies that are
 * set up only when the media view accepts voice registration.
 */
package com.lanvezo.baseplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.controller.IPlayContainer;
import com.lanvezo.baseplayer.controller.PlayController;
import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPlayerView;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.PlayerView;
import com.lanvezo.baseplayer.view.ViewFactory;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.proxy.IVoiceEpisodeListener;
import com.lanvezo.ott.voice.proxy.IVoicePlayListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoiceEpisodeProxy;
import com.lanvezo.ott.voice.proxy.VoicePlayProxy;
import com.lanvezo.ott.voice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the IPlayContainer the controller reads its views from, and as the listener for voice
 * play, episode and readiness callbacks.
 */
public abstract class BasePlayActivity extends BesTVBaseActivity implements IPlayContainer, IVoiceEpisodeListener, IVoicePlayListener,IVoicePrepared {
    private static final String TAG = BasePlayActivity.class.getSimpleName();

    /**
     * Null until onCreate runs intPlayController, which happens before createViews because every
     * factory method passes this controller to the view it builds.
     */
    protected PlayController playController = null;
    protected RelativeLayout mRootView = null;
    protected IPlayerControlBar mPlayerCtrlBar = null;
    protected IPreAd mPreAd = null;
    protected IBitRate mBitRateView = null;
    protected ITimeView mRecordSeek = null;
    protected ITimeView mTrySee = null;
    protected IViewBase mLoadingContainer = null;
    protected IViewBase mBottomContainer = null;
    protected IViewBase mTopContainer = null;

    protected IPlayerView playerView = null;

    //SurfaceView
    protected SurfaceView mMediaView = null;
    /**
     * Holds the last value given to setTrySeeTime, even a zero or negative one that is never
     * shown.
     */
    protected int trySeeTime;

    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;// 可以拦截系统key,在这个key事件中操作
    /**
     * Filled with the two bitrate shortcuts in initCutomShortcutkeys and checked on key presses
     * during full-screen play.
     */
    private List<CustomShortcutKey> mAllCustomShortcutKeys;

    private IShortcutListener mIShortcutListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main_play_layout);
        // The order matters: the controller must exist before createViews hands it to the view
        // factories, and createViews must set mMediaView before initVoiceView tests it for voice
        // support.
        intPlayController();
        createViews();
        initAppEnv();
        initVoiceView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with destroyPlayer in onStop, so the player exists only while the activity is
        // started and is built again after each return from the background.
        playController.createPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playController.destroyPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playController.onPause();
        // Undoes both keep-awake measures taken in onResume, so the screen may sleep while the
        // activity is not in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playController.onDestroy();

        // Stops the watchers started in initKeyWatcher, so their listeners can no longer finish
        // this activity or tear down its player.
        if (mHomeKeyWatcher!=null) {
            mHomeKeyWatcher.stopWatch();
        }

        if (mSysKeyWatcher!=null) {
            mSysKeyWatcher.stopWatch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode = " + keyCode);

        // Runs before the seek switch on every key-down, so a key that seeks is also tested as a
        // bitrate shortcut, though only during full-screen play.
        checkBitRateShortCut(event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Each left or right key-down, repeats included, calls seek with true for left and
                // false for right. onKeyUp ends the run with seekEnd.
                playController.seek(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playController.seek(false);
                break;
            default:
                break;
        }

        // Every key also goes on to the superclass, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyUp keyCode = " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playController.seekEnd();
                break;
            // Center, Enter and play/pause all lead to the same pause() call, made on key-up
            // rather than key-down.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playController.pause();
                break;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public SurfaceView getMediaView() {
        // Reads through to the player view rather than the cached mMediaView field.
        return playerView.getMediaView();
    }

    @Override
    public IPlayerControlBar getPlayerControlBar() {
        return mPlayerCtrlBar;
    }

    @Override
    public IPreAd getPreAdView() {
        return mPreAd;
    }

    @Override
    public ITimeView getRecordSeekView() {
        return mRecordSeek;
    }

    @Override
    public ITimeView getTrySeeView() {
        return mTrySee;
    }

    @Override
    public IViewBase getLoadingContainer() {
        return mLoadingContainer;
    }

    @Override
    public IBitRate getBitRateView() {
        return mBitRateView;
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onEnd() {
        // Ending playback closes the screen. voiceSeek also calls this when a voice seek goes past
        // the total time.
        finish();
    }

    @Override
    public void onShowOrder() {
    }

    public void setTrySeeTime(int time) {
        LogUtils.debug(TAG, "setTrySeeTime time = " + time + ", mTrySee = " + mTrySee);
        this.trySeeTime = time;
        // A zero or negative time, or a call made before createViews has built the try-see view,
        // only updates the field and leaves the view untouched.
        if (mTrySee != null && trySeeTime > 0 ) {
            mTrySee.setTime(trySeeTime);
        }
    }

    protected void createViews() {
        LogUtils.debug(TAG, "createViews enter");
        // Views are added from back to front, because a RelativeLayout draws later children over
        // earlier ones. The bottom container goes in first, then the player view, then the
        // overlays, and the loading view ends up on top.
        mRootView = (RelativeLayout) findViewById(R.id.play_root_layout);

        mBottomContainer = getBottomContainer(mRootView);
        // A subclass may return null from either container method, and then nothing is added.
        if (mBottomContainer != null) {
            mRootView.addView(mBottomContainer.getView());
        }

        playerView = createPlayerView();
        mMediaView = playerView.getMediaView();
        if (playerView != null) {
            // The player view fills the root.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.addView(playerView.getView(), lp);
        }

        mPlayerCtrlBar = createControlBar(mRootView);
        if (mPlayerCtrlBar != null) {
            // MATCH_PARENT width with WRAP_CONTENT height, pinned to the bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bar spans the full width and sits at the bottom edge at its own height. It is
            // added hidden.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPlayerCtrlBar.getView().setBackgroundResource(R.mipmap.tv_feature_progress_bg);
            mRootView.addView(mPlayerCtrlBar.getView(), params);
            mPlayerCtrlBar.hide();
        }

        mTopContainer = getTopContainer(mRootView);
        if (mTopContainer != null) {
            mRootView.addView(mTopContainer.getView());
        }

        mPreAd = createPreADView(mRootView);
        if (mPreAd != null) {
            mRootView.addView(mPreAd.getView());
            // Each overlay is added hidden, and the getters above hand it to the controller.
            mPreAd.hide();
        }

        mBitRateView = createBitRateView(mRootView);
        if (mBitRateView != null) {
            mRootView.addView(mBitRateView.getView());
            mBitRateView.hide();
        }

        mRecordSeek = createRecordSeekView(mRootView);
        if (mRecordSeek != null) {
            mRootView.addView(mRecordSeek.getView());
            mRecordSeek.hide();
        }

        mTrySee = createTrySeeView(mRootView);
        if (mTrySee != null) {
            mRootView.addView(mTrySee.getView());
            mTrySee.hide();
        }

        mLoadingContainer = createLoadingContainer(mRootView);
        if (mLoadingContainer != null) {
            // The loading view gets full-size layout params, so while shown it covers the player
            // and every overlay added before it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoadingContainer.getView().setLayoutParams(lp);
            mRootView.addView(mLoadingContainer.getView());
            mLoadingContainer.hide();
        }
    }

    /**
     * Returns the view, or null, for the layer beneath the player. It is added first, below
     * everything else.
     */
    protected abstract IViewBase getBottomContainer(ViewGroup parent);

    /**
     * The top container is added after the control bar, so it draws over both the player and the
     * bar.
     */
    protected abstract IViewBase getTopContainer(ViewGroup parent);

    /**
     * These are the default views. Overriding any of these methods replaces one overlay, and each
     * method can use the controller that is already built.
     */
    protected IPlayerView createPlayerView() {
        return new PlayerView(this);
    }

    protected IPlayerControlBar createControlBar(ViewGroup parent) {
        return ViewFactory.createPlayerControlBar(this, playController);
    }

    protected IPreAd createPreADView(ViewGroup parent) {
        return ViewFactory.createPreADView(this, playController);
    }

    protected ITimeView createRecordSeekView(ViewGroup parent) {
        return ViewFactory.createRecordSeekView(this, playController);
    }

    protected IBitRate createBitRateView(ViewGroup parent) {
        return ViewFactory.createBitRateView(this, playController);
    }

    protected ITimeView createTrySeeView(ViewGroup parent) {
        return ViewFactory.createTrySeeView(this, playController);
    }

    protected IViewBase createLoadingContainer(ViewGroup parent) {
        return ViewFactory.createLoadingView(this, playController);
    }

    protected void intPlayController() {
        // Called first in onCreate, so an override can put a different controller in place before
        // any view is built.
        playController = new PlayController(this, this);
    }

    private void initAppEnv() {
        initKeyWatcher();
        initCutomShortcutkeys();
    }

    private void initKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // A home press closes the screen, and a long press is only logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ");
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();

        mSysKeyWatcher = new SysKeyWatcher(this);
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(TAG, "onSysKeyPressed keyCode = " + keyCode);
                // The player is destroyed here, before finishing, so it is torn down at once
                // rather than when onStop later arrives.
                playController.destroyPlayer();
                finish();
            }
        });

        mSysKeyWatcher.startWatch();
    }

    private void initCutomShortcutkeys() {
        mAllCustomShortcutKeys = new ArrayList<>();
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT);
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT_ALTERNATIVE);

        // Both bitrate shortcuts toggle the bitrate. Any other key passed back falls to default
        // and is ignored.
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog(TAG, "CustomShortcutKey:" + commend.getShortcutkey());
                switch (commend){
                    case BITRATE_SHORTCUT:
                    case BITRATE_SHORTCUT_ALTERNATIVE:
                        playController.onToggleBitRate();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private PowerManager.WakeLock mWakeLock;

    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The wake lock is created once and reused. Later resumes acquire it only when it is not
        // held, so repeated resumes never stack extra holds, and a single release in onPause frees
        // it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        } else if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // The isHeld check means a pause with no prior acquire, or a second pause, never releases
        // an unheld lock, which would throw.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private void checkBitRateShortCut(KeyEvent keyEvent) {
        LogUtils.debug(TAG, ",isFullScreenPlay="+playController.isFullScreenPlay());
        if (playController.isFullScreenPlay()) {
            ShortcutKeyUtils.INSTANCE.processKey(keyEvent, mIShortcutListener, mAllCustomShortcutKeys);
        }
    }
    //===============Init Voice View==================
    private VoicePlayProxy mVoicePlayProxy = null;
    private VoiceEpisodeProxy mVoiceEpisodeProxy = null;
    /**
     * Sets up voice control only when the media view implements IVoiceViewListener. Otherwise both
     * proxies stay null and no commands are registered. Each proxy is built only once.
     */
    private void initVoiceView(){
        if( mMediaView instanceof IVoiceViewListener ){ // 播放界面的语音回调
            if( mVoicePlayProxy == null ){
                mVoicePlayProxy = new VoicePlayProxy(this, this);
            }
            if( mVoiceEpisodeProxy == null ){
                mVoiceEpisodeProxy = new VoiceEpisodeProxy(this, this);
            }
            initSurfaceViewVoiceTag();
        }
    }

    protected void initSurfaceViewVoiceTag() { // 播放界面的语音注册
        VoiceTagRepository.getInstance();
        // The player bag is merged with the commands of the episode bag, so the single surface
        // view answers both kinds of command.
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true);
        voiceRegBag.addOriginCommands(VoiceTagRepository.getInstance().getEpisodeRegBag(getApplicationContext()).getCommands());
        // The cast holds when this method is called from initVoiceView, which checks the type
        // first.
        IVoiceViewListener surfaceViewVoiceViewListener = (IVoiceViewListener)mMediaView;
        surfaceViewVoiceViewListener.setVoiceRegBag(voiceRegBag);
        surfaceViewVoiceViewListener.setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String command, Intent voiceIntent) {
                LogUtils.showLog(TAG, "setVoiceClickListener command:" + command);

                // Player commands are checked first, so a command found in both bags goes to the
                // play proxy. Both proxies exist because initVoiceView creates them before it
                // registers this listener.
                if (VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true).getCommands().containsKey(command)) {
                    return BasePlayActivity.this.mVoicePlayProxy.onVoice(command, voiceIntent);
                }

                if (VoiceTagRepository.getInstance().getEpisodeRegBag(getApplicationContext()).getCommands().containsKey(command)) { // 分集
                    return BasePlayActivity.this.mVoiceEpisodeProxy.onVoice(command, voiceIntent);
                }

                // A command found in neither bag is reported as not handled, with the command text
                // echoed back.
                return VoiceExecuteResult.create(false, command);
            }

        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////------------------------------------播放界面语音事件回调----------------------------
    @Override
    public VoiceExecuteResult isVoicePrepared() {
        return VoiceExecuteResult.create();
    }

    /*
    * 播放
    * */
    @Override
    public VoiceExecuteResult onVoicePlay() {
        // Like most voice handlers below, this returns the invalid-command reply outside
        // full-screen play and leaves the player alone.
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }
        // pause() is called only when the status is PAUSED. In any other state playback is left
        // alone, and the same play reply is still returned.
        if( playController.status().equals("PAUSED") ) {
            playController.pause();
        }
        return VoiceExecuteResult.create(true, R.string.voice_play);
    }

    /*
    * 暂停
    * */
    @Override
    public VoiceExecuteResult onVoicePause() {
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }
        // Only a PLAYING player gets pause(), so saying pause twice does not call it a second
        // time.
        if( playController.status().equals("PLAYING") ) {
            playController.pause();
        }
        return VoiceExecuteResult.create(true, R.string.voice_pause);
    }

    /*
    * 退出
    * */
    @Override
    public VoiceExecuteResult onVoiceExit() {
        // Exit has no full-screen check and works in any state.
        finish();
        return VoiceExecuteResult.create(true, R.string.voice_exit);
    }

    /*
    * 重新播放
    * */
    @Override
    public VoiceExecuteResult onVoiceRestart() {
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }

        // Uses the same replay, show and hide steps that voiceSeek takes for a target before zero.
        playController.onReplay();
        playController.playerCtrlBarShow();
        playController.hideProgressbar(5);

        return VoiceExecuteResult.create(true, R.string.voice_replay);
    }

    /*
    * ---- 快进
    * */

    @Override
    public VoiceExecuteResult onVoiceForward(int ms) {
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }
        // Type 1 adds ms to the current time.
        return voiceSeek(ms, 1);
    }

    /*
    * ---- 后退
    * */
    @Override
    public VoiceExecuteResult onVoiceBackward(int ms) {
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }
        // Type -1 subtracts ms from the current time.
        return voiceSeek(ms, -1);
    }

    @Override
    public VoiceExecuteResult onVoiceSeek(int ms) {
        if( !playController.isFullScreenPlay() ){
            return VoiceExecuteResult.create(true, R.string.voice_execute_result_invalid);
        }
        // Type 0 treats ms as an absolute position.
        return voiceSeek(ms, 0);
    }

    /**
     * Target is ms itself for type 0, otherwise current time plus type times ms. For example, at
     * 30000 a forward of 10000 gives 40000 and a backward of 10000 gives 20000.
     */
    protected VoiceExecuteResult voiceSeek(int ms, int type){
        if (playController.getMediaPlayer() != null) {
            int pos;
            if( type == 0 ){
                pos = ms;
            } else {
                pos = playController.getMediaPlayer().getCurrentTime() + type * ms;
            }

            // Targets out of range are not clamped. One before zero, such as 5000 minus 10000
            // giving -5000, restarts playback, and one past the total time ends playback through
            // onEnd, which closes the screen.
            if (pos < 0) {
                playController.onReplay();
                playController.playerCtrlBarShow();
                playController.hideProgressbar(5);
            } else if (pos > playController.getMediaPlayer().getTotalTime()) {
                onEnd();
            } else {
                // For a target in range, the control bar is shown, and both its progress and its
                // seek preview move to pos along with the real seek.
                playController.playerCtrlBarShow();
                playController.hideProgressbar(5);
                playController.onSeekTo(pos);
                mPlayerCtrlBar.setProgress(pos);
                mPlayerCtrlBar.setSeekPreviewProgress(pos);
            }

            // The reply text states the spoken amount ms, not the resulting position. The reply is
            // the same even when the seek turned into a replay or an end.
            String text;
            if (type == 1) { //快进
                text = getString(R.string.voice_forward) + TimeUtils.getTimeS(ms);
            } else if (type == -1) { // 后退
                text = getString(R.string.voice_backward) + TimeUtils.getTimeS(ms);
            } else { // 跳到
                text = getString(R.string.voice_seek) + TimeUtils.getTimeS(ms);
            }

            return VoiceExecuteResult.create(true, text);
        }

        // Without a media player nothing happens, and the no-argument result is returned.
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        // This guard is reversed: when already full screen it answers at once, and otherwise it
        // switches and replies with the in-progress string.
        if (playController.isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_full_screen_play);
        }
        playController.switchPlayerScreen(true);
        return VoiceExecuteResult.create(true, R.string.voice_full_screen_play_ing);
    }

    /// 小屏播放
    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        // Small-screen play and the episode commands below do nothing here and return the
        // no-argument result. Subclasses can override them.
        return VoiceExecuteResult.create();
    }

    /// 下一集
    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        return VoiceExecuteResult.create();
    }

    /// 上一集
    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        return VoiceExecuteResult.create();
    }

    /// 第几集
    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int idx) {
        return VoiceExecuteResult.create();
    }

    /// 显示分集
    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        return VoiceExecuteResult.create();
    }
    ////------------------------------------播放界面end----------------------------
}
