/*
 * Shows a vertically scrolling list of recommendation floors for one mode code, together with a
 * status bar, a scrolling message view, top and bottom logo strips, a top tip and a function menu.
 * initFloorData or doRealUpdate asks the RecommendPoolPresenter for data, and the results come
 * back through bindFloors, bindTab, bindFunMenu and bindMessages. initFloorData only queries once
 * the view exists and the ModeSwitcher reports the guide finished, so the presenter and the
 * switcher must be bound before onCreateView for that first load to run. Scroll state drives the
 * surrounding views: when the list is idle with the first floor flush against the top, the status
 * bar and messages show, otherwise they hide, and logo visibility is re-evaluated 200 ms later.
 * Floor clicks are routed by the type of the view's tag, and key events move focus between the
 * floors, the status bar and the function menu.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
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
import com.lanvezo.ott.launcher.adapter.VariableFloorAdapter;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.decoration.SpaceDecoration;
import com.lanvezo.ott.launcher.fragment.controller.ModeSwitcher;
import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.parentcenter.RoleAddGuideActivity;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.ActionConfig;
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
import com.lanvezo.widget.StatusBarView;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.ActivityStateChangedListener;
import com.lanvezo.widget.cell.TabScrollChangedListener;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.handler.MarketingHandler;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.DisplayUtil;
import com.lanvezo.widget.utils.ModeActionUtils;
import com.lanvezo.widget.utils.PatternUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements several callback interfaces, so the adapter, the layout manager, the logo parents and
 * the presenter all call back into this one object. The view fields are created once in
 * onCreateView and reused each time the view is requested again.
 */
