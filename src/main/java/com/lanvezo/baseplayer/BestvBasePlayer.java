/*
 * Runs an abstract video playback activity with full-screen and small-window modes. It stacks a
 * surface view and overlay views, supplied by overridable factory methods, into one
 * RelativeLayout. It creates an IOTVMediaPlayer when the activity starts or the surface appears,
 * and feeds the player's events into a PlayerStateMachine, which calls back into the pause, seek,
 * progress and error methods here. Playback starts through startPlayWithLog: URLs and play logs
 * are prepared on an RxJava io thread, then the main thread refreshes bit-rate data and fetches
 * seek-preview sprites through an EPG query and an AsyncTask. One Handler hides the control bar
 * after a delay and shows the loading view late, and a parent-control countdown can lock playback
 * behind a dialog. The player is torn down in onDestroyPlayer, which runs from onStop,
 * surfaceDestroyed and system-key presses.
 */
package com.lanvezo.baseplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.controller.BasePlayController;
import com.lanvezo.baseplayer.entity.BitRateData;
import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.manager.PlayerStateAndParams;
import com.lanvezo.baseplayer.manager.PlayerStateMachine;
import com.lanvezo.baseplayer.utils.BitRateDataSource;
import com.lanvezo.baseplayer.utils.PlayerUtils;
import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IBitRateContainer;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.ViewFactory;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaproxy.PlayInfo;
import com.lanvezo.ott.online.main.RenderView;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.parentcenter.dialog.WatchTimeAlertDialog;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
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
import com.lanvezo.ott.voice.view.BestvSurfaceView;
import com.lanvezo.widget.player.VideoProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 这个类是视频播放的基类
 */
