package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.TabAdapter;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.launcher.fragment.controller.ModeSwitcher;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.launcher.view.ContentSwitchView;
import com.lanvezo.ott.launcher.view.ContentSwitchViewImpl;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.ui.utils.UIManager;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.MessageView;
import com.lanvezo.widget.MultiFloorView;
import com.lanvezo.widget.SpaceDecoration;
import com.lanvezo.widget.StatusBarView;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.ListVideoItemView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecmdController;
import com.lanvezo.widget.function.RecommendPoolBgView;
import com.lanvezo.widget.handler.MarketingHandler;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.DisplayUtil;
import com.lanvezo.widget.utils.ModeActionUtils;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendPoolFragment extends Fragment implements RecommendViewJumpUtil.Callback, PageIndexChangeListener, RecommendPool, StreamContract.RecommendPoolView, MultiFloorView.ScrolledFinishLisener,
        TvRecyclerView.UpAndDownListener, LogoSwitchListener, LogoViewParent.LogoListener {
    private static final String TAG = "RecommendPoolFragment";
    /**
     * Message codes handled by TipHandler: 1 hides both top tips, 2 calls tryRefresh, and 3 tries
     * to show the mode switch market dialog.
     */
    private static final int MSG_AUTO_GONE_TOP_HINT = 1;
    private static final int MSG_REFRESH_LOGO = 2;
    private static final int MSG_SHOW_MARKETING_DILAOG = 3;
    /**
     * Idle window of 5000 ms. delayToRefresh posts MSG_REFRESH_LOGO this long after the last key,
     * and couldBindSmartFloorAndFirstTab refuses to rebind while the last key is no older than
     * this.
     */
    private static final long DELAY_REFRESH_TIME = 5 * 1000L;
    /**
     * True between onResume and onStop; it is only ever written in this class.
     */
    private boolean mResumed = false;
    private List<ShortcutItem> mFunItems;
    /**
     * Player-side presenter injected through setPresenter. Several paths null-check it, but
     * resumePlayer, requestStatusBarFocus, focusToTab on low-end devices and focusToSmartFloor
     * call it directly, so those paths need it to be set first.
     */
    private StreamContract.RecmdPresenter mPresenter;

    /**
     * Tab code requested by setToFocusFloorCode and not yet applied. bindSmartFloorAndFirstTab
     * prefers it over the server's first tab and then clears it; getCurTabCode exposes it while it
     * is pending.
     */
    private String mTabCode = null;
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();
    /**
     * Counts consecutive play errors since the last first frame. onPlayError increments it and
     * onFirstFramePlay resets it to 0.
     */
    private int error_retry_time = 0;

    /**
     * The top hint is shown at most once per fragment instance; showTopHintMessage clears this
     * flag on its first run.
     */
    private boolean showTopTipFirstTime = true;
    private final TipHandler tipHandler = new TipHandler(this);
    private BesTVMarketDialog mEnterModeSwitchMarketDialog;
    private MarketRule mEnterModeSwitchMarketRule;
    /**
     * Set through setEpgMarketDialogVisible. While it is true, showEnterSwitchModeMarketDialog
     * postpones the mode switch dialog in 3000 ms steps.
     */
    private boolean mEpgMarketDialogVisible;
    /**
     * Mode code sent with the marketing rule query. It starts empty, and getMarketingRule sets a
     * fixed code only for the launcher action; any other action keeps the previous value.
     */
    private String modeCode = "";
    /**
     * True from onPause until the next onResume, and reported through isPaused.
     */
    private boolean mFragmentPaused;

    /**
     * Time in ms of the last key handled by onKeyDown or onBackKeyDown (through delayToRefresh),
     * or of the last show call. couldBindSmartFloorAndFirstTab reads it to avoid rebinding while
     * the user is active.
     */
    private long lastKeyEventTime;
    /**
     * Screen width in pixels. Horizontal sizes below are scaled from a 1920 wide design; for
     * example, 44/1920 gives 44 px at 1920 and 29 px at 1280 after integer division.
     */
    private int mScreenWidth;
    /**
     * Guards firstInitAllDate so that the smart floor and tab query runs once. It only turns true
     * once the guide is finished.
     */
    private boolean hadInit = false;
    /**
     * Focus saved before the fun menu opens, before the mode chooser is launched, or when the
     * fragment is hidden. hideFunMenu and show(int, ...) give focus back to it.
     */
    private View lastFocusView;
    private ContentSwitchView contentSwitchView;
    private RecommendPoolPresenter recommendPoolPresenter;
    /**
     * Smart floor cell that last took focus. It is passed to autoPlayNext, its channel index is
     * advanced when focus moves to another cell, and it is cleared when the smart floor closes.
     */
    private ChannelView channelView;
    private RecommendViewJumpUtil recommendViewJumpUtil;
    private ModeSwitcher modeSwitch;

    private MultiFloorView multiFloorView;
    private RecommendPoolBgView mRecommendBgView;

    private View firstLineImageView;
    private RelativeLayout mRootView;

    private LogoViewParent mLogoTopParent;
    private LogoViewParent mLogoBottomParent;

    private FunMenu mFunMenu;

    private TextView mNoFloorTipView;

    private TextView mTopTip;
    private TextView mTabTopTip;

    private View mSmartFloorHolder;
    private TextView mSmartTitleText;
    private ScrollFloorView mSmartFloorView;
    private MessageView mSmartFloorMessageView;

    private View mTabFloorHolder;
    private TvRecyclerView mTabHolder;
    private TabAdapter mTabAdapter;
    private StatusBarView mStatusBar;
    private MessageView mNormalFloorMessageView;
    private ProgressBar mLoadingView;

    private RecmdController mTipController;

    /**
     * Logs exposure for the visible smart floor cells on every scroll state change, not only when
     * scrolling stops.
     */
    private ScrollFloorView.OnScrollStateChangeListener smartFloorScrollStateListener = new ScrollFloorView.OnScrollStateChangeListener() {
        @Override
        public void onScrollStateChange(int newState) {
            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
        }
    };

    public RecommendPoolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // The root view is kept across onCreateView calls, so inflation and wiring happen only the
        // first time and later calls return the same view tree.
        if (mRootView == null) {

            // The jump helper is a shared instance. initParams registers this fragment as its
            // Callback before any click can reach jump.
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(this);

            mRootView = (RelativeLayout) inflater.inflate(R.layout.bestv_recommend_pool_layout, container, false);
            multiFloorView = (MultiFloorView) mRootView.findViewById(R.id.multi_floor_view);
            mRecommendBgView = (RecommendPoolBgView) mRootView.findViewById(R.id.recommend_bg);
            mLoadingView = (ProgressBar) mRootView.findViewById(R.id.launcher_page_loading);
            mScreenWidth = DisplayUtils.getScreenWidth(container.getContext());
            mFunMenu = new FunMenu(container.getContext());
            int screenHeight = DisplayUtils.getScreenHeight(container.getContext());

            // The order matters: initView needs multiFloorView and mScreenWidth set just above,
            // initFunMenu needs mRootView, and firstInitAllDate starts the data query last, once
            // all views exist.
            initView(inflater, screenHeight);
            init();

            initFunMenu();

            firstInitAllDate();
        }
        return mRootView;
    }

    /**
     * Binds the menu to the root view, then fills it with whatever data is already present: mode
     * items when a ModeSwitcher is set, and fun items when bindFunMenu ran earlier. Missing data
     * arrives later through setMenuModeSwitchData and bindFunMenu.
     */
    private void initFunMenu(){
        mFunMenu.setPageName("LauncherPage");
        mFunMenu.init(mRootView);
        mFunMenu.setModeClickListener(this.modeClickListener);
        // set mode list data
        if (modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitch.getModeItem(), modeSwitch.getCurrentMode());
        }
        // set fun menu list data
        if (mFunItems != null) {
            mFunMenu.setFunItems(mFunItems);
        }
    }

    /**
     * Must run before onCreateView, because initView hands this presenter to the content switch
     * view and the smart floor view when they are created. Returns this so that calls can be
     * chained.
     */
    public RecommendPoolFragment bindRecommendPoolPresenter(RecommendPoolPresenter recommendPoolPresenter) {
        this.recommendPoolPresenter = recommendPoolPresenter;
        return this;
    }

    /**
     * Connects the guide video manager to the main player. Starting a guide video stops the
     * player. Ending one tries to resume the player, with the window focus check.
     * couldGuideVideoPlay decides whether a guide video may start.
     */
    private void init() {
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public void onGuideVideoPlay() {
                LogUtils.debug(TAG, "[onGuideVideoPlay]");
                if (mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }

            @Override
            public void onGuideVideoDestroy() {
                LogUtils.debug(TAG, "[onGuideVideoDestroy]");
                resumePlayer(true);
            }

            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });
    }

    /**
     * 当前推荐首页未滚到智能容器，且不是低端机，且在前台显示
     */
    private boolean isGuideVideoCouldPlay() {
        LogUtils.debug(TAG, "isGuideVideoCouldPlay getSelectedPosition = ");
        boolean couldPlay = false;
        // Scroll index 0 is the smart floor. A guide video may play only away from it, on a device
        // not flagged low-end, and while the fragment is visible. A null multiFloorView counts as
        // not being on the smart floor.
        boolean isSmartPosition = multiFloorView != null && multiFloorView.getScrollIndex() == 0;
        boolean isLowEnd = DeviceUtils.isLowEndDevice();
        boolean fragmentVisible = isVisible();

        LogUtils.debug(TAG, "[isGuideVideoCouldPlay] isLowEnd=" + isLowEnd
                + ", fragmentVisible=" + fragmentVisible);

        couldPlay = !isSmartPosition
                && !isLowEnd
                && fragmentVisible;

        return couldPlay ? true : false;
    }

    /**
     * Resumes the smart floor player only when the fragment is visible, no background image is
     * shown and, when checkFocus is set, the activity window has focus. It then does nothing while
     * a guide video plays, on a low-end device away from the smart floor, when the player already
     * plays, or when there are no smart cells.
     */
    private void resumePlayer(boolean checkFocus) {
        LogUtils.debug(TAG, "[resumePlayer] " + isVisible() + ",allowPlayWithBg() =" + allowPlayWithBg());
        boolean resumeCondition = isVisible() && allowPlayWithBg();
        if (checkFocus) {
            LogUtils.debug(TAG, "[resumePlayer] hasWindowFocus=" + getActivity().hasWindowFocus());
            resumeCondition &= getActivity().hasWindowFocus();
        }
        if (!resumeCondition) {
            LogUtils.debug(TAG, "[resumePlayer] return.");
            return;
        }

        boolean isPlayingVideo = isGuideVideoPlaying();
        // Low-end devices do not resume playback behind the tab or content floors.
        boolean canPlayOnBgLowEndDevice = DeviceUtils.isLowEndDevice() && multiFloorView.getScrollIndex() != 0;
        LogUtils.debug(TAG, "[resumePlayer] isGuideVideoPlaying" + isPlayingVideo
                + ", isLowEndDeviceBackgroundPlay" + canPlayOnBgLowEndDevice);

        if (!isPlayingVideo && !canPlayOnBgLowEndDevice) {
            if (mPresenter.isPlaying()) {
                LogUtils.debug(TAG, "[resumePlayer] smart is playing.");
            } else {
                // 无智能容器时无需播放
                if (!hasSmartFloors()) {
                    return;
                }
                // isPlayerStartPlay true means playback has already started, so resumePlay is
                // called only when it has not. The channel tip follows only when the smart floor
                // is the current floor.
                if (mPresenter != null && !mPresenter.isPlayerStartPlay()) {
                    mPresenter.resumePlay();

                    SmartPlayItemBean bean = mPresenter.getCrtPlayItemBean();
                    if (mTipController != null && bean != null) {
                        if (multiFloorView.getScrollIndex() == 0) {
                            mTipController.startTipShow(bean.channelName, bean.programTitle);
                        }
                    }
                }
            }
        }
    }

    private void initView(LayoutInflater inflater, int screenHeight) {
        Log.d(TAG, "initView: ");
        firstLineImageView = mRootView.findViewById(R.id.bestv_line);
        // Places the divider line at 636/1080 of the screen height, which is 636 px on a 1080 high
        // screen and 424 px on a 720 high one. onClassifyBgShow later moves it to 0 when the page
        // is scrolled past the smart floor.
        firstLineImageView.setTranslationY((int) (screenHeight * 636f / 1080f));

        mSmartFloorHolder = inflater.inflate(R.layout.bestv_smart_floor, mRootView, false);
        mTabFloorHolder = inflater.inflate(R.layout.bestv_tab_floor, mRootView, false);

        // The tip controller holds the smart holder through a WeakReference, so that reference
        // alone does not keep the view alive.
        mTipController = new RecmdController(new WeakReference<>((ViewGroup) mSmartFloorHolder));

        contentSwitchView = new ContentSwitchViewImpl(inflater.getContext());
        contentSwitchView.setGuideVideoManager(mGuideVideoManager);
        // The fragment acts as both the page index listener and the scroll finish listener.
        // mTabProcessListener and mFloorScrollListener are field initializers, which run before
        // onCreateView, so they are already set here.
        contentSwitchView.setOnContentSwitchListener(this, this, mTabProcessListener, mFloorScrollListener);

        contentSwitchView.setProgramInterface(recommendPoolPresenter);
        // Floors are added in the order smart, tab, content, which fixes scroll indexes 0, 1 and
        // 2. The smart floor is one screen high and the tab floor 255/1080 of it (255 px at 1080).
        // The content view fills the parent, and the second floor padding is -252/1080 of the
        // height (-252 px at 1080).
        multiFloorView.addView(mSmartFloorHolder, screenHeight * 1080 / 1080);
        multiFloorView.addView(mTabFloorHolder, screenHeight * 255 / 1080);
        multiFloorView.addView(contentSwitchView.asView(), ViewGroup.LayoutParams.MATCH_PARENT);
        multiFloorView.setSecondFloorPadding(screenHeight * -252 / 1080);

        mTopTip = (TextView) mSmartFloorHolder.findViewById(R.id.set_top_tip);
        mTopTip.setVisibility(View.INVISIBLE);
        mTabTopTip = (TextView) mTabFloorHolder.findViewById(R.id.stream_tab_top_tip);
        mTabTopTip.setVisibility(View.INVISIBLE);

        mSmartFloorView = (ScrollFloorView) mSmartFloorHolder.findViewById(R.id.smart_floor_view);
        mSmartFloorView.setProgramInterface(recommendPoolPresenter);
        mSmartFloorView.setOnScrollStateChangeListener(smartFloorScrollStateListener);
        mSmartTitleText = (TextView) mSmartFloorHolder.findViewById(R.id.smart_title_text);
        // 智能容器标题设置加粗
        mSmartTitleText.getPaint().setFakeBoldText(true);
        mSmartFloorMessageView = (MessageView) mSmartFloorHolder.findViewById(R.id.smart_floor_message);

        mTabHolder = (TvRecyclerView) mTabFloorHolder.findViewById(R.id.tab_recycler_view);
        mTabHolder.setUpAndDownListener(this);
        mStatusBar = (StatusBarView) mTabFloorHolder.findViewById(R.id.bestv_status_bar);
        // Assigned here although it is declared as a field further down. The search item opens the
        // search action; the mode item opens the fun menu with focusToMode set.
        onStatusBarClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.topBarTextSearch) {
                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSearchByAction();
                } else if (v.getId() == R.id.topBarTextMode) {
                    showFunctionMenu(true);
                }
            }
        };
        mStatusBar.setStatusBarItemClickListener(onStatusBarClickListener);

        mLogoTopParent = (LogoViewParent) mTabFloorHolder.findViewById(R.id.logo_icon_top_parent);
        mNormalFloorMessageView = (MessageView) mTabFloorHolder.findViewById(R.id.normal_floor_message);

        // Tabs scroll horizontally. TabFocusInterceptor rules on left and right moves at the strip
        // edges and toward off-screen neighbours, and the adapter reports tab focus so that
        // focusToTab can run.
        TabBlockLayoutManager tabLayoutManager = new TabBlockLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabHolder.setLayoutManager(tabLayoutManager);
        tabLayoutManager.setTabBlockFocusInterceptor(new TabFocusInterceptor());
        mTabAdapter = new TabAdapter(inflater.getContext());
        mTabAdapter.setTabFocusChangedListener(onTabFocusChangedListener);
        mTabHolder.setAdapter(mTabAdapter);
        mTabHolder.setCenterFocus(true);

        initLoadingFloorView(inflater.getContext());

        // Focus and clicks inside content pages come back to onNormalFloorItemChangedListener and
        // normalFloorItemClickListener, which pick the floor to scroll to and the jump target.
        contentSwitchView.setOnFocusListener(onNormalFloorItemChangedListener);
        contentSwitchView.setOnClickListener(normalFloorItemClickListener);

        multiFloorView.setScrollIndexChangeLisener(this);

        // These size setups rely on mScreenWidth, which onCreateView sets before it calls
        // initView.
        initSmartFloorViewSize();
        initTabViewSize();
        initStatusBar();
        setupLogos();
    }

    /**
     * Adds a hidden, horizontally centred hint for a tab whose floors failed to load. Its top
     * margin is half of the window height minus 72, for example (1080 - 72) / 2 = 504 px.
     * checkShowNoFloorTip toggles its visibility.
     */
    private void initLoadingFloorView(Context context) {
        mNoFloorTipView = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = (DisplayUtil.getWindowHeight(context) - 72) / 2;
        mNoFloorTipView.setText(R.string.stream_tab_loading_failed_hint);
        mNoFloorTipView.setVisibility(View.INVISIBLE);
        mNoFloorTipView.setTextAppearance(context, R.style.bestv32fffffff000000skyblue);
        mRootView.addView(mNoFloorTipView, lp);
    }

    private void initStatusBar() {
        // 44/1920 and 48/1920 of the width: 44 and 48 px at 1920, or 29 and 32 px at 1280.
        int statusBarPadding = mScreenWidth * 44 / 1920;
        int statusBarTopPadding = mScreenWidth * 48 / 1920;
        mStatusBar.setPadding(statusBarPadding, statusBarTopPadding, statusBarPadding, 0);
    }

    /**
     * The top logo parent comes from the tab floor layout and sits 38/1080 of the screen height
     * from the top (38 px at 1080). The bottom parent is created once, aligned to the bottom of
     * the root, and reused on later calls.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        mLogoTopParent.setLogoListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLogoTopParent.getLayoutParams();
        lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;

        if (mLogoBottomParent == null) {
            mLogoBottomParent = new LogoViewParent(getActivity(), 1);
            mLogoBottomParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mRootView.addView(mLogoBottomParent, lp0);
        }
    }

    /**
     * parseLogo splits one list into two sets: first goes to the top parent and second to the
     * bottom parent.
     */
    private void updateLogos(List<Logo> logos) {
        Pair<SparseArray<String>, SparseArray<String>> pair = LogoViewParent.parseLogo(logos);
        mLogoTopParent.setLogos(pair.first);
        mLogoBottomParent.setLogos(pair.second);
    }

    /**
     * All values scale from the 1920 wide design. At 1920 the side padding and floor margins are
     * 105 px, the message view is 783 px wide, and the title text is 36 px.
     */
    private void initSmartFloorViewSize() {
        int hPadding = mScreenWidth * 105 / 1920;
        int floorPadding = mScreenWidth * 105 / 1920;

        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mSmartFloorMessageView.getLayoutParams();
        messageLayoutParams.width = mScreenWidth * 783 / 1920;
        messageLayoutParams.setMargins(0, 0, hPadding, mScreenWidth * 28 / 1920);

        RelativeLayout.LayoutParams smartTitleLayoutParams = (RelativeLayout.LayoutParams) mSmartTitleText.getLayoutParams();
        smartTitleLayoutParams.setMargins(hPadding, 0, 0, mScreenWidth * 24 / 1920);

        // The integer division runs before the float conversion, so the size is truncated; for
        // example, 1280 * 36 / 1920 gives 24 px.
        float textSize = mScreenWidth * 36 / 1920;
        mSmartTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        RelativeLayout.LayoutParams smartFloorLayoutParams = (RelativeLayout.LayoutParams) mSmartFloorView.getLayoutParams();
        smartFloorLayoutParams.setMargins(floorPadding, 0, floorPadding, mScreenWidth * 144 / 1920);

        // Brought to the front of its parent so that it draws over its siblings there.
        mSmartFloorView.bringToFront();
        mSmartFloorView.setOnItemFocusListener(smartItemFocusListener);
        mSmartFloorView.setOnItemClickListener(smartItemClickListener);
        mSmartFloorView.setProgramInterface(recommendPoolPresenter);
    }

    private void initTabViewSize() {
        // At 1920 width the tab strip gets 59 px side padding, 50 px between tabs and a 45 px
        // bottom margin. The normal message view reuses the 44 px status bar padding as its top
        // margin.
        int tabPadding = mScreenWidth * 59 / 1920;
        mTabHolder.setPadding(tabPadding, 0, tabPadding, 0);
        mTabHolder.addItemDecoration(new SpaceDecoration(mScreenWidth * 50 / 1920, 0));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabHolder.getLayoutParams();
        layoutParams.bottomMargin = mScreenWidth * 45 / 1920;

        int statusBarPadding = mScreenWidth * 44 / 1920;

        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mNormalFloorMessageView.getLayoutParams();
        messageLayoutParams.width = mScreenWidth * 783 / 1920;
        messageLayoutParams.topMargin = statusBarPadding;
    }

    /**
     * The cast assumes a RecmdPresenter. A null presenter clears mPresenter without calling
     * setView.
     */
    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        mPresenter = (StreamContract.RecmdPresenter) presenter;
        if (presenter != null) {
            mPresenter.setView(this);
        }
    }

    /**
     * Closes the fun menu first, which returns focus to the view saved before the menu opened, and
     * then records the current focus so that show can restore it. commitAllowingStateLoss lets the
     * hide go through even after the activity state was saved.
     */
    @Override
    public void hide(int to) {
        Activity activity = getActivity();
        if(activity != null) {
            hideFunMenu();
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * Used when the page is entered again. It retries the one-time initialisation in case the
     * guide finished since the last try, and asks for fun menu data if none has arrived yet.
     */
    public void show(Activity activity) {
        LogUtils.debug(TAG, "show: isAdded = " + isAdded());
        if(isAdded()) {
            activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
        // 再次回到该页面，需要检测是否需要进行初始化操作
        firstInitAllDate();

        // 再次回到该页面，需要进行功能菜单绑定
        if (mFunItems == null) {
            getFunMenuData();
            if (getFunMenu() != null) {
                getFunMenu().setCurrentMode(null);
            }
        }
        if (mStatusBar != null) {
            mStatusBar.updateStatusBarMode();
        }
    }

    /**
     * Resets lastKeyEventTime, so couldBindSmartFloorAndFirstTab waits a full DELAY_REFRESH_TIME
     * after the page appears before rebinding. It also restores, then forgets, the focus saved by
     * hide or the menu key.
     */
    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        lastKeyEventTime = System.currentTimeMillis();
        Activity activity = getActivity();
        if(activity != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            if(isAdded()) {
                activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }
        // The loading spinner is shown until the first data query has run.
        if (!hadInit) {
            showLoadinView();
        }

        if(lastFocusView != null){
            lastFocusView.requestFocus();
            lastFocusView = null;
        }
        if (mStatusBar != null) {
            mStatusBar.updateStatusBarMode();
        }
    }

    /**
     * Asks the presenter for menu items unless the menu is on screen, so an open menu is not
     * refilled. The items are stored when bindFunMenu is called.
     */
    private void getFunMenuData() {
        if (getFunMenu() == null
                || !getFunMenu().isFunShow()) {
            recommendPoolPresenter.queryFunMenu(this);
        }
    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {
        LogUtils.debug(TAG, "onPlayError [" + errorType + " , " + errorMsg + "]");
        LogUtils.debug(TAG, "onPlayError retry time = " + error_retry_time);
        // Trace: errors one to four each call autoPlayNext. The fifth error, and every later one
        // before a first frame, shows the error toast and calls notifyResumePlay(false) on the
        // focused smart cell.
        error_retry_time++;
        // After five consecutive play errors the toast is shown and the item's play state is
        // reset; earlier errors skip to the next item. The counter resets when a first frame plays.
        if (error_retry_time >= 5) {
            if (mPresenter != null) {
                mPresenter.showErrorToast(getActivity(), errorType);
            }

            notifyFocusViewPlay(false);
        } else {
            recommendPoolPresenter.autoPlayNext(channelView, this);
        }
    }

    /**
     * Acts only when the smart floor's focused child is a TypeChangeCellViewGroup. With no focused
     * cell, or a different view type, nothing happens.
     */
    private void notifyFocusViewPlay(boolean bPlay) {
        View focusView = mSmartFloorView.getFocusedChild();
        if (focusView instanceof TypeChangeCellViewGroup) {
            LogUtils.debug(TAG, "notifyFocusViewPlay 11");
            TypeChangeCellViewGroup cellViewGroup = (TypeChangeCellViewGroup) focusView;
            cellViewGroup.notifyResumePlay(bPlay);
        }
    }

    @Override
    public void onFirstFramePlay() {
        // 第一针成功缓冲出来了，取消loading 图相关
        error_retry_time = 0;
        notifyFocusViewPlay(true);
    }

    /**
     * When one item finishes, the presenter moves to the next one for the current smart cell, the
     * same call used for early play errors.
     */
    @Override
    public void onFilmOrTryseePlayEnd() {
        LogUtils.debug(TAG, "onFilmOrTryseePlayEnd");
        recommendPoolPresenter.autoPlayNext(channelView, this);
    }

    /**
     * Re-adds the logo listeners removed in onStop. While the fragment is visible, playback
     * resumes directly on the smart floor. Elsewhere it resumes through resumePlayer without the
     * window focus check, so the background and low-end rules still apply.
     */
    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mFragmentPaused = false;
        mGuideVideoManager.onResume();
        if (isVisible()) {
            notifyGuideVideo(true);
            if (multiFloorView.getScrollIndex() == 0 && mPresenter != null) {
                mPresenter.resumePlay();
            } else {
                resumePlayer(false);
            }
            notifyFocusViewPlay(true);
        }
        mLogoTopParent.setLogoListener(this);
        mLogoBottomParent.setLogoListener(this);
    }

    /**
     * Marks the fragment paused, then pauses both the guide video manager and the content's guide
     * videos.
     */
    @Override
    public void onPause() {
        mFragmentPaused = true;
        mGuideVideoManager.onPause();
        notifyGuideVideo(false);
        super.onPause();
    }

    /**
     * When hidden, guide videos and the focused smart cell are told to stop. When shown again, the
     * background and logos are recomputed for the current floor; that part is skipped until the
     * root view exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "[onHiddenChanged] hidden=" + hidden);
        if (mRootView != null) {
            notifyGuideVideo(!hidden);
            refreshBg();
            refreshLogo();
        }

        notifyFocusViewPlay(!hidden);
    }

    @Override
    public void onActivityRestart() {
    }

    /**
     * Detaches the logo listeners, stops the focused cell's playback state and disposes of any
     * mode switch market dialog. A pending MSG_SHOW_MARKETING_DILAOG then finds no dialog and
     * shows nothing.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]");
        mLogoTopParent.setLogoListener(null);
        mLogoBottomParent.setLogoListener(null);
        notifyFocusViewPlay(false);
        mResumed = false;
        destroyMarketDialog();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Only a regained connection triggers work: playback resume with the focus check, a reconnect
     * notice to the content pages, and a logo and background refresh.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG, "onConnectivityChanged " + connected);
        if (connected) {
            resumePlayer(true);

            notifyPageConnected();
            refreshLogo();
            refreshBg();
        }
    }

    private void notifyPageConnected() {
        if (contentSwitchView != null) {
            contentSwitchView.notifyPageConnected();
        }
    }

    public void makeToast(CharSequence text) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void setLogoVisible(boolean topVisible, boolean bottomVisible) {
        mLogoTopParent.showLogo(topVisible);
        mLogoBottomParent.showLogo(bottomVisible);
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
    }

    /**
     * True once the page is scrolled past the smart floor, at index 1 or 2. A missing
     * multiFloorView counts as not scrolled.
     */
    @Override
    public boolean isAllShow() {
        return multiFloorView != null && (multiFloorView.getScrollIndex() > 0);
    }

    @Override
    public void onLowEndDeviceConfigUpdated(boolean bLowEndDevice) {
    }

    @Override
    public boolean isGuideVideoPlaying() {
        return mGuideVideoManager.isGuideVideoPlaying();
    }

    /**
     * Reflects setViewStatusBySmartExisted, which opens the first floor only when the smart floor
     * has recommendations.
     */
    @Override
    public boolean hasSmartContainer() {
        return multiFloorView != null && multiFloorView.isFirstFloorCouldOpen();
    }

    /**
     * Counts child cell views, so it stays false until the bound smart floor has created views.
     */
    private boolean hasSmartFloors() {
        boolean hasSmartFloors = mSmartFloorView != null && mSmartFloorView.getChildCount() > 0;
        LogUtils.debug(TAG, "hasSmartFloors " + hasSmartFloors);
        return hasSmartFloors;
    }

    /**
     * Called from onCreateView, show and notifyCouldShow. The first call made after the
     * ModeSwitcher reports the guide finished runs the query; every later call does nothing.
     */
    private void firstInitAllDate() {
        LogUtils.debug(TAG, "firstInitAllDate");
        if(!hadInit && isGuideFinished()) {
            hadInit = true;
            initSmartAndTab();
            updateLowEndDeviceConfig();
        }
    }

    @Override
    public void notifyHadBeenFilter() {
    }

    @Override
    public boolean hasWholeBg() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return mFragmentPaused;
    }

    /**
     * Moves to the tab floor and selects the tab with the given code. If the view does not exist
     * yet or the tabs are not loaded, the code stays in mTabCode for bindSmartFloorAndFirstTab.
     * Once tabs exist, the code is consumed even when no tab matches.
     */
    @Override
    public void setToFocusFloorCode(String toFloorCode) {
        LogUtils.debug(TAG, "setToFocusFloorCode toFloorCode = " + toFloorCode);
        mTabCode = toFloorCode;

        if(mRootView != null) {
            multiFloorView.scrollToIndex(1);
            mTabHolder.requestFocus();

            if(!TextUtils.isEmpty(mTabCode) && mTabAdapter != null && !mTabAdapter.getAllTabs().isEmpty()) {
                List<NavPageFlow> navPageFlows = mTabAdapter.getAllTabs();
                int toTabIndex = getTabIndexByTabCode(mTabCode, navPageFlows);
                LogUtils.debug(TAG, "setToFocusFloorCode toTabIndex = " + toTabIndex);
                mTabCode = null;
                // Focus is requested again after the layout pass caused by the scroll, since the
                // target tab may have no view before it. The listener removes itself, so it runs
                // only once.
                if (toTabIndex >= 0 && toTabIndex != mTabHolder.getSelectedPosition()) {
                    mTabHolder.scrollToPosition(toTabIndex);
                    mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            mTabHolder.requestFocus();
                            mTabHolder.removeOnLayoutChangeListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Every key restarts the refresh timer. The menu key opens the mode chooser when the fun menu
     * is closed. With the menu open, down either closes it or moves into the mode row. Up and down
     * from tabs, status bar and smart cells are routed between floors here. Unhandled keys return
     * false, so the default focus search runs.
     */
    @Override
    public boolean onKeyDown(View focusView, int keyCode, KeyEvent event) {
        delayToRefresh();
        if(mTabHolder.indexOfChild(focusView) >=0) {
            LogUtils.debug(TAG, "onKeyDown focusView = " + focusView + " event = " + event + " time = " + System.currentTimeMillis());
        }
        if (!getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent("bestv.ott.action.modechoose.menu");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            recommendViewJumpUtil.startActivitySafely(intent);

            // Focus is saved so that show can restore it when the page returns.
            lastFocusView = getActivity().getCurrentFocus();
            return true;
        } else {

            if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (getFunMenu().isModeFocus()) {
                    hideFunMenu();
                    return true;// 模式被选中，不在处理键值
                }
                if (!getFunMenu().isModeShow()) { // 去了了模式菜单
                    hideFunMenu();
                    return true;
                } else {
                    getFunMenu().focusToMode();
                    return true;
                }
            }

            if(mTabHolder.indexOfChild(focusView) >= 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // From a tab, up goes to the status bar if it shows a search or mode item,
                        // otherwise to the smart floor when it can open, otherwise to the fun menu
                        // when the UI setting allows it. The key is consumed in every case.
                        if(mStatusBar.isSearchItemVisible() || mStatusBar.isModeItemVisible()) {
                            requestStatusBarFocus();
                        } else {
                            if(multiFloorView.isFirstFloorCouldOpen()) {
                                focusToSmartFloor();
                            } else {
                                if (UIManager.getInstance().showFunMenuForUpKey()) {
                                    showFunctionMenu();
                                }
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        contentSwitchView.requestFocus();
                        return true;
                }

            } else if(mStatusBar.indexOfChild(focusView) >= 0) {
                // From the status bar, up goes to the smart floor or the fun menu, and down goes
                // back to the tabs.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(multiFloorView.isFirstFloorCouldOpen()) {
                            focusToSmartFloor();
                        } else {
                            if (UIManager.getInstance().showFunMenuForUpKey()) {
                                showFunctionMenu();
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        requestTabFocus();
                        return true;
                }

            } else if(focusView instanceof TypeChangeCellViewGroup && ((TypeChangeCellViewGroup) focusView).isAiRecmd()) {
                // Up from a smart cell never moves focus further; it can only open the fun menu.
                // Down returns to the tabs.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (UIManager.getInstance().showFunMenuForUpKey()) {
                            showFunctionMenu();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        requestTabFocus();
                        return true;
                }

            } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && focusView != null){
                // Up from content on the first content floor goes to the tabs only when the
                // focused view is at the top of its ContentView, with no next focus upward.
                // Otherwise the default search moves focus within the page.
                if (contentSwitchView.getSelectFloorPosition() == 0) {
                    View selectPage = contentSwitchView.getSelectPage();
                    if (selectPage instanceof ContentView) {
                        boolean isTopView = ((ContentView) selectPage).isFocusViewIsChildAndNextFocusUpViewEmpty(focusView);
                        if(isTopView) {
                            requestTabFocus();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Debounces the refresh: each call drops a pending MSG_REFRESH_LOGO and posts a new one 5000
     * ms later, so tryRefresh runs only after five seconds without keys. For example, keys at 0 s
     * and 3 s make it fire at 8 s.
     */
    private void delayToRefresh() {
        LogUtils.debug(TAG, "delayToRefresh lastKeyEventTime = " + lastKeyEventTime + " now = " + System.currentTimeMillis());
        lastKeyEventTime = System.currentTimeMillis();
        tipHandler.removeMessages(MSG_REFRESH_LOGO);
        tipHandler.sendEmptyMessageDelayed(MSG_REFRESH_LOGO, DELAY_REFRESH_TIME);
    }

    private void tryRefresh() {
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.tryBindCacheData(RecommendPoolFragment.this);
        }
    }

    private void notifyGuideVideo(boolean resume) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + resume);
        if (contentSwitchView != null) {
            contentSwitchView.notifyGuideVideo(resume);
        }
    }

    /**
     * Treats the view as the top row when its grandparent's top is 0. A top row on content floor 0
     * scrolls to the tab floor; anything else scrolls to the content floor. The scroll is skipped
     * when the page is already at the target index.
     */
    private void processVipRecViewFocusListener(View view) {
        boolean isTop = false;
        ViewParent parent = view.getParent();
        if (null != parent && parent instanceof View) {
            ViewParent grandParent = parent.getParent();
            if(null != grandParent && grandParent instanceof View) {
                if (((View) grandParent).getTop() == 0) {
                    isTop = true;
                }
            }
        }
        if(isTop && contentSwitchView.getSelectFloorPosition() == 0) {
            if(multiFloorView.getScrollIndex() != 1) {
                focusToTab();
            }
        } else {
            if(multiFloorView.getScrollIndex() != 2) {
                focusToNormalFloor();
            }
        }
    }

    /**
     * When the first program has a schedule at index redirectNum, that schedule's encoded code is
     * appended as a data parameter before wrapping. For URI u and code s this gives u&data=s,
     * which the one-argument overload then wraps. An empty list, a null first entry or an index
     * out of range wraps u unchanged.
     */
    private String convertUriPre(String uri, ArrayList<JxProgram> scheduleList, int redirectNum) {
        String returnUri = "";
        if (scheduleList != null && !scheduleList.isEmpty() && scheduleList.get(0) != null) {
            if (scheduleList.get(0).getSchedules() != null && redirectNum < scheduleList.get(0).getSchedules().size()) {
                JxSchedule schedule = scheduleList.get(0).getSchedules().get(redirectNum);
                String scheduleCode = schedule.getScheduleCode();
                uri = uri + "&data=" + Uri.encode(scheduleCode);
                returnUri = convertUriPre(uri);
            } else {
                returnUri = convertUriPre(uri);
            }
        } else {
            returnUri = convertUriPre(uri);
        }
        return returnUri;
    }

    private String convertUriPre(String uri) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(uri)) {
            sb.append("bestv.ott.action.web")
                    .append(":")
                    .append(uri.replace(":", "%3a"));
            LogUtils.debug(TAG, "convertUriPre =" + sb.toString());
            return sb.toString();
        }
        return "";
    }

    private View.OnClickListener onStatusBarClickListener;
    /**
     * Does the same floor switch as focusToTab, but keeps the status bar items focusable and
     * focuses search if visible, otherwise mode.
     */
    private void requestStatusBarFocus() {
        LogUtils.debug(TAG, "requestStatusBarFocus");
        mStatusBar.setItemFocusable(true);
        multiFloorView.setBackgroundDrawable(null);
        mSmartFloorMessageView.pauseMessageLoop();
        mNormalFloorMessageView.resumeMessageLoop();
        contentSwitchView.resetSelectedFloor();
        multiFloorView.scrollToIndex(1);
        // On low-end devices the player stops whenever the tab floor is reached.
        if (DeviceUtils.isLowEndDevice()) {
            mPresenter.stopPlayer();
        }
        if(mStatusBar.isSearchItemVisible()) {
            mStatusBar.findViewById(R.id.topBarTextSearch).requestFocus();
        } else if(mStatusBar.isModeItemVisible()) {
            mStatusBar.findViewById(R.id.topBarTextMode).requestFocus();
        }
    }

    /**
     * Scrolls to the tab floor and clears the smart mask background. It pauses the smart message
     * loop, resumes the normal one, and shows the status bar while keeping its items unfocusable,
     * so up from a tab is routed by onKeyDown.
     */
    private void focusToTab() {
        LogUtils.debug(TAG, "focusToTab");
        multiFloorView.setBackgroundDrawable(null);
        mSmartFloorMessageView.pauseMessageLoop();
        mNormalFloorMessageView.resumeMessageLoop();
        contentSwitchView.resetSelectedFloor();
        multiFloorView.scrollToIndex(1);
        if (DeviceUtils.isLowEndDevice()) {
            mPresenter.stopPlayer();
        }
        mStatusBar.setVisibility(View.VISIBLE);

        mStatusBar.setItemFocusable(false);
    }

    /**
     * On the content floor the status bar is gone and neither message loop runs.
     */
    private void focusToNormalFloor() {
        LogUtils.debug(TAG, "focusToNormalFloor");
        multiFloorView.setBackgroundDrawable(null);
        multiFloorView.scrollToIndex(2);

        mSmartFloorMessageView.pauseMessageLoop();
        mNormalFloorMessageView.pauseMessageLoop();

        mStatusBar.setVisibility(View.GONE);
        mStatusBar.setItemFocusable(false);
    }

    /**
     * Does nothing unless the first floor can open. Otherwise it resumes both message loops,
     * applies the mask, focuses the smart floor, resumes playback, pauses the content's guide
     * videos and hides the status bar and no-floor hint.
     */
    private void focusToSmartFloor(){
        if (multiFloorView.isFirstFloorCouldOpen()) {
            mSmartFloorMessageView.resumeMessageLoop();
            mNormalFloorMessageView.resumeMessageLoop();
            LogUtils.debug(TAG, "focusToSmartFloor");
            multiFloorView.setBackgroundResource(R.drawable.stream_recommend_mask);
            multiFloorView.scrollToIndex(0);
            mSmartFloorView.requestFocus();
            mPresenter.resumePlay();
            notifyGuideVideo(false);

            mStatusBar.setVisibility(View.GONE);
            mStatusBar.setItemFocusable(false);

            mNoFloorTipView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * While the scroll is settling, the background, logos and no-floor hint are recomputed. When
     * it is idle, content pages get the connected notice, and exposure is logged on the smart
     * floor. Every state is forwarded to the content view.
     */
    @Override
    public void onScrollIndexChange(int state, int tabIndex) {

        if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            refreshBg();
            refreshLogo();
            checkShowNoFloorTip();
        }

        if(state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPageConnected();
            if(tabIndex == 0) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
            }
        }
        contentSwitchView.onMultiFloorScroll(state, tabIndex);
    }

    /**
     * Syncs the current mode, saves focus for hideFunMenu, and tells the menu whether it opens
     * over the smart floor.
     */
    private void showFunctionMenu(boolean focusToMode){
        if (modeSwitch != null) {
            getFunMenu().setCurrentMode(modeSwitch.getCurrentMode());
        }

        lastFocusView = getActivity().getCurrentFocus();
        getFunMenu().show(true, multiFloorView.getScrollIndex() == 0, focusToMode);
    }

    private void showFunctionMenu(){
        if (modeSwitch != null) {
            getFunMenu().setCurrentMode(modeSwitch.getCurrentMode());
        }

        lastFocusView = getActivity().getCurrentFocus();
        getFunMenu().show(true, multiFloorView.getScrollIndex() == 0);
    }

    /**
     * Hides the menu without restoring focus; used when a different mode is chosen.
     */
    private void justHideFunMenu(){
        if(getFunMenu() != null) {
            getFunMenu().hide(true);
        }

    }

    private void hideFunMenu() {
        if(getFunMenu() != null) {
            getFunMenu().hide(true);
        }

        if(lastFocusView != null){
            lastFocusView.requestFocus();
        }
    }

    /**
     * With tabs already bound, the presenter refreshes data in place; otherwise the one-time
     * initialisation is retried. Menu data is requested if none has arrived.
     */
    @Override
    public void notifyCouldShow() {
        if (mTabAdapter != null && mTabAdapter.getItemCount() != 0) {
            doRealUpdate();
        } else {
            firstInitAllDate();
        }

        if (mFunItems == null) {
            getFunMenuData();
        }
    }

    private void doRealUpdate() {
        if(recommendPoolPresenter != null) {
            recommendPoolPresenter.doRealUpdate(this);
            getFunMenuData();
        }
    }


    /**
     * Back walks up the floors. An open menu closes first; content goes back to the tabs; an
     * unfocused tab floor gets tab focus; a focused tab goes to the smart floor when one exists.
     * On the smart floor, or on a focused tab without a smart floor, it returns false.
     */
    @Override
    public boolean onBackKeyDown() {
        delayToRefresh();
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
            return true;

        } else if(multiFloorView.getScrollIndex() == 2) {
            requestTabFocus();
            return true;
        } else if(multiFloorView.getScrollIndex() == 1){
            if(mTabHolder.getFocusedChild() == null) {
                requestTabFocus();
                return true;
            } else if(hasSmartContainer()) {
                focusToSmartFloor();
                return true;
            }
        }

        return false;
    }

    /**
     * Works like back, except a focused tab always tries the smart floor (focusToSmartFloor checks
     * that it can open). It consumes the key when the fragment is not attached.
     */
    @Override
    public boolean goHome() {
        if(getActivity() != null && isAdded()) {
            if (getFunMenu().isFunShow()) {
                hideFunMenu();
                return true;
            }
            if (multiFloorView.getScrollIndex() == 2) {
                requestTabFocus();
                return true;
            } else if (multiFloorView.getScrollIndex() == 1) {
                if (mTabHolder.getFocusedChild() != null) {
                    focusToSmartFloor();
                    return true;
                }
                requestTabFocus();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Leaves focus alone when a tab already has it, so the selected tab is not reset.
     */
    private void requestTabFocus() {
        LogUtils.debug(TAG, "requestTabFocus " + mTabHolder.getFocusedChild());
        if(mTabHolder.getFocusedChild() == null) {
            mTabHolder.requestFocus();
        }
    }

    @Override
    public void playProgram(SmartPlayItemBean playItemBean, int displayFormat) {
        LogUtils.debug(TAG, "playProgram = " + playItemBean + " hasSmartFloors = " + hasSmartFloors());
        if(!hasSmartFloors()) {
            return;
        }
        // Parsed as (isAllShow && !allowPlayWithBg) || mPresenter == null: playback is skipped
        // when a visible background covers a scrolled page, or when there is no presenter.
        if (isAllShow()
                && !allowPlayWithBg()
                || mPresenter == null) {
            return;
        }
        if (playItemBean != null) {
            Program program = playItemBean.program;
            // The channel and title tip appears only on the smart floor. A Program's name is used
            // ahead of the bean's programTitle.
            if(multiFloorView.getScrollIndex() == 0){
                if (program != null) {
                    mTipController.startTipShow(playItemBean.channelName, program.getName());
                } else {
                    mTipController.startTipShow(playItemBean.channelName, playItemBean.programTitle);
                }
            }
        }
        mPresenter.play(playItemBean, false, false, displayFormat);
    }

    /**
     * Shows the spinner and queries the smart floor and all tabs. It is also the retry action
     * behind both error dialog buttons.
     */
    private void initSmartAndTab(){
        showLoadinView();
        recommendPoolPresenter.querySmartFloorAndAllTabs(this, false);
    }

    private void updateLowEndDeviceConfig() {
        if(mPresenter != null) {
            mPresenter.updateLowEndDeviceConfig();
        }
    }

    /**
     * Reacts only to focus gained by a smart cell. The cell becomes channelView and its channel is
     * played unless the same content is already playing.
     */
    private void triggerSmartItemFocus(View smart, boolean hasFocus) {
        LogUtils.debug(TAG, "triggerSmartItemFocus smart = " + smart + " hasFocus = " + hasFocus);
        if (smart instanceof TypeChangeCellViewGroup && hasFocus) {
            TypeChangeCellViewGroup aiRecommendGroup = (TypeChangeCellViewGroup) smart;

            boolean isVideoPause = false;
            if(mPresenter != null && !mPresenter.isPlayerStartPlay()) {
                isVideoPause = true;
            }

            // Moving from one cell to another advances the old cell's channel index before the new
            // cell replaces it.
            if (channelView != null && channelView != aiRecommendGroup) {
                recommendPoolPresenter.increaseChannelIndex(channelView);
            }

            channelView = aiRecommendGroup;

            boolean isSame = false;

            String channelCode = aiRecommendGroup.getChannelCode();
            LogUtils.debug(TAG, "onAiRecmdFocusChange: channelCode = " + channelCode);

            if(mPresenter != null) {
                SmartPlayItemBean playingChannel = mPresenter.getCrtPlayItemBean();
                if(playingChannel != null) {
                    if (aiRecommendGroup.isLive()) {
                        // A live cell matches only a live play of the same channel code;
                        // a null channelCode never matches.
                        isSame = playingChannel.isLiveChannel() && channelCode != null && channelCode.equals(playingChannel.channelCode);
                    } else {
                        // For non-live cells the channel code must match. When the presenter also
                        // has a current recommended item, the playing item must not be live and
                        // its program must equal that item's program.
                        isSame = channelCode != null && channelCode.equals(playingChannel.channelCode);
                        if (isSame) {
                            SmartPlayItemBean recommendPlayChannel = recommendPoolPresenter.getCurrentPlayChannelItem();
                            if (recommendPlayChannel != null) {
                                LogUtils.debug(TAG, "onAiRecmdFocusChange: play = " + playingChannel.program + " recommend = " + recommendPlayChannel.program);
                                isSame = !playingChannel.isLiveChannel()
                                        && (playingChannel.program != null && playingChannel.program.equals(recommendPlayChannel.program));
                            }
                        }
                    }
                }
            }

            LogUtils.debug(TAG, "onAiRecmdFocusChange: isSame = " + isSame + " isVideoPause = " + isVideoPause);
            // Trace: if the player has not started, focus always plays the cell's channel. If it
            // is running, a different non-null channel code plays and the same one is left alone;
            // a null code does nothing.
            if (isVideoPause || (!isSame && channelCode != null)) {
                playChannel(channelCode);
            }

        }
    }

    private void playChannel(String channelCode) {
        recommendPoolPresenter.switchToChannel(channelCode, this);
    }

    /**
     * Chooses the floor from the focused content view. A TypeChangeCellViewGroup uses its own top;
     * the vip view uses its grandparent; list items and other views ask FocusFinder whether
     * anything is focusable above them inside the content. A top view on content floor 0 goes to
     * the tab floor, anything else to the content floor. Losing focus does nothing.
     */
    private final View.OnFocusChangeListener onNormalFloorItemChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View itemView, boolean hasFocus) {
            LogUtils.debug(TAG, "normal focus change " + hasFocus + " v = " + itemView);
            if(itemView instanceof TypeChangeCellViewGroup) {
                if(hasFocus) {
                    if(contentSwitchView.getSelectFloorPosition() == 0 && itemView.getTop() == 0){
                        focusToTab();
                    } else {
                        focusToNormalFloor();
                    }
                }
            } else {
                if(hasFocus) {
                    int id = itemView.getId();
                    if (R.id.vip_training_view == id) {
                        processVipRecViewFocusListener(itemView);
                    } else if(itemView instanceof ListVideoItemView){
                        // List items are checked from their parent, so the whole row decides
                        // whether it is the top row, not the single item.
                        boolean isTop = FocusFinder.getInstance().findNextFocus((ViewGroup) contentSwitchView.asView(), (View) itemView.getParent(), View.FOCUS_UP) == null;
                        LogUtils.debug(TAG, "onFocusChange isTop = " + isTop);
                        if(isTop && contentSwitchView.getSelectFloorPosition() == 0) {
                            focusToTab();
                        } else {
                            focusToNormalFloor();
                        }
                    } else {
                        boolean isTop = FocusFinder.getInstance().findNextFocus((ViewGroup) contentSwitchView.asView(), itemView, View.FOCUS_UP) == null;
                        LogUtils.debug(TAG, "normal focus change " + hasFocus + " v = " + itemView + " isTop = " + isTop + " floor position = " + contentSwitchView.getSelectFloorPosition());
                        if(isTop && contentSwitchView.getSelectFloorPosition() == 0) {
                            focusToTab();
                        } else {
                            focusToNormalFloor();
                        }
                    }

                }
            }
        }
    };

    /**
     * Derives the target mode code from the clicked item's URL. The current mode just closes the
     * menu and restores focus. Another mode closes the menu without restoring focus, asks the
     * ModeSwitcher to switch, and stops the player.
     */
    private final View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (modeSwitch != null && v.getTag() instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) v.getTag();
                String url = shortcutItem.getUrl();
                String toModeAction = ModeActionUtils.getActionFromUri(url);
                String toModeParams = ModeActionUtils.getParamsFromUri(url);
                String toModeCode = ModeActionUtils.getModeCode(toModeAction, toModeParams);
                if (TextUtils.equals(modeSwitch.getCurrentMode(), toModeCode)) {
                    hideFunMenu();
                } else {
                    justHideFunMenu();
                    modeSwitch.switchToMode(getActivity(), toModeAction, toModeParams, false, null);
                    if (mPresenter != null) {
                        mPresenter.stopPlayer();
                    }
                }
            }
        }
    };

    /**
     * Resolves the target from the tag first: Favorite, String and RecommendItem tags jump at once
     * and skip the click log. Next, a Program from the cell or the tag opens its online URI with
     * recommendation extras. Otherwise a Recommend and one item are resolved and dispatched by
     * link type and show type.
     */
    private final View.OnClickListener normalFloorItemClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            String uri = "";
            if (tag instanceof Favorite) {
                Favorite favorite = (Favorite)tag;
                LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], favorite item click\uff0c uri: " + favorite.getUri());
                uri = favorite.getUri();

                if (TextUtils.isEmpty(uri)) {
                    // A Favorite without a URI gets a pipe-separated online action built from its
                    // item and category codes, each empty when missing; codes A and C give
                    // <action>:|1||A|C.
                    String itemCode = TextUtils.isEmpty(favorite.getItemCode())?"":favorite.getItemCode();
                    String categoryCode = TextUtils.isEmpty(favorite.getCategoryCode())?"":favorite.getCategoryCode();
                    String online = "bestv.ott.action.online.main" + ":" + "|1|" + "|" + itemCode + "|" + categoryCode;
                    uri = online;
                }
                recommendViewJumpUtil.jump(uri);
                return;
            } else if(tag instanceof String) {
                uri = (String)tag;
                LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], normal item click\uff0c uri: " + uri);
                recommendViewJumpUtil.jump(uri);
                return;
            } else if(tag instanceof RecommendItem) {
                RecommendItem recommendItem = (RecommendItem) tag;
                recommendViewJumpUtil.jump(recommendItem.getUri());
                return;
            }

            LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], unknown tag");
            Program program = null;
            String recmdId = null;
            if(v instanceof  TypeChangeCellViewGroup){
                program = ((TypeChangeCellViewGroup) v).getProgram();
                recmdId = ((TypeChangeCellViewGroup) v).getProgramRecmdId();
            } else {
                if (tag instanceof Program) {
                    program = (Program) v.getTag();
                }
            }
            if (program != null) {
                String qosLogParam = program.getRecommendStatus().getQosLogParam();
                Intent intent = new Intent();
                intent.putExtra("RecID", recmdId);
                intent.putExtra("RecommendQosParam", qosLogParam);
                recommendViewJumpUtil.gotoClass(program.onlineUri(), intent);
                // This click log is sent only for TypeChangeCellViewGroup cells inside a FloorView.
                if (v instanceof TypeChangeCellViewGroup && v.getParent() instanceof FloorView) {
                    RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) v.getParent()).getFloorBean(), new Tab( contentSwitchView.getCurrentTabCode(),"", ""), ((TypeChangeCellViewGroup)v).getRecommendBean(), program, recmdId);
                }
                return;
            }

            Recommend recommend = null;
            RecommendItem item = null;
            if(v instanceof  TypeChangeCellViewGroup){
                recommend = ((TypeChangeCellViewGroup) v).getRecommendBean();
                item = ((TypeChangeCellViewGroup) v).getItem();
            } else if (tag instanceof Recommend) {
                recommend = (Recommend) tag;

                // A Recommend tag uses its first item. An empty item list leaves item null, which
                // ends in the error toast.
                List<RecommendItem> recommendItems = recommend.getItems();
                if (recommendItems.size() > 0) {
                    item = recommendItems.get(0);
                }
            }
            Context ctx = getActivity();
            if (ctx != null && recommend != null && item != null) {
                // Link type 16 items are parsed into a code and a type. Type 1 needs a channel
                // with at least one schedule; type 2 needs a category with programs and uses the
                // guide video manager's current index as the schedule index. Any miss or other
                // type opens a fixed web page. This path logs the click itself and returns; if
                // parsing fails, nothing opens and only the final click log runs.
                if(item.getLinkType() == 16){
                    JXParam jxParam = PatternUtils.parse(item.getUri());
                    if(jxParam != null){
                        String jxCode = jxParam.getCode();
                        int jxType = jxParam.getType();
                        boolean needToSwitcDefaultH5 = false;
                        int scheduleIndex = mGuideVideoManager.getCurrentIndex(recommend);
                        if(jxType == 1) {
                            JxChannel jxChannel = ExtraDataSource.getInstance().getChannelBean(jxCode);
                            if(jxChannel == null || jxChannel.getSchedules().size() <= 0){
                                needToSwitcDefaultH5 = true;
                            } else {
                                recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxChannel.getFlashUrl()), false);
                            }
                        } else if(jxType == 2){
                            JxCategory jxCategory = ExtraDataSource.getInstance().getCategoryBean(jxCode);
                            if(jxCategory == null || jxCategory.getPrograms() == null){
                                needToSwitcDefaultH5 = true;
                            } else {
                                recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxCategory.getFlashUrl(), jxCategory.getPrograms(), scheduleIndex), false);
                            }
                        } else {
                            needToSwitcDefaultH5 = true;
                        }

                        if(needToSwitcDefaultH5){
                            LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                            recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                        }
                        ViewParent model = v.getParent();
                        if (model instanceof FloorView) {
                            RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) model).getFloorBean(), new Tab( contentSwitchView.getCurrentTabCode(),"", ""), recommend, item);
                        }
                        return;
                    }
                } else if (recommend.getShowType() == 9) { // 智能选片首页直播循环播放
                    String playUrl = mGuideVideoManager.getCurrentPlayUrl(recommend);
                    String channelCode = item == null ? null : item.getItemCode();
                    if (ctx == null || (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode))) {
                        LogUtils.warn(TAG, "[onClick] can't start live video, activity="
                                + ctx + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                        return;
                    }
                    Intent intent = new Intent(ctx, GuideVideoPlayerActivity.class);
                    intent.putExtra("channel_code", channelCode);
                    intent.putExtra("play_url", playUrl);
                    intent.putExtra("is_live", true);
                    uiutils.startActivitySafely(ctx, intent);
                } else if (recommend.getShowType() == 10) { // 智能选片首页点播循环播放
                    String programCode = mGuideVideoManager.getCurrentPlayProgramCode(recommend);
                    LogUtils.debug(TAG, "[LOOP_PROGRAM] program code " + item.getUri() + " | " + programCode);
                    recommendViewJumpUtil.jumpToSmartPlay(item, programCode);
                } else if(v instanceof TypeChangeCellViewGroup &&  ((TypeChangeCellViewGroup) v).isLive()) {
                    LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], normal floor golive");
                    Intent intent = new Intent(ctx, GuideVideoPlayerActivity.class);
                    intent.putExtra("channel_code", item.getUri());
                    intent.putExtra("play_url", "");
                    intent.putExtra("is_live", true);
                    uiutils.startActivitySafely(ctx, intent);
                } else {
                    recommendViewJumpUtil.jump(item);
                }
            } else{
                makeToast(getResources().getString(R.string.stream_jump_h5_error));
                LogUtils.error(TAG, "[onClick] activity=" + ctx
                        + ", no recommend item");
            }
            // Every path that did not return early, including the error toast, logs the click when
            // the view sits in a FloorView.
            ViewParent model = v.getParent();
            if (model instanceof FloorView) {
                RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) model).getFloorBean(), new Tab( contentSwitchView.getCurrentTabCode(),"", ""), recommend, item);
            }
        }
    };

    /**
     * Every smart cell focus change goes to triggerSmartItemFocus, which ignores focus loss.
     */
    private final View.OnFocusChangeListener smartItemFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            triggerSmartItemFocus(v, hasFocus);
        }
    };

    /**
     * Clicks on smart cells switch fragments through the presenter, with one target for live cells
     * and another for the rest; views that are not cells are ignored.
     */
    private final View.OnClickListener smartItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof  TypeChangeCellViewGroup){
                if(((TypeChangeCellViewGroup) v).isLive()) {
                    goLive();
                } else {
                    gotoHierarchy();
                }
            }
        }
    };

    private void gotoHierarchy(){
        if(mPresenter != null){
            mPresenter.switchFragmts(1, 2);
        }
    }

    private void goLive(){
        if(mPresenter != null){
            mPresenter.switchFragmts(1, 3);
        }
    }

    /**
     * The single place that opens or closes the smart floor. With recommendations it can be
     * scrolled to and shows its message view, plus the mask when it is already the current floor.
     * Without them the first floor closes, the normal message view shows, and channelView is
     * dropped. The one-time top hint is tried first when the menu has items.
     */
    void setViewStatusBySmartExisted(boolean hasFloor) {
        LogUtils.debug(TAG, "setViewStatusBySmartExisted smart existed = " + hasFloor);
        if(mFunMenu != null && mFunMenu.hasMenuItems()) {
            if(UIManager.getInstance().showFunMenuForUpKey()) {
                showTopHintMessage(hasFloor);
            }
        }
        if(hasFloor) {
            multiFloorView.setFirstFloorCouldOpen(true);
            mSmartFloorMessageView.setVisibility(View.VISIBLE);
            mNormalFloorMessageView.setVisibility(View.GONE);

            if(multiFloorView.getScrollIndex() == 0) {
                multiFloorView.setBackgroundResource(R.drawable.stream_recommend_mask);
            }

        } else {
            multiFloorView.setFirstFloorCouldOpen(false);
            mSmartFloorMessageView.setVisibility(View.GONE);
            mNormalFloorMessageView.setVisibility(View.VISIBLE);

            multiFloorView.setBackgroundDrawable(null);
            channelView = null;
        }
    }

    /**
     * Decides whether fresh cached data may be bound now. It needs data, a visible fragment, more
     * than 5000 ms since the last key, and tabs in the new data; a key 3000 ms ago rejects at
     * once. Binding is then allowed with focus on a smart cell, on a tab when the open smart floor
     * would disappear, or on a tab with no smart floor. Focus inside the content returns false.
     */
    @Override
    public boolean couldBindSmartFloorAndFirstTab(SmartFloorAndTabBean cacheSmartFloorAndTab) {
        boolean couldBindSmartFloorAndFirstTab = false;
        if(cacheSmartFloorAndTab == null) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab new data is null");
        }else if(!isVisible()) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab fragment is not visible");
        } else if(System.currentTimeMillis() - lastKeyEventTime <= DELAY_REFRESH_TIME) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab user is using " + lastKeyEventTime);
        }else {
            List<NavPageFlow> cachePageTabs = cacheSmartFloorAndTab.getTabs();
            Floor cacheSmartFloor = cacheSmartFloorAndTab.getSmartFloor();
            if(cachePageTabs == null || cachePageTabs.isEmpty() ) {
                // 新推荐数据应该包含tab数据
                LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab new tabs is empty");
            } else if(multiFloorView.isFirstFloorCouldOpen() && multiFloorView.getScrollIndex() == 0 && mSmartFloorView.getFocusedChild() != null) {
                LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on smart channel");
                couldBindSmartFloorAndFirstTab = true;
            } else if(multiFloorView.getScrollIndex() == 1 && mTabHolder.getFocusedChild() != null) {
                if(multiFloorView.isFirstFloorCouldOpen()) {
                    if(cacheSmartFloor == null || cacheSmartFloor.getRecmds() == null || cacheSmartFloor.getRecmds().isEmpty()) {
                        LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on tab and smart channel will remove");
                        couldBindSmartFloorAndFirstTab = true;
                    }
                } else {
                    LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on tab and had no smart channel");
                    couldBindSmartFloorAndFirstTab = true;
                }
            }
        }
        LogUtils.debug(TAG, "refreshData tryBindSmartFloorAndFirstTab couldBindSmartFloorAndFirstTab = " + couldBindSmartFloorAndFirstTab);

        return couldBindSmartFloorAndFirstTab;
    }

    /**
     * Applies cached data without disturbing the focused floor. The work depends on whether focus
     * is on a smart cell or on a tab; with focus elsewhere only the content view is notified at
     * the end.
     */
    @Override
    public void tryBindSmartFloorAndFirstTab(SmartFloorAndTabBean cacheSmartFloorAndTab) {
        if(!isVisible()) {
            LogUtils.debug(TAG, "tryBindSmartFloorAndFirstTab fragment is not visible");
            return;
        }
        SmartFloorAndTabBean smartFloorAndTabBean = getCurrentUiData();
        // Equal content() means nothing changed, so the rebind is skipped.
        if(cacheSmartFloorAndTab != null && smartFloorAndTabBean != null && cacheSmartFloorAndTab.content().equals(smartFloorAndTabBean.content())) {
            LogUtils.debug(TAG, "refreshData tryBindSmartFloorAndFirstTab is the same date");
            return;
        }

        // cacheSmartFloorAndTab is dereferenced here, so callers must pass a non-null bean, as
        // couldBindSmartFloorAndFirstTab also requires.
        List<NavPageFlow> cachePageTabs = cacheSmartFloorAndTab.getTabs();
        if(cachePageTabs == null || cachePageTabs.isEmpty() ) {
            // 新推荐数据应该包含tab数据
            LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab tabs is empty");
            return;
        }

        Floor cacheSmartFloor = cacheSmartFloorAndTab.getSmartFloor();

        Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: tabs = " + cachePageTabs);
        // Focus is on a smart cell. New smart data rebinds the floor and, after the floor's next
        // layout pass, the tabs, switching content only if the selected tab code changed.
        if(multiFloorView.isFirstFloorCouldOpen() && multiFloorView.getScrollIndex() == 0 && mSmartFloorView.getFocusedChild() != null) {
            Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: has smartFloor");
            if(cacheSmartFloor != null && cacheSmartFloor.getRecmds() != null && !cacheSmartFloor.getRecmds().isEmpty() ) {
                Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has smartFloor");
                // 新数据也有智能容器
                bindSmartFloorToView(cacheSmartFloor);
                mSmartFloorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        bindTabData(cachePageTabs, -1);
                        checkIfTabChanged();
                        mSmartFloorView.removeOnLayoutChangeListener(this);
                    }
                });
            } else {
                // 新数据没有智能容器， 将智能容器隐藏
                Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has no smartFloor");
                // Focus moves to the tabs while the old smart floor is still bound, and is
                // requested again after the tab layout pass. Binding the empty floor then closes
                // it, and the player stops.
                requestTabFocus();

                bindTabData(cachePageTabs, -1);
                mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        requestTabFocus();
                        checkIfTabChanged();
                        mTabHolder.removeOnLayoutChangeListener(this);
                    }
                });
                bindSmartFloorToView(cacheSmartFloor);

                if(mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }
        } else if(multiFloorView.getScrollIndex() == 1 && mTabHolder.getFocusedChild() != null) {
            // Tab content is compared on its own, so tabs are rebound only when they differ and
            // the focused tab otherwise stays as it is.
            boolean isTabHasSomeChange = smartFloorAndTabBean != null && cacheSmartFloorAndTab != null && !smartFloorAndTabBean.tabContent().equals(cacheSmartFloorAndTab.tabContent());
            LogUtils.debug(TAG, "tryBindSmartFloorAndFirstTab tab focus isTabHasSomeChange = " + isTabHasSomeChange);
            // Without an open smart floor, new smart data is bound, which opens the floor, while
            // focus stays on the tabs.
            if(!multiFloorView.isFirstFloorCouldOpen()) {
                if(isTabHasSomeChange) {
                    bindTabData(cachePageTabs, -1);
                    mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            requestTabFocus();
                            checkIfTabChanged();
                            mTabHolder.removeOnLayoutChangeListener(this);
                        }
                    });
                }
                if (cacheSmartFloor != null && cacheSmartFloor.getRecmds() != null && !cacheSmartFloor.getRecmds().isEmpty()) {
                    Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has smartFloor");
                    bindSmartFloorToView(cacheSmartFloor);
                }
            } else if (cacheSmartFloor == null || cacheSmartFloor.getRecmds() == null || cacheSmartFloor.getRecmds().isEmpty()) {
                Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has no smartFloor");
                //如果tab有变化，那就更新最新的tab
                if (isTabHasSomeChange) {
                    bindTabData(cachePageTabs, -1);
                    mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        requestTabFocus();
                        checkIfTabChanged();
                        mTabHolder.removeOnLayoutChangeListener(this);
                    }
                    });
                }
                bindSmartFloorToView(cacheSmartFloor);

                if(mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }
        }
        // The content view is told the current floor index with state 0 on every path that reaches
        // here.
        int multiFloorIndex = multiFloorView.getScrollIndex();
        contentSwitchView.onMultiFloorScroll(0, multiFloorIndex);
    }

    /**
     * After a tab rebind, the selected position may hold a different tab. Content switches only
     * when the code there differs from the one shown; tabs [a,b] replaced by [c,b] with position 0
     * selected switch from a to c.
     */
    private void checkIfTabChanged() {
        NavPageFlow toTab = mTabAdapter.getItemAtPosition(mTabHolder.getSelectedPosition());
        String toTabCode = toTab != null ? toTab.getCode() : null;
        LogUtils.debug(TAG, "checkIfTabChanged toTabCode = " + toTabCode + " contentSwitchView.getCurrentTabCode() = " + contentSwitchView.getCurrentTabCode());
        if(!TextUtils.equals(toTabCode, contentSwitchView.getCurrentTabCode())) {
            contentSwitchView.switchToTab(mTabHolder.getSelectedPosition());
        }
    }

    /**
     * Resets the adapter and content pages together; the refresh paths pass -1 as toTabIndex. The
     * per-tab no-floor flags are cleared because they belong to the old tab set.
     */
    private void bindTabData(List<NavPageFlow> pageTabs, int toTabIndex){
        LogUtils.debug(TAG, "set tab bindTabData");
        mTabAdapter.setTabs(pageTabs);
        mTabAdapter.notifyDataSetChanged();

        contentSwitchView.initAllTabs(pageTabs, toTabIndex);

        mNoFloorStutus.clear();
    }

    /**
     * Binds the first full result. Empty tabs show the error dialog and keep the spinner logic in
     * showErrorDialog. Otherwise the tabs are bound at the chosen index, the smart floor is bound
     * or closed, focus is placed after layout, and the marketing load is scheduled.
     */
    @Override
    public void bindSmartFloorAndFirstTab(Floor smartFloor, List<NavPageFlow> tabs, String firstTabCode) {
        LogUtils.debug("Market:" + TAG, "[bindSmartFloorAndFirstTab]");
        if(tabs == null || tabs.isEmpty()){
            showErrorDialog(null);
            return;
        }
        hideLoadinView();

        Log.d(TAG, "bindSmartFloorAndFirstTab: tabs = " + tabs);

        String toTab = mTabCode;
        // A pending tab code from setToFocusFloorCode wins over the server's first tab. An unknown
        // code gives -1, which is clamped to 0; codes [a,b,c] with x select tab 0.
        if(TextUtils.isEmpty(mTabCode)) {
            toTab = firstTabCode;
        }
        LogUtils.showLog(TAG, "bindSmartFloorAndFirstTab mTabCode:" + mTabCode + ",firstTab:" + firstTabCode);
        int toTabIndex = getTabIndexByTabCode(toTab, tabs);
        final int initIndex = Math.max(toTabIndex, 0);
        mTabCode = null;
        bindTabData(tabs, initIndex);

        // With a smart floor, focus goes to it after its layout pass, and the tabs scroll and
        // switch content after theirs. Each listener removes itself after one run.
        if (smartFloor != null) {
            Log.d(TAG, "bindSmartFloorAndFirstTab: smartFloor = " + smartFloor);
            bindSmartFloorToView(smartFloor);

            mSmartFloorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mSmartFloorView.requestFocus();
                    mSmartFloorView.removeOnLayoutChangeListener(this);
                }
            });

            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.debug(TAG, "set tab bindTabData toTabIndex = " + initIndex);
                    mTabHolder.smoothScrollToPosition(initIndex);

                    switchTab(initIndex);

                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });

        } else {
            // Without a smart floor, the first floor closes and focus goes to the tabs. If the
            // target is already selected, focus is posted at once; otherwise it waits until the
            // smooth scroll becomes idle, so it lands on the tab actually shown.
            setViewStatusBySmartExisted(false);
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.debug(TAG, "set tab bindTabData toTabIndex = " + initIndex);
                    if(initIndex == mTabHolder.getSelectedPosition()) {

                        mTabHolder.smoothScrollToPosition(initIndex);

                        switchTab(initIndex);

                        mTabHolder.post(new Runnable() {
                            @Override
                            public void run() {
                                requestTabFocus();
                            }
                        });
                    } else {
                        mTabHolder.smoothScrollToPosition(initIndex);

                        switchTab(initIndex);

                        mTabHolder.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                                    mTabHolder.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestTabFocus();
                                        }
                                    });
                                    mTabHolder.removeOnScrollListener(this);
                                }
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });
        }

        int multiFloorIndex = multiFloorView.getScrollIndex();
        contentSwitchView.onMultiFloorScroll(0, multiFloorIndex);

        // The marketing load runs after every bind that got past the empty-tabs check.
        loadEpgMarketingData();
    }

    /**
     * A null or empty floor closes the smart floor but is still bound, which clears its title and
     * cells.
     */
    private void bindSmartFloorToView(Floor smartFloor ) {
        LogUtils.debug(TAG, "bindSmartFloorToView " + smartFloor);
        boolean hasSmartData = smartFloor != null && smartFloor.getRecmds() != null && !smartFloor.getRecmds().isEmpty();
        setViewStatusBySmartExisted(hasSmartData);
        String rowScaling = null;
        if(smartFloor != null) {
            rowScaling = smartFloor.getRowScaling();
        }
        // Cell height follows the floor's width:height scaling over six columns. At 1920 width the
        // floor is 1720 px and the spacing 30 px, so a cell is 1720 / 6 - 30 = 256.67 px wide, and
        // 16:9 gives a height of 144 px. Both parts must be integers for parseInt; a value without
        // a colon leaves the height unchanged.
        float floorWidth = mScreenWidth * 1720 / 1920;
        float space = mScreenWidth * 30 / 1920;
        int columnCount = 6;
        float itemWidth = floorWidth / columnCount - space;
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] scaling = rowScaling.split(":");
            if (scaling.length > 1 ) {
                int width = Integer.parseInt(scaling[0]);
                int height = Integer.parseInt(scaling[1]);
                mSmartFloorView.getLayoutParams().height = (int) (height * itemWidth / width);
                LogUtils.debug(TAG, "bindSmartFloorToView smart floor view height = " + mSmartFloorView.getLayoutParams().height);
            }
        }
        String smartTitle = "";
        if (smartFloor != null) {
            smartTitle = smartFloor.getTitle();
        }
        mSmartTitleText.setText(smartTitle);
        mSmartFloorView.bindFloorBean(smartFloor);
        ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
        LogUtils.debug(TAG, "bindSmartFloorToView finished smartTitle = " + smartTitle);
    }

    /**
     * Only when the host activity implements MarketingInterface, a message with what = 1 goes to a
     * new MarketingHandler for that activity, delayed by 5000 ms.
     */
    private void loadEpgMarketingData() {
        LogUtils.debug("Market:" + TAG, "[loadEpgMarketingData]");
        Message msg;
        msg = Message.obtain();
        msg.what = 1;
        Activity activity = getActivity();
        if (activity instanceof MarketingHandler.MarketingInterface) {
            MarketingHandler handler = new MarketingHandler((MarketingHandler.MarketingInterface) getActivity());
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            //延迟五秒加载epg弹框
            handler.sendMessageDelayed(msg, 5000);
        }
    }

    private void switchTab(int toTabIndex) {
        switchTab(toTabIndex, false);
    }

    /**
     * Delegates to contentSwitchView.switchToTab; the current selected position is only logged.
     */
    private void switchTab(int toTabIndex, boolean bAddScrollListener) {
        LogUtils.debug(TAG, "set tab switchTab this.tabIndex = " + mTabHolder.getSelectedPosition()
                + " to " + toTabIndex);
        contentSwitchView.switchToTab(toTabIndex);
    }

    /**
     * Runs the DelayLoadBg at once on the calling thread.
     */
    private void delayToLoadBg(String bgUrl, String tabCode, int tabIndex){
        DelayLoadBg delayLoadTabBg = new DelayLoadBg(bgUrl, tabCode);
        delayLoadTabBg.run();
    }

    /**
     * Left and right switch content to the selected tab on key release, and also while the key is
     * held. A key-down at a new position resets the counter; at the same position the
     * post-increment test sees 0, 1, 2 and 3 and fails, then 4 > 3 passes. So the sixth and every
     * later key-down at one position switch.
     */
    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int currentTabIndex = mTabHolder.getSelectedPosition();
            LogUtils.debug(TAG, "Launcher dispatchKeyEvent currentTabIndex = " + currentTabIndex + " mTabStayIndex = " + mTabStayIndex + " mTabStayRepeatCount = " + mTabStayRepeatCount);
            if(event.getAction() == KeyEvent.ACTION_UP){
                switchTab(currentTabIndex);
            } else if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(mTabStayIndex != currentTabIndex){
                    mTabStayIndex = currentTabIndex;
                    mTabStayRepeatCount = 0;
                } else {
                    if(mTabStayRepeatCount++ > 3){
                        switchTab(currentTabIndex);
                    }
                }
            }
        }
    }

    /**
     * A non-empty URL starts an asynchronous load whose BgTarget applies the drawable only if the
     * tab is still current. An empty URL clears the background for that tab.
     */
    private void setBackgroundImageView(String url, String tab) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + url);

        if (mRecommendBgView != null) {
            if (!TextUtils.isEmpty(url)) {
                mRecommendBgView.refreshBg(url,new BgTarget(this, DisplayUtils.getScreenWidth(getActivity()),
                        DisplayUtils.getScreenHeight(getActivity()), tab));
            } else {
                setBgDrawable(tab, null);
                LogUtils.debug(TAG, "clearBg");
            }
        }
    }

    /**
     * The hint shows only past the smart floor and when the current tab's flag is true; a tab with
     * no entry counts as false.
     */
    private void checkShowNoFloorTip() {
        String nowTab = contentSwitchView.getCurrentTabCode();
        Boolean visible = mNoFloorStutus.get(nowTab);
        mNoFloorTipView.setVisibility(multiFloorView.getScrollIndex() > 0 && visible != null && visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null tab code is ignored, so the map never holds a null key.
     */
    private void setNoFloorTip(String tabCode, boolean show) {
        if (tabCode != null) {
            mNoFloorStutus.put(tabCode, show);
        }
    }

    private boolean isCurrentTab(String tabCode) {
        return tabCode != null && tabCode.equals(contentSwitchView.getCurrentTabCode());
    }

    /**
     * Drops results for tabs that are no longer current, then reruns refreshBg, which can in turn
     * stop or resume playback.
     */
    private void setBgDrawable(String tab, Drawable drawable) {
        if (isCurrentTab(tab)) {
            if (mRecommendBgView != null) {
                mRecommendBgView.setImageDrawable(drawable);
            }
            refreshBg();
        }
    }

    /**
     * Returns the index of the first tab whose code equals the given one, or -1 for an empty code
     * or no match; codes [a,b,c] and b give 1.
     */
    private int getTabIndexByTabCode(String code, List<NavPageFlow> tabs) {
        int tabIndex = -1;
        if (!TextUtils.isEmpty(code)) {
            for (NavPageFlow page : tabs) {
                if (code.equals(page.getCode())) {
                    tabIndex = tabs.indexOf(page);
                    break;
                }
            }
        }
        return tabIndex;
    }

    /**
     * Logs per-tab timings keyed by tab code and drives the no-floor hint. A finished floor
     * request clears the tab's flag; a bind error sets it when no retry is coming.
     */
    private ExeProcessListener mTabProcessListener = new ExeProcessListener(){
        // Logs the time since the previous stage of the same tab and stores the current time as
        // the new start. Without an earlier stage the cost is measured from 0, so the raw clock
        // value is logged.
        private void print(String prefix, String tabCode){
            long lastTime = 0;
            if(mProcessStartTime.get(tabCode) != null) {
                lastTime = mProcessStartTime.get(tabCode);
            }
            long currentTime = System.currentTimeMillis();

            mProcessStartTime.put(tabCode, currentTime);
            LogUtils.debug(TAG, prefix + (currentTime - lastTime));
        }
        @Override
        public void onTabBeginSwitch(String currentCode, int newTabIndex) {
            long currentTime = System.currentTimeMillis();
            mProcessStartTime.put(currentCode, currentTime);
        }

        @Override
        public void onTabRequestFloorBegin(String tabCode, int newTabIndex) {
            print("[TabProcess Request " + tabCode + " Begin]" + newTabIndex + " cost=", tabCode);
        }

        @Override
        public void onTabRequestFloorEnd(String tabCode, int newTabIndex) {
            setNoFloorTip(tabCode, false);
            print("[TabProcess Request " + tabCode + " End]" + newTabIndex + " cost=", tabCode);
        }

        @Override
        public void onTabBindFloorStart(String tabCode, int newTabIndex) {
            print("[TabProcess Bind " + tabCode + " Begin]" + newTabIndex + " cost=", tabCode);
        }

        @Override
        public void onTabBindFloorEnd(String tabCode, int newTabIndex) {
            print("[TabProcess Bind " + tabCode + " End]" + newTabIndex + " cost=", tabCode);
            // Removing the entry after the bind ends keeps the map limited to tabs still in
            // progress.
            mProcessStartTime.remove(tabCode);
        }

        @Override
        public void onFloorBindErrorTip(String tab, boolean retry) {
            setNoFloorTip(tab, !retry);
            checkShowNoFloorTip();
        }
    };

    /**
     * Both message views get the same list; setViewStatusBySmartExisted decides which one is
     * visible.
     */
    @Override
    public void bindMessages(List<String> messageItems) {
        LogUtils.debug(TAG, "bindMessages messages = " + messageItems.size());
        if (mSmartFloorMessageView != null) {
            mSmartFloorMessageView.setMessage(messageItems);
        }
        if (mNormalFloorMessageView != null) {
            mNormalFloorMessageView.setMessage(messageItems);
        }
    }

    /**
     * Both dialog buttons retry the initial query. The confirm button first starts the diagnostic
     * log upload with the error code mapped for this failure type.
     */
    @Override
    public void showErrorDialog(Throwable throwable) {
        LogUtils.debug(TAG, "showErrorDialog");
        hideLoadinView();
        SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                initSmartAndTab();
                sweetAlertDialog.dismissWithAnimation();
            }
        };

        SweetAlertDialog.OnSweetClickListener confrimListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                ErrMappingInfo errorMap = ErrorCodeUtils.getSpecialErrorInfo(RecommendPoolFragment.this.getActivity(), ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(RecommendPoolFragment.this.getActivity(), errorMap.MappingCode);
                initSmartAndTab();
                sweetAlertDialog.dismissWithAnimation();
            }
        };

        DialogUtils.getInstance().showErrorDlg(getActivity(), ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, confrimListener, cancelListener);
    }

    /**
     * Builds a new snapshot of what is bound now: tabs from the adapter and the smart floor bean.
     * tryBindSmartFloorAndFirstTab compares it with cached data.
     */
    @Override
    public SmartFloorAndTabBean getCurrentUiData() {
        SmartFloorAndTabBean smartFloorAndTabBean = new SmartFloorAndTabBean();
        if(mTabAdapter != null) {
            List<NavPageFlow> tabs = mTabAdapter.getAllTabs();
            smartFloorAndTabBean.setTabs(tabs);
        }
        if(mSmartFloorView != null) {
            smartFloorAndTabBean.setSmartFloor(mSmartFloorView.getFloorBean());
        }
        return smartFloorAndTabBean;
    }

    /**
     * Refuses when the page is off the smart floor and no tab has focus, which covers the content
     * floor and an unfocused tab floor. Index 2 gives false; index 1 with a focused tab gives
     * true.
     */
    @Override
    public boolean triggerNormalFloorUpdate() {
        if(multiFloorView.getScrollIndex() != 0 && mTabHolder.getFocusedChild() == null) {
            return false;
        }
        contentSwitchView.triggerNormalFloorUpdate();
        return true;
    }

    @Override
    public void jumpToSmartPlay(String uri, String programCode) {
        LogUtils.debug(TAG, "[jumpToSmartPlay] uri is " + uri + "  programCode " + programCode);
        Intent intent = new Intent();
        intent.putExtra("programCode", programCode);
        recommendViewJumpUtil.startActivitySafelyByUri(uri, intent, true);
    }

    /**
     * When the content page changes, the hint and logos are refreshed and the tab's background is
     * loaded. It is cleared when the tab has no picture or the index has no tab.
     */
    @Override
    public void onPageIndexChanged(int newIndex) {
        checkShowNoFloorTip();
        NavPageFlow tab = mTabAdapter.getItemAtPosition(newIndex);
        refreshLogo();
        if(tab != null && !TextUtils.isEmpty(tab.getBgPic())){
            delayToLoadBg(tab.getBgPic(), tab.getCode(), newIndex);
        } else {
            setBgDrawable(tab != null ? tab.getCode() : null, null);
            LogUtils.debug(TAG, "clearBg");
        }
    }

    /**
     * Stores the items so that show and notifyCouldShow stop asking for them again, and pushes
     * them into the menu.
     */
    @Override
    public void bindFunMenu(List<ShortcutItem> items) {
        LogUtils.debug(TAG, "bindFunMenu");
        mFunItems = items;

        if (getFunMenu() != null) {
            getFunMenu().setFunItems(mFunItems);
        }
    }

    /**
     * False until setModeSwitch is called, which keeps initialisation blocked until then.
     */
    private boolean isGuideFinished() {
        return modeSwitch != null && modeSwitch.isGuideFinished();
    }

    @Override
    public void clearGuideCache() {
        mGuideVideoManager.clearCachedAuthUrls();
    }

    /**
     * Shows the hint on the smart floor when one exists, otherwise on the tab floor, and hides
     * both after 15000 ms. Only the first call does anything.
     */
    private void showTopHintMessage(boolean smartExisted) {
        if (showTopTipFirstTime) {
            if (smartExisted) {
                mTopTip.setVisibility(View.VISIBLE);
                mTabTopTip.setVisibility(View.INVISIBLE);
            } else {
                mTabTopTip.setVisibility(View.VISIBLE);
                mTopTip.setVisibility(View.INVISIBLE);
            }

            tipHandler.removeMessages(MSG_AUTO_GONE_TOP_HINT);
            tipHandler.sendEmptyMessageDelayed(MSG_AUTO_GONE_TOP_HINT,
                    15000L);
            showTopTipFirstTime = false;
        }
    }

    private FunMenu getFunMenu() {
        return mFunMenu;
    }

    /**
     * Static and holding a weak reference, so pending delayed messages do not keep the fragment
     * alive; messages for a collected fragment are dropped.
     */
    private static class TipHandler extends Handler {
        final WeakReference<RecommendPoolFragment> recommendPoolFragmentWeakReference;

        TipHandler(RecommendPoolFragment fragment) {
            recommendPoolFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_GONE_TOP_HINT:
                    if(recommendPoolFragmentWeakReference != null) {
                        RecommendPoolFragment fragment = recommendPoolFragmentWeakReference.get();
                        if(fragment != null) {
                            fragment.hideTopTip();
                        }
                    }
                    break;
                case MSG_REFRESH_LOGO:
                    RecommendPoolFragment fragment = recommendPoolFragmentWeakReference.get();
                    if(fragment != null) {
                        fragment.tryRefresh();
                    }
                    break;
                case MSG_SHOW_MARKETING_DILAOG:
                    if(recommendPoolFragmentWeakReference != null) {
                        fragment = recommendPoolFragmentWeakReference.get();
                        if(fragment != null) {
                            fragment.showEnterSwitchModeMarketDialog();
                        }
                    }
                    break;
            }
        }
    }

    private void hideTopTip() {
        mTopTip.setVisibility(View.INVISIBLE);
        mTabTopTip.setVisibility(View.INVISIBLE);
    }

    /**
     * 播放与背景切换之间的交互
     */
    private void refreshBg() {
        // The background shows only when the page is scrolled past the smart floor and a drawable
        // is loaded. onClassifyBgShow then also adjusts the divider line and playback.
        onClassifyBgShow(isAllShow()
                && mRecommendBgView != null
                && mRecommendBgView.getDrawable() != null);
    }

    /**
     * Runs the logo update synchronously on the calling thread.
     */
    private void refreshLogo() {
        mDelayRefreshLogo.run();
    }

    private Runnable mDelayRefreshLogo = new Runnable() {
        @Override
        public void run() {
            // Top logos follow isAllShow and bottom logos follow logoShouldShow(1). On floors 0
            // and 1 the status bar makes room for the top-right logo: a margin of 120 px drops the
            // right-parent alignment and sets rightMargin to 120. With no logo it aligns to the
            // right edge.
            setLogoVisible(isAllShow(), logoShouldShow(1));
            if(multiFloorView.getScrollIndex() <= 1) {
                int rightLogoWidth = mLogoTopParent.getTopRightLogoMargin();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
                if (rightLogoWidth > 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.rightMargin = rightLogoWidth;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = 0;
                }
                mStatusBar.setLayoutParams(lp);
            }
        }
    };

    /**
     * 底部背景切换
     */
    private void onClassifyBgShow(boolean show) {
        LogUtils.debug(TAG, "onClassifyBgShow show = " + show);
        if (mRecommendBgView != null) {
            mRecommendBgView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        // The divider and the background are never visible together. The divider sits at 0 past
        // the smart floor, and at 636/1080 of the window height otherwise.
        firstLineImageView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (firstLineImageView.getVisibility() == View.VISIBLE) {
            int screenHeight = DisplayUtil.getWindowHeight(getActivity());
            firstLineImageView.setTranslationY(isAllShow() ? 0 : (int) (screenHeight * 636f / 1080f));
        }
        interactPlayWithBg();

    }

    /**
     * True when there is no background view or it is not visible; playProgram and resumePlayer use
     * it to hold playback behind a shown background.
     */
    private boolean allowPlayWithBg() {
        return mRecommendBgView == null || mRecommendBgView.getVisibility() != View.VISIBLE;
    }

    /**
     * With a loaded background visible, the player stops when there are no smart cells or the page
     * is past the smart floor. Otherwise resumePlayer is tried with the window focus check.
     */
    private void interactPlayWithBg(){
        if(mRecommendBgView.getVisibility() == View.VISIBLE && mRecommendBgView.getDrawable() != null) {
            if (!hasSmartFloors()
                    || isAllShow()) {
                if(mPresenter!=null) {
                    mPresenter.stopPlayer();
                }
            }
        } else {
            resumePlayer(true);
        }

    }

    @Override
    public void onRightLogoReady() {
        refreshLogo();
    }

    /**
     * Logo 0 shows only on the tab floor. Logo 1 shows only on the content floor when the content
     * is scrolled to its bottom. Any other id gives false.
     */
    @Override
    public boolean logoShouldShow(int logoId) {
        boolean show = false;
        switch (logoId) {
            case 0: // top logo
                if(multiFloorView.getScrollIndex() == 1) {
                    show = true;
                }
                break;
            case 1: // bottom logo
                if (multiFloorView.getScrollIndex() > 1) {
                    if(contentSwitchView.scrollToBottom()) {
                        show = true;
                    }
                }
            default:
                break;
        }
        LogUtils.debug(TAG, "logo show " + logoId + "," + show);
        return show;
    }

    /**
     * Updates both parents only when either set differs, so an unchanged list does not reset the
     * views.
     */
    @Override
    public void onLogoChanged(List<Logo> logos) {
        LogUtils.debug(TAG, "onLogoChanged mtabcode=" + mTabCode);
        boolean same = false;
        Pair<SparseArray<String>, SparseArray<String>> pair = LogoViewParent.parseLogo(logos);
        same = mLogoTopParent.compareLogoSame(pair.first) && mLogoBottomParent.compareLogoSame(pair.second);
        if (!same) {
            updateLogos(logos);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Must be called before initialisation can run, because isGuideFinished reads this field.
     */
    public void setModeSwitch(ModeSwitcher modeSwitch) {
        this.modeSwitch = modeSwitch;
    }

    /**
     * Picks the hint text by whether any mode items exist, so it needs the views from
     * onCreateView. The menu receives the items only when a ModeSwitcher is set.
     */
    public void setMenuModeSwitchData(List<ShortcutItem> modeSwitchItems) {
        if(modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
            mTopTip.setText(R.string.set_top_tip_with_mode);
            mTabTopTip.setText(R.string.set_top_tip_with_mode);
        } else {
            mTopTip.setText(R.string.set_top_tip_no_mode);
            mTabTopTip.setText(R.string.set_top_tip_no_mode);
        }
        if (mFunMenu != null && modeSwitch != null)
            mFunMenu.setModeItems(modeSwitchItems, modeSwitch.getCurrentMode());
    }

    /**
     * Intercepts left and right at the strip edges and toward off-screen neighbours, keeping focus
     * on the current tab; down hands focus to the content view.
     */
    private final class TabFocusInterceptor implements TabBlockLayoutManager.TabBlockFocusInterceptor{

        @Override
        public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View toFocusView = null;
            LogUtils.error(TAG, "onInterceptFocusSearch " + focused.getLayoutParams() + " direction = " + direction);
            int fromPos = layoutManager.getPosition(focused);
            int toPos = fromPos;
            if (fromPos >= 0) {
                int itemCount = layoutManager.getItemCount();
                int compPos = 0;
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                switch (direction) {
                    case View.FOCUS_LEFT:
                        // Pre-decrement: from position 0, left gives -1, so focus stays and
                        // shakes. A neighbour outside the visible range also keeps focus, but
                        // scrolls the current tab into view.
                        if (--toPos < compPos || toPos >= itemCount) {
                            toFocusView = focused;
                            ShakeFocusUtil.shakeFocus(toFocusView, KeyEvent.KEYCODE_DPAD_LEFT);
                        }  else if(toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            toFocusView = focused;
                            layoutManager.scrollToPosition(fromPos);
                        }
                        break;
                    case View.FOCUS_RIGHT:
                        // From the last of 8 tabs (position 7), right gives 8 >= 8, so focus stays
                        // and shakes.
                        if (++toPos < compPos || toPos >= itemCount) {
                            toFocusView = focused;
                            ShakeFocusUtil.shakeFocus(toFocusView, KeyEvent.KEYCODE_DPAD_RIGHT);
                        }  else if(toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            toFocusView = focused;
                            layoutManager.scrollToPosition(fromPos);
                        }
                        break;
                    // Down asks the content view for focus, and toFocusView stays null.
                    case View.FOCUS_DOWN:
                        contentSwitchView.requestFocus();
                        break;
                }
            }
            // A non-null result keeps focus on the current tab. Null comes back for down, for an
            // in-range visible neighbour, and when the focused view has no adapter position.
            return toFocusView;
        }
    }

    /**
     * Gaining tab focus moves the page to the tab floor; losing it is ignored.
     */
    private final TabAdapter.OnTabFocusChangedListener onTabFocusChangedListener = new TabAdapter.OnTabFocusChangedListener() {
        @Override
        public void onTabFocusChanged(int tabIndex, boolean hasFocus) {
            Log.d(TAG, "onTabFocusChanged: tabIndex = " + tabIndex);
            if(hasFocus) {
                focusToTab();
            }
        }
    };
    /**
     * Tab position and repeat count used by dispatchKeyEvent to detect a left or right key held on
     * one tab.
     */
    int mTabStayIndex = -1;
    int mTabStayRepeatCount = 0;

    /**
     * Hides all logos while content floors scroll. When scrolling stops it logs exposure for the
     * visible floors and recomputes the logos.
     */
    private RecyclerView.OnScrollListener mFloorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.debug(TAG, "floor newstate=" + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(recyclerView);
                RecommendPoolFragment.this.refreshLogo();
            } else {
                setLogoVisible(false, false);
            }
        }
    };

    /**
     * Glide target sized to the screen and bound to one tab code. It holds the fragment weakly, so
     * a finished load for a collected fragment is dropped.
     */
    private static class BgTarget extends SimpleTarget<Drawable> {
        private WeakReference<RecommendPoolFragment> mTargetFragment;
        private String mTab;
        public BgTarget(RecommendPoolFragment target, int width, int height, String tab) {
            super(width, height);
            mTargetFragment = new WeakReference<RecommendPoolFragment>(target);
            mTab = tab;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
            if (mTargetFragment != null && mTargetFragment.get() != null) {
                mTargetFragment.get().setBgDrawable(mTab, resource);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            LogUtils.error("RecommendPoolBgView", "onLoadFailed");
            if (mTargetFragment != null && mTargetFragment.get() != null) {
                mTargetFragment.get().setBgDrawable(mTab, ImageUtils.loadRes(RecommendPoolBgView.DEFAULT_BG));
            }
        }
    }

    private void hideLoadinView() {
        LogUtils.debug(TAG, "hideLoadinView");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showLoadinView() {
        LogUtils.debug(TAG, "showLoadinView");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the pending tab code, which is null once bindSmartFloorAndFirstTab or
     * setToFocusFloorCode has used it.
     */
    @Override
    public String getCurTabCode(){
        return mTabCode;
    }

    @Override
    public boolean isModeSwitchMarketDialogShowing() {
        return mEnterModeSwitchMarketDialog != null && mEnterModeSwitchMarketDialog.isShowing();
    }

    @Override
    public void setEpgMarketDialogVisible(boolean visible) {
        mEpgMarketDialogVisible = visible;
    }

    /**
     * Queries the cached marketing rule for the given type and mode code. A non-null rule builds
     * the dialog; a failure clears the stored dialog and rule for type 12.
     */
    public void getMarketingRule(int type, String action) {
        LogUtils.debug("Market:" + TAG, "[getMarketingRule], type = " + type + ", action: " + action);
        if (TextUtils.equals("bestv.ott.action.launcher", action)) {
            modeCode = "1BZMS";
        }
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, modeCode, "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                LogUtils.debug("Market:" + TAG, "[onReceiveMarketDataSuccess]");
                if (rule != null) {
                    initMarketingDialog(rule, type);
                } else {
                    LogUtils.debug("Market:" + TAG, " receive market rule, but rule is null !!");
                }
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                LogUtils.error("Market:" + TAG, "[onReceiveMarketDataFail], errorType: " + errorType);
                resetMarketingDialog(type);
            }
        }, null);
    }

    /**
     * Only type 12 is handled. A new dialog gets the rule, starts loading its page, and is
     * scheduled to show in 3000 ms.
     */
    private void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:" + TAG, "[initMarketingDialog], type = " + type + ", rule = " + rule);
        if (type == 12) {
            mEnterModeSwitchMarketDialog = new BesTVMarketDialog(getActivity());
            mEnterModeSwitchMarketRule = rule;
            mEnterModeSwitchMarketDialog.setMarketRule(mEnterModeSwitchMarketRule);
            mEnterModeSwitchMarketDialog.loadUrl();
            delayToShowEnterModeSwitchMarketDialog();
        } else {
            LogUtils.debug("Market:" + TAG, "[initMarketingDialog], unsupported type: " + type);
        }
    }

    /**
     * Clears the stored dialog and rule without dismissing anything; destroyMarketDialog handles a
     * dialog that is showing.
     */
    private void resetMarketingDialog(int type) {
        if (type == 12) {
            mEnterModeSwitchMarketDialog = null;
            mEnterModeSwitchMarketRule = null;
        } else {
            LogUtils.debug("Market:" + TAG, "[resetMarketingDialog], unsupported type: " + type);
        }
    }

    /**
     * Keeps at most one pending show message by removing the older one first.
     */
    private void delayToShowEnterModeSwitchMarketDialog() {
        LogUtils.debug("Market:" + TAG, "[delayToShowEnterModeSwitchMarketDialog]");
        if (tipHandler.hasMessages(MSG_SHOW_MARKETING_DILAOG)) {
            tipHandler.removeMessages(MSG_SHOW_MARKETING_DILAOG);
        }
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_MARKETING_DILAOG;
        tipHandler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * Shows the dialog only if the activity is alive, no EPG dialog is up, the dialog exists and
     * is not showing, its page has finished loading, it agrees to show, and the cache allows the
     * rule. Showing is then reported back to the cache. While the EPG dialog is up, it retries
     * every 3000 ms.
     */
    private void showEnterSwitchModeMarketDialog() {
        LogUtils.debug("Market:" + TAG, "[showEnterSwitchModeMarketDialog], mEpgMarketDialogVisible: " + mEpgMarketDialogVisible);
        if (ImageUtils.isActivityFinished(getActivity())) {
            LogUtils.debug("Market:" + TAG, "[showEnterSwitchModeMarketDialog], activity finished");
        } else if (mEpgMarketDialogVisible) {
            // 营销弹窗正在显示，稍后再试
            delayToShowEnterModeSwitchMarketDialog();
        } else if (mEnterModeSwitchMarketDialog != null && !mEnterModeSwitchMarketDialog.isShowing()
                && mEnterModeSwitchMarketDialog.isPageLoadFinished() && mEnterModeSwitchMarketDialog.shouldShow()
                && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterModeSwitchMarketRule)) {
            mEnterModeSwitchMarketDialog.setTabCode(modeCode);
            mEnterModeSwitchMarketDialog.show();
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterModeSwitchMarketRule);
        }
    }

    /**
     * Dismisses a showing dialog, disposes of it and clears the reference; onStop calls this.
     */
    private void destroyMarketDialog() {
        if (mEnterModeSwitchMarketDialog != null) {
            if (mEnterModeSwitchMarketDialog.isShowing()) {
                mEnterModeSwitchMarketDialog.dismiss();
            }
            mEnterModeSwitchMarketDialog.dispose();
            mEnterModeSwitchMarketDialog = null;
        }
    }

    /**
     * Carries a background URL and its tab code to setBackgroundImageView when run.
     */
    class DelayLoadBg implements Runnable {
        private String bg;
        private String code;
        @Override
        public void run() {
            setBackgroundImageView(bg, code);
        }
        public DelayLoadBg(String bg, String code){
            this.bg = bg;
            this.code = code;
        }
    }

    /**
     * Per-tab flag for the no-floor hint, keyed by tab code. bindTabData clears it on every tab
     * rebind.
     */
    HashMap<String, Boolean> mNoFloorStutus = new HashMap<>();

    /**
     * Start time of the current stage for each tab code, written by mTabProcessListener and
     * removed when that tab's bind ends.
     */
    private Map<String, Long> mProcessStartTime = new HashMap<>();
}
