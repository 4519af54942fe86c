/*
 * Runs a launcher's personalized recommendation page: a top floor with a status bar, logos,
 * messages and a tab row, stacked above a content floor of recommendation cells inside a
 * MultiFloorView. setPersonalParam asks the pool presenter for tabs and floors, and the presenter
 * answers through bindPersonalizedTabs and bindFunMenu, which fill the tab adapter, the content
 * switch view and the function menu. Focus, key and scroll callbacks move the MultiFloorView
 * between TAB_INDEX and FLOOR_INDEX, and each change refreshes the background image and the logos
 * for the current tab. Cell clicks are routed by the view's tag or type into jumps, live player
 * launches or web pages, and are then logged for QoS. onCreateView builds every view and helper,
 * so the other members assume it has already run.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.TabAdapter;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.presenter.PersonalRecmdPoolPresenter;
import com.lanvezo.ott.launcher.presenter.impl.PersonalRecmdPoolPresenterImpl;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.launcher.view.ContentSwitchView;
import com.lanvezo.ott.launcher.view.ContentSwitchViewImpl;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.PersonalParam;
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
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.ListVideoItemView;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecommendPoolBgView;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.DisplayUtil;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalizedRecmdFragment extends Fragment implements GuideUiListener, RecommendViewJumpUtil.Callback,
        PageIndexChangeListener, PersonalRecommendPool, StreamContract.PersonalizeRecommendPoolView, MultiFloorView.ScrolledFinishLisener, ProgramInterface, LogoSwitchListener, LogoViewParent.LogoListener {
    private static final String TAG = "PersonalRecmdFragment";
    /**
     * Built once in onCreateView and reused; a non-null value means the whole view tree and its
     * helpers already exist, so a later onCreateView returns the same tree.
     */
    private RelativeLayout mRootView;

    private RecommendPoolBgView mRecommendBgView;

    /**
     * Holds two children in addView order: the tab floor at TAB_INDEX 0 and the content view at
     * FLOOR_INDEX 1.
     */
    private MultiFloorView multiFloorView;
    private TvRecyclerView mTabHolder;
    private TabAdapter mTabAdapter;
    private TextView mNoFloorTipView;
    private MessageView mNormalFloorMessageView;
    private StatusBarView mStatusBar;
    private TextView mMergeTabTitle;
    private FunMenu mFunMenu;
    private View mTabFloorHolder;
    private LogoViewParent mLogoTopParent,mLogoBottomParent;


    /**
     * Reset to -1 in setPersonalParam; in this class it is only logged.
     */
    private int mTabIndex = -1;
    private int mScreenWidth;
    private PersonalParam mPersonalParam;
    /**
     * True between onPause and the next onResume.
     */
    private boolean mFragmentPaused;
    private StreamContract.PersonalizeRecmdPresenter mPresenter;
    /**
     * Shared with contentSwitchView in initView; whether its video may play is decided by
     * isGuideVideoCouldPlay through the holder set in init.
     */
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();

    /**
     * Stays null until bindFunMenu delivers a result, and show() queries the menu only while it is
     * null, so the menu is fetched once per successful answer.
     */
    private List<ShortcutItem> mFunItems;
    private PersonalRecmdPoolPresenter recommendPoolPresenter;
    private RecommendViewJumpUtil recommendViewJumpUtil;
    private ContentSwitchView contentSwitchView;  //楼层内容
    private long lastKeyEventTime; // 上次按键的时间
    /**
     * Focus to restore later. It is recorded on hide, on the menu key and when the function menu
     * opens; show() restores and clears it, while hideFunMenu restores it without clearing it.
     */
    private View lastFocusView;
    /**
     * These two must match the order of the multiFloorView.addView calls in initView.
     */
    private int FLOOR_INDEX = 1;
    private int TAB_INDEX = 0;

    /**
     * When a content cell takes focus, decides whether the MultiFloorView should sit on the tab
     * floor (the cell is at the very top of the first floor) or on the content floor.
     */
    private View.OnFocusChangeListener onNormalFloorItemChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Starts true and is cleared when FocusFinder finds something focusable above the cell
            // inside the content view.
            boolean isTop = true;
            LogUtils.debug(TAG, "normal focus change " + hasFocus + " v = " + v);
            if (v instanceof TypeChangeCellViewGroup) {
                // Only a gain of focus is acted on here; the two branches below run on both gain
                // and loss.
                if (hasFocus) {
                    // A top of 0 inside its parent on floor position 0 counts as the top edge; any
                    // other position scrolls to the content floor.
                    if (contentSwitchView.getSelectFloorPosition() == 0 && v.getTop() == 0) {
                        focusToTab();
                    } else {
                        focusToNormalFloor();
                    }
                }
            } else if (v instanceof ListVideoItemView) {
                // 上方没有可获取焦点的控件时视为在顶部
                if (FocusFinder.getInstance().findNextFocus((ViewGroup) contentSwitchView.asView(),
                        (View) v.getParent(), View.FOCUS_UP) != null) {
                    isTop = false;
                }
                LogUtils.debug(TAG, "onFocusChange isTop = " + isTop);
                if (isTop && contentSwitchView.getSelectFloorPosition() == 0) {
                    focusToTab();
                } else {
                    focusToNormalFloor();
                }
            } else {
                // Any other cell type: same test, searching upward from the view itself.
                if (FocusFinder.getInstance().findNextFocus((ViewGroup) contentSwitchView.asView(),
                        v, View.FOCUS_UP) != null) {
                    isTop = false;
                }
                if (isTop && contentSwitchView.getSelectFloorPosition() == 0) {
                    focusToTab();
                } else {
                    focusToNormalFloor();
                }
            }
        }
    };

    /**
     * Dispatches a cell click by its tag: a Favorite, a String or a RecommendItem becomes a URI
     * jump; anything else is handled through a Program or a Recommend bean.
     */
    private View.OnClickListener normalFloorItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof Favorite) {
                Favorite favorite = (Favorite) tag;
                LogUtils.debug("MST:PersonalRecmdFragment",
                        "[normalFloorItemClickListener.onClick], favorite item click\uff0c uri: " + favorite.getUri());
                String uri = favorite.getUri();
                // A favorite without a URI gets a fallback action string built from its item and
                // category codes, with a blank field for each missing code; for example, item "A1"
                // and no category end the string with "|A1|".
                if (TextUtils.isEmpty(uri)) {
                    String itemCode = TextUtils.isEmpty(favorite.getItemCode()) ? "" : favorite.getItemCode();
                    uri = "bestv.ott.action.online.main:|1||" + itemCode + "|"
                            + (TextUtils.isEmpty(favorite.getCategoryCode()) ? "" : favorite.getCategoryCode());
                }
                recommendViewJumpUtil.jump(uri);
            } else if (tag instanceof String) {
                String uri = (String) tag;
                LogUtils.debug("MST:PersonalRecmdFragment",
                        "[normalFloorItemClickListener.onClick], normal item click\uff0c uri: " + uri);
                recommendViewJumpUtil.jump(uri);
            } else if (tag instanceof RecommendItem) {
                RecommendItem item = (RecommendItem) tag;
                recommendViewJumpUtil.jump(item.getUri());
            } else {
                LogUtils.debug("MST:PersonalRecmdFragment", "[normalFloorItemClickListener.onClick], unknown tag");
                // recmdId can only come from a TypeChangeCellViewGroup; for a bare Program tag it
                // stays null and is sent as a null extra.
                String recmdId = null;
                Program currentProgram = null;
                if (view instanceof TypeChangeCellViewGroup) {
                    TypeChangeCellViewGroup cellViewGroup = (TypeChangeCellViewGroup) view;
                    currentProgram = cellViewGroup.getProgram();
                    recmdId = cellViewGroup.getProgramRecmdId();
                } else if (tag instanceof Program) {
                    currentProgram = (Program) tag;
                }
                // A program wins over recommend data: the jump carries the recommend id and the
                // QoS parameter from the program's recommend status.
                if (currentProgram != null) {
                    String qosParam = currentProgram.getRecommendStatus().getQosLogParam();
                    Intent intent = new Intent();
                    intent.putExtra("RecID", recmdId);
                    intent.putExtra("RecommendQosParam", qosParam);
                    recommendViewJumpUtil.gotoClass(currentProgram.onlineUri(), intent);
                    ViewParent floorParent = view.getParent();
                    // The AI click log needs the cell's recommend bean and the floor bean, so it
                    // is sent only for a TypeChangeCellViewGroup placed directly in a FloorView.
                    if (floorParent instanceof FloorView && view instanceof TypeChangeCellViewGroup) {
                        RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) floorParent).getFloorBean(),
                                new Tab(contentSwitchView.getCurrentTabCode(), "", ""),
                                ((TypeChangeCellViewGroup) view).getRecommendBean(), currentProgram, recmdId);
                    }
                    // Returning here skips both the Recommend handling and the generic click log
                    // at the end.
                    return;
                }
                // Without a program, a Recommend bean and one of its items are used; for a
                // Recommend tag that is the first item, and an empty item list leaves item null,
                // which ends in the toast below.
                Recommend cellDataBean = null;
                RecommendItem item = null;
                if (view instanceof TypeChangeCellViewGroup) {
                    TypeChangeCellViewGroup cellViewGroup = (TypeChangeCellViewGroup) view;
                    cellDataBean = cellViewGroup.getRecommendBean();
                    item = cellViewGroup.getItem();
                } else if (tag instanceof Recommend) {
                    cellDataBean = (Recommend) tag;
                    List<RecommendItem> cellDataBeanItems = cellDataBean.getItems();
                    if (cellDataBeanItems.size() > 0) {
                        item = cellDataBeanItems.get(0);
                    }
                }
                Context activity = getActivity();
                if (activity != null && cellDataBean != null && item != null) {
                    // Link type 16: the item's URI is parsed into a JXParam whose code keys
                    // ExtraDataSource and whose type picks a channel (1) or a category (2). If
                    // parsing returns null, nothing is launched and only the click log at the end
                    // runs.
                    if (item.getLinkType() == 16) {
                        JXParam param = PatternUtils.parse(item.getUri());
                        if (param != null) {
                            String liveKey = param.getCode();
                            int type = param.getType();
                            boolean switchDefault = false;
                            // Position of the schedule the guide video currently shows for this
                            // bean; convertUriPre uses it to pick which schedule code to attach.
                            int index = mGuideVideoManager.getCurrentIndex(cellDataBean);
                            if (type == 1) {
                                JxChannel jxChannel = ExtraDataSource.getInstance().getChannelBean(liveKey);
                                // The channel page opens only when the channel is cached and has
                                // at least one schedule; otherwise the fixed web page below is
                                // used.
                                if (jxChannel != null && jxChannel.getSchedules().size() > 0) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxChannel.getFlashUrl()), false);
                                } else {
                                    switchDefault = true;
                                }
                            } else if (type == 2) {
                                JxCategory jxCategory = ExtraDataSource.getInstance().getCategoryBean(liveKey);
                                if (jxCategory != null && jxCategory.getPrograms() != null) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxCategory.getFlashUrl(),
                                            jxCategory.getPrograms(), index), false);
                                } else {
                                    switchDefault = true;
                                }
                            } else {
                                switchDefault = true;
                            }
                            // Covers missing channel or category data and any type other than 1 or
                            // 2.
                            if (switchDefault) {
                                LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                                recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                            }
                            ViewParent parent = view.getParent();
                            if (parent instanceof FloorView) {
                                RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) parent).getFloorBean(),
                                        new Tab(contentSwitchView.getCurrentTabCode(), "", ""), cellDataBean, item);
                            }
                            // Returns after its own click log so the shared log at the end is not
                            // sent a second time.
                            return;
                        }
                    } else if (cellDataBean.getShowType() == 9) {
                        String playUrl = mGuideVideoManager.getCurrentPlayUrl(cellDataBean);
                        String channelCode = item == null ? null : item.getItemCode();
                        // && binds tighter than ||, so this returns only when both the URL and the
                        // channel code are empty; for example, an empty URL with channel code "C1"
                        // still starts the player.
                        if (activity == null || TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode)) {
                            LogUtils.warn(TAG, "[onClick] can't start live video, activity=" + activity
                                    + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                            return;
                        }
                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", channelCode);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    } else if (cellDataBean.getShowType() == 10) {
                        // Show type 10 hands the guide manager's current program code to the
                        // smart-play jump, so playback continues with the program on screen.
                        String programCode = mGuideVideoManager.getCurrentPlayProgramCode(cellDataBean);
                        LogUtils.debug(TAG, "[LOOP_PROGRAM] program code " + item.getUri() + " | " + programCode);
                        recommendViewJumpUtil.jumpToSmartPlay(item, programCode);
                    } else if (view instanceof TypeChangeCellViewGroup && ((TypeChangeCellViewGroup) view).isLive()) {
                        LogUtils.debug("MST:PersonalRecmdFragment",
                                "[normalFloorItemClickListener.onClick], normal floor golive");
                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", item.getUri());
                        intent.putExtra("play_url", "");
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    } else {
                        recommendViewJumpUtil.jump(item);
                    }
                } else {
                    // The text comes from a resource looked up by its raw integer id; this branch
                    // runs when the activity is gone or no bean or item was found.
                    makeToast(getResources().getString(2131428566));
                    LogUtils.error(TAG, "[onClick] activity=" + activity + ", no recommend item");
                }
                // Reached by every non-program path except the early returns above, including the
                // toast path where the bean and item may be null.
                ViewParent parent = view.getParent();
                if (parent instanceof FloorView) {
                    RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) parent).getFloorBean(),
                            new Tab(contentSwitchView.getCurrentTabCode(), "", ""), cellDataBean, item);
                }
            }
        }
    };

    /**
     * Only the first call builds anything. The jump helper is bound to this fragment before use,
     * and the screen width is read before initView because the sizing methods it calls scale from
     * mScreenWidth.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        if (mRootView == null) {
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(this);
            recommendPoolPresenter = new PersonalRecmdPoolPresenterImpl();
            mRootView = (RelativeLayout) inflater.inflate(R.layout.launcher_recommend_pool_view, container, false);
            multiFloorView = (MultiFloorView) mRootView.findViewById(R.id.hotairballoon);
            mRecommendBgView = (RecommendPoolBgView) mRootView.findViewById(R.id.todayview);
            mRootView.findViewById(R.id.recommendJxTextView).setBackgroundDrawable(null);

            // container must be non-null here, since its context provides the screen size.
            mScreenWidth = DisplayUtils.getScreenWidth(container.getContext());
            int screenHeight = DisplayUtils.getScreenHeight(container.getContext());
            // Created before initView and init, because initFunMenu later attaches it to
            // mRootView.
            mFunMenu = new FunMenu(getActivity());
            initView(inflater, screenHeight);
            init();
            initFunMenu();
            // Logs focus movement only; it does not change behaviour.
            mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    LogUtils.debug("onGlobalFocusChanged oldFocus = " + oldFocus + " newFocus = " + newFocus);
                }
            });
        }
        return mRootView;
    }


    /**
     * Gives the guide video manager a holder whose only effective member is couldGuideVideoPlay;
     * the other two callbacks just log.
     */
    private void init() {
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {

            @Override
            public void onGuideVideoPlay() {
                LogUtils.debug("PersonalRecmdFragment", "[onGuideVideoPlay]");
            }

            @Override
            public void onGuideVideoDestroy() {
                LogUtils.debug("PersonalRecmdFragment", "[onGuideVideoDestroy]");
            }

            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });

    }


    /**
     * Returns true only on a device that is not low-end while isVisible() holds; isSmartPosition
     * stays false here.
     */
    private boolean isGuideVideoCouldPlay() {
        LogUtils.debug(TAG, "isGuideVideoCouldPlay getSelectedPosition = ");
        boolean isSmartPosition = false;
        boolean isLowEnd = DeviceUtils.isLowEndDevice();
        boolean fragmentVisible = isVisible();
        LogUtils.debug("PersonalRecmdFragment", "[isGuideVideoCouldPlay] isLowEnd=" + isLowEnd
                + ", fragmentVisible=" + fragmentVisible);
        return !isSmartPosition && !isLowEnd && fragmentVisible;
    }

    /**
     * The tab floor is added first, with height screenHeight*255/1080 (255 px on a 1080 screen,
     * 170 on 720), and the content view second, which fixes the two floor indices. Listeners and
     * sizes are set after both views exist.
     */
    private void initView(LayoutInflater inflater, int screenHeight) {
        Log.d(TAG, "initView: ");
        mTabFloorHolder = inflater.inflate(R.layout.float_recommend_layout, mRootView, false);
        contentSwitchView = new ContentSwitchViewImpl(inflater.getContext());
        contentSwitchView.setGuideVideoManager(mGuideVideoManager);
        contentSwitchView.setOnContentSwitchListener(this, this, mTabProcessListener, mFloorScrollListener);
        contentSwitchView.setProgramInterface(this); // play Program Interface
        multiFloorView.addView(mTabFloorHolder, screenHeight * 255 / 1080);
        multiFloorView.addView(contentSwitchView.asView(), -1);
        multiFloorView.setSecondFloorPadding(0);
        mTabHolder = (TvRecyclerView) mTabFloorHolder.findViewById(R.id.tabView);
        mStatusBar = (StatusBarView) mTabFloorHolder.findViewById(R.id.statusView);
        mLogoTopParent = (LogoViewParent) mTabFloorHolder.findViewById(R.id.logoview);
        mNormalFloorMessageView = (MessageView) mTabFloorHolder.findViewById(R.id.messageview);

        TabBlockLayoutManager tabLayoutManager = new TabBlockLayoutManager(inflater.getContext(), LinearLayout.HORIZONTAL, false);
        mTabHolder.setLayoutManager(tabLayoutManager);
        // Replaces the default horizontal focus search in the tab row; see TabFocusInterceptor.
        tabLayoutManager.setTabBlockFocusInterceptor(new TabFocusInterceptor());
        mTabAdapter = new TabAdapter(inflater.getContext());
        mTabAdapter.setTabFocusChangedListener(onTabFocusChangedListener);
        mTabHolder.setAdapter(mTabAdapter);
        mTabHolder.setCenterFocus(true);
        initMergeTitle();
        initLoadingFloorView(inflater.getContext());

        // From here on, focus and click events on content cells go through the two listeners
        // defined at the top of the class.
        contentSwitchView.setOnFocusListener(onNormalFloorItemChangedListener);
        contentSwitchView.setOnClickListener(normalFloorItemClickListener);

        multiFloorView.setScrollIndexChangeLisener(this);
        initTabViewSize();
        initStatusBar();

        setupLogos();
    }

    /**
     * The merged title reuses the tab adapter's padding and item height with text 1.5 times
     * larger. Margins scale from a 1920 design width; at 1280 wide, 59*1280/1920 gives 39 px side
     * margins and 45 gives a 30 px bottom margin.
     */
    private void initMergeTitle() {
        mMergeTabTitle = (TextView) mTabFloorHolder.findViewById(R.id.floor_title_in_tabbar);
        mMergeTabTitle.setPadding(mTabAdapter.getHPadding(), 0, mTabAdapter.getHPadding(), 0);
        mMergeTabTitle.setSelected(false);
        mMergeTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTabAdapter.getTextSize() * 1.5));

        int tabPadding = 59 * mScreenWidth / 1920;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMergeTabTitle.getLayoutParams();
        lp.height = mTabAdapter.getItemHeight();
        lp.bottomMargin = 45 * mScreenWidth / 1920;
        lp.leftMargin = tabPadding;
        lp.rightMargin = tabPadding;
    }

    /**
     * Hides the tab row and shrinks the top floor to 255/1080 of the screen height when a merged
     * title replaces it, or to 138/1080 otherwise (138 px and 92 px on 1080 and 720 screens);
     * requestLayout applies the new height.
     */
    private void hideTabBar(boolean hasExtraTitle) {
        mTabHolder.setVisibility(View.GONE);
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        if (hasExtraTitle) {
            mTabFloorHolder.getLayoutParams().height = (screenHeight * 255 / 1080);
        } else {
            mTabFloorHolder.getLayoutParams().height = (screenHeight * 138 / 1080);
        }
        mTabFloorHolder.requestLayout();
    }

    /**
     * Restores the full 255/1080 top floor used when the tab row is visible.
     */
    private void showTabBar() {
        mTabHolder.setVisibility(View.VISIBLE);
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        mTabFloorHolder.getLayoutParams().height = (screenHeight * 255 / 1080);
        mTabFloorHolder.requestLayout();
    }

    /**
     * A centered text view for the loading tip, placed (windowHeight - 72)/2 from the top, e.g.
     * 504 px on a 1080 window; it stays INVISIBLE until checkShowNoFloorTip finds its flag set for
     * the current tab.
     */
    private void initLoadingFloorView(Context context) {
        mNoFloorTipView = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = (DisplayUtil.getWindowHeight(context) - 72) / 2;
        mNoFloorTipView.setText(R.string.loading_content);
        mNoFloorTipView.setVisibility(View.INVISIBLE);
        mNoFloorTipView.setTextAppearance(context, R.style.launcher_loading_content_bar_text);

        mRootView.addView(mNoFloorTipView, lp);
    }

    /**
     * Paddings scale from the 1920 design width (44 px sides, 48 px top at 1920). Search starts a
     * search; the mode item opens the mode menu as its own new task.
     */
    private void initStatusBar() {
        int statusBarPadding = 44 * mScreenWidth / 1920;
        int statusBarTopPadding = 48 * mScreenWidth / 1920;
        mStatusBar.setPadding(statusBarPadding, statusBarTopPadding, statusBarPadding, 0);
        View.OnClickListener onStatusBarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.topBarTextSearch) {
                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSearchByAction();
                } else if (v.getId() == R.id.topBarTextMode) {
                    Intent intent = new Intent("bestv.ott.action.modechoose.menu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
            }
        };
        mStatusBar.setStatusBarItemClickListener(onStatusBarClickListener);
    }
    /**
     * The top logo comes from the inflated layout and sits 38/1080 of the screen height from the
     * top. The bottom logo is created only once and pinned to the bottom of the root, so repeated
     * calls add no second view.
     */
    private void setupLogos(){
        LogUtils.debug("PersonalRecmdFragment", "setupLogos");
        mLogoTopParent.setLogoListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLogoTopParent.getLayoutParams();
        lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
        if(mLogoBottomParent == null){
            mLogoBottomParent = new LogoViewParent(getActivity(), 1);
            mLogoBottomParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mRootView.addView(mLogoBottomParent,lp0);
        }
    }

    /**
     * parseLogo splits the list into a top map (first) and a bottom map (second), one for each
     * logo parent.
     */
    private void updateLogos(List<Logo> logos) {
        Pair<SparseArray<String>, SparseArray<String>> pair = LogoViewParent.parseLogo(logos);
        mLogoTopParent.setLogos(pair.first);
        mLogoBottomParent.setLogos(pair.second);
    }
    /**
     * Tab row paddings of 59/1920, a 50/1920 gap between tabs and a 45/1920 bottom margin; the
     * message view is 783/1920 wide, e.g. 522 px at 1280.
     */
    private void initTabViewSize() {
        int tabPadding = 59 * mScreenWidth / 1920;
        mTabHolder.setPadding(tabPadding, 0, tabPadding, 0);
        mTabHolder.addItemDecoration(new SpaceDecoration(50 * mScreenWidth / 1920, 0));
        ((RelativeLayout.LayoutParams) mTabHolder.getLayoutParams()).bottomMargin = 45 * mScreenWidth / 1920;

        int statusBarPadding = 44 * mScreenWidth / 1920;
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mNormalFloorMessageView.getLayoutParams();
        messageLayoutParams.width = 783 * mScreenWidth / 1920;
        messageLayoutParams.topMargin = statusBarPadding;
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The cast needs a PersonalizeRecmdPresenter, so any other presenter type throws
        // ClassCastException; null clears the field and skips setView.
        mPresenter = (StreamContract.PersonalizeRecmdPresenter) presenter;
        if (presenter != null) {
            mPresenter.setView(this);
        }
    }

    /**
     * Records the focused view before hiding so show() can restore it; commitAllowingStateLoss
     * lets the hide go through even after the activity has saved its state.
     */
    @Override
    public void hide(int to) {
        Activity activity = getActivity();
        if (activity != null) {
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);
        }
        getActivity().getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    /**
     * lastKeyEventTime is reset to now, the function menu is fetched only if it never arrived, and
     * the show transaction runs only while the fragment is added.
     */
    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        lastKeyEventTime = System.currentTimeMillis();
        if(mFunItems == null){
            getFunMenuData();
        }
        Activity activity = getActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            if(isAdded()){
                getActivity().getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }

        if (lastFocusView != null) {
            // Restores focus once; clearing the reference stops a later show() from stealing focus
            // again.
            lastFocusView.requestFocus(); // 重新获得焦点
            lastFocusView = null;
        }
    }

    private void getFunMenuData() {
        // The result comes back through bindFunMenu.
        recommendPoolPresenter.queryFunMenu(this);
    }


    @Override
    public void onPlayError(int errorType, String errorMsg) {

    }

    @Override
    public void onFirstFramePlay() {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    /**
     * The manager resumes before notifyGuideVideo(true) asks content to play, and the logo
     * listeners removed in onStop are attached again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFragmentPaused = false;
        mGuideVideoManager.onResume();

        notifyGuideVideo(true);
        mLogoTopParent.setLogoListener(this);
        mLogoBottomParent.setLogoListener(this);
    }

    @Override
    public void onPause() {
        // The flag and video pause happen before super.onPause, while the views are still active.
        mFragmentPaused = true;
        mGuideVideoManager.onPause();

        notifyGuideVideo(false);
        super.onPause();
    }

    /**
     * The guide video plays only while the fragment is shown, and the background and logos are
     * refreshed for the new visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug("PersonalRecmdFragment", "[onHiddenChanged] hidden=" + hidden);
        notifyGuideVideo(!hidden);
        refreshBg();
        refreshLogo();
    }

    @Override
    public void onActivityRestart() {

    }

    /**
     * Detaches the logo listeners so logo callbacks stop reaching a stopped fragment; onResume
     * attaches them again.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG,"[onStop]");
        mLogoTopParent.setLogoListener(null);
        mLogoBottomParent.setLogoListener(null);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {

    }


    /**
     * Only a reconnect acts: pages reload through the content view, then logos and background
     * refresh.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG, "onConnectivityChanged " + connected);
        if (connected) {
            notifyPageConnected();
            refreshLogo(); // 刷新logo
            refreshBg(); // 刷新背景图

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

    public void setLogoVisible(boolean topShow, boolean bottomShow) {
        mLogoTopParent.showLogo(topShow);
        mLogoBottomParent.showLogo(bottomShow);
    }

    /**
     * True once onCreateView has built the floors; refreshBg and the logo refresh use it as the
     * "views ready" test.
     */
    public boolean isAllShow() {
        return multiFloorView != null;
    }

    /**
     * 设置第1楼层显示项
     *
     * @param toFloorCode 楼层code
     */
    public void setToFloorCode(String toFloorCode) {

        // Does nothing before tabs are bound. A code that matches no tab scrolls to index 0,
        // because getTabIndexByTabCode falls back to 0; only the row scrolls, neither focus nor
        // content changes.
        if (mTabAdapter == null || mTabAdapter.getAllTabs().isEmpty()) {
            return;
        }

        if (!TextUtils.isEmpty(toFloorCode)) {
            int toTabIndex = getTabIndexByTabCode(toFloorCode, mTabAdapter.getAllTabs());
            mTabHolder.scrollToPosition(toTabIndex);
        } else {
            mTabHolder.scrollToPosition(0);
        }
    }

    /**
     * Returns true when the key was consumed; handled starts true and is set false for unhandled
     * keys. The menu key and fun-menu checks come first, then the handling depends on whether
     * focus is in the tab row, in the status bar or in content.
     */
    public boolean onKeyDown(View focusView, int keyCode, KeyEvent event) {
        boolean handled = true;

        if (!getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent("bestv.ott.action.modechoose.menu");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            recommendViewJumpUtil.startActivitySafely(intent);
            // Saved so show() can restore focus after the mode menu returns.
            lastFocusView = getActivity().getCurrentFocus();
        } else if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            hideFunMenu();
        } else {
            // indexOfChild matches direct children only, so this tests whether a tab item itself
            // holds focus.
            if (mTabHolder.indexOfChild(focusView) >= 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from the tabs prefers a visible status bar item, then the function
                        // menu if UIManager allows it for the Up key.
                        if (mStatusBar.isSearchItemVisible() || mStatusBar.isModeItemVisible()) {
                            requestStatusBarFocus();
                        } else if (UIManager.getInstance().showFunMenuForUpKey()) {
                            showFunctionMenu();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        contentSwitchView.requestFocus();
                        break;

                    default:
                        handled = false;
                        break;
                }
            } else if (mStatusBar.indexOfChild(focusView) >= 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (UIManager.getInstance().showFunMenuForUpKey()) {
                            showFunctionMenu();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isTabVisible()) {
                            requestTabFocus();
                        } else {
                            handled = false;
                        }
                        break;

                    default:
                        handled = false;
                        break;
                }
            } else {
                // In content, Up is handled only on the first floor and only when the selected
                // page reports that the focused child has nothing above it; otherwise the key
                // falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && focusView != null && contentSwitchView.getSelectFloorPosition() == 0) {
                    View selectPage = contentSwitchView.getSelectPage();
                    if (selectPage instanceof ContentView && ((ContentView) selectPage).isFocusViewIsChildAndNextFocusUpViewEmpty(focusView)) {
                        if (isTabVisible()) {
                            requestTabFocus();
                        } else {
                            if (mStatusBar.isSearchItemVisible() || mStatusBar.isModeItemVisible()) {
                                requestStatusBarFocus();
                            } else if (UIManager.getInstance().showFunMenuForUpKey()) {
                                showFunctionMenu();
                            }
                        }
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
            }
        }
        return handled;
    }


    private void notifyGuideVideo(boolean play) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + play);
        contentSwitchView.notifyGuideVideo(play);
    }

    /**
     * 生成带所选节目单code的web跳转地址
     */
    private String convertUriPre(String flashUrl, ArrayList<JxProgram> programs, int selectPosition) {
        String jumpUri = "";
        if (programs != null && !programs.isEmpty() && programs.get(0) != null
                && programs.get(0).getSchedules() != null && selectPosition < programs.get(0).getSchedules().size()) {
            JxSchedule selectSchedule = programs.get(0).getSchedules().get(selectPosition);
            String schduleCode = selectSchedule.getScheduleCode();
            jumpUri = convertUriPre(flashUrl + "&data=" + Uri.encode(schduleCode));
        } else {
            jumpUri = convertUriPre(flashUrl);
        }
        return jumpUri;

    }


    /**
     * 生成web跳转地址，地址为空时返回空串
     */
    private String convertUriPre(String flashUrl) {
        String jumpUri = "";
        if (!TextUtils.isEmpty(flashUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append("bestv.ott.action.web");
            sb.append(":").append(flashUrl.replace(":", "%3a"));
            LogUtils.debug(TAG, "convertUriPre =" + sb.toString());
            jumpUri = sb.toString();
        }
        return jumpUri;
    }


    private boolean isFocusOnTab() {
        // Counts as on the tab row only while the row is visible and one of its children holds
        // focus.
        return mTabHolder != null && mTabHolder.getFocusedChild() != null && isTabVisible();
    }

    private boolean isTabVisible() {
        return mTabHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取焦点到tab栏
     */
    private void focusToTab() {
        // Does not move focus itself: it scrolls to the tab floor, restarts the message loop and
        // resets the content's selected floor.
        LogUtils.debug(TAG, "focusToTab");
        multiFloorView.setBackgroundDrawable(null);
        mNormalFloorMessageView.resumeMessageLoop();
        contentSwitchView.resetSelectedFloor();
        multiFloorView.scrollToIndex(TAB_INDEX);
    }


    /**
     * 获取焦点到状态栏
     */
    private void requestStatusBarFocus() {
        LogUtils.debug(TAG, "requestStatusBarFocus");
        // The search item is preferred over the mode item; with neither visible, focus stays where
        // it is.
        if (mStatusBar.isSearchItemVisible()) {
            mStatusBar.findViewById(R.id.topBarTextSearch).requestFocus();
        } else if (mStatusBar.isModeItemVisible()) {
            mStatusBar.findViewById(R.id.topBarTextMode).requestFocus();
        }
    }


    /**
     * 获取焦点到普通楼层
     */
    private void focusToNormalFloor() {
        // The message loop is paused while the content floor fills the screen.
        LogUtils.debug(TAG, "focusToNormalFloor");
        multiFloorView.setBackgroundDrawable(null);
        mNormalFloorMessageView.pauseMessageLoop();
        multiFloorView.scrollToIndex(FLOOR_INDEX);
    }


    @Override
    public void onScrollIndexChange(int state, int index) {
        if (state == 2) {
            refreshBg();
            refreshLogo();
        }
        if(state == 0){
            LogUtils.debug(TAG,"===onScrollIndexChange");
        }
        contentSwitchView.onMultiFloorScroll(state, FLOOR_INDEX);
    }


    /**
     * 显示功能菜单
     */
    private void showFunctionMenu() {
        // Opens only when the personal config switch 1 is on; the second argument tells the menu
        // whether the tab floor is showing, and the current focus is kept for hideFunMenu.
        if (mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(1)) {
            getFunMenu().show(true, multiFloorView.getScrollIndex() == TAB_INDEX);
            lastFocusView = getActivity().getCurrentFocus();
        }
    }

    /**
     * Restores the saved focus but keeps the reference, so show() may restore the same view again.
     */
    private void hideFunMenu() {
        if (getFunMenu() != null) {
            getFunMenu().hide(true);
        }
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
        }
    }

    public void notifyUsing() {

    }

    /**
     * Returns true when Back was consumed: it closes an open function menu; on the content floor
     * it moves to the tab row, or scrolls content to the top when there is no tab row; on the tab
     * floor it focuses the tabs if they lack focus. It returns false when focus is already on a
     * visible tab row or when the tab floor has no visible tab row, leaving Back to the caller.
     */
    public boolean onBackKeyDown() {
        boolean handled = false;
        LogUtils.debug("onBackKeyDown", "onBackKeyDown " + multiFloorView.getScrollIndex());
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
            handled = true;
        } else if (multiFloorView.getScrollIndex() == FLOOR_INDEX) {
            if (isTabVisible()) {
                requestTabFocus();
            } else {
                contentSwitchView.scrollToTop();
            }
            handled = true;
        } else if (multiFloorView.getScrollIndex() == TAB_INDEX) {
            if (isTabVisible()) {
                if (!isFocusOnTab()) {
                    requestTabFocus();
                    handled = true;
                }
            }
        }

        return handled;
    }

    public boolean canReturnToBesTV() {
        // Config switch 0; false while no personal parameters are set.
        return mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(0);
    }

    @Override
    public void onGuideUiChanged(IGuideState currentGuideState) {

    }

    @Override
    public void onGuideFinished() {

        updateLowEndDeviceConfig();
    }

    private void updateLowEndDeviceConfig() {
        if (mPresenter != null) {
            mPresenter.updateLowEndDeviceConfig();
        }
    }

    @Override
    public void onGuideError(IGuideState currentGuideState) {

    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState currentGuideState, boolean isInternetStatusChanged) {

    }

    /**
     * The argument is only logged; every call clears the first-floor-only mode and the floor
     * background.
     */
    void setViewStatusBySmartExisted(boolean smartExisted) {
        LogUtils.debug(TAG, "setViewStatusBySmartExisted smart existed = " + smartExisted);
        multiFloorView.setFirstFloorCouldOpenOnly(false);
        multiFloorView.setBackgroundDrawable(null);
    }


    /**
     * The adapter is filled before the content view gets the same tab list with -1; the per-tab
     * loading flags are cleared because the tab set is replaced.
     */
    private void bindTabData(List<NavPageFlow> pageTabs) {
        LogUtils.debug(TAG, "set tab bindTabData");
        mTabAdapter.setTabs(pageTabs);
        mTabAdapter.notifyDataSetChanged();
        contentSwitchView.initAllTabs(pageTabs, -1);
        mNoFloorStutus.clear();
    }

    private void loadMarketingData() {
    }



    /**
     * A tab gaining focus scrolls up to the tab floor and then switches content to that tab; a
     * loss of focus does nothing.
     */
    private final TabAdapter.OnTabFocusChangedListener onTabFocusChangedListener = new TabAdapter.OnTabFocusChangedListener() {
        @Override
        public void onTabFocusChanged(int tabIndex, boolean hasFocus) {
            Log.d(TAG, "onTabFocusChanged: tabIndex = " + tabIndex);
            if (hasFocus) {
                focusToTab();
                switchTab(tabIndex);
            }
        }
    };

    private void switchTab(int tabIndex) {
        switchTab(tabIndex, false);
    }

    /**
     * The content switch comes first so that getCurrentTabCode already names the new tab when
     * setBgDrawable checks isCurrentTab; a tab without a background picture clears the image for
     * that tab.
     */
    private void switchTab(int tabIndex, boolean forceUpdate) {
        LogUtils.debug(TAG, "set tab switchTab this.tabIndex = " + mTabIndex + " to " + tabIndex);
        contentSwitchView.switchToTab(tabIndex);
        NavPageFlow tab = mTabAdapter.getItemAtPosition(tabIndex);
        if (tab != null && !TextUtils.isEmpty(tab.getBgPic())) {
            delayToLoadBg(tab.getBgPic(), tab.getCode(), tabIndex);
        } else {
            setBgDrawable(tab != null ? tab.getCode() : null, null);
            LogUtils.debug(TAG, "clearBg");
        }
    }

    /**
     * Runs the loader at once on the calling thread.
     */
    private void delayToLoadBg( String bgPic, String code, int tabIndex) {
        DelayLoadBg delayLoadTabBg = new DelayLoadBg(bgPic,code);
        delayLoadTabBg.run();
    }

    /**
     * Entry point for a new page configuration: closes the function menu, stores the parameters
     * and starts the tab and floor query whose answer arrives in bindPersonalizedTabs.
     */
    public void setPersonalParam(PersonalParam personalParam) {
        mTabIndex = -1;
        getFunMenu().hide(false);
        mPersonalParam = personalParam;
        initTabsData();
    }

    private void initTabsData() {
        // getCodes() must be non-null; with no codes, nothing is queried and the page stays as it
        // was.
        if (mPersonalParam != null && mPersonalParam.getCodes().length > 0) {
            recommendPoolPresenter.queryNormalFloorAndTabs(this, mPersonalParam.getCodes());
        }
    }

    @Override
    public void getProgram(String channelCode, ChannelConsumerInterface channelConsumer) {
        // Delegates to the pool presenter; before onCreateView the presenter is null and nothing
        // happens.
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.getProgram(channelCode, channelConsumer);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        if (recommendPoolPresenter != null) {
            return recommendPoolPresenter.getCurrentPlayChannel();
        }
        return null;
    }

    @Override
    public kotlin.Pair<Program, String> getRecommendProgram(String recommendCode, String recommendType) {
        if (recommendPoolPresenter != null) {
            return recommendPoolPresenter.getRecommendProgram(recommendCode, recommendType);
        }
        return null;
    }

    /**
     * Carries the image URL together with the tab code so a finished load can be matched to the
     * tab that asked for it.
     */
    class DelayLoadBg implements Runnable {
        private String bg;
        private String code;

        public DelayLoadBg(String bg, String code) {
            this.bg = bg;
            this.code = code;
        }

        @Override
        public void run() {
            setBackgroundImageView(bg, code);
        }
    }


    /**
     * Loads at full screen size into a BgTarget that reports back with the tab code; an empty URL
     * clears the image for that tab instead.
     */
    private void setBackgroundImageView(String backgroundImageUrl, String tabCode) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + backgroundImageUrl);
        if (mRecommendBgView != null) {
            if (!TextUtils.isEmpty(backgroundImageUrl)) {
                mRecommendBgView.refreshBg(backgroundImageUrl, new BgTarget(this,
                        DisplayUtils.getScreenWidth(getActivity()), DisplayUtils.getScreenHeight(getActivity()), tabCode));
            } else {
                setBgDrawable(tabCode, null);
                LogUtils.debug(TAG, "clearBg");
            }
        }
    }

    private void checkShowNoFloorTip() {
        // A tab with no entry in the map counts as not loading, so the tip is hidden.
        String nowTab = contentSwitchView.getCurrentTabCode();
        Boolean visible = mNoFloorStutus.get(nowTab);
        mNoFloorTipView.setVisibility(visible != null && visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null code is ignored so the map never has a null key.
     */
    private void setNoFloorTip(String code, boolean visible) {
        if (code != null) {
            mNoFloorStutus.put(code, visible);
        }
    }

    /**
     * Loading-tip visibility per tab code; written by the tab process listener, read by
     * checkShowNoFloorTip and cleared whenever tabs are rebound.
     */
    HashMap<String, Boolean> mNoFloorStutus = new HashMap<>();

    private boolean isCurrentTab(String tab) {
        return tab != null && tab.equals(contentSwitchView.getCurrentTabCode());
    }

    /**
     * A result for a tab that is no longer current is dropped, so a slow image for an earlier tab
     * cannot replace the current background; refreshBg then shows the grey placeholder when the
     * drawable is null.
     */
    private void setBgDrawable(String tab, Drawable bgDrawable) {
        if (isCurrentTab(tab)) {
            if (mRecommendBgView != null) {
                mRecommendBgView.setImageDrawable(bgDrawable);
            }
            refreshBg();
        }
    }

    

    /**
     * 根据tab code获取tab栏所在的位置
     */
    private int getTabIndexByTabCode(String tabCode, List<NavPageFlow> allTabs) {
        int tabIndex = 0;
        if (!TextUtils.isEmpty(tabCode)) {
            for (NavPageFlow tab : allTabs) {
                if (tabCode.equals(tab.getCode())) {
                    tabIndex = allTabs.indexOf(tab);
                    break;
                }
            }
        }
        return tabIndex;
    }

    /**
     * 获取焦点到tab栏
     */
    private void requestTabFocus() {
        LogUtils.debug(TAG, "requestTabFocus " + mTabHolder.getFocusedChild());
        // Only asks when no tab child has focus, so the tab that already has focus keeps it.
        if (mTabHolder.getFocusedChild() == null) {
            mTabHolder.requestFocus();
        }
    }

    @Override
    public void bindMessages(List<String> messages) {
        // messages must be non-null, since its size is logged before the null check on the view.
        LogUtils.debug(TAG, "bindMessages messages = " + messages.size());
        if(mNormalFloorMessageView != null){
            mNormalFloorMessageView.setMessage(messages);
        }
    }

    /**
     * Both buttons reset the dialog helper and finish the activity; confirm first starts the
     * diagnosis log upload with the mapped error code for a failed recommend pool load.
     */
    @Override
    public void showErrorDialog(Throwable throwable) {
        SweetAlertDialog.OnSweetClickListener cancleListner = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DialogUtils.getInstance().reset();
                getActivity().finish();
            }
        };
        SweetAlertDialog.OnSweetClickListener confirmListner = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), errMap.MappingCode);
                DialogUtils.getInstance().reset();
                getActivity().finish();
            }
        };
        DialogUtils.getInstance().showErrorDlg(getActivity(), ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, confirmListner, cancleListner);
    }

    @Override
    public void jumpToSmartPlay(String uri, String programCode) {
        // The program code travels as an extra so the player can start at that program.
        Intent intent = new Intent();
        intent.putExtra("programCode", programCode);
        recommendViewJumpUtil.startActivitySafelyByUri(uri, intent, true);
    }

    @Override
    public void onPageIndexChanged(int index) {
        // Works only with a visible tab row: it scrolls the row, updates the loading tip and marks
        // the child whose tag is the same NavPageFlow object; only currently attached children are
        // searched.
        if (isTabVisible()) {
            mTabHolder.smoothScrollToPosition(index);
            checkShowNoFloorTip();
            NavPageFlow tab = mTabAdapter.getItemAtPosition(index);
            for (int i = 0; i < mTabHolder.getChildCount(); i++) {
                View child = mTabHolder.getChildAt(i);
                if (child.getTag() instanceof NavPageFlow) {
                    if (tab == child.getTag()) {
                        mTabAdapter.setSelectedTab(child);
                        break;
                    }
                }
            }
            refreshLogo();
        }
    }

    @Override
    public void bindPersonalizedTabs(List<NavPageFlow> tabs) {
        LogUtils.debug("Market:PersonalRecmdFragment","[bindSmartFloorAndFirstTab]");
        // Order matters: tabs are bound before personalTabs because switchTab(0) reads the
        // adapter, and the status bar and message settings need mPersonalParam. A null or empty
        // list opens the error dialog.
        if (tabs != null && !tabs.isEmpty()) {
            Log.d(TAG, "bindSmartFloorAndFirstTab: tabs = " + tabs);
            //先更新tab栏目
            bindTabData(tabs);
            //个性化的东西
            personalTabs(tabs);
            setViewStatusBySmartExisted(false);
            refreshStatusBar();
            refreshMessage();
            // The focus code is applied only with more than one tab, since a single tab hides the
            // row.
            if (tabs.size() > 1 && mPersonalParam != null) {
                setToFloorCode(mPersonalParam.getFocusCode());
            }
            // A one-shot listener: after the next layout of the tab row it focuses the row if
            // visible, then removes itself.
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.debug(TAG,"setToFloorCode");
                    if(isTabVisible()){
                        requestTabFocus();
                    }
                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });
            // Tells the content view the first floor is active right after binding, as if a scroll
            // to FLOOR_INDEX had settled in state 0.
            int index = FLOOR_INDEX; // 第一楼层
            contentSwitchView.onMultiFloorScroll(0, index);
            loadMarketingData();
        } else {
            showErrorDialog(null);
        }
    }

    @Override
    public void bindFunMenu(List<ShortcutItem> result) {
        // Stored so show() stops querying again, then handed to the menu.
        mFunItems = result;
        getFunMenu().setFunItems(mFunItems);
    }

    /**
     * More than one tab shows the full tab row. One or zero tabs switch to tab 0 when present and
     * hide the row: a merged title keeps the top floor at 255/1080, and otherwise the top floor
     * shrinks to 102/1080 (replacing hideTabBar's 138) while the first floor shows its own title
     * offset 65/1080, i.e. 102 px and 65 px on a 1080 screen. In both cases content takes focus.
     */
    private void personalTabs(List<NavPageFlow> tabs) {
        if (mPersonalParam != null && tabs != null) {
            if (tabs.size() > 1) {
                showTabBar();
                mMergeTabTitle.setVisibility(View.GONE);
                contentSwitchView.showFirstFloorTitle(false, 0);
            } else {
                if (tabs.size() == 1) {
                    switchTab(0);
                }
                if (!TextUtils.isEmpty(mPersonalParam.getMergeTitle())) {
                    hideTabBar(true);
                    mMergeTabTitle.setVisibility(View.VISIBLE);
                    mMergeTabTitle.setText(mPersonalParam.getMergeTitle());
                    contentSwitchView.showFirstFloorTitle(false, 0);
                    contentSwitchView.requestFocus();
                } else {
                    hideTabBar(false);
                    mMergeTabTitle.setVisibility(View.GONE);
                    int screenHeight = DisplayUtils.getScreenHeight(getActivity());
                    mTabFloorHolder.getLayoutParams().height = 102 * screenHeight / 1080;
                    mTabFloorHolder.requestLayout();
                    contentSwitchView.showFirstFloorTitle(true, 65 * screenHeight / 1080);
                    contentSwitchView.requestFocus();
                }
            }
        }
    }

    /**
     * Returning null leaves the normal focus search to run, and returning the focused view keeps
     * focus in place. Left or right at either end of the row keeps focus and shakes the view; a
     * target outside the visible range also keeps focus without a shake. Down moves focus into
     * content.
     */
    private final class TabFocusInterceptor implements TabBlockLayoutManager.TabBlockFocusInterceptor {

        @Override
        public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View nextFocusView = null;
            LogUtils.error(TAG, "onInterceptFocusSearch " + focused.getLayoutParams() + " direction = " + direction);
            int fromPos = layoutManager.getPosition(focused);
            int toPos = fromPos;
            // A negative position means the view is not bound to an adapter item, and the search
            // is left to the default.
            if (fromPos >= 0) {
                int count = layoutManager.getItemCount();
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                switch (direction) {
                    case View.FOCUS_LEFT:
                        --toPos;
                        // Example: with 5 tabs and focus on position 4, Right gives 5, which is
                        // not below the count of 5, so focus stays and shakes.
                        if (toPos < 0 || toPos >= count) {
                            nextFocusView = focused;
                            ShakeFocusUtil.shakeFocus(nextFocusView, KeyEvent.KEYCODE_DPAD_LEFT);
                        } else if (toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            nextFocusView = focused;
                        }
                        break;
                    case View.FOCUS_RIGHT:
                        ++toPos;
                        if (toPos < 0 || toPos >= count) {
                            nextFocusView = focused;
                            ShakeFocusUtil.shakeFocus(nextFocusView, KeyEvent.KEYCODE_DPAD_RIGHT);
                        } else if (toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            nextFocusView = focused;
                        }
                        break;
                    case View.FOCUS_DOWN:
                        contentSwitchView.requestFocus();
                        break;
                    default:
                        break;
                }
            }
            return nextFocusView;
        }
    }

    /**
     * Needs mRootView to be inflated, which is why onCreateView calls it after initView.
     */
    private void initFunMenu() {
        mFunMenu.setPageName("LauncherPage");
        mFunMenu.init(mRootView);
    }

    private FunMenu getFunMenu() {
        return mFunMenu;
    }

    private void refreshBg() {
        // The placeholder is shown when the views are not ready or the background view has no
        // drawable.
        onClassifyBgShow(isAllShow() && mRecommendBgView != null && mRecommendBgView.getDrawable() != null);
    }

    private void refreshLogo() {
        // Runs the logo update at once on the calling thread.
        mDelayRefreshLogo.run();
    }
    /**
     * Needs mPersonalParam to be set; config switch 4 decides the status bar's visibility.
     */
    private void refreshStatusBar(){
        LogUtils.debug(TAG, "showstatus=" + mPersonalParam.getConfig().checkOnOff(4));
        mStatusBar.setVisibility((!mPersonalParam.getConfig().checkOnOff(4)) ?
                StatusBarView.INVISIBLE : StatusBarView.VISIBLE);
    }
    private void refreshMessage(){
        // Config switch 5 decides whether the scrolling message view is visible.
        mNormalFloorMessageView.setVisibility(mPersonalParam.getConfig().checkOnOff(5) ? View.VISIBLE : View.INVISIBLE);
    }

    private void onClassifyBgShow(boolean show) {
        LogUtils.debug(TAG, "onClassifyBgShow show = " + show);
        // Only the hide case acts, loading the grey placeholder; a true value leaves the current
        // image alone.
        if (mRecommendBgView != null && !show) {
            ImageUtils.loadRes(R.drawable.common_gray_image_cell, mRecommendBgView);
        }
    }

    /**
     * The top logo shows whenever the floors exist, and the bottom one follows logoShouldShow(1).
     * On the tab floor the status bar moves left of a top-right logo when switch 3 is on, and
     * returns to the right edge otherwise.
     */
    private Runnable mDelayRefreshLogo = new Runnable() {
        @Override
        public void run() {
            setLogoVisible(isAllShow(),logoShouldShow(1));
            if (multiFloorView.getScrollIndex() == TAB_INDEX) {
                int rightLogoWidth = mLogoTopParent.getTopRightLogoMargin();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
                if (rightLogoWidth > 0 && mPersonalParam.getConfig().checkOnOff(3)) {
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

    @Override
    public void onRightLogoReady() {
        refreshLogo();
    }

    /**
     * 1 asks for the bottom logo: shown past the tab floor and only when the content is scrolled
     * to the bottom. 0 asks for the top one: shown on the tab floor. Other values give false.
     * Because & and != bind tighter than ?:, the result is switch 3 only when show is true and
     * parameters exist.
     */
    @Override
    public boolean logoShouldShow(int top) {
        boolean show = false;
        switch (top){
            case 1:
                show = multiFloorView.getScrollIndex() > TAB_INDEX
                        && contentSwitchView.scrollToBottom();
                break;
            case 0:
                show = multiFloorView.getScrollIndex() == TAB_INDEX;
                break;
        }
        LogUtils.debug(TAG,"logo show "+top+","+show);
        return show & mPersonalParam != null ?
                mPersonalParam.getConfig().checkOnOff(3) : false;
    }


    @Override
    public void onLogoChanged(List<Logo> logos) {
        LogUtils.debug(TAG,"onLogoChanged mtabindex="+mTabIndex);
        boolean isRefresh = false;
        Pair<SparseArray<String>, SparseArray<String>>pair = LogoViewParent.parseLogo(logos);
        // The logos are replaced only when either the top set or the bottom set differs from what
        // is already shown.
        isRefresh = mLogoTopParent.compareLogoSame(pair.first)
                && mLogoBottomParent.compareLogoSame(pair.second);
        if(!isRefresh){
            updateLogos(logos);
        }

    }


    /**
     * When scrolling stops, exposure logs are collected for visible floors and logos come back;
     * during a scroll both logos stay hidden.
     */
    private final RecyclerView.OnScrollListener mFloorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.debug(TAG, "floor newstate=" + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(recyclerView);
                refreshLogo();
            } else {
                setLogoVisible(false,false);
            }
        }
    };
    /**
     * Time of the last process stage per tab; each print logs the time elapsed since the previous
     * stage and stores now. A missing entry counts as 0, so the first print after a removal logs
     * the absolute time.
     */
    private Map<String, Long> mProcessStartTime = new HashMap<>();
    private ExeProcessListener mTabProcessListener = new ExeProcessListener() {
        private void print(String msg, String tab) {
            long stamp = mProcessStartTime.get(tab) != null ? mProcessStartTime.get(tab) : 0;
            long now = System.currentTimeMillis();
            mProcessStartTime.put(tab, now);
            LogUtils.debug(TAG, msg + (now - stamp));
        }

        @Override
        public void onTabBeginSwitch(String tab, int hashCode) {

            mProcessStartTime.put(tab, System.currentTimeMillis());
        }

        @Override
        public void onTabRequestFloorBegin(String tab, int hashCode) {
            print("[TabProcess Request " + tab + " Begin]" + hashCode + " cost=", tab);
        }

        @Override
        public void onTabRequestFloorEnd(String tab, int hashCode) {
            print("[TabProcess Request " + tab + " End]" + hashCode + " cost=", tab);
            // A finished request clears the loading tip flag for that tab.
            setNoFloorTip(tab, false);
        }

        @Override
        public void onTabBindFloorStart(String tab, int hashCode) {
            print("[TabProcess Bind " + tab + " Begin]" + hashCode + " cost=", tab);
        }

        @Override
        public void onTabBindFloorEnd(String tab, int hashCode) {
            print("[TabProcess Bind " + tab + " End]" + hashCode + " cost=", tab);
            // Clearing the entry ends timing for this switch; without a tab row, content takes
            // focus once floors are bound.
            mProcessStartTime.remove(tab);
            if (!isTabVisible()) {
                contentSwitchView.requestFocus();
            }
        }

        @Override
        public void onFloorBindErrorTip(String code, boolean show) {
            // The flag is the inverse of show: show true stores false, hiding the loading tip, and
            // the tip is then updated for the current tab.
            setNoFloorTip(code, !show);
            checkShowNoFloorTip();
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        
    }

    /**
     * Static, holding the fragment through a WeakReference so a pending image load does not keep
     * it reachable; a result after the fragment is collected is dropped. A failure sets the
     * default background for the same tab.
     */
    private static class BgTarget extends SimpleTarget<Drawable> {
        private WeakReference<PersonalizedRecmdFragment> mTargetView;
        private String mTab;

        public BgTarget(PersonalizedRecmdFragment target, int width, int height, String tab) {
            super(width, height);
            mTargetView = new WeakReference<>(target);
            mTab = tab;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (mTargetView != null && mTargetView.get() != null) {
                mTargetView.get().setBgDrawable(mTab, resource);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            LogUtils.error("RecommendPoolBgView", "onLoadFailed");
            if (mTargetView != null && mTargetView.get() != null) {
                mTargetView.get().setBgDrawable(mTab, ImageUtils.loadRes(RecommendPoolBgView.DEFAULT_BG));
            }
        }
    }

}