public abstract class BestvBasePlayer extends BesTVBaseActivity
        implements SurfaceHolder.Callback, IBaseControl,IVoiceEpisodeListener, IVoicePlayListener,
        IVoicePrepared {
    /**
     * 根布局
     */
    protected RelativeLayout mRootView = null;
    /**
     * 播放器的渲染View
     */
    protected SurfaceView mMediaview = null;
    /**
     * 播放器渲染界面边框
     */
    protected View mMediaviewFrame = null;
    /**
     * 播放器渲染视图
     */
    protected RenderView mRenderView = null;
    /**
     * 底部背景容器
     */
    protected IViewBase mBottomContainer = null;
    /**
     * 底部播放控制工具条
     */
    protected IPlayerControlBar mPlayerCtrlBar = null;
    /**
     * 顶部容器
     */
    protected IViewBase mTopContainer = null;
    /**
     * 片头广告视图
     */
    protected IPreAd mPreAd = null;
    /**
     * 点播记录快进视图
     */
    protected ITimeView mRecordSeek = null;
    /**
     * 试看提示视图
     */
    protected ITimeView mTrySee = null;
    /**
     * 加载动画视图
     */
    protected IViewBase mLoadingContainer = null;
    /**
     * 播放清晰度容器
     */
    protected IBitRateContainer mBitRateContainer;
    /**
     * Gates the bit-rate shortcut keys, every voice command that needs full screen, and the focus
     * frame around the small window; switchPlayerScreen and getInitMediaLayoutParam write it.
     */
    private boolean mIsFullScreenPaly = true;
    /**
     * Stays null until setMediaViewLayoutParamsSmall is called; while it is null,
     * switchPlayerScreen(false) only logs and leaves the layout as it is.
     */
    private RelativeLayout.LayoutParams mMediaLayoutParamsSmall = null;
    /**
     * createViews registers this activity as its callback, and onDestroyPlayer removes that
     * callback and releases the surface.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Created lazily by the first acquireWakeLock, then reused on later resumes rather than
     * recreated.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Null until initBesTVPlayer runs and set back to null by onDestroyPlayer, so each onStart or
     * surfaceCreated after a teardown builds a fresh player and a fresh play-log object.
     */
    private IOTVMediaPlayer mMediaPlayer = null;
    /**
     * Kept in a field so onDestroyPlayer can pass the same instance to removeEventListener.
     */
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL = null;
    /**
     * Optional outside listener. Because the internal listener reads this field on every event, it
     * can be set before or after the player exists; it gets notifyStartPlay and the events that
     * are neither list nor M3U changes.
     */
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mCusIOTVMediaPlayerEventL = null;
    /**
     * -1 means no trial limit. Only positive values reach the trial view, the trial prompt, or the
     * seek cap in onSeekBy.
     */
    private int mTrySeeTime = -1;
    /**
     * Bookmark in seconds; startPlay and executePlayWithLog multiply it by 1000 for setBookMark. 0
     * means no bookmark, and resetRecordTime sets it back to 0.
     */
    private int mRecordTime = 0;
    protected PlayerStateMachine mStateMachine = null;
    /**
     * Set in onDestroy so that an onError arriving late shows no dialog on a destroyed activity.
     */
    private boolean isDestory = false;
    /**
     * When true, the player comes from PlayEngine instead of being built here, no bookmark is set,
     * executePlayWithLog sets no URL on the plain path, and bit-rate info is read with
     * getPlayInfo.
     */
    private boolean isPreLoad = false;
    /**
     * When true, surfaceDestroyed finishes the activity after tearing down the player.
     */
    private boolean isNeedFinsih = false;
    protected IBitRate mBitRateView = null;
    /**
     * Filled only through setPlayUrlList, which copies the caller's entries into this list.
     */
    private ArrayList<String> playUrls = new ArrayList<String>();
    /**
     * When it has entries, executePlayWithLog and setBitRatePlayUrl play this element list instead
     * of logInfo.playUrl, except during a bit-rate change.
     */
    private ArrayList<M3UElement> m3UElements = new ArrayList<M3UElement>();
    /**
     * Null unless initBitRateChoice runs; every reader checks for null before use.
     */
    protected BitRateData mBitRateData;
    /**
     * One instance per player, created in initBesTVPlayer; sendPlayLogWhenExit sends its final log
     * and then drops it.
     */
    private BasePlayerVideoPlayLogImpl mVideoPlayLogImpl;
    /**
     * 语音唤醒player proxy
     */
    private VoicePlayProxy mVoicePlayProxy = null;
    /**
     * 语音唤醒选集 proxy
     */
    private VoiceEpisodeProxy mVoiceEpisodeProxy = null;
    private boolean mIsFirstPlaying = true;
    private IShortcutListener mIShortcutListener = null;
    private SysKeyWatcher mSysKeyWatcher;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * The keys ShortcutKeyUtils matches in checkBitRateShortCut; both entries lead to
     * onToggleBitRate.
     */
    private List<CustomShortcutKey> mAllCustomShortcutKeys;

    /**
     * Holds the text built by the most recent player error event; onError shows this text whenever
     * it is set.
     */
    private String errMsg;

    /**
     * Item code attached to error Qos logs; empty until a two-argument startPlayWithLog call gets
     * a non-null logInfo.
     */
    private String mItemCode = "";

    /**
     * Order matters here: createViews looks up layout_root and the progress bar, so the content
     * view must come first, and initVoiceView inspects the surface view that createViews builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("BestvBasePlayer", "into onCreate trySeeTime " + mTrySeeTime + " hasCode" + " " + this.hashCode(), new Object[0]);
        setContentView(com.lanvezo.ott.ui.R.layout.activity_media_player);
        createViews();
        initAppEnv();
        initVoiceView();
        initCutomShortcutkeys();
    }

    /**
     * Until this runs, mBitRateData is null, so executePlayWithLog takes the plain-URL path and
     * onShowRecordSeek treats playback as having no bit-rate change.
     */
    protected void initBitRateChoice() {
        mBitRateData = new BitRateData();
    }

    /**
     * init media controller custom shortcutkeys
     */
    private void initCutomShortcutkeys() {
        mAllCustomShortcutKeys = new ArrayList<CustomShortcutKey>();
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT);
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT_ALTERNATIVE);

        // Both bit-rate keys toggle the same overlay; any other key reaching this listener is
        // ignored.
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog("BestvBasePlayer", "CustomShortcutKey:" + commend.getShortcutkey());
                switch (commend) {
                    case BITRATE_SHORTCUT:
                    case BITRATE_SHORTCUT_ALTERNATIVE:
                        onToggleBitRate();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Starts the home-key and system-key watchers, which onDestroy stops, and creates the state
     * machine before onStart or surfaceCreated need it.
     */
    private void initAppEnv() {

        /**
         * 监听HOME、系统按键事件
         */
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("BestvBasePlayer", "onHomePressed ", new Object[0]);
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("BestvBasePlayer", "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();

        mSysKeyWatcher = new SysKeyWatcher(this);
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug("BestvBasePlayer", "onSysKeyPressed keyCode = " + keyCode, new Object[0]);
                // Tearing down the player before finish() stops playback at once, without waiting
                // for onStop.
                onDestroyPlayer();
                finish();
            }
        });
        mSysKeyWatcher.startWatch();

        // The state machine receives this activity; several methods here, such as onStart and the
        // key handlers, depend on this field being set first.
        mStateMachine = new PlayerStateMachine(BestvBasePlayer.this);
        LogUtils.debug("BestvBasePlayer", "into new PlayerStateMachine hasCode " + hashCode() + " trySeeTime " +
                mTrySeeTime, new Object[0]);
    }

    /**
     * 获取电源锁，保持屏幕常亮
     */
    @Override
    protected void onResume() {
        // Paired with onPause: the wake lock and the parent-control countdown run only while the
        // activity is in the foreground.
        super.onResume();
        //防止锁屏
        acquireWakeLock();
        ParentControlManager parentControlManager = ParentControlManager.getInstance();
        parentControlManager.addWatchTimeCountDownCallback(parentControlCallback);
        parentControlManager.startTimer();
    }

    /**
     * Copies the entries one by one, so later changes to the caller's list do not reach the
     * player; a null list throws a NullPointerException.
     */
    public void setPlayUrlList(List<String> urlList) {
        playUrls.clear();
        for (String url : urlList) {
            playUrls.add(url);
        }
    }

    /**
     * Replaces the whole element list; passing an empty list sends playback back to
     * logInfo.playUrl.
     */
    public void setM3UElementList(List<M3UElement> urlList) {
        m3UElements.clear();
        for (M3UElement element : urlList) {
            m3UElements.add(element);
        }
    }

    /**
     * Uses two mechanisms: the window flag keeps the screen on while the window is visible, and a
     * screen-bright wake lock is also held.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//添加该标识, 系统框架保证Window可见时不可被锁屏
        try {
            // Wake locks are reference counted by default, so re-acquiring only when the lock is
            // not held keeps one hold, and the single release in releaseWakeLock frees it.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BestvBasePlayer");
                mWakeLock.acquire();
            } else if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Does nothing when a player already exists, for example when surfaceCreated ran first;
        // otherwise it builds one before the surface is bound to it.
        initBesTVPlayer();
        if (mBitRateContainer != null) {
            mBitRateContainer.hide();
        }
        if (mMediaPlayer != null && null != mMediaview) {
            mMediaPlayer.setSurfaceView(mMediaview);
        }
        // The states are rebuilt and mode 3 is set on every start, so an onStart after onStop,
        // which destroyed the states, begins from that same state.
        mStateMachine.initStates();
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("BestvBasePlayer", "BestvBasePlayer --- onPause ", new Object[0]);
        ParentControlManager parentControlManager = ParentControlManager.getInstance();
        parentControlManager.stopTimer();
        parentControlManager.removeWatchTimeCountDownCallback(parentControlCallback);
        // Only play state 3 is paused here; any other player state is left alone.
        if (mMediaPlayer != null && mMediaPlayer.getPlayState() == 3) {
            mStateMachine.pause();
            playerCtrlBarHide();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 释放电源锁
         */
        releaseWakeLock();
    }

    /**
     * The isHeld check matters because releasing a wake lock that is not held throws a
     * RuntimeException.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        // The player is destroyed on every stop, so coming back to the activity builds a new
        // player in onStart instead of resuming the old one.
        onDestroyPlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerUtils.log("BestvBasePlayer onDestroy ");
        isDestory = true;
        // Passing null removes every pending message and Runnable, including the delayed bar hide,
        // the delayed loading view, and the state-machine Runnables posted by the event listener.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mSysKeyWatcher != null) {
            mSysKeyWatcher.stopWatch();
        }

    }

    /**
     * sendPlayLog(2) runs at most once per play-log object, because the field is cleared right
     * after; a second teardown sends nothing.
     */
    private void sendPlayLogWhenExit() {
        if(mVideoPlayLogImpl != null) {
            LogUtils.info("Qos:BestvBasePlayer", ">>> @ stopPlay, sendPlayLog");
            mVideoPlayLogImpl.sendPlayLog(2);
            mVideoPlayLogImpl = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("BestvBasePlayer", "onKeyDown keyCode = " + keyCode, new Object[0]);
        // Checked first, so the bit-rate shortcut works on any key in full screen, and the key is
        // still passed on to the seek switch and to super.
        checkBitRateShortCut(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left starts a backward seek and right a forward one; the matching onKeyUp calls
                // seekEnd. Every key still reaches super.onKeyDown, so keys such as BACK keep
                // their default handling.
                mStateMachine.seek(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mStateMachine.seek(false);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug("BestvBasePlayer", "onKeyUp keyCode = " + keyCode, new Object[0]);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mStateMachine.seekEnd();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mStateMachine.seekEnd();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The same pause() call is used elsewhere from the paused state to resume
                // playback, as in onVoicePlay, so these keys toggle play and pause on release.
                mStateMachine.pause();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true if the control bar, the bookmark prompt or the trial prompt was visible and has
     * been hidden. The bit-rate pause view is hidden too but does not count toward the result. The
     * three views must not be null.
     */
    protected boolean hideCtrlPlant() {
        boolean ret = false;
        if (mPlayerCtrlBar.isShow()) {
            mPlayerCtrlBar.hide();
            ret = true;
        }
        if (mRecordSeek.isShow()) {
            mRecordSeek.hide();
            ret = true;
        }
        if (mTrySee.isShow()) {
            mTrySee.hide();
            ret = true;
        }
        if (mBitRateContainer != null) {
            mBitRateContainer.hidePauseView();
        }
        LogUtils.debug("BestvBasePlayer", "hideCtrlPlant ret = " + ret, new Object[0]);
        return ret;

    }

    /**
     * Views are added in stacking order: bottom container, surface, focus frame, control bar, top
     * container, bit-rate container, pre-roll ad, bit-rate view, bookmark prompt, trial prompt,
     * loading view. Each later view draws over the earlier ones, and a factory that returns null
     * simply leaves its layer out.
     */
    private void createViews() {

        LogUtils.debug("BestvBasePlayer", "createViews enter", new Object[0]);
        mRootView = (RelativeLayout) findViewById(com.lanvezo.ott.ui.R.id.layout_root);
        mBottomContainer = getBottomContainer(mRootView);
        if (mBottomContainer != null) {
            //底部背景
            mRootView.addView(mBottomContainer.getView());
        }

        // Built from the application context; initVoiceView later checks whether this view
        // implements IVoiceViewListener before wiring voice commands.
        mMediaview = new BestvSurfaceView(getApplicationContext());
        RelativeLayout.LayoutParams lp = getInitMediaLayoutParam();
        mMediaview.setLayoutParams(lp);
        mSurfaceHolder = mMediaview.getHolder();
        // A deprecated setting that newer platform versions ignore; the holder callback added next
        // is what drives player creation and teardown.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
        //边框处理
        mMediaview.setOnFocusChangeListener(mMediaViewFocusChangeListener);

        mRootView.addView(mMediaview);
        // The frame is sized from the surface params plus padding on every side and starts hidden;
        // the focus listener and switchPlayerScreen control when it shows.
        mMediaviewFrame = getMediaViewFrame(mRootView);
        //边框处理
        mMediaviewFrame.setLayoutParams(calcMediaViewFrameLayoutParams(lp));
        mMediaviewFrame.setVisibility(View.GONE);
        mRootView.addView(mMediaviewFrame);

        mPlayerCtrlBar = getControlBar(mRootView);
        if (mPlayerCtrlBar != null) {
            // Full width and its own height, pinned to the bottom of the root layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mPlayerCtrlBar.getView(), params);
            // Also hides the bit-rate pause view, which may be null at this point because the
            // bit-rate container is created later.
            playerCtrlBarHide();
        }

        mTopContainer = getTopContainer(mRootView);
        if (mTopContainer != null) {
            mRootView.addView(mTopContainer.getView());
        }

        // The default factory returns null, so subclasses that do not override it get no bit-rate
        // container, and every later use of it is skipped.
        mBitRateContainer = getBitRateContainer(mRootView);
        if (mBitRateContainer != null) {
            mRootView.addView(mBitRateContainer.getView());
            mBitRateContainer.hide();
        }

        mPreAd = getPreADView(mRootView);
        if (mPreAd != null) {
            mRootView.addView(mPreAd.getView());
            mPreAd.hide();
        }

        mBitRateView = getBitRateView(mRootView);
        if (mBitRateView != null) {
            mRootView.addView(mBitRateView.getView());
            mBitRateView.hide();
        }

        mRecordSeek = getRecordSeekView(mRootView);
        if (mRecordSeek != null) {
            mRootView.addView(mRecordSeek.getView());
            mRecordSeek.hide();
        }

        mTrySee = getTrySeeView(mRootView);
        if (mTrySee != null) {
            mRootView.addView(mTrySee.getView());
            mTrySee.hide();
        }

        mLoadingContainer = getLoadingContainer(mRootView);
        if (mLoadingContainer != null) {
            // The loading view shares the surface's params object so it covers exactly the video
            // area; switchPlayerScreen keeps the two in step when the mode changes.
            mLoadingContainer.getView().setLayoutParams(lp);
            mRootView.addView(mLoadingContainer.getView());
            loadingHide();
        }
        // Only ACTION_DOWN acts, toggling through the state machine; returning false leaves the
        // touch unconsumed for other handlers.
        mMediaview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mStateMachine.pause();
                }
                return false;
            }
        });

        // The layout must contain this progress bar; if it is missing, findViewById returns null
        // and setting the listener throws.
        final VideoProgressBar videoProgress = (VideoProgressBar) findViewById(com.lanvezo.baseplayer.R.id.id_player_progress);
        videoProgress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug("BestvBasePlayer", "PlayerControlProgress onTouch", new Object[0]);
                int position = 0;
                int flag = event.getAction();
                // Only move, down and up set the position; other actions such as cancel change
                // nothing, yet the handler still returns true and consumes them.
                if ((flag == MotionEvent.ACTION_MOVE) ||
                        (flag == MotionEvent.ACTION_DOWN) ||
                        (flag == MotionEvent.ACTION_UP)) {// 只让移动、拖动进度条、手指离开屏幕响应，其余按键值不响应
                    // Cancels the pending auto-hide so the bar stays visible while the user drags.
                    mHandler.removeMessages(HIDE_MEDIACONTROLLER);
                    // 获取当前进度条已移动位置
                    if (mPlayerCtrlBar != null) {
                        LogUtils.debug("BestvBasePlayer", "event.getX():" + event.getX(), new Object[0]);
                        LogUtils.debug("BestvBasePlayer", " v.getWidth():" + v.getWidth(), new Object[0]);
                        // Maps the touch x onto the timeline in float arithmetic. Example: total
                        // 3600, width 1200, x 300 gives 300*3600/1200 = 900. A drag past either
                        // edge gives a value below 0 or above total, which the next checks clamp.
                        position = (int) (event.getX() * mPlayerCtrlBar.getTotalTime() / v.getWidth());
                        if (position < 0) {
                            position = 0;
                        }
                        if (position > mPlayerCtrlBar.getTotalTime()) {
                            position = mPlayerCtrlBar.getTotalTime();
                        }
                        mPlayerCtrlBar.setProgress(position);
                        mPlayerCtrlBar.setSeekPreviewProgress(position);
                    }
                }

                // ACTION_UP is also one of the actions above, so position was computed from this
                // same event before the seek. The bar is then reset and hidden again 5 seconds
                // later.
                if (flag == MotionEvent.ACTION_UP) {
                    mPlayerCtrlBar.setPlayerState(0);

                    onSeekTo(position);

                    mPlayerCtrlBar.reset();

                    mHandler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 5000L);
                }
                return true;
            }
        });

    }

    /**
     * By default the home key only finishes the activity; teardown follows through onStop.
     */
    protected void onHomeKeyPressed() {
        LogUtils.debug("BestvBasePlayer", "onHomeKeyPressed enter", new Object[0]);
        finish();
    }

    /**
     * The value is stored as given, but the trial view is updated only when it is positive, so -1
     * or 0 leaves the earlier text on the view.
     */
    public void setTrySeeTime(int time) {
        LogUtils.debug("BestvBasePlayer", "setTrySeeTime time = " + time + ", mTrySee = " + mRecordSeek, new Object[0]);
        mTrySeeTime = time;
        if (mTrySee != null && mTrySeeTime > 0) {
            // 用于提示试看播放的时间
            mTrySee.setTime(mTrySeeTime);
        }

    }

    @Override
    public int getTrySeeTime() {
        return mTrySeeTime;
    }

    //设置点播
    public void setRecordTime(int time) {
        LogUtils.debug("BestvBasePlayer", "setRecordTime time = " + time + ", mRecordSeek = " + mRecordSeek, new Object[0]);
        mRecordTime = time;
        if (mRecordSeek != null) {
            mRecordSeek.setTime(mRecordTime);
        }

    }

    @Override
    public int getRecordTime() {
        return mRecordTime;
    }

    //设置播放设置播放异常监听
    public void setMediaPlayerEvent(IOTVMediaPlayer.IOTVMediaPlayerEventL eventListener) {
        this.mCusIOTVMediaPlayerEventL = eventListener;
    }

    /**
     * Mirrors onStart. The null check in initBesTVPlayer keeps the two paths from building two
     * players, but the state machine is reinitialised and set to mode 3 on each call.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.debug("BestvBasePlayer", "BestvBasePlayer --- surfaceCreated enter mMediaPlayer = " + mMediaPlayer + ", mMediaview = " + mMediaview, new Object[0]);
        initBesTVPlayer();
        if (mMediaPlayer != null && null != mMediaview) {
            mMediaPlayer.setSurfaceView(mMediaview);
        }
        mStateMachine.initStates();
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtils.debug("BestvBasePlayer", "BestvBasePlayer --- surfaceChanged enter", new Object[0]);
    }

    /**
     * The subclass hook runs while the player still exists, then the player is destroyed; the
     * activity finishes only after setNeedFinish(true).
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.debug("BestvBasePlayer", "BestvBasePlayer --- surfaceDestroyed isNeedFinsih = " + isNeedFinsih, new Object[0]);
        onBeforeDestroyPlayer();
        onDestroyPlayer();
        if (isNeedFinsih) {
            finish();
        }

    }

    /**
     * 播放结束
     */
    @Override
    public void onEnd() {

    }

    /**
     * 连播逻辑处理
     */
    public void onNext(int secs) {

    }

    /**
     * 广告播放开始
     */
    public void onAdPlayStart(String contentCode) {

    }

    /**
     * 广告播放结束
     */
    public void onAdPlayFinished(String adTime, String contentCode) {

    }

    /**
     * 正片开始播放
     */
    public void onMvPlayStart() {

    }

    /**
     * Runs only on the surfaceDestroyed path, just before onDestroyPlayer, so subclasses can still
     * reach the live player here.
     */
    protected void onBeforeDestroyPlayer() {
        LogUtils.debug("BestvBasePlayer", "onBeforeDestroyPlayer", new Object[0]);
    }

    /**
     * Does nothing when a player already exists. Otherwise it takes the shared PlayEngine player
     * in preload mode or builds a new one, then attaches a single internal listener, binds parent
     * control and creates the play-log object.
     */
    private void initBesTVPlayer() {

        LogUtils.debug("BestvBasePlayer", "initBesTVPlayer enter mMediaPlayer = " + mMediaPlayer + " |getPreLoad() " + getPreLoad(), new Object[0]);
        if (mMediaPlayer == null) {
            if(getPreLoad()){
                mMediaPlayer = PlayEngine.getInstance(getApplication()).getMediaPlayer();
            }else{
                mMediaPlayer = new IOTVMediaPlayer();
            }
            mMediaPlayer.setContext(getApplicationContext());
            mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {


                // In child mode, the daily limit is checked before the per-session limit, so type
                // 1 (daily) wins over type 0 (once) when both have run out. The lock is posted to
                // mHandler so the dialog and the pause run on that handler's main thread.
                public void notifyStartPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo,
                                            String playUrl, long elapsedtime) {
                    if (ModeProxy.INSTANCE.isChild()) {
                        ParentControlManager parentControlManager = ParentControlManager.getInstance();
                        int type = -1;
                        if (parentControlManager.isEverydayWatchedTimeUp()) {
                            type = 1;
                        } else if (parentControlManager.isOnceWatchedTimeUp()) {
                            type = 0;
                        }
                        if (type != -1) {
                            final int alertType = type;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    doParentControlLock(alertType);
                                }
                            });
                        }
                    }
                    // Forwarded whether or not a lock was posted, so outside listeners always see
                    // the start of playback.
                    if (mCusIOTVMediaPlayerEventL != null) {
                        mCusIOTVMediaPlayerEventL.notifyStartPlay(iteminfo, playUrl, elapsedtime);
                    }
                }

                public void onBesTVMediaPlayerEvent(final IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                    // Events arriving while the activity finishes are dropped without being
                    // forwarded to the play log or the outside listener.
                    if (isFinishing()) {
                        return;
                    }
                    // A list change resets the bar to 0/0 and hands param6 to onNext. This branch
                    // does not forward the event to the play log or the outside listener.
                    if (event.getParam2() == 8) {
                        LogUtils.debug("BestvBasePlayer", "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_LIST_CHANGED, return", new Object[0]);
                        updateProgress(0, 0);
                        /**
                         * 连续播放，播放下一节目
                         */
                        onNext(event.getParam6());

                    } else if (event.getParam2() == 9) {
                        LogUtils.showLog("BestvBasePlayer", "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_M3U_CHANGED");
                        // total is 1 only when param5 is 0, and only then are ad events handled.
                        // param3 1 starts an ad and 6 ends it; the ad time is param4/1000 as text,
                        // e.g. 15000 gives "15".
                        int total = (event.getParam5() == 0 ? 1 : 0);
                        if (total == 1) {
                            if (event.getParam3() == 1 && event.getParam5() == 0) {
                                onAdPlayStart(event.getParam9());
                            } else if (event.getParam3() == 6 && event.getParam5() == 0) {
                                onAdPlayFinished("" + event.getParam4() / 1000, event.getParam9());
                            }
                        }
                        // M3U changes go to the play log but not to the outside listener.
                        if (mVideoPlayLogImpl != null) {
                            mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                        }
                    } else {
                        switch (event.getParam3()) {
                            case 6:
                                PlayerUtils.log("media player event -- end");
                                // Posted rather than run in place, so the end transition happens
                                // on the handler's main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateMachine.end();
                                    }
                                });
                                break;
                            case 2:
                                PlayerUtils.log("media player event -- buffering");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateMachine.buffering();
                                    }
                                });

                                break;
                            case 9:
                                PlayerUtils.log("media player event -- media player main event listener is taking a error event");
                                // errMsg combines the default message with both numbers, e.g. what
                                // 1 and extra 2 give "<message>(1, 2)"; onError later shows this
                                // text instead of the media error code.
                                final int what = event.getParam4();
                                final int extra = event.getParam5();
                                LogUtils.showLog("BestvBasePlayer", "onBesTVMediaPlayerEvent error " + what + "|" + extra);
                                errMsg = getString(R.string.iptv_media_player_default_error_msg) + "("
                                        + String.valueOf(what) + ", " + String.valueOf(extra) + ")";
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateMachine.errorHandler(what, extra);
                                    }
                                });
                                // Sent right away on the listener's thread, while errorHandler
                                // runs later on the handler.
                                sendPlayErrorQosLog();
                                break;
                            case 3:
                                // Unlike the other cases, this runs directly on the listener's
                                // thread; doPlaying then lets subclasses, and the parent lock,
                                // react.
                                mStateMachine.playing(event,mMediaPlayer);
                                doPlaying(event);
                                break;
                            case 5:
                                if (mPlayerCtrlBar != null) {
                                    mPlayerCtrlBar.setProgress(0);
                                }
                                break;
                        }

                        // Every event that reaches this switch, handled or not, is then forwarded
                        // to the play log and the outside listener.
                        if (mVideoPlayLogImpl != null) {
                            mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                        }
                        if (mCusIOTVMediaPlayerEventL != null) {
                            mCusIOTVMediaPlayerEventL.onBesTVMediaPlayerEvent(event);
                        }
                    }
                }

            };
            // The name and priority are set before setEventListener registers the listener with
            // the player.
            mIOTVMediaPlayerEventL.setEventName("MainPlayer");
            mIOTVMediaPlayerEventL.setPriority(2000);
            mMediaPlayer.setEventListener(mIOTVMediaPlayerEventL);
            // Paired with unbindPlayer in onDestroyPlayer.
            ParentControlManager.getInstance().bindPlayer(mMediaPlayer);

            if (mVideoPlayLogImpl == null) {
                mVideoPlayLogImpl = new BasePlayerVideoPlayLogImpl(mMediaPlayer);
            }
        }
    }

    /**
     * While the parent lock is on, each playing event pauses again through the state machine, so
     * playback cannot continue behind the lock dialog.
     */
    protected void doPlaying(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
        if(parentLocked) {
            mStateMachine.pause();
        }
    }
    /**
     * 点播播放出错返回错误码
     */
    private void sendPlayErrorQosLog() {
        // Falls back to the default code from getMediaErrorCode when the player's log report
        // cannot be read; the URL becomes empty when no player exists.
        int errorCode = getMediaErrorCode();
        ErrorQosLog errorQosLog = new ErrorQosLog();
        errorQosLog.setErrorCode(String.valueOf(errorCode));
        errorQosLog.setErrorMsg("点播播放出错");
        errorQosLog.setErrorType(1);
        String url = mMediaPlayer != null ? mMediaPlayer.getUrl() : "";
        errorQosLog.setUrl(url);
        errorQosLog.setItemCode(mItemCode);
        IQosManagerProxy iQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        iQosManagerProxy.send(errorQosLog);

    }

    /**
     * Safe to call more than once: the player steps run only while mMediaPlayer is set, while
     * hiding the ad, sending the exit log and destroying the states run on every call.
     */
    protected void onDestroyPlayer() {
        LogUtils.debug("BestvBasePlayer", "onDestroyPlayer--- mMediaPlayer = " + mMediaPlayer, new Object[0]);
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }

        // Sent before the player is stopped, while the play-log object is still attached to it.
        sendPlayLogWhenExit();

        if (mMediaPlayer != null) {
            // Steps run in this order: unbind parent control, stop, release, close, detach
            // listeners, reset, then drop the reference.
            ParentControlManager.getInstance().unbindPlayer(mMediaPlayer);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer.close();
            mMediaPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            mMediaPlayer.setVideoLogEventListener(null);
            mMediaPlayer.reset();
            mMediaPlayer = null;
            // Removing the callback means later surface callbacks on this holder no longer reach
            // this activity; after this, only onStart builds a new player.
            mSurfaceHolder.removeCallback(this);
            if (mSurfaceHolder.getSurface() != null) {
                mSurfaceHolder.getSurface().release();
            }
        }
        if (mStateMachine != null) {
            mStateMachine.destoryStates();
        }
    }

    /**
     * 设置是否提前缓冲播放器
     */
    public void setPreLoad(boolean flag) {
        LogUtils.debug("BestvBasePlayer", "setPreLoad preLoad = " + flag, new Object[0]);
        isPreLoad = flag;
    }

    /**
     * 是否提前缓冲播放器
     */
    public boolean getPreLoad() {
        LogUtils.debug("BestvBasePlayer", "getPreLoad isPreLoad = " + isPreLoad, new Object[0]);
        return isPreLoad;
    }

    /**
     * 设置渲染界面销毁时，是否关闭播放界面
     */
    public void setNeedFinish(boolean flag) {
        LogUtils.debug("BestvBasePlayer", "setNeedFinish needFinish = " + flag, new Object[0]);
        isNeedFinsih = flag;
    }

    /**
     * 试看时间到，是否继续播放
     */
    @Override
    public void onShowOrder(boolean param) {

    }

    /**
     * 开始播放
     *
     * @param url 要播放的url地址
     */
    public void startPlay(String url) {
        if (mMediaPlayer != null) {
            if (mRecordTime > 0 && !isPreLoad) {
                mMediaPlayer.setBookMark(mRecordTime * 1000);
            }
            if (!playUrls.isEmpty()) {

            }
            mMediaPlayer.setSurfaceView(mMediaview);
            mMediaPlayer.play(url);
            // Clears the state machine's end marker after play() so the new stream is not treated
            // as finished.
            mStateMachine.resetEnd();
        } else {
            LogUtils.error("BestvBasePlayer", "startPlay mMediaPlayer == null", new Object[0]);
        }
    }

    /**
     * Uses no headers and non-live playback. The item code is stored for error Qos logs, and a
     * null logInfo skips that step.
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, boolean isAutoStartPlay){
        startPlayWithLog(logInfo, null, false, isAutoStartPlay);
        if(null != logInfo) {
            mItemCode = logInfo.itemCode;
        }
    }

    /**
     * Always a manual start, so the play log records type 3 rather than 4.
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, final Map<String, String> headers, final boolean isLive) {
        startPlayWithLog(logInfo, headers, isLive, false);
    }

    /**
     * 开始播放
     *
     * @param isLive  是否为直播
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, final Map<String, String> headers, final boolean isLive, final boolean isAutoStartPlay) {

        // executePlayWithLog runs on an io thread. Any exception it throws, such as a bad isOrder
        // value or a null logInfo, reaches the error consumer and becomes onError(1, 5) on the
        // main thread; on success, onNext brings the bit-rate and preview work to the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                executePlayWithLog(logInfo, headers, isLive, isAutoStartPlay);
                e.onNext("success");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String msg) throws Exception {
                LogUtils.debug("BestvBasePlayer","startPlayWithLog :" + msg + ",mBitRateContainer != null:" + (mBitRateContainer != null));
                if (mBitRateContainer != null) {
                    updateBitRateContainerData();
                }
                // The preview query needs the item code and episode index of the title that has
                // just started playing.
                loadProgramPreviewImages(logInfo.itemCode, logInfo.epsiodeIndex);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //play error
                LogUtils.debug("BestvBasePlayer", "startPlayWithLog, exception occurs, e = " + throwable.toString(), new Object[0]);
                onError(1, 5);
            }
        });

    }

    /**
     * Default only logs; the main thread calls it after each successful start when a bit-rate
     * container exists.
     */
    protected void updateBitRateContainerData() {
        LogUtils.debug("BestvBasePlayer","updateBitRateData");
    }

    /**
     * Runs on the Rx io thread. The order is: pull _taskId, clear previews, set the bookmark,
     * choose the URL source, send the play-start log, bind the surface, play.
     */
    private void executePlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, Map<String, String> headers, boolean isLive, boolean isAutoStartPlay) {
        if (mMediaPlayer == null) {
            LogUtils.error("BestvBasePlayer", "startPlayWithLog mMediaPlayer == null", new Object[0]);
        } else {
            Uri parseUri = Uri.parse(logInfo.playUrl);
            // A URL whose query holds _taskId=abc replaces logInfo.taskID with "abc"; without the
            // parameter, the existing taskID stays.
            String taskId = parseUri.getQueryParameter("_taskId");
            if (taskId != null) {
                logInfo.taskID = taskId;
            }
            LogUtils.debug("BestvBasePlayer", "startPlayWithLog " +
                    "playType = " + logInfo.playType +
                    ", playUrl = " + logInfo.playUrl +
                    ", itemCode = " + logInfo.itemCode +
                    ", videoClipCode = " + logInfo.videoClipCode +
                    ", categroyCode = " + logInfo.categroyCode +
                    ", recommendID = " + logInfo.recommendID +
                    ", taskID = " + logInfo.taskID +
                    "  isAutoStartPlay  " + isAutoStartPlay +
                    ",logInfo.recInfo=" + logInfo.recInfo);

            // This runs on an io thread; the control bar's thumbnails are views, cleared on the main
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetPreviewImages();
                }
            });
            // Same rule as startPlay: seconds to milliseconds, skipped in preload mode.
            if (mRecordTime > 0 && !isPreLoad) {
                mMediaPlayer.setBookMark(mRecordTime * 1000);
            }

            LogUtils.debug("BestvBasePlayer", "startPlayWithLog isPreLoad = false, headers = " + headers + ", isLive = " + isLive, new Object[0]);

            // With bit-rate switching on, setBitRatePlayUrl handles URLs for every mode.
            // Otherwise, in preload mode no URL is set here, and in normal mode the M3U list takes
            // priority over the single URL.
            if(mBitRateData != null && mBitRateData.isBitRateSwitchOpen()) {
                setBitRatePlayUrl(mBitRateData.getSelectBitRate(), logInfo, headers, isLive);
            } else {
                if (!isPreLoad) {
                    if (m3UElements != null && m3UElements.size() > 0) {

                        mMediaPlayer.setPlayUrl(m3UElements, headers);
                    } else {

                        mMediaPlayer.setPlayUrl(logInfo.playUrl, headers, isLive);
                    }
                }
            }

            if (!playUrls.isEmpty()) {
            }
            if (mVideoPlayLogImpl != null && (mVideoPlayLogImpl != null)) {
                final String payType;
                int isOrder = 0;
                // isOrder defaults to 0; a non-numeric value throws from Integer.valueOf and ends
                // in the Rx error path.
                if (!TextUtils.isEmpty(logInfo.isOrder)) {
                    isOrder = Integer.valueOf(logInfo.isOrder);
                }
                // payType carries isPay only for ordered content (isOrder 1); for anything else it
                // is an empty string.
                if (isOrder == 1) {
                    payType = String.valueOf(logInfo.isPay);
                } else {
                    payType = "";
                }
                // The first argument is 4 for an automatic start and 3 for a manual one.
                mVideoPlayLogImpl.onDoPlay(isAutoStartPlay ? 4 : 3,
                        logInfo.itemCode,
                        logInfo.categroyCode,
                        logInfo.playUrl,
                        logInfo.playType,
                        logInfo.itemType,
                        isOrder,
                        payType,
                        BasePlayController.class.getCanonicalName(),
                        logInfo.channelName,
                        logInfo.videoClipCode,
                        logInfo.productCode,
                        logInfo.recommendID,
                        "",
                        logInfo.channelCode,
                        logInfo.programmName,
                        logInfo.programmId,
                        logInfo.startDuration,
                        logInfo.endDuration,
                        logInfo.recInfo);
            }
            mMediaPlayer.setSurfaceView(mMediaview);
            mMediaPlayer.play(logInfo);
            mStateMachine.resetEnd();
        }
    }

    /**
     * In preload mode it only queries info for the requested bit rate. Otherwise it sets the URL
     * at that bit rate, and uses the M3U list only when no bit-rate change is in progress.
     */
    private void setBitRatePlayUrl(int bitrate, IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, Map<String, String> headers, boolean isLive) {

        PlayInfo playInfo = null;
        // 预播放设置码率
        if (isPreLoad) {
            playInfo = mMediaPlayer.getPlayInfo(logInfo.playUrl, bitrate);
        } else {
            if (m3UElements != null && m3UElements.size() > 0 && !mBitRateData.isChangeBitRate()) {
                playInfo = mMediaPlayer.setPlayUrlRes(m3UElements, headers, isLive, bitrate);
            } else {
                playInfo = mMediaPlayer.setPlayUrlRes(logInfo.playUrl, headers, isLive, bitrate);
            }
        }

        if(playInfo != null) {
            LogUtils.showLog("BestvBasePlayer", "setBitRatePlayUrl:" + playInfo.getBitRate());
            // The player's actual bit rate replaces the requested one, and the entity list is
            // replaced only when conversion yields at least one entry, so an empty result keeps
            // the old list.
            mBitRateData.setSelectBitRate(playInfo.getBitRate());
            List<BitRateEntity> info = BitRateDataSource.INSTANCE.convertBitRateEntitys(playInfo);
            if(info != null && info.size() > 0) {
                mBitRateData.setBitRateEntityList(info);
            }
        }
    }

    /**
     * 开始播放
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo) {
        startPlayWithLog(logInfo, false);
    }

    /**
     * 全屏与小窗播放切换
     */
    public void switchPlayerScreen(boolean isFullScreen) {
        LogUtils.debug("BestvBasePlayer", "switchPlayerScreen isFull = " + isFullScreen, new Object[0]);
        if (mMediaview == null) {
            LogUtils.showLog("BestvBasePlayer", "switchPlayerScreen mMediaview == null, return");
            return;
        }

        if (isFullScreen) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMediaview.setLayoutParams(lp);
            // Assumes a loading view exists; a subclass whose factory returns null would fail
            // here.
            mLoadingContainer.getView().setLayoutParams(lp);
            mMediaviewFrame.setVisibility(View.GONE);
        } else {
            if (mMediaLayoutParamsSmall != null) {
                if (mMediaPlayer != null
                        && mMediaPlayer.getPlayState() == 4) {
                    mStateMachine.pause();
                }
                mMediaview.setLayoutParams(mMediaLayoutParamsSmall);
                mMediaviewFrame.setLayoutParams(calcMediaViewFrameLayoutParams(mMediaLayoutParamsSmall));
                mMediaviewFrame.setVisibility(View.VISIBLE);
                mLoadingContainer.getView().setLayoutParams(mMediaLayoutParamsSmall);
            } else {
                LogUtils.showLog("BestvBasePlayer", "switchPlayerScreen mMediaLayoutParamsSmall == null");
            }
        }
        // Set in every case past the null-view check, including when the small params are missing
        // and the layout did not change.
        setFullScreenPlayFlag(isFullScreen);
    }

    /**
     * Grows the box by the oprator_padding dimension on every side. Example: a 640x360 window at
     * (100, 50) with an offset of 6 gives a 652x372 frame at (94, 44).
     */
    protected RelativeLayout.LayoutParams calcMediaViewFrameLayoutParams(RelativeLayout.LayoutParams mediaViewLayoutParams) {
        int offset = getResources().getDimensionPixelSize(R.dimen.oprator_padding);
        RelativeLayout.LayoutParams ret = new RelativeLayout.LayoutParams(mediaViewLayoutParams.width + offset * 2,
                mediaViewLayoutParams.height + offset * 2);

        ret.leftMargin = mediaViewLayoutParams.leftMargin - offset;
        ret.topMargin = mediaViewLayoutParams.topMargin - offset;

        return ret;
    }

    public boolean isFullScreenPlay() {
        return mIsFullScreenPaly;
    }

    public void setFullScreenPlayFlag(boolean flag) {
        mIsFullScreenPaly = flag;
    }

    /**
     * Must be called before switchPlayerScreen(false), or that call only logs.
     */
    public void setMediaViewLayoutParamsSmall(RelativeLayout.LayoutParams lp) {
        mMediaLayoutParamsSmall = lp;
    }

    /**
     * The loading view appears only if no loadingHide arrives within 1 second, e.g. a hide at 600
     * ms means it never shows.
     */
    @Override
    public void loadingShow() {
        Message msg = Message.obtain();
        msg.what = LOADING_SHOW;
        mHandler.sendMessageDelayed(msg, 1 * 1000);
    }

    public boolean isLoading() {
        return mLoadingContainer != null && mLoadingContainer.isShow();
    }

    @Override
    public void loadingHide() {
        // Removing the pending message is what cancels a loadingShow that has not fired yet.
        mHandler.removeMessages(LOADING_SHOW);
        if (mLoadingContainer != null) {
            mLoadingContainer.hide();
        }
    }

    public void playerCtrlBarShow() {
        // Not shown at all while the parent lock is on. In state mode 2, which the log names as
        // paused, the seek preview is hidden; otherwise it is shown.
        if (mPlayerCtrlBar != null && !parentLocked) {
            mPlayerCtrlBar.show();
            // Compares by identity, so this relies on getStatebyMode returning the same instance
            // the state machine holds.
            if(getState() == mStateMachine.getStatebyMode(2)) {
                LogUtils.debug("BestvBasePlayer", "[playerCtrlBarShow], player is paused.");
                mPlayerCtrlBar.setSeekPreviewVisibility(View.INVISIBLE);
            } else {
                mPlayerCtrlBar.setSeekPreviewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also hides the bit-rate pause view, so every path that hides the bar clears it too.
     */
    public void playerCtrlBarHide() {
        if (mPlayerCtrlBar != null) {
            mPlayerCtrlBar.hide();
        }
        if (mBitRateContainer != null) {
            mBitRateContainer.hidePauseView();
        }
    }

    public void exit() {
        finish();
    }

    /**
     * The ad is hidden even after destroy, but no dialog appears once isDestory is set. Extra
     * -6000 shows the DNS dialog; otherwise stored text wins over the media error code. Any
     * failure while showing falls back to the generic dialog.
     */
    @Override
    public void onError(int what, int extra) {
        LogUtils.debug("BestvBasePlayer", "[onError] " + what + " | " + extra, new Object[0]);
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }

        if (isDestory) {
            LogUtils.debug("BestvBasePlayer", "onError isDestory == true, return. ", new Object[0]);
            return;
        }

        try {
            if (extra == -6000) {
                DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_DNS_ERROR, "(0089)");
            } else {
                if (StringUtils.isNull(errMsg)) {
                    DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this, getMediaErrorCode());
                } else {
                    DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL, 0, errMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL);
        }
    }

    /**
     * Returns the first comma-separated field of the log report's errorCode, e.g. "12345,7" gives
     * 12345. A missing player or report, or a non-numeric field, keeps the default.
     */
    private int getMediaErrorCode() {
        int errCode = 50299;
        try {
            LogReport lr = mMediaPlayer.getLogReport();
            LogUtils.debug("BestvBasePlayer", "getMediaErrorCode lr.errorCode = " + lr.errorCode, new Object[0]);
            errCode = Integer.parseInt(lr.errorCode.split(",")[0]);
            LogUtils.debug("BestvBasePlayer", "getMediaErrorCode errCode = " + errCode, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * Resumes the player, logs the resume, sets the bar back to state 0 and hides it; the bar must
     * not be null.
     */
    @Override
    public void onPlayerUnPause() {
        if (mMediaPlayer != null) {
            unPause();
        }
        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoUnpause();
        }
        mPlayerCtrlBar.setPlayerState(0);
        playerCtrlBarHide();
    }

    @Override
    public void onPlayerPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        // Pauses caused by a seek are not logged as user pauses, because inSeekProgress is true
        // between onSeekBy and onSeekEnd.
        if (mVideoPlayLogImpl != null && !inSeekProgress) {
            mVideoPlayLogImpl.onDoPause();
        }

        mPlayerCtrlBar.setPlayerState(1);
        // Clearing the auto-hide keeps the bar on screen for the whole pause.
        if (mHandler != null) {
            mHandler.removeMessages(HIDE_MEDIACONTROLLER);
        }
        playerCtrlBarShow();
    }

    public void onPlayerStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Runs for each seek step. It does nothing when the total is 0 or less; otherwise it hides the
     * prompts, shows the bar with no auto-hide, pauses, and moves the bar's progress.
     */
    @Override
    public void onSeekBy(boolean isBack) {

        int total = mPlayerCtrlBar.getTotalTime();
        if (total <= 0) {
            LogUtils.debug("BestvBasePlayer", "onSeekBy TotalTime = " + mPlayerCtrlBar.getTotalTime() + ", return", new Object[0]);
            return;
        }
        inSeekProgress = true;

        /**
         * 警惕:
         * 在点播情况下，上次点播还在显示，这时再拖动进度条，
         * 上次点播还在同步显示，造成两个重复的提示
         */
        if (mRecordSeek.isShow()) {
            mRecordSeek.hide();
        }

        if (mTrySee.isShow()) {
            mTrySee.hide();
        }
        playerCtrlBarShow();
        mHandler.removeMessages(HIDE_MEDIACONTROLLER);

        onPlayerPause();
        //当前播放到多少进度
        if (mTrySeeTime > 0 && mPlayerCtrlBar.getProgress() >= mTrySeeTime) {
            LogUtils.debug("BestvBasePlayer", "onSeekBy mPlayerCtrlBar.getProgress() > mTrySeeTime = " + mTrySeeTime, new Object[0]);
            mPlayerCtrlBar.setProgress(mTrySeeTime);
            mPlayerCtrlBar.setSeekPreviewProgress(mTrySeeTime);
            mPlayerCtrlBar.setPlayerState(0);
        } else {
            if (isBack) {
                // State 2 goes with a backward step and state 3 with a forward step; onSeekEnd
                // later sets state 0.
                mPlayerCtrlBar.setPlayerState(2);
                mPlayerCtrlBar.doSeekBack();
            } else {
                mPlayerCtrlBar.setPlayerState(3);
                mPlayerCtrlBar.doSeekForward();
            }
        }
    }

    /**
     * Turns the bar's progress into a real seek. inSeekProgress is cleared only after onSeekTo, so
     * that seek's pause is not logged but its resume is.
     */
    @Override
    public void onSeekEnd() {
        int total = mPlayerCtrlBar.getTotalTime();
        if (total <= 0) {
            LogUtils.debug("BestvBasePlayer", "onSeekEnd TotalTime = " + mPlayerCtrlBar.getTotalTime() + ", return", new Object[0]);
            return;
        }
        int curProgress = mPlayerCtrlBar.getProgress();
        int totalTime = mPlayerCtrlBar.getTotalTime();
        LogUtils.debug("BestvBasePlayer", "onSeekEnd TotalTime = " + totalTime + ", curProgress = " + curProgress, new Object[0]);
        // Clamps to just before the end, e.g. total 3600 with progress 3600 seeks to 3599, so the
        // seek lands inside the stream.
        if (curProgress >= totalTime) {
            curProgress = totalTime - 1;
        }
        mPlayerCtrlBar.setPlayerState(0);
        onSeekTo(curProgress);

        mPlayerCtrlBar.reset();
        mHandler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 5000L);
        inSeekProgress = false;
    }

    /**
     * Calls only the onEnd hook, which is empty here, so a voice seek past the end does nothing
     * unless a subclass overrides onEnd.
     */
    protected void seekToEnd() {
        onEnd();
    }

    /**
     * Pauses, seeks with setSeekTimeEx, then resumes. The pause log is skipped during a key seek,
     * but the resume log is always sent when the log object exists.
     */
    public void onSeekTo(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVideoPlayLogImpl != null && !inSeekProgress) {
            mVideoPlayLogImpl.onDoPause();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setSeekTimeEx(progress);
            unPause();
        }
        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoUnpause();
        }
    }

    /**
     * Requires a non-null player; every caller here checks that first.
     */
    protected void unPause() {
        mMediaPlayer.unpause();
    }


    @Override
    public void onReplay() {
        // Seeks the player to 0 and moves the bar to 0 at once, without waiting for a progress
        // update.
        onSeekTo(0);
        mPlayerCtrlBar.setProgress(0);
    }

    @Override
    public void onStartPlay() {
        // Runs the subclass hook first, then hides any pre-roll ad still on screen.
        onMvPlayStart();
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }
    }

    /**
     * 更新片头广告
     *
     * @param elapse 已播放时长
     * @param duration 广告总时长
     */
    @Override
    public void updatePreAD(int elapse, int duration) {
        LogUtils.debug("BestvBasePlayer", "updatePreAD elapse = " + elapse + ", total = " + duration, new Object[0]);
        // An elapsed value of 0 or less hides the ad view; duration is only logged. mPreAd must
        // not be null.
        if (elapse <= 0) {
            mPreAd.hide();
        } else {
            mPreAd.updateElapseTime(String.valueOf(elapse));
            mPreAd.show();
        }
    }

    @Override
    public IPreAd getPreAD() {
        return mPreAd;
    }

    @Override
    public void updateProgress(int curtime, int total) {
        LogUtils.debug("BestvBasePlayer", "updateProgress curtime = " + curtime + ", total = " + total + ", mPlayerCtrlBar.getTotalTime() = " + mPlayerCtrlBar.getTotalTime(), new Object[0]);
        // The total is pushed only when it differs from the bar's current total. The first
        // progress update after loading also hides the loading view and sets the bar to state 0.
        if (total != mPlayerCtrlBar.getTotalTime()) {
            mPlayerCtrlBar.setTotalTime(total);
        }
        mPlayerCtrlBar.setProgress(curtime);
        if (isLoading()) {
            loadingHide();
            mPlayerCtrlBar.setPlayerState(0);
        }
    }

    @Override
    public void setState(int stateMode) {
        PlayerState playerState = mStateMachine.getStatebyMode(stateMode);
        mStateMachine.setState(new PlayerStateAndParams(playerState, null));
    }

    @Override
    public void setState(int stateMode, Object obj) {
        PlayerStateAndParams playerStateAndParams = new PlayerStateAndParams(mStateMachine.getStatebyMode(stateMode), obj);
        mStateMachine.setState(playerStateAndParams);
    }

    public PlayerState getState() {
        return mStateMachine.getState();
    }


    /**
     * Shows the bookmark prompt only if it is hidden, a bookmark exists, and no bit-rate change is
     * in progress, then hides it 5 seconds later. A replay also clears the bookmark so later
     * starts do not seek to it.
     */
    @Override
    public void onShowRecordSeek(boolean isReplay) {
        LogUtils.debug("BestvBasePlayer", "onShowRecordSeek needResetTime = " + isReplay + ", mRecordTime = " + mRecordTime, new Object[0]);
        if (!mRecordSeek.isShow() && mRecordTime > 0
                && (mBitRateData == null || !mBitRateData.isChangeBitRate())) {
            mRecordSeek.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecordSeek.hide();
                }
            }, 5 * 1000);
            if (isReplay) {
                resetRecordTime();
            }
        }
    }

    /**
     * 清除书签时间
     */
    public void resetRecordTime() {

        mRecordTime = 0;
    }

    @Override
    public void onShowTrySeeTime() {
        LogUtils.debug("BestvBasePlayer", "onShowTrySeeTime mTrySeeTime = " + mTrySeeTime, new Object[0]);
        // Only a positive trial time shows the prompt, and a prompt already visible is left as it
        // is.
        if (!mTrySee.isShow() && mTrySeeTime > 0) {
            mTrySee.show();
        }

    }

    /**
     * Null before initBesTVPlayer and after onDestroyPlayer.
     */
    @Override
    public IOTVMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Its view is added first, at the bottom of the stack; returning null leaves that layer out.
     */
    protected abstract IViewBase getBottomContainer(ViewGroup parent);

    /**
     * Passes this activity twice, as the Android context and as the IBaseControl the bar reports
     * to.
     */
    protected IPlayerControlBar getControlBar(ViewGroup parent) {
        return ViewFactory.createPlayerControlBar(this, this);
    }

    /**
     * Besides building the params, this sets the full-screen flag, so the flag matches these
     * default MATCH_PARENT params from the start.
     */
    protected RelativeLayout.LayoutParams getInitMediaLayoutParam() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFullScreenPlayFlag(true);
        return lp;
    }

    protected abstract IViewBase getTopContainer(ViewGroup parent);

    /**
     * Returns null by default, which disables every bit-rate container call in this class.
     */
    protected IBitRateContainer getBitRateContainer(ViewGroup parent) {
        return null;
    }

    /**
     * The loading view created here must stay non-null for switchPlayerScreen, which sets its
     * params without a check.
     */
    protected IViewBase getLoadingContainer(ViewGroup parent) {
        return ViewFactory.createLoadingView(this, this);
    }

    protected IPreAd getPreADView(ViewGroup parent) {
        return ViewFactory.createPreADView(this, this);
    }

    protected IBitRate getBitRateView(ViewGroup parent) {
        return ViewFactory.createBitRateView(this, this);
    }

    protected ITimeView getRecordSeekView(ViewGroup parent) {
        return ViewFactory.createRecordSeekView(this, this);
    }

    protected ITimeView getTrySeeView(ViewGroup parent) {
        return ViewFactory.createTrySeeView(this, this);
    }

    /**
     * A plain ImageView with the focus drawable and no padding; calcMediaViewFrameLayoutParams
     * sizes it around the surface.
     */
    protected View getMediaViewFrame(ViewGroup parent) {
        ImageView frame = new ImageView(this);
        frame.setBackgroundResource(R.drawable.icon_player_focus);
        frame.setPadding(0, 0, 0, 0);
        return frame;
    }

    /**
     * Assumes a bit-rate view exists; unlike hideBitRate, this does not check for null.
     */
    public void onToggleBitRate() {
        if(mBitRateView.isShow()) {
            mBitRateView.hide();
        } else {
            mBitRateView.show();
        }
    }

    public void hideBitRate() {
        if(mBitRateView != null) {
            mBitRateView.hide();
        }
    }

    @Override
    public void updateBitRate(int currentbitrate, int realbitrate) {
        // Hands the download rate and the playing rate to the bit-rate view, which must not be
        // null.
        LogUtils.debug("BestvBasePlayer", "updateBitRate downloadRate = " + currentbitrate+",playRate="+realbitrate, new Object[0]);
        mBitRateView.updateBitRate(currentbitrate, realbitrate);
    }

    private void checkBitRateShortCut(KeyEvent keyEvent) {
        LogUtils.debug("BestvBasePlayer", ",isFullScreenPlay=" + isFullScreenPlay());
        // Shortcut keys reach the bit-rate toggle only in full screen.
        if (isFullScreenPlay()) {
            ShortcutKeyUtils.INSTANCE.processKey(keyEvent, mIShortcutListener, mAllCustomShortcutKeys);
        }
    }

    /**
     * Downloads sprite sheets for seek previews. It holds the activity weakly, so a pending task
     * does not keep a finished activity reachable.
     */
    static class DownloadImagesAsyncTask extends AsyncTask<Void, Void, List<Bitmap>> {

        private WeakReference<BestvBasePlayer> mActivityRef;
        private final List<String> imageUrls;
        private final int xPiece;
        private final int yPiece;
        private final int total;
        private final int interval;

        DownloadImagesAsyncTask(BestvBasePlayer activity, List<String> urls, int xPiece, int yPiece, int total, int interval) {
            mActivityRef = new WeakReference<>(activity);
            this.imageUrls = urls;
            this.xPiece = xPiece;
            this.yPiece = yPiece;
            this.total = total;
            this.interval = interval;
        }

        /**
         * Downloads one URL at a time with Glide's blocking get() at original size. It checks for
         * cancellation before each URL, and a failed download adds null, so list positions keep
         * matching the sprite numbers.
         */
        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            //check async task is cancelled
            if (isCancelled()) {
                LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], cancelled");
                return null;
            }

            //check WeakReference object
            if (null == mActivityRef) {
                LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], mActivityRef is null");
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no
                // images are delivered.
                cancel(true);
                return null;
            }

            //check activity
            BestvBasePlayer targetActivity = mActivityRef.get();
            if (ImageUtils.isActivityFinished(targetActivity)) {
                LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], targetActivity is null or finished");
                cancel(true);
                return null;
            }

            List<Bitmap> bitmapList = new ArrayList<>();
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                final String urlItem = imageUrls.get(i);
                //check async task is cancelled
                if (isCancelled()) {
                    LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], url: " +
                            urlItem + " cancel download");
                    return null;
                }

                LogUtils.debug("BestvBasePlayer", urlItem + " download start!");
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(targetActivity)
                            .asBitmap()
                            .load(urlItem)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                bitmapList.add(bitmap);
                LogUtils.debug("BestvBasePlayer", urlItem + " download finish!");
            }
            return bitmapList;
        }

        /**
         * Checks the activity again, since it may have finished during the download. Note that the
         * constructor takes total before interval, while setSeekPreviewImages takes interval
         * before total.
         */
        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            //check WeakReference object
            if (null == mActivityRef) {
                LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], mActivityRef is null");
                return;
            }

            //check activity
            BestvBasePlayer targetActivity = mActivityRef.get();
            if (ImageUtils.isActivityFinished(targetActivity)) {
                LogUtils.debug("BestvBasePlayer", "[DownloadImagesAsyncTask.doInBackground], targetActivity is null or finished");
                return;
            }

            targetActivity.setSeekPreviewImages(bitmapList, xPiece, yPiece, interval, total);
        }
    }

    /**
     * Receives the preview metadata and passes it to the activity only when the query succeeded
     * and the result is a ProgramPreview; every other case is just logged.
     */
    static class ProgramPreviewEpgDataCallback implements EpgDataCallBack {

        private WeakReference<BestvBasePlayer> mActivityRef;

        public ProgramPreviewEpgDataCallback(BestvBasePlayer activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceiveEpgData(BesTVResult besTVResult) {
            LogUtils.debug("BestvBasePlayer", "[ProgramPreviewEpgDataCallback.onReceiveEpgData]");
            if (besTVResult.isSuccessed()) {
                Object obj = besTVResult.getResultObj();
                if (obj instanceof ProgramPreview) {
                    ProgramPreview programPreview = (ProgramPreview) obj;
                    if (null != mActivityRef) {
                        BestvBasePlayer targetActivity = mActivityRef.get();

                        if (null != targetActivity) {
                            targetActivity.getPreviewImages(programPreview);
                        } else {
                            LogUtils.info("BestvBasePlayer", "[ProgramPreviewEpgDataCallback.onReceiveEpgData], targetActivity is null");
                        }
                    } else {
                        LogUtils.info("BestvBasePlayer", "[ProgramPreviewEpgDataCallback.onReceiveEpgData], mActivityRef is null");
                    }
                } else {
                    LogUtils.info("BestvBasePlayer", "[ProgramPreviewEpgDataCallback.onReceiveEpgData], obj is not instance of ProgramPreview");
                }
            } else {
                int resultCode = besTVResult.getResultCode();
                int returnCode = besTVResult.getRetCode();
                String resultMsg = besTVResult.getResultMsg();
                LogUtils.error("BestvBasePlayer", "[ProgramPreviewEpgDataCallback.onReceiveEpgData], error, resultCode: " +
                        resultCode + ", returnCode: " + returnCode +
                        ", resultMsg: " + resultMsg);
            }
        }
    }

    /**
     * 5秒后自动隐藏进度条
     */
    protected void autoHideProgressbarAfter5Secs() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 5000L);
        }
    }

    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    /////////////////////语音交互 start //////////////////////////////
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////

    /**
     * 语音对此对surface进行初始化
     */
    private void initVoiceView() {
        if (mMediaview instanceof IVoiceViewListener) {
            if (mVoicePlayProxy == null) {
                mVoicePlayProxy = new VoicePlayProxy(this, this);
            }
            if (mVoiceEpisodeProxy == null) {
                mVoiceEpisodeProxy = new VoiceEpisodeProxy(this, this);
            }
            initSurfaceviewVoiceTag();
        }
    }

    /**
     * 初始化渲染视图的语音标签，子类可重写此方法
     */
    protected void initSurfaceviewVoiceTag() {
        VoiceTagRepository.getInstance();
        VoiceRegBag bag = VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true);
        bag.addOriginCommands(VoiceTagRepository.getInstance().getEpisodeRegBag(getApplicationContext()).getCommands());
        IVoiceViewListener iVoiceViewListener = (IVoiceViewListener) mMediaview;
        iVoiceViewListener.setVoiceRegBag(bag);
        iVoiceViewListener.setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String command, Intent params) {
                LogUtils.showLog("BestvBasePlayer", "setVoiceClickListener command:" + command);
                if (VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true).getCommands().containsKey(command)) {
                    return mVoicePlayProxy.onVoice(command, params);
                } else if (VoiceTagRepository.getInstance().getEpisodeRegBag(getApplicationContext()).getCommands().containsKey(command)) {
                    return mVoiceEpisodeProxy.onVoice(command, params);
                } else {
                    return VoiceExecuteResult.create(false, command);
                }
            }
        });
    }

    @Override
    public VoiceExecuteResult isVoicePrepared() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoicePlay() {
        VoiceExecuteResult result;
        // In small-window mode, each playback voice command only replies with the small-screen
        // message and leaves playback alone.
        if (!isFullScreenPlay()) {
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play);
        } else {
            // Calls pause() only in state mode 2, the paused state, so this resumes; when already
            // playing, it only replies.
            if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(2)))
                mStateMachine.pause();
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_play);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoicePause() {
        VoiceExecuteResult result;
        if (!isFullScreenPlay()) {
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play);
        } else {
            // Toggles only in state mode 0; in any other state it only replies with the pause
            // message.
            if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(0)))
                mStateMachine.pause();
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_pause);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        // Finishes the activity and replies at once; player teardown follows through onStop.
        finish();
        return VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_exit_player);
    }

    @Override
    public VoiceExecuteResult onVoiceRestart() {
        VoiceExecuteResult result;
        if (!isFullScreenPlay()) {
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play);
        } else {
            // Seeks to 0, then shows the bar and schedules it to hide after 5 seconds.
            onReplay();
            playerCtrlBarShow();
            autoHideProgressbarAfter5Secs();
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_restart);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceForward(int seconds) {
        // Direction 1 means a relative forward seek.
        return !isFullScreenPlay() ? VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play) : voiceSeek(seconds, 1);
    }

    @Override
    public VoiceExecuteResult onVoiceBackward(int seconds) {
        // Direction -1 means a relative backward seek.
        return !isFullScreenPlay() ? VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play) : voiceSeek(seconds, -1);
    }

    @Override
    public VoiceExecuteResult onVoiceSeek(int playtime) {
        // Direction 0 means the value is an absolute position.
        return !isFullScreenPlay() ? VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_small_screen_play) : voiceSeek(playtime, 0);
    }

    /**
     * Direction 0 targets offset itself; ±1 adds to the current time, e.g. current 120 minus 30
     * gives 90. A target below 0 replays from the start, and one past the total only calls
     * seekToEnd.
     */
    protected VoiceExecuteResult voiceSeek(int offset, int backOrForward) {
        VoiceExecuteResult result;
        if (getMediaPlayer() != null) {
            int seekP = 0;
            if (backOrForward == 0) {
                seekP = offset;
            } else {
                seekP = getMediaPlayer().getCurrentTime() + backOrForward * offset;
            }
            if (seekP < 0) {
                // 由于回退至开头，因此重播
                onReplay();
                playerCtrlBarShow();
                autoHideProgressbarAfter5Secs();
            } else if (seekP > getMediaPlayer().getTotalTime()) {
                //由于快进到末尾，因此结束播放
                seekToEnd();
            } else {
                playerCtrlBarShow();
                autoHideProgressbarAfter5Secs();
                onSeekTo(seekP);
                mPlayerCtrlBar.setProgress(seekP);
                mPlayerCtrlBar.setSeekPreviewProgress(seekP);
            }

            // The reply text is built from the requested offset, not the clamped target.
            String feedback;
            if (backOrForward == 1) {
                feedback = getString(com.lanvezo.ott.voice.R.string.voice_btn_fast_forward_action) + TimeUtils.getTimeS(offset);
            } else if (backOrForward == -1) {
                feedback = getString(com.lanvezo.ott.voice.R.string.voice_btn_fast_back_action) + TimeUtils.getTimeS(offset);
            } else {
                feedback = getString(com.lanvezo.ott.voice.R.string.voice_btn_seek_action) + TimeUtils.getTimeS(offset);
            }
            result = VoiceExecuteResult.create(true, feedback);
        } else {
            // Without a player, the default result is returned and nothing moves.
            result = VoiceExecuteResult.create();
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        VoiceExecuteResult result;
        // Already in full screen only replies; otherwise it switches, which also sets the flag.
        if (isFullScreenPlay()) {
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_full_screen_play_already);
        } else {
            switchPlayerScreen(true);
            result = VoiceExecuteResult.create(true, com.lanvezo.ott.voice.R.string.voice_btn_full_screen);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        // This and the episode commands below return the default result; they do nothing at this
        // level.
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int index) {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        return VoiceExecuteResult.create();
    }

    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    /////////////////////语音交互 end   //////////////////////////////
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////

    /**
     * 加载程序预览图
     */
    private void loadProgramPreviewImages(String moiveCode, int clipCode) {
        LogUtils.debug("BestvBasePlayer", "[loadProgramPreviewImages], programCode: " +
                moiveCode + ", episodeNum: " + clipCode);
        OttDataManager.INSTANCE.queryProgramPreview(moiveCode, clipCode,
                new ProgramPreviewEpgDataCallback(this));
    }

    /**
     * Clears the bar's thumbnails with null images and the default 10-unit interval.
     */
    private void resetPreviewImages() {
        setSeekPreviewImages(null, 0, 0, 10, 0);
    }

    /**
     * Builds imageNum sprite URLs as the image server address + path + sprites_i.jpg, numbered
     * from 1. start, size and duration are only logged, and imageNum 0 gives an empty list.
     */
    private void getPreviewImages(ProgramPreview programPreview) {
        if (null == programPreview) {
            LogUtils.error("BestvBasePlayer", "[getPreviewImages], programPreview is null");
            return;
        }

        int start = programPreview.getStart();
        int interval = programPreview.getInterval();
        String size = programPreview.getSize();
        String layout = programPreview.getLayout();
        int total = programPreview.getTotal();
        int imageNum = programPreview.getImageNum();
        int duration = programPreview.getDuration();
        String path = programPreview.getPath();
        LogUtils.debug("BestvBasePlayer", "[getPreviewImages], " +
                "start: " + start +
                ", interval: " + interval +
                ", size: " + size +
                ", layout: " + layout +
                ", total: " + total +
                ", imageNum: " + imageNum +
                ", duration: " + duration +
                ", path: " + path);

        //get image url list
        List<String> imageList = new ArrayList<>();
        for (int i = 1; i <= imageNum; i++) {
            String imagePathItem = null;
            imagePathItem = EpgDataParamConstants.IMGSrvAddress + path + "sprites_" + i + ".jpg";

            LogUtils.debug("BestvBasePlayer", "[getPreviewImages], imagePathItem: " + imagePathItem);
            imageList.add(imagePathItem);
        }

        //layout 形如 NxM
        String[] pieces = layout.split("x");
        if (null != pieces && pieces.length == 2) {
            int xPiece = Integer.parseInt(pieces[0]);
            int yPiece = Integer.parseInt(pieces[1]);
            downloadSeekPreviewImages(imageList, xPiece, yPiece, total, interval);
        } else {
            LogUtils.error("BestvBasePlayer", "[getPreviewImages], pieces is error");
        }
    }

    /**
     * Each call starts a new task on AsyncTask's default serial executor, so downloads from
     * successive plays run one after another.
     */
    private void downloadSeekPreviewImages(List<String> imageUrls, int xPiece, int yPiece, int total, int interval) {
        new DownloadImagesAsyncTask(this, imageUrls, xPiece, yPiece, total, interval).execute();
    }

    /**
     * An interval of 0 or less is replaced by 10 before the bar gets it.
     */
    private void setSeekPreviewImages(List<Bitmap> bitmapList, int xPiece, int yPiece, int interval, int total) {
        LogUtils.debug("BestvBasePlayer", "[setSeekPreviewImages], interval: " + interval);
        if (interval <= 0) {
            interval = 10;
        }
        mPlayerCtrlBar.setSeekPreviewImages(bitmapList, xPiece, yPiece, interval, total);
    }

    /**
     * Sets the lock flag first, so doPlaying and playerCtrlBarShow respect it, then pauses. Type 0
     * is the session limit and type 1 the daily limit; a successful unlock resumes and a failed
     * one closes the activity.
     */
    protected void doParentControlLock(int type) {
        parentLocked = true;
        mStateMachine.pause();
        ParentControlManager parentControlManager = ParentControlManager.getInstance();
        parentControlManager.showAlertDialog(this, new WatchTimeAlertDialog.AlertResultListener() {
            @Override
            public void onSuccess(int alertType) {
                onUnlockParentControlSuccessful();
            }

            @Override
            public void onFailed() {
                onUnlockParentControlFailed();
            }
        }, type);
    }

    /**
     * Clears the lock and resumes only if the state machine is still in paused mode 2.
     */
    protected void onUnlockParentControlSuccessful() {
        parentLocked = false;
        if(mStateMachine.getState() == mStateMachine.getStatebyMode(2)) {
            mStateMachine.pause();
        }
    }

    protected void onUnlockParentControlFailed() {
        finish();
    }

    /**
     * 隐藏播放控制条
     */
    private static final int HIDE_MEDIACONTROLLER = 0;
    /**
     * Sent with a 1-second delay by loadingShow and removed by loadingHide.
     */
    private static final int LOADING_SHOW = 1;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so everything posted here runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.debug("BestvBasePlayer", "handleMessage msg.what" + msg.what, new Object[0]);
            switch (msg.what) {
                case HIDE_MEDIACONTROLLER:
                    playerCtrlBarHide();
                    break;
                case LOADING_SHOW:
                    if (mLoadingContainer != null) {
                        mLoadingContainer.show();
                    }
                    break;

            }
        }

    };

    /**
     * The frame shows only when the surface has focus in small-window mode; it is hidden in every
     * other case.
     */
    private View.OnFocusChangeListener mMediaViewFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !mIsFullScreenPaly) {
                mMediaviewFrame.setBackgroundResource(R.drawable.icon_player_focus);
                mMediaviewFrame.setVisibility(View.VISIBLE);
            } else {
                mMediaviewFrame.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Only lock type 1 acts, by locking at once; other types are ignored here. The session limit
     * maps to alert type 0 and the daily limit to 1, the same mapping notifyStartPlay uses.
     */
    private ParentControlManager.WatchTimeCountDownCallback parentControlCallback = new ParentControlManager.WatchTimeCountDownCallback() {

        @Override
        public void onOnceTimeFinish(int watchedTimeInMinutes, int lockType) {
            if(lockType == 1){
                LogUtils.debug("Child:BestvBasePlayer","[onOnceTimeFinish], lock direct");

                doParentControlLock(0);
            }
        }

        @Override
        public void onEverydayTimeFinish(int watchedTimeInMinutes, int lockType) {
            if(lockType == 1){
                LogUtils.debug("Child:BestvBasePlayer","[onEverydayTimeFinish], lock direct");

                doParentControlLock(1);
            }
        }

    };

    /**
     * True from doParentControlLock until a successful unlock; it blocks the control bar and
     * forces a pause on every playing event.
     */
    private boolean parentLocked = false;

    /**
     * True from onSeekBy until onSeekEnd finishes; it keeps seek-driven pauses out of the play
     * log.
     */
    private boolean inSeekProgress = false;
}
