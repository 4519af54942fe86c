/*
 * Hosts the TV launcher screen: it stacks a loading fragment, a media player fragment, a video
 * stream fragment and the recommend pool views chosen through RecommendPoolViewController, and
 * routes key, focus, restart and connectivity events to whichever of them is visible. onCreate
 * builds the presenters first, then the fragments, then hands each fragment its presenter, so the
 * fragment fields are set for every later callback. getMarketingData fetches the marketing rules
 * for entering and leaving, and each successful rule becomes a BesTVMarketDialog. The entering
 * dialog is scheduled 3 seconds later, and the leaving one is shown on a back press that would
 * otherwise quit. The remaining callbacks answer throttle-dialog queries from the presenter's
 * playback state or, in child mode, from the parental control manager.
 */
package com.lanvezo.ott.launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder;
import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.fragment.controller.RecommendPoolViewControllerImpl;
import com.lanvezo.ott.launcher.presenter.BasePresenterImpl;
import com.lanvezo.ott.launcher.presenter.RecmdPresenterImpl;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.splash.LoadingFragment;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.widget.dialog.QuitAppDialog;
import com.lanvezo.widget.handler.MarketingHandler;
import com.lanvezo.widget.utils.ChildInfoObserverUtils;
import com.lanvezo.widget.utils.HisOrFavObserverUtils;
import com.lanvezo.widget.utils.ModeActionUtils;