public class SimpleRecommendPoolFragment extends Fragment implements
        View.OnClickListener, View.OnFocusChangeListener, RecommendViewJumpUtil.Callback,
        FloorViewConsumer, FunMenuBinder, TabBlockLayoutManager.TabBlockFocusInterceptor,
        StreamContract.RecommendPoolView, LogoViewParent.LogoListener {
    private static final String TAG = "SimpleRecommendPoolFragment";
    private static final String EXTRA_PROGRAM_CODE = "programCode";
    /**
     * What codes handled by TipHandler: 1 hides the top tip and 2 attempts to show the mode-switch
     * marketing dialog.
     */
    private static final int MSG_HIDE_TOP_TIP = 1;
    private static final int MSG_ENTER_MODE_MARKET_DELAY = 2;
    /**
     * Milliseconds the top tip stays visible after showTopHintMessage, which is 15 seconds.
     */
    private static final long HIDE_TOP_TIP_DELAY = 15000L;
    /**
     * Milliseconds before each attempt to show the mode-switch marketing dialog; the same delay is
     * reused for the retry while another marketing dialog is visible.
     */
    private static final long SHOW_MARKETING_DIALOG_DELAY_TIME = 3000L;
    /**
     * Delay in milliseconds handed to MarketingHandler by loadEpgMarketingData.
     */
    private static final int MARKET_REQUEST_OVERTIME = 5000;



    private TvRecyclerView floorView;
    private VariableFloorAdapter floorAdapter;
    private TabBlockLayoutManager tabBlockLayoutManager;
    private RelativeLayout mRoot;
    private StatusBarView statusBarView;
    private MessageView messageView;
    private RecommendPoolPresenter recommendPoolPresenter;
    /**
     * Set through setPresenter; it is only consulted when showing, to stop the launcher player if
     * it is a BaseLauncherPresenter.
     */
    private StreamContract.BasePresenter presenter;
    private LogoViewParent mLogoTopParent;
    private LogoViewParent mLogoBottomParent;
    /**
     * Current mode code. bindFloors applies floors only when its code equals this,
     * notifyFloorError reacts only to this code, and it serves as the tab code in click logs and
     * market rule queries.
     */
    private String modeCode;
    /**
     * Focus saved by hide, showFunMenu and the menu key, and restored by show(int, ...) or
     * hideFunMenu. justHideFunMenu clears it, so that focus is not pulled back after a mode
     * switch.
     */
    private View lastFocusView;
    private ImageView backgroundImageView;
    private TextView mTopTip;
    private FunMenu mFunMenu;
    /**
     * Stays null until bindFunMenu runs; show and notifyCouldShow use the null value to decide
     * whether to query the function menu data.
     */
    private List<ShortcutItem> mFunItems;
    private ModeSwitcher modeSwitch;
    /**
     * Passed to the adapter as the round corner flag; setting it true can also open the child role
     * guide.
     */
    private boolean isChild;

    private RecommendViewJumpUtil recommendViewJumpUtil;
    private SpaceDecoration mFloorDecoration;
    private final TipHandler tipHandler = new TipHandler(this);
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();
    private ActionConfig mUIConfig;

    /**
     * The top tip is shown at most once per fragment instance; showTopHintMessage clears this flag
     * on first display.
     */
    private boolean showTopTipFirstTime = true;
    /**
     * Set after the first error dialog, so that a second consecutive failure offers the extra
     * mode-switch button. A successful bindFloors or a new mode code resets it.
     */
    private boolean hasRetryGetFloor;

    /**
     * While true, each attempt to show the mode-switch marketing dialog is pushed back by another
     * delay instead of showing.
     */
    private boolean mEpgMarketDialogVisible;
    /**
     * When scrolling stops, logs exposure of the visible floors and re-evaluates the status bar
     * and logos. Any moving state hides the messages, status bar, top tip and both logos, so they
     * never overlay content in motion.
     */
    private RecyclerView.OnScrollListener floorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(recyclerView);
                refreshStatusBar();
                refreshLogo();
            } else {
                hideMessageAndStatusBarView();
                setLogoVisible(false, false);
            }
        }
    };
    /**
     * Reused buffer for isFloorViewAttachToTop, so each scroll-state check does not allocate a new
     * Rect.
     */
    private Rect rect = new Rect();
    /**
     * Tapping outside the open function menu hands focus back to the floor list.
     */
    private View.OnClickListener outModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            floorView.requestFocus();
        }
    };
    private BesTVMarketDialog mEnterModeSwitchMarketDialog;
    /**
     * Handles a mode item in the function menu, whose ShortcutItem tag carries a URI that is split
     * into an action and params to find the target mode code. The same mode only closes the menu
     * and restores focus. A different mode closes the menu without restoring focus and asks the
     * ModeSwitcher to switch; if parent validation fails, focus goes back to the floors.
     */
    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (modeSwitch != null && getActivity() != null && v.getTag() instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) v.getTag();
                String uri = shortcutItem.getUrl();
                final String action = ModeActionUtils.getActionFromUri(uri);
                final String params = ModeActionUtils.getParamsFromUri(uri);
                String toModeCode = ModeActionUtils.getModeCode(action, params);
                // TextUtils.equals treats two nulls as equal, so a null current mode and a null
                // target mode count as the same mode.
                if (TextUtils.equals(modeSwitch.getCurrentMode(), toModeCode)) {
                    hideFunMenu();
                } else {
                    justHideFunMenu();
                    modeSwitch.switchToMode(getActivity(),
                            action,
                            params,
                            false,
                            new ParentValidatorDialog.ValidatorListener(){
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailed() {
                                    floorView.requestFocus();
                                }
                            });
                }
            }
        }
    };
    /**
     * The top logo shows only when the first floor is flush at the top, and the bottom logo only
     * when logoShouldShow(1) finds the list at its end. Then the status bar is placed beside the
     * top-right logo. A positive width, say 120, drops ALIGN_PARENT_RIGHT and sets rightMargin to
     * 120; a width of 0 aligns the bar to the parent's right edge with no margin.
     */
    private Runnable mDelayRefreshLogo = new Runnable() {
        @Override
        public void run() {
            setLogoVisible(isAllShow(), logoShouldShow(1));

            int rightLogoWidth = mLogoTopParent.getTopRightLogoMargin();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
            if (rightLogoWidth > 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.rightMargin = rightLogoWidth;
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.rightMargin = 0;
            }
            statusBarView.setLayoutParams(lp);
        }
    };

    /**
     * The view is built only while mRoot is null; later calls return the same root with its
     * adapter, listeners and data intact. The order inside matters: the adapter takes
     * recommendPoolPresenter as it is at this moment, and initView adds the logo parents to mRoot
     * before initFloorData may bind floors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (mRoot == null) {
            // Inflated without a parent; the root element must be a RelativeLayout, because later
            // code adds logo parents with RelativeLayout params.
            mRoot = (RelativeLayout) inflater.inflate(2130968861, null);
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(this);

            floorView = (TvRecyclerView) mRoot.findViewById(R.id.recyclerview_floor);
            messageView = (MessageView) mRoot.findViewById(R.id.view_marquee);
            statusBarView = (StatusBarView) mRoot.findViewById(R.id.view_status_bar);
            // The search item starts search through the jump utility, and the mode item opens the
            // function menu just as an up key would.
            View.OnClickListener onStatusBarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item_status_bar_search) {
                        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSearchByAction();
                    } else if (v.getId() == R.id.item_status_bar_mode) {
                        showFunMenu(true);
                    }
                }
            };
            statusBarView.setStatusBarItemClickListener(onStatusBarClickListener);

            mTopTip = (TextView) mRoot.findViewById(R.id.tv_main_page_center_top_tip);
            mTopTip.setVisibility(View.GONE);
            // funMenu
            mFunMenu = new FunMenu(container.getContext());

            backgroundImageView = (ImageView) mRoot.findViewById(R.id.background_image_view);

            // Installs this fragment as the focus interceptor, so onInterceptFocusSearch decides
            // downward moves between floors.
            tabBlockLayoutManager = new TabBlockLayoutManager(container.getContext());
            tabBlockLayoutManager.setTabBlockFocusInterceptor(this);
            floorView.setLayoutManager(tabBlockLayoutManager);

            floorAdapter = new VariableFloorAdapter(mGuideVideoManager, recommendPoolPresenter, null);
            // force the first floor to show the title
            floorAdapter.setForceShowFirstTitle(true);
            floorAdapter.setOnItemFocusListener(this);
            floorAdapter.setOnItemClickListener(this);
            floorView.setAdapter(floorAdapter);

            // This size and the ones below are scaled from a 1920-pixel-wide design, using the
            // window width.
            int screenWidth = DisplayUtil.getWindowWidth(container.getContext());
            initView(screenWidth);
            initMessageViewSize(screenWidth);

            initFunMenu();

            initGuideManager();
            initFloorData();
            initStatusBar();
        }
        LogUtils.debug(TAG, "onCreateView " + mRoot);
        return mRoot;
    }

    /**
     * Scales padding from a 1920-pixel design with integer division. On a 1280-wide screen the
     * side padding is 44*1280/1920 = 29 (29.33 truncated) and the top padding is 48*1280/1920 =
     * 32.
     */
    private void initStatusBar() {
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int statusBarPadding = screenWidth * 44 / 1920;
        int statusBarTopPadding = screenWidth * 48 / 1920;
        statusBarView.setPadding(statusBarPadding, statusBarTopPadding, statusBarPadding, 0);
    }

    /**
     * The guide video manager asks this fragment whether playback is allowed; the play and destroy
     * notifications need no action here.
     */
    private void initGuideManager() {
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public void onGuideVideoPlay() {

            }

            @Override
            public void onGuideVideoDestroy() {
            }

            @Override
            public boolean couldGuideVideoPlay() {
                return SimpleRecommendPoolFragment.this.isGuideVideoCouldPlay();
            }
        });
    }

    /**
     * Playback is allowed only on a device not flagged low-end, and only while the fragment is
     * visible, so a fragment hidden through hide() never starts guide video.
     */
    private boolean isGuideVideoCouldPlay() {
        LogUtils.debug(TAG, "isGuideVideoCouldPlay getSelectedPosition = ");
        boolean isLowEnd = DeviceUtils.isLowEndDevice();
        boolean fragmentVisible = isVisible();
        LogUtils.debug(TAG, "[isGuideVideoCouldPlay] isLowEnd=" + isLowEnd + ", fragmentVisible=" + fragmentVisible);
        return !isLowEnd && fragmentVisible;
    }


    /**
     * Jumps to position 0 without animation. The one-shot layout listener removes itself, then
     * refreshes the status bar, logos and focus after the new layout, because the top check reads
     * the laid-out bounds of the first child.
     */
    private void scrollToFirstFloor() {
        floorView.scrollToPosition(0);

        floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                floorView.removeOnLayoutChangeListener(this);
                refreshStatusBar();
                refreshLogo();
                floorView.requestFocus();
            }
        });
    }

    private boolean isGuideFinished() {
        return modeSwitch != null && modeSwitch.isGuideFinished();
    }

    /**
     * Applies mode items and function items that are already known, so data delivered before the
     * view was created is not lost; later data arrives through setMenuModeSwitchData and
     * bindFunMenu.
     */
    private void initFunMenu(){
        mFunMenu.setPageName("LauncherSimplePage");
        mFunMenu.init(mRoot);
        mFunMenu.setModeClickListener(modeClickListener);
        mFunMenu.setOutMenuClickListener(outModeClickListener);
        if (modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitch.getModeItem(), modeSwitch.getCurrentMode());
        }
        if (mFunItems != null) {
            mFunMenu.setFunItems(mFunItems);
        }
    }

    /**
     * The message view is 783/1920 of the screen wide, and its top margin equals the status bar
     * side padding. The params are changed in place before the first layout, so no setLayoutParams
     * call is needed.
     */
    private void initMessageViewSize(int screenWidth) {
        int statusBarPadding = screenWidth * 44 / 1920;
        RelativeLayout.LayoutParams messageLayoutParams =(RelativeLayout.LayoutParams) messageView.getLayoutParams();
        messageLayoutParams.width = screenWidth * 783 / 1920;
        messageLayoutParams.topMargin = statusBarPadding;
    }

    /**
     * Title height and floor spacing are both 125/1920 of the width, for example 125 px at 1920
     * and 83 px at 1280. clipChildren is off so focused items may draw outside the list bounds.
     */
    private void initView(int windowWidth) {
        int titleHeight = windowWidth * 125 / 1920;
        mFloorDecoration = new SpaceDecoration(windowWidth * 125 / 1920);
        floorView.addItemDecoration(mFloorDecoration);
        floorView.setItemTitleHeight(titleHeight);
        int hPadding = windowWidth * 105 / 1920;
        floorView.setCenterFocus(true);
        floorView.setClipChildren(false);
        floorView.setPadding(hPadding, 0, hPadding, 0);
        floorView.addOnScrollListener(floorScrollListener);

        setupLogos();
    }

    /**
     * True only when the first attached child is adapter position 0 and its decorated top,
     * including decoration and margins, is exactly 0. An empty list, or a first child at a later
     * position, gives false.
     */
    private boolean isFloorViewAttachToTop() {
        boolean isFloorViewAttachToTop = false;
        View firstFloor = floorView.getChildAt(0);
        if (firstFloor != null) {
            final int firstFloorAdapterIndex = floorView.getChildAdapterPosition(firstFloor);
            if (firstFloorAdapterIndex == 0) {
                floorView.getDecoratedBoundsWithMargins(firstFloor, rect);
                LogUtils.debug(TAG, "onScrollStateChanged firstFloor = " + rect.toShortString());
                if (rect.top == 0) {
                    isFloorViewAttachToTop = true;
                } else {
                    isFloorViewAttachToTop = false;
                }
            }
        }
        return isFloorViewAttachToTop;
    }


    /**
     * Each logo parent is created once and added to mRoot. The top strip sits 38/1080 of the
     * screen height down, for example 25 px on a 720-high screen; the bottom strip aligns to the
     * parent bottom.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        if (mLogoTopParent == null) {
            mLogoTopParent = new LogoViewParent(getActivity(), 0);
            mLogoTopParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
            mRoot.addView(mLogoTopParent, lp);
        }
        if (mLogoBottomParent == null) {
            mLogoBottomParent = new LogoViewParent(getActivity(), 1);
            mLogoBottomParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRoot.addView(mLogoBottomParent, lp);
        }
    }
    /**
     * Reports whether the first floor is flush with the top; the delayed logo refresh uses the
     * same check to decide on the top logo.
     */
    @Override
    public boolean isAllShow() {
        return isFloorViewAttachToTop();
    }

    @Override
    public boolean isGuideVideoPlaying() {
        return mGuideVideoManager.isGuideVideoPlaying();
    }

    /**
     * This page reports no whole background and never reports itself paused; the play-related
     * callbacks below take no action.
     */
    @Override
    public boolean hasWholeBg() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void playProgram(SmartPlayItemBean data, int from) {
    }

    @Override
    public void setToFocusFloorCode(String code) {

    }

    @Override
    public void onLowEndDeviceConfigUpdated(boolean lowEndDevice) {

    }

    /**
     * Stores the presenter after a cast to RecmdPresenter.
     */
    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        this.presenter = (StreamContract.RecmdPresenter) presenter;
    }

    /**
     * Closes the menu first, which may restore older focus. Then it scrolls to the top if needed
     * and captures the current focus for show(int, ...). commitAllowingStateLoss lets the hide go
     * through even after the activity state has been saved.
     */
    @Override
    public void hide(int to) {
        Activity activity = getActivity();
        if (activity != null) {
            hideFunMenu();
            if (floorView != null) {
                int selectedPosition = floorView.getSelectedPosition();
                if (selectedPosition != 0) {
                    floorView.scrollToPosition(0);
                }
            }
            lastFocusView = activity.getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);

            // Hide fragment
            activity.getFragmentManager()
                    .beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the fragment if it is added, fetches function menu data if none has arrived, and stops
     * the launcher player. An empty list waits for its next layout to log exposure and take focus;
     * a filled list goes through goHome to return to the top.
     */
    public void show(Activity activity) {
        LogUtils.debug(TAG, "show: isAdded = " + isAdded());
        // Show fragment
        if (isAdded()) {
            activity.getFragmentManager()
                    .beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
        }
        if (mFunItems == null) {
            getFunMenuData();
        }

        if (presenter instanceof StreamContract.BaseLauncherPresenter) {
            ((StreamContract.BaseLauncherPresenter) presenter).stopPlayer();
        }

        // getItemCount is read from floorAdapter, which is created together with floorView in
        // onCreateView.
        if (floorView != null) {
            if (floorAdapter.getItemCount() == 0) {
                final View focusedChild = floorView.getFocusedChild();
                LogUtils.debug(TAG, "show: focus = " + focusedChild + " item = " + floorView.getChildCount());
                floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
                        floorView.requestFocus();
                        floorView.removeOnLayoutChangeListener(this);

                    }
                });
            } else {
                goHome();
            }
        }

        if (statusBarView != null) {
            statusBarView.updateStatusBarMode();
        }
    }

    /**
     * Unlike show(Activity), this restores the focus saved by hide and clears it, so it is reused
     * only once. The display, flags and codes it receives are not read.
     */
    @Override
    public void show(int display, boolean needShow, boolean isCloseVideo, String code, String programCode) {
        Activity activity = getActivity();
        if (activity != null) {

            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            // Show fragment
            if (isAdded()) {
                activity.getFragmentManager()
                        .beginTransaction()
                        .show(this)
                        .commitAllowingStateLoss();
            }
        }

        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            lastFocusView = null;
        }

        if (presenter instanceof StreamContract.BaseLauncherPresenter) {
            ((StreamContract.BaseLauncherPresenter) presenter).stopPlayer();
        }
        if (statusBarView != null) {
            statusBarView.updateStatusBarMode();
        }
    }

    /**
     * Acts only after the view exists. Cells are told to start or stop guide video, exposure is
     * logged only on becoming visible, and the status bar and logos are refreshed either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRoot != null) {
            notifyGuideVideo(!hidden);

            if (!hidden) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
            }

            refreshStatusBar();
            refreshLogo();
        }
    }

    /**
     * 当Fragemnt 隐藏或者显示的时候，通知当前floor里面的item进行视频的播放或者停止
     * @param show true表示显示，false表示隐藏
     */
    private void notifyGuideVideo(boolean show) {
        // Only attached children are visited, so floors already recycled off screen are not
        // notified.
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childAt = floorView.getChildAt(i);
            if (childAt instanceof ActivityStateChangedListener) {
                ((ActivityStateChangedListener) childAt).notifyActivityStateChanged(show);
            }
        }
    }

    /**
     * The query is skipped while the function menu is showing.
     */
    private void getFunMenuData() {
        if (getFunMenu() == null || !getFunMenu().isFunShow()) {
            recommendPoolPresenter.queryFunMenu(this);
        }
    }

    /**
     * Null or empty data goes to notifyFloorError with the current mode. Otherwise the retry flag
     * is reset, and floors tagged with the current mode replace the adapter data only if they
     * differ from what is shown. Messages, logos and the marketing timer are handled for any
     * non-empty delivery, even one for another mode.
     */
    @Override
    public void bindFloors(String code, List<FloorCollection> data, List<Logo> logo) {
        LogUtils.debug(TAG, "tabCode = " + code + " modeCode = " + modeCode);
        if (data != null && !data.isEmpty()) {
            hasRetryGetFloor = false;
            // Data for any other or empty code is not bound, so a late reply after a mode switch
            // does not overwrite the new mode's floors.
            if (!TextUtils.isEmpty(code) && code.equals(modeCode)) {
                boolean isFloorHadChanged = false;
                List<FloorCollection> oldFloors = floorAdapter.getData();
                // Counts as changed when nothing is shown yet or the counts differ. With equal
                // counts each pair is compared from last to first, and a null on either side or
                // differing content marks a change; for example, three old and three new floors
                // where floor 1's content differs.
                if (oldFloors.isEmpty() || data.size() != oldFloors.size()) {
                    isFloorHadChanged = true;
                } else {
                    for (int index = data.size() - 1; index >= 0; index--) {

                        if (data.get(index) == null || oldFloors.get(index) == null
                                || !data.get(index).content().equals(oldFloors.get(index).content())) {

                            isFloorHadChanged = true;
                            break;
                        }
                    }
                }
                LogUtils.debug(TAG, "bindFloors isFloorHadChanged = " + isFloorHadChanged);
                // Unchanged floors leave the adapter untouched, so focus and scroll position
                // survive a refresh with identical content.
                if (isFloorHadChanged) {
                    floorAdapter.setData(data);
                    floorAdapter.setRoundConnerFlag(isChild);
                    // After the new data is laid out once, exposure is logged, the list takes
                    // focus, the status bar is updated and the attached floors are told the tab
                    // changed.
                    floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

                            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
                            floorView.requestFocus();
                            floorView.removeOnLayoutChangeListener(this);
                            if (statusBarView != null) {
                                statusBarView.updateStatusBarMode();
                            }
                            refreshStatusBar();
                            initGuideState();
                        }
                    });
                }
            }
            // Messages are requested only while the message view holds none, so repeated binds do
            // not refetch them.
            if (messageView.getMessageSize() == 0) {
                recommendPoolPresenter.getMessages(this);
            }

            updateLogos(logo);

            loadEpgMarketingData();

        } else {

            // notifyFloorError shows a dialog only if the list is still empty, so a failed refresh
            // of visible floors is silent.
            notifyFloorError(modeCode);
        }
    }

    /**
     * Each attached floor that implements TabScrollChangedListener gets onTabChanged(true) after
     * new data is laid out.
     */
    private void initGuideState() {
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childAt = floorView.getChildAt(i);
            if (childAt instanceof TabScrollChangedListener) {
                ((TabScrollChangedListener) childAt).onTabChanged(true);
            }
        }
    }

    /**
     * Posts what=1 to a MarketingHandler wrapping the activity, 5000 ms later, and only when the
     * activity implements MarketingInterface.
     */
    private void loadEpgMarketingData() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[loadEpgMarketingData]");
        Message msg = Message.obtain();
        msg.what = 1;
        Activity activity = getActivity();
        if (activity instanceof MarketingHandler.MarketingInterface) {
            MarketingHandler handler = new MarketingHandler((MarketingHandler.MarketingInterface) getActivity());
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendMessageDelayed(msg, MARKET_REQUEST_OVERTIME);
        }
    }

    /**
     * Re-registers the logo listeners removed in onStop and resumes the guide manager. Cells are
     * told to play only while the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        mLogoTopParent.setLogoListener(this);
        mLogoBottomParent.setLogoListener(this);
        if (mRoot != null) {
            mGuideVideoManager.onResume();
            if (isVisible()) {
                notifyGuideVideo(true);
            }
        }
        refreshStatusBar();

    }

    /**
     * Detaches the logo listeners so onRightLogoReady is not delivered while stopped. Disposing
     * the marketing dialog leaves it null, so a pending delayed show finds nothing to show.
     */
    @Override
    public void onStop() {
        mLogoTopParent.setLogoListener(null);
        mLogoBottomParent.setLogoListener(null);
        destroyMarketDialog();
        super.onStop();
    }

    /**
     * Stops guide video in the manager and in every attached cell before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (mRoot != null) {
            mGuideVideoManager.onPause();
            notifyGuideVideo(false);
        }
        super.onPause();
    }

    /**
     * parseLogo splits the list into two SparseArrays: the first goes to the top strip and the
     * second to the bottom strip.
     */
    private void updateLogos(List<Logo> logo) {
        Pair<SparseArray<String>, SparseArray<String>> pair = LogoViewParent.parseLogo(logo);
        mLogoTopParent.setLogos(pair.first);
        mLogoBottomParent.setLogos(pair.second);
    }

    @Override
    public void notifyFloorError(String code) {
        // A dialog appears only for the current mode and only while the list is empty.
        if (!TextUtils.isEmpty(modeCode) && modeCode.equals(code) && floorAdapter.getItemCount() == 0) {

            LogUtils.debug(TAG, "notifyFloorError");
            SweetAlertDialog.OnSweetClickListener errorInfoClickListener = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The error-info button maps the error, starts the log record and upload
                    // service with that mapping code, then requests the floors again.
                    ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(
                            getActivity(),
                            ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                            0,
                            "");
                    DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), errMap.MappingCode);
                    // re-request data
                    initFloorData();
                    sweetAlertDialog.dismissWithAnimation();
                }
            };
            // On a second failure in a row the dialog gets a third button with a string resource
            // label, whose action clears the mode through notifyHadBeenFilter.
            if (hasRetryGetFloor) {
                SweetAlertDialog.OnSweetClickListener switchModeClickListener = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        notifyHadBeenFilter();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };

                DialogUtils.getInstance().showErrorDlg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        errorInfoClickListener, switchModeClickListener, getActivity().getString(2131428342));
            } else {
                // First failure: the flag is set here, so the next failure takes the branch above;
                // both buttons of this dialog retry the request.
                hasRetryGetFloor = true;
                SweetAlertDialog.OnSweetClickListener restartClickListener = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // re-request data
                        initFloorData();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };
                DialogUtils.getInstance().showErrorDlg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        errorInfoClickListener, restartClickListener);
            }
        }

    }

    /**
     * May show the top tip when the function menu has items and up-key menus are enabled. The
     * background comes from the tab whose code equals modeCode, searched in othersDatas first and
     * then mainDatas; no match or an empty mode gives the default background.
     */
    @Override
    public void bindTab(List<NavPageFlow> mainDatas, List<NavPageFlow> othersDatas) {
        if (mFunMenu != null && mFunMenu.hasMenuItems() && UIManager.getInstance().showFunMenuForUpKey()) {
            showTopHintMessage();
        }
        NavPageFlow cacheTabData = null;
        if (!TextUtils.isEmpty(modeCode)) {
            if (othersDatas != null) {
                for (NavPageFlow bean : othersDatas) {
                    if (bean != null && modeCode.equals(bean.getCode())) {
                        cacheTabData = bean;
                        break;
                    }
                }
            }
            if (cacheTabData == null && mainDatas != null) {
                for (NavPageFlow bean : mainDatas) {
                    if (bean != null && modeCode.equals(bean.getCode())) {
                        cacheTabData = bean;
                        break;
                    }
                }
            }
        }

        if (cacheTabData != null) {
            LogUtils.debug(TAG, "bindTab code = " + cacheTabData.getCode() + " pic = " + cacheTabData.getBgPic());
            setBackgroundImageView(cacheTabData.getBgPic());
        } else {
            LogUtils.debug(TAG, "bindTab null");
            setBackgroundImageView(null);
        }
    }

    /**
     * On a tab failure the background falls back to the default drawable.
     */
    @Override
    public void notifyTabError() {
        LogUtils.debug(TAG, "notifyTabError");
        setBackgroundImageView(null);
    }

    /**
     * The items are stored even without a menu, so initFunMenu can apply them later. The top tip
     * is considered only for a non-empty list.
     */
    @Override
    public void bindFunMenu(List<ShortcutItem> data) {
        LogUtils.debug(TAG, "bindFunMenu");
        mFunItems = data;
        if (getFunMenu() != null) {
            getFunMenu().setFunItems(mFunItems);
        }
        if (data != null && data.size() > 0 && UIManager.getInstance().showFunMenuForUpKey()) {
            showTopHintMessage();
        }
    }

    @Override
    public void bindMessages(List<String> data) {
        if (messageView != null) {
            messageView.setMessage(data);
        }
    }


    /**
     * Returns true when consumed: an open menu is closed; otherwise a list not on its first floor
     * scrolls back to the top. On the first floor it returns false so the activity handles back.
     */
    @Override
    public boolean onBackKeyDown() {
        boolean result = true;
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
        } else {
            int selectedPosition = floorView.getSelectedPosition();
            if (selectedPosition != 0) {
                scrollToFirstFloor();
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns true when the key was consumed. An open menu is closed and focus goes to the list;
     * away from the first floor the list scrolls back. On the first floor, focus is put back into
     * the list when nothing holds it, and the result is false. If the fragment is not attached,
     * nothing happens and true is returned.
     */
    @Override
    public boolean goHome() {
        boolean result = true;
        if (getActivity() != null && isAdded()) {
            LogUtils.debug(TAG, "goHome hideFunMenu funMenu = " + getFunMenu().isFunShow() + " floorView.getSelectedPosition() = " + floorView.getSelectedPosition());
            if (getFunMenu().isFunShow()) {
                justHideFunMenu();
                LogUtils.debug(TAG, "goHome hideFunMenu");
                floorView.requestFocus();
            } else if (floorView.getSelectedPosition() == 0) {
                if (getActivity() != null) {
                    View focusChild = getActivity().getCurrentFocus();
                    LogUtils.debug(TAG, "goHome focusChild = " + focusChild + " floor child = " + floorView.getFocusedChild());
                    if (focusChild == null || floorView.getFocusedChild() == null) {
                        floorView.requestFocus();
                    }
                }
                result = false;
            } else if (floorView.getSelectedPosition() != 0) {
                scrollToFirstFloor();
            } else {
                result = false;
            }
        } else {
            LogUtils.debug(TAG, "goHome simple fragment is not prepared");
        }

        return result;
    }

    @Override
    public boolean hasSmartContainer() {
        return false;
    }

    /**
     * Refetches tab, floors and function menu without checking whether the guide has finished;
     * only the presenter must be set.
     */
    private void doRealUpdate() {
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.queryTabPage(this);
            recommendPoolPresenter.queryNormalFloor(modeCode, 0, this);
            getFunMenuData();
        }
    }

    @Override
    public void notifyCouldShow() {
        LogUtils.debug(TAG, "notifyCouldShow");
        // A missing or empty adapter reloads through initFloorData, which waits for the view and a
        // finished guide; otherwise the branch goes to doRealUpdate.
        if (floorAdapter == null || floorAdapter.getItemCount() == 0) {
            initFloorData();
            // Function menu data is queried here only if it has never been received.
            if (mFunItems == null) {
                getFunMenuData();
            }
        } else {
            doRealUpdate();
        }

    }

    /**
     * Clears the mode, background and list, then asks the switcher to switch with null action and
     * params. With modeCode null, bindFloors ignores every reply until setModeCode supplies a new
     * code.
     */
    @Override
    public void notifyHadBeenFilter() {
        if (modeSwitch != null && getActivity() != null) {
            modeCode = null;
            setBackgroundImageView(null);
            floorAdapter.clearList();
            modeSwitch.switchToMode(getActivity(), null, null, true, null);
        }
    }

    /**
     * Returns this so it can be chained at creation; it must be called before onCreateView,
     * because the adapter takes the presenter then.
     */
    public SimpleRecommendPoolFragment bindRecommendPoolPresenter(RecommendPoolPresenter recommendPoolPresenter) {
        this.recommendPoolPresenter = recommendPoolPresenter;
        return this;
    }

    /**
     * An empty code or the current code is ignored. A new code resets the retry flag and updates
     * the menu; if the view exists, the list is cleared and reloaded. Before the view exists, the
     * code is only stored and onCreateView loads it.
     */
    public void setModeCode(String toModeCode) {
        LogUtils.debug(TAG, "toModeCode = " + toModeCode + " modeCode = " + modeCode);
        if (!TextUtils.isEmpty(toModeCode) && !toModeCode.equals(modeCode)) {
            modeCode = toModeCode;
            hasRetryGetFloor = false;
            if (getFunMenu() != null) {
                getFunMenu().setCurrentMode(toModeCode);
            }
            if (mRoot != null) {
                floorAdapter.clearList();
                initFloorData();
            }
        }

    }

    /**
     * When the view already exists, message and status bar visibility follow the new config at
     * once; later scroll refreshes apply it again.
     */
    public void setConfigParam(ActionConfig config) {
        mUIConfig = config;

        if (mRoot != null) {
            messageView.setVisibility(canShowMessage() ? View.VISIBLE : View.GONE);
            statusBarView.setVisibility(canShowStatusBar() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing until the presenter is bound, the view is created and the guide has finished;
     * notifyCouldShow calls it again later.
     */
    private void initFloorData() {
        LogUtils.debug(TAG, "initFloorData modeCode = " + modeCode);
        if (recommendPoolPresenter != null && mRoot != null) {
            if (isGuideFinished()) {
                recommendPoolPresenter.queryTabPage(this);
                recommendPoolPresenter.queryNormalFloor(modeCode, 0, this);
            }
        }
    }

    /**
     * Only a changed flag reaches the adapter, but the child role guide check runs on every call.
     */
    public void setIsChild(boolean isChild) {
        if (this.isChild != isChild) {
            this.isChild = isChild;
            if (floorAdapter != null) {
                floorAdapter.setRoundConnerFlag(isChild);
            }
        }

        showChildRoleAddGuideIfNeeded();
    }

    /**
     * 儿童角色添加引导页
     */
    private void showChildRoleAddGuideIfNeeded() {
        LogUtils.debug(TAG, "[showChildRoleAddGuideIfNeeded], isChild: " + isChild);
        // The guide opens only for a child role, only if it has not been shown before, and only
        // while the fragment is attached.
        if (isChild && !RoleAddGuideActivity.hasShown() && getActivity() != null) {
            RoleAddGuideActivity.startRoleAddGuideActivity(getActivity());
        }
    }

    public void setModeSwitch(ModeSwitcher modeSwitch) {
        this.modeSwitch = modeSwitch;
    }

    /**
     * A non-empty URL is loaded with the same drawable resource passed as the default; a null or
     * empty URL loads that resource directly.
     */
    private void setBackgroundImageView(String url) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + url);
        if (backgroundImageView != null) {
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.displayImageView(url, backgroundImageView, 2130837636);
            } else {
                ImageUtils.loadRes(2130837636, backgroundImageView);
            }
        }
    }

    /**
     * A ready top-right logo can change its width, so the delayed refresh repositions the status
     * bar beside it.
     */
    @Override
    public void onRightLogoReady() {
        refreshLogo();
    }

    @Override
    public String getCurTabCode() {
        return modeCode;
    }

    @Override
    public boolean isModeSwitchMarketDialogShowing() {
        return mEnterModeSwitchMarketDialog != null && mEnterModeSwitchMarketDialog.isShowing();
    }

    @Override
    public void setEpgMarketDialogVisible(boolean visible) {
        this.mEpgMarketDialogVisible = visible;
    }

    @Override
    public void onConnectivityChanged(boolean isAvailable) {
        refreshStatusBar();
        refreshLogo();
    }

    public void makeToast(CharSequence message) {
    }

    /**
     * Both strips also require the logo config flag; without it both stay hidden whatever isShow
     * and isShowBottom say.
     */
    public void setLogoVisible(boolean isShow, boolean isShowBottom) {
        mLogoTopParent.showLogo(canShowLogo() && isShow);
        mLogoBottomParent.showLogo(canShowLogo() && isShowBottom);
    }


    /**
     * Position 0 always returns true. Position 1 is true only when the last visible adapter
     * position reaches the last item and the list cannot scroll further down; with 8 items, last
     * visible 7 and no room below, it returns true. Any other position returns false.
     */
    @Override
    public boolean logoShouldShow(int position) {
        boolean need = false;
        switch (position) {
            case 0:
                need = true;
                break;
            case 1:
                int lastIdx = floorView.getLastVisiblePosition();
                boolean isReachBottom = !floorView.canScrollVertically(1);
                if (lastIdx >= (floorView.getItemCount() - 1) && isReachBottom) {
                    need = true;
                }
                break;
        }
        LogUtils.debug(TAG, "logo show " + position + "," + need);
        return need;
    }

    /**
     * The program code travels as the programCode intent extra together with the URI.
     */
    @Override
    public void jumpToSmartPlay(String jumpUri, String programCode) {
        LogUtils.debug(TAG, "[jumpToSmartPlay] uri is " + jumpUri + "  programCode " + programCode);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PROGRAM_CODE, programCode);
        recommendViewJumpUtil.startActivitySafelyByUri(jumpUri, intent, true);
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldBean, SmartPlayItemBean newBean) {
    }

    @Override
    public void onPlayError(int code, String msg) {
    }

    @Override
    public void onFirstFramePlay() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onFilmOrTryseePlayEnd() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Dispatches on the tag type, in order: Favorite, String, RecommendItem. A view with any other
     * tag is handled as a program cell or a recommend cell.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Favorite) {
            Favorite favorite = (Favorite) tag;
            LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], favorite item click， uri: " + favorite.getUri());
            String uri = favorite.getUri();
            // A favorite without a URI gets one built from the fixed action prefix, the literal 1
            // and its codes, with missing codes as empty; item "A" with no category ends in
            // "|1||A|".
            if (TextUtils.isEmpty(uri)) {
                String itemCode = TextUtils.isEmpty(favorite.getItemCode()) ? "" : favorite.getItemCode();
                String categoryCode = TextUtils.isEmpty(favorite.getCategoryCode()) ? "" : favorite.getCategoryCode();
                uri = "bestv.ott.action.online.main:|" + 1 + "||" + itemCode + "|" + categoryCode;
            }
            recommendViewJumpUtil.jump(uri);
        } else if (tag instanceof String) {
            String uri = (String) tag;
            LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], normal item click， uri: " + uri);
            recommendViewJumpUtil.jump(uri);
        } else if (tag instanceof RecommendItem) {
            RecommendItem recommendItem = (RecommendItem) tag;
            recommendViewJumpUtil.jump(recommendItem.getUri());
        } else {
            LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], unknown tag");

            String recmdId = null;
            Program program = null;
            // The recommendation id comes only from a TypeChangeCellViewGroup; a bare Program tag
            // leaves it null.
            if (view instanceof TypeChangeCellViewGroup) {
                TypeChangeCellViewGroup childDetailView = (TypeChangeCellViewGroup) view;
                program = childDetailView.getProgram();
                recmdId = childDetailView.getProgramRecmdId();
            } else if (tag instanceof Program) {
                program = (Program) tag;
            }
            if (program != null) {
                // 上报ai id 和qos信息
                String params = program.getRecommendStatus().getQosLogParam();
                // The recommendation id and the QoS parameter ride as extras on the intent opened
                // from the program's online URI.
                Intent intent = new Intent();
                intent.putExtra("RecID", recmdId);
                intent.putExtra("RecommendQosParam", params);

                recommendViewJumpUtil.gotoClass(program.onlineUri(), intent);

                // The click log is sent only for a program cell inside a FloorView.
                if (view instanceof TypeChangeCellViewGroup && view.getParent() instanceof FloorView) {
                    RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) view.getParent()).getFloorBean(), new Tab(modeCode, "", ""),
                            ((TypeChangeCellViewGroup) view).getRecommendBean(), program, recmdId);
                }

            } else {
                // Otherwise the recommend and item come from the cell, or from a Recommend tag,
                // taking its first item when the list is non-empty.
                RecommendItem recommendItem = null;
                Recommend recommend = null;
                if (view instanceof TypeChangeCellViewGroup) {
                    TypeChangeCellViewGroup imageCellView = (TypeChangeCellViewGroup) view;
                    recommend = imageCellView.getRecommendBean();
                    recommendItem = imageCellView.getItem();
                } else if (tag instanceof Recommend) {
                    recommend = (Recommend) tag;
                    List<RecommendItem> items = recommend.getItems();
                    if (items.size() > 0) {
                        recommendItem = items.get(0);
                    }
                }
                Activity activity = getActivity();
                if (activity != null && recommend != null && recommendItem != null) {
                    // Link type 16 is parsed into a code and a type. If parsing yields null,
                    // nothing is launched and only the shared click log below runs.
                    if (recommendItem.getLinkType() == 16) {
                        JXParam param = PatternUtils.parse(recommendItem.getUri());
                        if (param != null){
                            String jxId = param.getCode();
                            int type = param.getType();
                            boolean dojump = false;
                            // Index of the item currently playing in the guide manager, used to
                            // pick the schedule for a category jump.
                            int positon = mGuideVideoManager.getCurrentIndex(recommend);
                            // 1 means channel , 2 means category.
                            if (type == 1) {
                                JxChannel jxChannelBean = ExtraDataSource.getInstance().getChannelBean(jxId);
                                // A channel jump needs at least one schedule; a category jump
                                // needs a non-null program list. When neither applies, the fixed
                                // web service URI opens instead.
                                if (jxChannelBean != null && jxChannelBean.getSchedules().size() > 0) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxChannelBean.getFlashUrl()), false);
                                    dojump = true;
                                }
                            } else if (type == 2){
                                JxCategory jxCategoryBean = ExtraDataSource.getInstance().getCategoryBean(jxId);
                                if (jxCategoryBean != null && jxCategoryBean.getPrograms() != null) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxCategoryBean.getFlashUrl(),
                                            jxCategoryBean.getPrograms(), positon), false);
                                    dojump = true;
                                }
                            }
                            if (!dojump) {
                                LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                                recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                            }
                            ViewParent parent = view.getParent();
                            if (parent instanceof FloorView) {
                                RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) parent).getFloorBean(), new Tab(modeCode, "", ""),
                                        recommend, recommendItem);
                            }
                            // Returning here skips the shared click log further down, so this
                            // click is logged only once.
                            return;
                        }
                    } else if (recommend.getShowType() == 9) {
                        // play the recommend video
                        String playUrl = mGuideVideoManager.getCurrentPlayUrl(recommend);
                        String channelCode =  recommendItem == null ? null : recommendItem.getItemCode();
                        if (activity == null || (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode))) {
                            LogUtils.warn(TAG, "[onClick] can't start live video, activity=" + activity + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                            return;
                        }
                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", channelCode);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    } else if (recommend.getShowType() == 10) {
                        // click the recommend play to the smart play, not the program activity.
                        String programCode = mGuideVideoManager.getCurrentPlayProgramCode(recommend);
                        LogUtils.debug(TAG, "[LOOP_PROGRAM] program code " + recommendItem.getUri() + " | " + programCode);
                        recommendViewJumpUtil.jumpToSmartPlay(recommendItem, programCode);
                    } else if (view instanceof TypeChangeCellViewGroup && ((TypeChangeCellViewGroup) view).isLive()) {
                        LogUtils.debug("MST:" + TAG, "[normalFloorItemClickListener.onClick], normal floor golive");
                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", recommendItem.getUri());
                        intent.putExtra("play_url", "");
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    } else {
                        recommendViewJumpUtil.jump(recommendItem);
                    }
                } else {
                    makeToast(getResources().getString(2131428566));
                    LogUtils.error(TAG, "[onClick] activity=" + activity + ", no recommend item");
                }

                // Shared click log for every non-program click that reaches here, sent only when
                // the cell sits directly in a FloorView.
                ViewParent parent = view.getParent();
                if (parent instanceof FloorView) {
                    RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) parent).getFloorBean(), new Tab(modeCode, "", ""), recommend, recommendItem);
                }
            }
        }

    }

    private String convertUriPre(String flashUrl) {
        String result = "";
        if (!TextUtils.isEmpty(flashUrl)) {
            StringBuilder sb = new StringBuilder("bestv.ott.action.web");
            sb.append(":").append(flashUrl.replace(":", "%3a"));
            LogUtils.debug(TAG, "convertUriPre =" + sb.toString());
            result = sb.toString();
        }
        return result;
    }

    /**
     * Appends "&data=" with the URI-encoded schedule code at the given position in the first
     * program's schedules, but only when that position is below the schedule count. Otherwise the
     * URL is converted unchanged.
     */
    private String convertUriPre(String flashUrl,
                                 ArrayList<JxProgram> jxProgramBeen,
                                 int positon) {
        if (jxProgramBeen != null && !jxProgramBeen.isEmpty() && jxProgramBeen.get(0) != null
                && jxProgramBeen.get(0).getSchedules() != null && positon < jxProgramBeen.get(0).getSchedules().size()) {
            String scheduleCode = jxProgramBeen.get(0).getSchedules().get(positon).getScheduleCode();
            flashUrl += ("&data=" + Uri.encode(scheduleCode));
            return convertUriPre(flashUrl);
        } else {
            return convertUriPre(flashUrl);
        }
    }

    private FunMenu getFunMenu() {
        return mFunMenu;
    }
    /**
     * Closes the menu and forgets the saved focus, unlike hideFunMenu below, which hands focus
     * back to the view saved before the menu opened.
     */
    private void justHideFunMenu(){
        if (getFunMenu() != null) {
            getFunMenu().hide(true);
        }
        lastFocusView = null;
    }

    private void hideFunMenu() {
        if (getFunMenu() != null) {
            getFunMenu().hide(true);
        }
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
        }
    }


    /**
     * The current mode is synced before showing, and the focus is saved so that hideFunMenu can
     * return it.
     */
    private void showFunMenu(boolean isFromUpKey){
        if (modeSwitch != null) {
            getFunMenu().setCurrentMode(modeSwitch.getCurrentMode());
        }
        lastFocusView = getActivity().getCurrentFocus();
        getFunMenu().show(true, true, isFromUpKey);
    }

    /**
     * The top tip text is one of two string resources, chosen by whether any mode items exist.
     */
    public void setMenuModeSwitchData(List<ShortcutItem> data) {
        if (data == null || data.isEmpty()) {
            mTopTip.setText(2131428588);
        } else {
            mTopTip.setText(2131428587);
        }
        if (mFunMenu != null && modeSwitch != null) {
            mFunMenu.setModeItems(data, modeSwitch.getCurrentMode());
        }
    }

    /**
     * Returns true when the key was consumed. Menu key with the menu closed opens the mode chooser
     * in a new task and saves focus. Down with the menu open closes it from the mode row, or moves
     * focus to that row. Up from the top edge of the first floor goes to the search item, else to
     * the mode item, else opens the menu. Keys on direct status bar children open the menu on up
     * and return to the floors on down.
     */
    @Override
    public boolean onKeyDown(View view, int keyCode, KeyEvent event) {
        boolean result = true;
        if (!getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent("bestv.ott.action.modechoose.menu");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            recommendViewJumpUtil.startActivitySafely(intent);
            lastFocusView = getActivity().getCurrentFocus();
        } else if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            if (getFunMenu().isModeFocus()) {
                hideFunMenu();
            } else {
                getFunMenu().focusToMode();
            }
        } else if (!getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_UP
                && isFocusViewIsChildAndNextFocusUpViewEmpty(view)) {
            if (statusBarView.isSearchItemVisible()) {
                statusBarView.findViewById(R.id.item_status_bar_search).requestFocus();
            } else if (statusBarView.isModeItemVisible()) {
                statusBarView.findViewById(R.id.item_status_bar_mode).requestFocus();
                // Focus has moved to the mode item, yet false is returned, leaving the event to
                // other handlers.
                result = false;
            } else if (canShowFunMenu()) {
                if (UIManager.getInstance().showFunMenuForUpKey()) {
                    showFunMenu(false);
                }
            } else {
                result = false;
            }
        } else if (statusBarView.indexOfChild(view) >= 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (canShowFunMenu()) {
                    if (UIManager.getInstance().showFunMenuForUpKey()) {
                        showFunMenu(true);
                    }
                } else {
                    result = false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                floorView.requestFocus();
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True only when the first floor is selected, the view sits inside child 0 at any depth, and
     * FocusFinder finds nothing above it within that child.
     */
    public boolean isFocusViewIsChildAndNextFocusUpViewEmpty(View view) {
        boolean result;
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty selectedPosition = " + floorView.getSelectedPosition());
        if (floorView.getSelectedPosition() == 0) {
            View child = floorView.getChildAt(0);
            boolean isFocusedViewIsChild = isFocusedViewIsChild(view, (ViewGroup) child);
            LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty focusedView isFocusedViewIsChild = " + isFocusedViewIsChild);
            if (isFocusedViewIsChild) {
                View nextFocusUp = FocusFinder.getInstance().findNextFocus((ViewGroup) child, view, View.FOCUS_UP);
                if (nextFocusUp == null) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndNextFocusUpViewEmpty = " + result);
        return result;
    }

    /**
     * Depth-first search through nested ViewGroups; a null child or a null parent gives false.
     */
    private boolean isFocusedViewIsChild(View child, ViewGroup parent) {
        boolean result = false;
        if (child != null && parent != null) {
            int index = parent.indexOfChild(child);
            if (index >= 0) {
                result = true;
            } else {

                View childAt;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    childAt = parent.getChildAt(i);
                    if (childAt instanceof ViewGroup) {
                        result = isFocusedViewIsChild(child, (ViewGroup) childAt);
                        if (result) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shown once and only when the function menu config allows it; any pending hide is replaced,
     * so the tip stays visible for the full 15 seconds.
     */
    private void showTopHintMessage() {
        if (showTopTipFirstTime) {
            if (canShowFunMenu()) {
                mTopTip.setVisibility(View.VISIBLE);
                tipHandler.removeMessages(MSG_HIDE_TOP_TIP);
                tipHandler.sendEmptyMessageDelayed(MSG_HIDE_TOP_TIP, HIDE_TOP_TIP_DELAY);
                showTopTipFirstTime = false;
            }
        }
    }

    /**
     * INVISIBLE keeps the tip's layout space, unlike the GONE used by hideMessageAndStatusBarView.
     */
    private void hideTopTip() {
        mTopTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the fragment through a WeakReference, so delayed messages do not keep a destroyed
     * fragment reachable; a cleared reference makes each message a no-op.
     */
    private static class TipHandler extends Handler {
        final WeakReference<SimpleRecommendPoolFragment> recommendPoolFragmentWeakReference;

        TipHandler(SimpleRecommendPoolFragment view) {
            recommendPoolFragmentWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TOP_TIP:
                    if (recommendPoolFragmentWeakReference != null) {
                        SimpleRecommendPoolFragment poolFragment = recommendPoolFragmentWeakReference.get();
                        if (poolFragment != null) {
                            poolFragment.hideTopTip();
                        }
                    }
                    break;
                case MSG_ENTER_MODE_MARKET_DELAY:
                    SimpleRecommendPoolFragment poolFragment = recommendPoolFragmentWeakReference.get();
                    if (poolFragment != null) {
                        poolFragment.showEnterSwitchModeMarketDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Debounces: each call cancels the pending refresh and reposts it 200 ms later, so a burst of
     * scroll, connectivity or logo events produces one update. mRoot must already exist.
     */
    private void refreshLogo() {
        mRoot.removeCallbacks(mDelayRefreshLogo);
        mRoot.postDelayed(mDelayRefreshLogo, 200);
    }

    /**
     * The status bar and messages show only when the first floor is flush with the top; otherwise
     * they hide, together with the top tip.
     */
    private void refreshStatusBar() {
        if (isFloorViewAttachToTop()){
            showMessageAndStatusBarView();
        } else {
            hideMessageAndStatusBarView();
        }
    }

    private void hideMessageAndStatusBarView() {
        messageView.setVisibility(View.GONE);
        statusBarView.setVisibility(View.GONE);
        mTopTip.setVisibility(View.GONE);
    }

    /**
     * Shows only what the config allows; the top tip is not shown again here.
     */
    private void showMessageAndStatusBarView() {
        if (canShowMessage()) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (canShowStatusBar()) {
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only downward moves are intercepted, and the search spans the whole floor list. When nothing
     * lies below, focus stays put and the focused view shakes to signal the edge; other directions
     * return null.
     */
    @Override
    public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
        View next = null;
        switch (direction) {
            case View.FOCUS_DOWN:
                next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                if (next == null) {
                    next = focused;
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                }
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + focused + " next = " + next);
        return next;
    }

    /**
     * Fetches the rule for the given type and current mode. A non-null rule prepares the dialog, a
     * null rule is only logged, and a failure clears any dialog of that type.
     */
    public void getMarketingRule(final int marketType) {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[getMarketingRule], type = " + marketType);

        MarketDataCache.INSTANCE.getMarketRuleByParams(marketType, modeCode, "",
                new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(MarketRule marketRule) {
                        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[onReceiveMarketDataSuccess]");
                        if (marketRule != null) {
                            initMarketingDialog(marketRule, marketType);
                        } else {
                            LogUtils.debug("Market:SimpleRecommendPoolFragment", " receive market rule, but rule is null !!");
                        }
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorCode) {
                        LogUtils.error("Market:SimpleRecommendPoolFragment", "[onReceiveMarketDataFail], errorType: "+errorCode);
                        resetMarketingDialog(marketType);
                    }
                },
                null
        );
    }

    /**
     * Rule of the mode-switch dialog, checked again by MarketDataCache before showing and reported
     * after showing.
     */
    private MarketRule mEnterModeSwitchMarketRule;
    /**
     * Only type 12 is supported: a new dialog takes the rule, starts loading its page, and a show
     * attempt is scheduled after the delay, giving the page time to load.
     */
    private void initMarketingDialog(MarketRule marketRule, int marketType) {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[initMarketingDialog], type = " + marketType+", rule = "+marketRule);

        if (marketType == 12) {
            mEnterModeSwitchMarketDialog = new BesTVMarketDialog(getActivity());
            mEnterModeSwitchMarketRule = marketRule;
            mEnterModeSwitchMarketDialog.setMarketRule(mEnterModeSwitchMarketRule);
            mEnterModeSwitchMarketDialog.loadUrl();
            delayToShowEnterModeSwitchMarketDialog();
        } else {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[initMarketingDialog], unsupported type: "+marketType);
        }
    }

    /**
     * Clears the dialog and rule for type 12, so a later show attempt finds nothing to show.
     */
    private void resetMarketingDialog(int marketType) {
        if (marketType == 12) {
            mEnterModeSwitchMarketDialog = null;
            mEnterModeSwitchMarketRule = null;
        } else {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[resetMarketingDialog], unsupported type: "+marketType);
        }
    }

    /**
     * Any pending attempt is replaced, so only one show attempt is queued at a time.
     */
    private void delayToShowEnterModeSwitchMarketDialog() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[delayToShowEnterModeSwitchMarketDialog]");

        if (tipHandler.hasMessages(MSG_ENTER_MODE_MARKET_DELAY)) {
               tipHandler.removeMessages(MSG_ENTER_MODE_MARKET_DELAY);
        }
        Message msg = Message.obtain();
        msg.what = MSG_ENTER_MODE_MARKET_DELAY;
        tipHandler.sendMessageDelayed(msg, SHOW_MARKETING_DIALOG_DELAY_TIME);
    }

    /**
     * A finished activity stops the process. A visible marketing dialog pushes the attempt back by
     * another delay, which repeats until it is hidden. Otherwise the dialog shows only if it
     * exists, is not showing, has finished loading its page and both its own check and the cache's
     * rule check pass; the cache is told once it is shown.
     */
    private void showEnterSwitchModeMarketDialog() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[showEnterSwitchModeMarketDialog], mEpgMarketDialogVisible: " + mEpgMarketDialogVisible);

        if (ImageUtils.isActivityFinished(getActivity())) {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[showEnterSwitchModeMarketDialog], activity finished");

        } else if (mEpgMarketDialogVisible) {
            delayToShowEnterModeSwitchMarketDialog();
        } else if (mEnterModeSwitchMarketDialog != null &&
                !mEnterModeSwitchMarketDialog.isShowing() &&
                mEnterModeSwitchMarketDialog.isPageLoadFinished() &&
                mEnterModeSwitchMarketDialog.shouldShow() &&
                MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterModeSwitchMarketRule)) {
            mEnterModeSwitchMarketDialog.setTabCode(modeCode);
            mEnterModeSwitchMarketDialog.show();
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterModeSwitchMarketRule);
        }
    }

    /**
     * Dismisses a showing dialog, releases it and drops the reference, so the next rule fetch
     * builds a new dialog.
     */
    private void destroyMarketDialog(){
        if(mEnterModeSwitchMarketDialog != null) {
            if(mEnterModeSwitchMarketDialog.isShowing()) {
                mEnterModeSwitchMarketDialog.dismiss();
            }
            mEnterModeSwitchMarketDialog.dispose();
            mEnterModeSwitchMarketDialog = null;
        }
    }

    /**
     * Each of these four checks returns false until setConfigParam supplies a config, so before
     * that the refresh methods never show the function menu, logos, status bar or messages.
     */
    private boolean canShowFunMenu() {
        return mUIConfig != null && mUIConfig.checkOnOff(1);
    }

    private boolean canShowLogo() {
        return mUIConfig!= null && mUIConfig.checkOnOff(3);
    }

    private boolean canShowStatusBar() {
        return mUIConfig != null && mUIConfig.checkOnOff(4);
    }

    private boolean canShowMessage() {
        return mUIConfig != null && mUIConfig.checkOnOff(5);
    }
}