public class Launcher extends BesTVBaseActivity implements MarketDataListener, GuideUiListener,
        MarketingHandler.MarketingInterface {

    private static final String TAG = "Launcher";
    private static final String TAG_MARKET = "Market:Launcher";
    /**
     * Intent action that asks the launcher to switch mode; ModeActionUtils turns its "param" extra
     * into a mode code.
     */
    private static final String ACTION_MODE_CHOOSE = "bestv.ott.action.modechoose";
    /**
     * What-code of the only message this activity posts to MarketingHandler; it is removed on
     * pause and replaced whenever a new show is scheduled.
     */
    private static final int MSG_SHOW_ENTER_MARKET_DIALOG = 2;
    /**
     * Rule types passed to MarketDataCache.getMarketRuleByParams; they also pick which dialog and
     * rule fields a result fills or clears.
     */
    private static final int RULE_TYPE_ENTER_LAUNCHER = 1;
    private static final int RULE_TYPE_EXIT_LAUNCHER = 2;
    /**
     * View tags used by addFragment and by the presenter's switchFragmts and getCurViewTag;
     * METRO_FRAGMTTAG is never given to addFragment, only to the presenter, as the target when
     * leaving the stream or player views.
     */
    private static final int LOADING_FRAGMTTAG = 0;
    private static final int METRO_FRAGMTTAG = 1;
    private static final int VIDEOSTREAM_FRAGMTTAG = 2;
    private static final int PLAYER_FRAGMTTAG = 3;

    private BasePresenterImpl mPresenter;
    private StreamContract.RecommendPoolViewController mRecommendPoolViewController;
    private RecmdPresenterImpl mLauncherPresenter;
    private LoadingFragment mLoadingFragment;
    private MediaPlayerFragment mMediaPlayerFragment;
    private VideoStreamFragment mVideoStreamFragment;
    private FragmentManager mFragmentManager;
    private BroadcastReceiver mConnectivityBroadcastReceiver;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Set true only right after the leaving marketing dialog is shown, so the next back press that
     * reaches showExitMarketDialogIfNeeded skips the dialog and quits; the other back paths reset
     * it to false.
     */
    private boolean mCanExit;

    /**
     * Limits the entering marketing dialog to one showing per activity instance; nothing resets
     * it.
     */
    private boolean mEnterShown;
    private BesTVMarketDialog mEnterMarketDialog;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketingHandler mMarketingHandler;
    private MarketRule mExitMarketRule;
    private MarketRule mEnterMarketRule;
    private QuitAppDialog mQuitAppDialog;  // LITE quit dialog

    /**
     * The connectivity receiver is registered before the presenters exist, which is why its
     * onReceive checks mPresenter. mLauncherPresenter and mRecommendPoolViewController must exist
     * before initFragments, which uses both, and the setPresenter calls must follow it because the
     * fragment fields are only created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate " + hashCode(), new Object[0]);
        registerConnectivityReceiver();

        SmartPresenter smartPresenter = new SmartPresenter();
        mLauncherPresenter = new RecmdPresenterImpl();
        mRecommendPoolViewController = new RecommendPoolViewControllerImpl();
        initFragments(savedInstanceState, smartPresenter);

        mPresenter = new BasePresenterImpl();
        mPresenter.setRecmdPresenter(mLauncherPresenter);
        mPresenter.setSmartPresenter(smartPresenter);
        mLoadingFragment.setPresenter(mLauncherPresenter);
        mMediaPlayerFragment.setPresenter(smartPresenter);
        mVideoStreamFragment.setPresenter(smartPresenter);

        // The handler takes this activity as its MarketingInterface and must exist before onPause
        // or delayToShowEnterLauncherMarketDialog touch it.
        mMarketingHandler = new MarketingHandler(this);
        mLauncherPresenter.correctSystemVolume(this);
        // Forces the system out of touch mode so views can show focus during key-driven
        // navigation.
        Instrumentation inst = new Instrumentation();
        inst.setInTouchMode(false);
        initHomeWatcher();
        initChildRoleController();

        LogUtils.debug(TAG, "onCreate action = " + ((getIntent() == null) ? null : getIntent().getAction()), new Object[0]);
    }

    private void initChildRoleController() {
        ChildInfoObserverUtils.Holder.getInstance().initRoleChangedObserver(this);
    }

    /**
     * Cancels the quit dialog when Home is pressed; watching starts here and stops in onDestroy.
     */
    private void initHomeWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ", new Object[0]);
                cancelQuitAppDialog();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * Drops a pending entering-dialog show so it cannot fire while the activity is paused.
     */
    @Override
    protected void onPause() {
        if (mMarketingHandler.hasMessages(MSG_SHOW_ENTER_MARKET_DIALOG)) {
            mMarketingHandler.removeMessages(MSG_SHOW_ENTER_MARKET_DIALOG);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume", new Object[0]);
    }

    /**
     * Only the first visible target in the order loading, pool view, player gets
     * onActivityRestart; the video stream fragment gets none. The log line calls
     * getCurrentRecommendPoolView without a null check, so a pool view must exist by the time the
     * activity restarts.
     */
    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "onRestart : " + mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible() + " "
                        + mLoadingFragment.isVisible() + " " + mMediaPlayerFragment.isVisible(), new Object[0]);

        super.onRestart();
        if (mLoadingFragment.isVisible()) {
            mLoadingFragment.onActivityRestart();
        } else if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
            mRecommendPoolViewController.getCurrentRecommendPoolView().onActivityRestart();
        } else if (mMediaPlayerFragment.isVisible()) {
            mMediaPlayerFragment.onActivityRestart();
        }
    }

    /**
     * Focus changes go to all three views whether visible or not; only the pool view is
     * null-checked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null)
            mRecommendPoolViewController.getCurrentRecommendPoolView().onWindowFocusChanged(hasFocus);
        mVideoStreamFragment.onWindowFocusChanged(hasFocus);
        mMediaPlayerFragment.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fragments go into android.R.id.content in this order: player, video stream (hidden at once),
     * the pool views set up by the controller, then the loading fragment. Every commit uses
     * commitAllowingStateLoss, so it does not throw if state was already saved.
     */
    private void initFragments(Bundle savedInstanceState, SmartPresenter smartPresenter) {
        mFragmentManager = getFragmentManager();
        addFragment(PLAYER_FRAGMTTAG, smartPresenter);
        addFragment(VIDEOSTREAM_FRAGMTTAG, smartPresenter);

        mFragmentManager.beginTransaction().hide(mVideoStreamFragment).commitAllowingStateLoss();

        mRecommendPoolViewController.initFragments(mLauncherPresenter, this);

        final Intent intent = getIntent();
        final String action = StringUtils.safeString(intent.getAction());
        String paramStr = intent.getStringExtra("param");

        LogUtils.debug(TAG, "initFragments action = " + action + " paramStr = " + paramStr, new Object[0]);
        // A mode-choose intent whose param yields a mode code switches to that mode; otherwise the
        // action is replaced by null. For example, a param that maps to a code passes (this,
        // ACTION_MODE_CHOOSE, param), and one that maps to nothing passes (this, null, param).
        if(ACTION_MODE_CHOOSE.equals(action)) {
            String modeCode = ModeActionUtils.getModeCode(action, paramStr);
            LogUtils.debug(TAG, "initFragments modeCode = " + modeCode + " paramStr = " + paramStr, new Object[0]);
            if(!TextUtils.isEmpty(modeCode)) {
                mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, paramStr);
            } else {
                mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, null, paramStr);
            }

        }
        else {
            // Any other action first tries the mode saved in SharedPrefsUtil, defaulting to an
            // empty string; if that maps to a code, the saved mode wins over the intent's own
            // action, otherwise the intent's action and param are used unchanged.
            String toModeParam =  SharedPrefsUtil.getLauncherMode("");
            String toModeCode = ModeActionUtils.getModeCode(ACTION_MODE_CHOOSE, toModeParam);
            LogUtils.debug(TAG, "initFragments toModeCode = " + toModeCode + " toModeParam = " + toModeParam, new Object[0]);
            if(!TextUtils.isEmpty(toModeCode)) {
                mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, ACTION_MODE_CHOOSE, toModeParam);
            } else {
                mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, paramStr);
            }
        }

        // Added last, after the pool view is chosen; onKeyDown forwards no keys while it is
        // visible.
        addFragment(LOADING_FRAGMTTAG, smartPresenter);

        // Registers for guide callbacks; onGuideFinished is where the quit dialog and the
        // history/favourites observer are set up.
        GuideManager.getInstance().addGuideListener(this);
    }

    /**
     * Reuses the existing instance for a tag and re-sets its presenter, then adds it only if not
     * already added, so calling it twice for one tag adds one fragment. The default branch, though
     * written before VIDEOSTREAM_FRAGMTTAG, serves PLAYER_FRAGMTTAG and any tag other than 0 and
     * 2, since Java matches switch cases by value, not position. The loading branch sets no
     * presenter; onCreate does that.
     */
    private void addFragment(int fragmtTag, SmartPresenter smartPresenter) {
        Fragment fragmt = null;
        switch (fragmtTag) {
            case LOADING_FRAGMTTAG: {
               if (mLoadingFragment == null) {
                    mLoadingFragment = new LoadingFragment();
                }
                fragmt = mLoadingFragment;
                break;
            }
            default: {
                mMediaPlayerFragment = (mMediaPlayerFragment == null ? new MediaPlayerFragment() : mMediaPlayerFragment);
                mMediaPlayerFragment.setPresenter(smartPresenter);
                fragmt = mMediaPlayerFragment;
                break;
            }
            case VIDEOSTREAM_FRAGMTTAG: {
                mVideoStreamFragment = (mVideoStreamFragment == null ? new VideoStreamFragment() : mVideoStreamFragment);
                mVideoStreamFragment.setPresenter(smartPresenter);
                fragmt = mVideoStreamFragment;
                break;
            }
        }
        if (!fragmt.isAdded()) {
            mFragmentManager.beginTransaction().add(android.R.id.content, fragmt).commitAllowingStateLoss();
        }
    }

    /**
     * Teardown runs in a set order: quit dialog, receiver, marketing dialogs, then all pending
     * handler messages (a null token removes everything), the cache listener and the presenter,
     * then home watching, the role observer and the parental control manager, before super.
     */
    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy " + hashCode(), new Object[0]);
        cancelQuitAppDialog();
        unregisterConnectivityReceiver();
        onMarketDialogDestroy();
        mMarketingHandler.removeCallbacksAndMessages(null);
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
        mPresenter.onDestroy();
        mHomeKeyWatcher.stopWatch();
        ChildInfoObserverUtils.Holder.getInstance().releaseRoleChangedObserver(this);
        ParentControlManager.getInstance().dispose();
        super.onDestroy();
    }

    /**
     * Each marketing dialog is dismissed if showing and then disposed; a null field means its rule
     * never arrived or its fetch failed.
     */
    private void onMarketDialogDestroy() {
        if (mEnterMarketDialog != null) {
            if (mEnterMarketDialog.isShowing()) {
                mEnterMarketDialog.dismiss();
            }
            mEnterMarketDialog.dispose();
        }

        if (mExitMarketDialog != null) {
            if (mExitMarketDialog.isShowing()) {
                mExitMarketDialog.dismiss();
            }
            mExitMarketDialog.dispose();
        }
    }

    /**
     * Key-ups go only to the player, and only when neither the pool view nor the video stream is
     * visible; unconsumed keys fall through to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean tResponsed = false;
        if (!mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible() && !mVideoStreamFragment.isVisible())
            tResponsed = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
        return tResponsed || super.onKeyUp(keyCode, event);
    }

    /**
     * While the loading fragment is visible no view gets the key; otherwise the first visible of
     * pool view, video stream and player handles it, and the player receives no keyCode argument.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown event = " + event + " view = " + getCurrentFocus(), new Object[0]);
        boolean tResponsed = false;
        if (!mLoadingFragment.isVisible()) {
            if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible())
                tResponsed = mRecommendPoolViewController.getCurrentRecommendPoolView().onKeyDown(getCurrentFocus(), keyCode, event);
            else if (mVideoStreamFragment.isVisible())
                tResponsed = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
            else
                tResponsed = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
        }

        // Checked again after dispatch because handling the key may have changed which view is
        // visible; notifyUsing is sent only while the pool view shows.
        if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null && mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
            mRecommendPoolViewController.notifyUsing();
        }
        return tResponsed || super.onKeyDown(keyCode, event);
    }


    /**
     * ACTION_DOWN events reach the video stream here before normal dispatch, and its result is
     * discarded; the same key can reach it again through onKeyDown if no focused view consumes it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(mVideoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
            mVideoStreamFragment.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * super.onBackPressed is never called, so back does not finish the activity directly; leaving
     * happens only through quitApp. Back is ignored when the pool view is not visible, and the
     * pool view gets the first chance to consume it.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG_MARKET, "[onBackPressed], mCanExit: " + mCanExit, new Object[0]);
        if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
            boolean consumed = mRecommendPoolViewController.getCurrentRecommendPoolView().onBackKeyDown();
            if (!consumed) {
                // When QuitAppUtil forbids leaving the launcher, back does nothing further and no
                // dialog is shown.
                if (!QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().getLauncherCanBack()) {
                    LogUtils.showLog(TAG, "Can not go back", new Object[0]);
                    mCanExit = false;
                    return;
                }
                // An existing quit dialog takes over back; consumed then becomes true, which
                // resets mCanExit instead of showing the marketing dialog.
                consumed = showQuitAppDialog();
            }
            LogUtils.debug(TAG_MARKET, "[onBackPressed], consumed: " + consumed, new Object[0]);
            if (!consumed) {
                showExitMarketDialogIfNeeded();
            } else {
                mCanExit = false;
            }
        } else {
            mCanExit = false;
        }
    }

    /**
     * exit launcher if not show dialog
     */
    private void showExitMarketDialogIfNeeded() {
        // Trace: the first unconsumed back, with a loaded and showable dialog and mCanExit false,
        // shows the dialog and sets mCanExit true. The next unconsumed back finds mCanExit true,
        // takes the else branch, resets it and quits. Any failed condition, including a null
        // dialog after a failed rule fetch, quits at once.
        LogUtils.debug(TAG_MARKET, "[showExitMarketDialogIfNeeded], enter", new Object[0]);
        if (mExitMarketDialog != null && !mExitMarketDialog.isShowing() && mExitMarketDialog.isPageLoadFinished()
                && mExitMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule) && !mCanExit) {
            LogUtils.debug(TAG_MARKET, "[showExitMarketDialogIfNeeded], show market dialog", new Object[0]);
            String curTabCode = mRecommendPoolViewController.getCurrentRecommendPoolView().getCurTabCode();
            mExitMarketDialog.setTabCode(curTabCode);
            mExitMarketDialog.show();
            mCanExit = true;
            mRecommendPoolViewController.getCurrentRecommendPoolView().setEpgMarketDialogVisible(true);
            MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
        } else {
            LogUtils.debug(TAG_MARKET, "[showExitMarketDialogIfNeeded], not show market dialog", new Object[0]);
            mCanExit = false;
            launcherOnKeyDownBack();
        }
    }

    /**
     * Package-private; it and showQuitAppDialog both leave through the same QuitAppUtil quitApp
     * call.
     */
    void launcherOnKeyDownBack() {
       QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
    }

    /**
     * Ignored while the presenter reports the loading UI; otherwise a visible stream or player is
     * switched back to the METRO view before the new intent's mode is applied.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!mPresenter.isLauncherLoadingUI()) {
            hideOtherFragment();
            String action = intent.getAction();
            LogUtils.debug(TAG, "onNewIntent action = " + action, new Object[0]);
            if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null) {
                String paramStr = intent.getStringExtra("param");
                LogUtils.debug(TAG, "onNewIntent paramStr = " + paramStr, new Object[0]);
                // Same mode-choose rule as in initFragments: no mode code means the action is
                // passed as null.
                if(ACTION_MODE_CHOOSE.equals(action)) {
                    String modeCode = ModeActionUtils.getModeCode(action, paramStr);
                    LogUtils.debug(TAG, "onNewIntent modeCode = " + modeCode + " paramStr = " + paramStr, new Object[0]);
                    if(!TextUtils.isEmpty(modeCode)) {
                        mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, paramStr);
                    } else {
                        mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, null, paramStr);
                    }

                }
                else {
                    // Unlike initFragments, this branch calls the four-argument overload and
                    // passes the intent's action as an extra argument beside either the mode
                    // action or the action itself.
                    String toModeParam =  SharedPrefsUtil.getLauncherMode("");
                    String toModeCode = ModeActionUtils.getModeCode(ACTION_MODE_CHOOSE, toModeParam);
                    LogUtils.debug(TAG, "onNewIntent toModeCode = " + toModeCode + " toModeParam = " + toModeParam, new Object[0]);
                    if(!TextUtils.isEmpty(toModeCode)) {
                        mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, ACTION_MODE_CHOOSE, action, toModeParam);
                    } else {
                        mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, action, paramStr);
                    }
                }
            }
        }
    }

    /**
     * The receiver instance is created once and reused; a registration failure is only printed,
     * and the launcher then gets no connectivity updates.
     */
    private void registerConnectivityReceiver() {
        if (mConnectivityBroadcastReceiver == null)
            mConnectivityBroadcastReceiver = new LauncherConnectivityBroadcastReceiver();

        try {
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mConnectivityBroadcastReceiver, connectivityFilter);
        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that and any other exception are caught and printed.
     */
    private void unregisterConnectivityReceiver() {
        try {
            unregisterReceiver(mConnectivityBroadcastReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class so it can reach the activity's fields and forward to
     * onConnectivityChanged.
     */
    private class LauncherConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
            // at once, and isInitialStickyBroadcast marks that first delivery. The mPresenter
            // check guards onConnectivityChanged, which calls into the presenter.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mPresenter != null) {
                    Launcher.this.onConnectivityChanged(isConnected(), isInitialStickyBroadcast());
                }
            }
        }

        /**
         * Connected only when there is an active network that reports both available and
         * connected; a missing ConnectivityManager or no active network gives false.
         */
        public boolean isConnected() {
            boolean result = false;

            final ConnectivityManager cManager = (ConnectivityManager)Launcher.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {

                final NetworkInfo info = cManager.getActiveNetworkInfo();
                if ((info != null) && info.isAvailable() && info.isConnected()) {
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * The empty-bodied if means no toast when none of the three views is visible; otherwise a
     * connected or disconnected toast is shown. The player stop and the forwarding below run
     * regardless of that test.
     */
    private void onConnectivityChanged(boolean connected, boolean initialStickyBroadcast) {
        if (!(mVideoStreamFragment.isVisible() || mMediaPlayerFragment.isVisible() ||
            mRecommendPoolViewController.getCurrentRecommendPoolView() != null && mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()));
        else if (connected)
            makeToast(LauncherApplicationInitProxy.getInstance().getContext().getString(R.string.internet_connected));
        else {
            LogUtils.debug(TAG, "onConnectivityChanged disconnect", new Object[0]);
            makeToast(LauncherApplicationInitProxy.getInstance().getContext().getString(R.string.internet_disconnected));
        }

        // Any disconnect stops playback through the presenter, even when no toast was shown.
        if (!connected)
            mPresenter.stopPlayer();

        // Only the first visible view, in the order pool, stream, player, is told about the
        // change.
        if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null && mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible())
            mRecommendPoolViewController.getCurrentRecommendPoolView().onConnectivityChanged(connected);
        else if (mVideoStreamFragment.isVisible())
            mVideoStreamFragment.onConnectivityChanged(connected);
        else if (mMediaPlayerFragment.isVisible())
            mMediaPlayerFragment.onConnectivityChanged(connected);
    }

    public void makeToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches a visible stream or player view back to METRO; if neither is visible, nothing
     * changes.
     */
    private void hideOtherFragment() {
        if (mVideoStreamFragment.isVisible())
            mPresenter.switchFragmts(VIDEOSTREAM_FRAGMTTAG, METRO_FRAGMTTAG);
        else if (mMediaPlayerFragment.isVisible())
            mPresenter.switchFragmts(PLAYER_FRAGMTTAG, METRO_FRAGMTTAG);
    }

    @Override
    public void onGuideUiChanged(IGuideState currentGuideState) {
    }

    /**
     * Guide completion is where the quit dialog is built and the history/favourites observer
     * registered; the quit dialog step is skipped only when the controller is null.
     */
    @Override
    public void onGuideFinished() {
        if (mRecommendPoolViewController != null) {
            initQuitAppDialog();
            mRecommendPoolViewController.onGuideFinished();
        }
        HisOrFavObserverUtils.Holder.getInstance().registerContentObserver(this);
    }

    @Override
    public void onGuideError(IGuideState currentGuideState) {
    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState currentGuideState, boolean isInternetStatusChanged) {
    }

    @Override
    public void onMarketDataChange() {
        LogUtils.debug(TAG_MARKET, "[onMarketDataChange]", new Object[0]);
    }

    /**
     * Requests both rule types; each answer arrives on its own callback and fills or clears its
     * own dialog fields independently.
     */
    @Override
    public void getMarketingData() {
        LogUtils.debug(TAG_MARKET, "[getMarketingData]", new Object[0]);
        getMarketingRule(RULE_TYPE_ENTER_LAUNCHER);
        getMarketingRule(RULE_TYPE_EXIT_LAUNCHER);
    }


    /**
     * type is final so the anonymous callback can pass it on. A success with a null rule leaves
     * earlier dialog fields untouched, while a failure clears them.
     */
    private void getMarketingRule(final int type) {
        LogUtils.debug(TAG_MARKET, "[getMarketingRule], type = " + type, new Object[0]);
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, "", "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                LogUtils.debug(TAG_MARKET, "[onReceiveMarketDataSuccess]", new Object[0]);
                if (rule != null) {
                    initMarketingDialog(rule, type);
                } else {
                    LogUtils.debug(TAG_MARKET, "[onReceiveMarketDataSuccess], receive market rule, but rule is null !!", new Object[0]);
                }
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                LogUtils.error(TAG_MARKET, "[onReceiveMarketDataFail], errorType: " + errorType, new Object[0]);
                resetMarketingDialog(type);
            }
        }, this);
    }

    /**
     * Both dialogs load their page now, because showing later requires isPageLoadFinished; only
     * the entering dialog is scheduled, and the leaving one waits for a back press.
     */
    private void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug(TAG_MARKET, "[initMarketingDialog], type = " + type + ", rule = " + rule, new Object[0]);

        if (type == RULE_TYPE_ENTER_LAUNCHER) {
            mEnterMarketDialog = new BesTVMarketDialog(this);
            mEnterMarketRule = rule;
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.loadUrl();
            // Dismissal clears the pool view's market-dialog flag that showing set to true.
            mEnterMarketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRecommendPoolViewController.getCurrentRecommendPoolView().setEpgMarketDialogVisible(false);
                }
            });

            delayToShowEnterLauncherMarketDialog();
        } else if (type == RULE_TYPE_EXIT_LAUNCHER) {
            mExitMarketDialog = new BesTVMarketDialog(this);
            mExitMarketRule = rule;
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.loadUrl();
            mExitMarketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRecommendPoolViewController.getCurrentRecommendPoolView().setEpgMarketDialogVisible(false);
                }
            });
        } else {
            LogUtils.debug(TAG_MARKET, "[initMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    /**
     * Any pending show message is removed first, so at most one is queued, and repeated calls push
     * the show to 3000 ms after the latest call.
     */
    private void delayToShowEnterLauncherMarketDialog() {
        LogUtils.debug(TAG_MARKET, "[delayToShowEnterLauncherMarketDialog]", new Object[0]);
        if (mMarketingHandler.hasMessages(MSG_SHOW_ENTER_MARKET_DIALOG)) {
            mMarketingHandler.removeMessages(MSG_SHOW_ENTER_MARKET_DIALOG);
        }
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_ENTER_MARKET_DIALOG;
        mMarketingHandler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * Clearing the fields makes the show checks treat the dialog as absent; the dialog objects are
     * neither dismissed nor disposed here.
     */
    private void resetMarketingDialog(final int type) {
        if (type == RULE_TYPE_ENTER_LAUNCHER) {
            mEnterMarketRule = null;
            mEnterMarketDialog = null;
        } else if (type == RULE_TYPE_EXIT_LAUNCHER) {
            mExitMarketDialog = null;
            mExitMarketRule = null;
        } else {
            LogUtils.debug(TAG_MARKET, "[resetMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    /**
     * Returns early for a finished activity. While the mode switch dialog is showing or the pool
     * view is hidden, it reschedules itself in 3 second steps with no retry limit. Otherwise it
     * shows only if the dialog exists, is not showing, has finished loading, allows itself, is
     * allowed by MarketDataCache and has not been shown before in this activity.
     */
    @Override
    public void showEnterLauncherMarketDialog() {
        LogUtils.debug(TAG_MARKET, "[showEnterLauncherMarketDialog], mEnterShown = " + mEnterShown, new Object[0]);
        if (ImageUtils.isActivityFinished(this)) {
            LogUtils.debug(TAG, "showEnterLauncherMarketDialog, activity finished", new Object[0]);
            return;
        }
        boolean isShowing = mRecommendPoolViewController.getCurrentRecommendPoolView().isModeSwitchMarketDialogShowing();
        boolean isVisible = mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible();
        LogUtils.debug(TAG_MARKET, "[showEnterLauncherMarketDialog], isShowing: " + isShowing
                + ", isVisible: " + isVisible, new Object[0]);
        if (isShowing || !isVisible) {
            // retry later while the mode switch dialog is up or the pool view is hidden
            delayToShowEnterLauncherMarketDialog();
            return;
        }
        if (mEnterMarketDialog != null && !mEnterMarketDialog.isShowing() && mEnterMarketDialog.isPageLoadFinished()
                && mEnterMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule) && !mEnterShown) {
            String curTabCode = mRecommendPoolViewController.getCurrentRecommendPoolView().getCurTabCode();
            mEnterMarketDialog.setTabCode(curTabCode);
            mEnterMarketDialog.show();
            mEnterShown = true;
            mRecommendPoolViewController.getCurrentRecommendPoolView().setEpgMarketDialogVisible(true);
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
        }
    }

    /**
     * True when the presenter reports playback started or the pool view's guide video is playing;
     * false when the presenter is null.
     */
    private boolean allowShowThrottle() {
        boolean result = false;
        if (mPresenter == null) {
            LogUtils.debug(TAG, "presenter is null.", new Object[0]);
        }else {
            boolean isPlaying = mPresenter.isPlayerStartPlay();
            boolean guidePlaying = mRecommendPoolViewController.getCurrentRecommendPoolView().isGuideVideoPlaying();
            LogUtils.debug(TAG, "isPlaying=" + isPlaying + ",guideplaying=" + guidePlaying, new Object[0]);
            if (isPlaying || guidePlaying){
                LogUtils.debug(TAG, "throttle prepare showDialog", new Object[0]);
                result = true;
            }
        }
        return  result;
    }

    /**
     * Resumes only when the presenter reports that the playing UI is current.
     */
    @Override
    public void resumePlay() {
        if (mPresenter.isPlayingUI())
            mPresenter.resumePlay();
    }

    @Override
    public void stopPlay() {
        mPresenter.stopPlayer();
    }

    /**
     * In child mode the parental control manager decides; otherwise a dialog may show only while
     * something is playing.
     */
    @Override
    public boolean canShowDialog() {
        return ModeProxy.INSTANCE.isChild() ?
                ParentControlManager.getInstance().shouldShowThrottle() : allowShowThrottle();
    }

    /**
     * Outside child mode, throttling is always allowed.
     */
    @Override
    public boolean allowThrottle() {
        return ModeProxy.INSTANCE.isChild() ? ParentControlManager.getInstance().shouldShowThrottle() : true;
    }

    /**
     * Defaults are 60 for short video and 300 otherwise; each is replaced by its module setting
     * when that is non-empty and not "0". Example: settings "30" and "120" with the presenter on
     * METRO and a guide playing give 30, and on any other view give 120. A null presenter returns
     * super's value and drops both. A non-numeric setting makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public int getThrottleIntervalMin() {
        AuthenProxy proxy = AuthenProxy.getInstance();
        int shortTime = Integer.valueOf("60");
        int normalTime=Integer.valueOf("300");

        String module_short_video = proxy.getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
        String module_video = proxy.getLocalModuleService("TM_THROTTLE_VIDEO_WAIT_IN_MIN");
        if (!TextUtils.isEmpty(module_short_video) && !"0".equals(module_short_video))
            shortTime = Integer.parseInt(module_short_video.trim());

        if (!TextUtils.isEmpty(module_video) && !"0".equals(module_video))
            normalTime = Integer.parseInt(module_video.trim());

        LogUtils.debug(TAG, "normalTime= " + normalTime + ",shortTime=" + shortTime, new Object[0]);
        if (mPresenter != null) {
            if (mPresenter.getCurViewTag()== METRO_FRAGMTTAG && mPresenter.isGuidePlaying())
                normalTime = shortTime;
        }else
            normalTime =  super.getThrottleIntervalMin();

        return normalTime;
    }

    /**
     * Builds the quit dialog once, only where isInsideLite is true and QuitAppUtil's switch
     * enables it, and calls getData at creation, ahead of any back press.
     */
    private void initQuitAppDialog() {
        if (OemUtils.isInsideLite()) {
            if (mQuitAppDialog == null) {
                if(QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().isSwitchValueShowQuitAppDialog()) {
                    mQuitAppDialog = new QuitAppDialog(this);
                    mQuitAppDialog.getData();
                }
            }
        }
    }

    /**
     * Returns true whenever the dialog exists: it shows the dialog if its data has finished
     * loading, otherwise it quits at once. False lets onBackPressed go on to the marketing dialog.
     */
    private boolean showQuitAppDialog() {
        boolean isdeal = false;
        if (mQuitAppDialog != null) {
            if (mQuitAppDialog.isLodeDataFinished())
                mQuitAppDialog.showDialog();
            else
                QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
            isdeal = true;
        }
        return isdeal;
    }

    /**
     * Called on Home presses and in onDestroy; does nothing unless the dialog is showing.
     */
    public void cancelQuitAppDialog() {
        if (mQuitAppDialog != null && mQuitAppDialog.isShowing()) {
            mQuitAppDialog.cancleDialog();
        }
    }
}
