/*
 * Runs a news short-video screen that combines a category side bar, a paged programme list and a
 * small player that can switch to full screen with a horizontal episode bar. onResume starts a
 * chain of requests: the presenter model loads the categories, then one page of titles, then a
 * play URL, and each reply comes back through a ShortVideoPresenter.Callback method that updates
 * the views and makes the next request. Two page cursors are kept apart: mPageIndex is the page
 * shown in the list and mCurPlayingPageIndex is the page being played. The flags
 * mPlayingPageChanged and mCategoryChanged tell onTitleLoadSucceeded whether a loaded page
 * replaces the playing page and whether the page count is recomputed. Key, touch, hover and voice
 * handlers move focus between the side bar, the list and the player, and a play counter decides
 * when a pre-roll ad is spliced into the play list.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.ProgrammeHorizontalAdapter;
import com.lanvezo.online.adapter.ProgrammeListAdapter;
import com.lanvezo.online.presenter.ShortVideoPresenter;
import com.lanvezo.online.view.BottomContainer;
import com.lanvezo.online.view.NewsListView;
import com.lanvezo.online.view.NewsTopContainer;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.ui.view.sidenavbar.OnNavSideBarItemClickListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Paging assumes ten items per page in pageUp, canPageDown and playLastProgrammeInPrevPage, while
 * the page count comes from the page size the server returns, in updateCategoryInfo.
 */
public class NewsActivity extends BestvBasePlayer implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        ShortVideoPresenter.Callback, NewsTopContainer.NewsTopActionCallback, OnNavSideBarItemClickListener {
    private String mParentCategoryCode; // 上级CategoryCode
    /**
     * The parent code goes to loadShortVideoCategories. The child code selects the side bar entry,
     * and bindCategoryData replaces it with the first category's code when isCategoryItemCodeValid
     * rejects it.
     */
    private String mChildCategoryCode; // 下级CategoryCode

    private NavSideBarView mNavBar;
    private TextView mProgrammeTitleTextView; // 当前节目标题
    private TextView mPageInfoTextView; // 节目列表页信息
    private TextView mCategoryTitleTextView; // category标题
    private LinearLayout mArrowGroup; // 左箭头和右箭头的容器布局
    private NewsListView mProgrammeListView; // 节目列表节目
    private BottomContainer mCustomBottomContainer; // 列表标题、列表和页码信息外层布局
    private ProgrammeListAdapter mProgrammeListAdapter; // 节目单controller
    private NewsTopContainer mCustomTopContainer; // 点击播放器全屏后显示的数字index布局
    private ProgrammeHorizontalAdapter mProgrammeHorizontalAdapter; // 全屏后节目单controller

    /**
     * Holds the list object that is playing. resetFullScreenListIfNeeded,
     * resetSmallScreenListIfNeeded and onPlay compare the adapter lists against it by reference,
     * so a browsed page counts as different even when its items are equal.
     */
    private List<Item> mCurPlayingPage; // 当前播放页节目列表
    private Item mCurPlayingItem;
    /**
     * Set from the title result only while mCategoryChanged is true, and used with the
     * ten-per-page rule to find the size of the last page.
     */
    private int mTotalProgrammeCountOfCurCategory; // 该category下节目总数量
    /**
     * Equals the total divided by the page size, rounded up, so 23 items at a page size of 10 give
     * 3 pages.
     */
    private int mProgrammePageCount; // 节目总页数

    /**
     * This page index is 1-based. playNextProgrammeIfNeeded sets it to 0 for a moment so that its
     * following increment wraps it back to 1.
     */
    private int mCurPlayingPageIndex = 1; // 当前播放页index
    /**
     * This page index is 1-based. It differs from mCurPlayingPageIndex while the user browses with
     * pageUp or pageDown.
     */
    private int mPageIndex = 1; //当前页码
    /**
     * This index points into mCurPlayingPage. It must stay below that page's size whenever
     * bindProgrammeData or fetchVideoPlayUrl reads from the page.
     */
    private int mCurPlayingItemIndex = 0; // 当前播放序号
    /**
     * parseIntent stores -1 when the ItemIndex extra is missing, and onResume then starts at index
     * 0.
     */
    private int inputPlayingItemIndex = 0; // 下级界面传入的播放序号 默认是0
    /**
     * Holds the row selected in the shown list page. It is restored by setProgrammeListFocused and
     * by the title-load callback, and compared against row 9 or the last-page row for paging.
     */
    private int mCursorProgrammeIndex = 0; // 游标index

    /**
     * Holds the start offset from the intent, or -1 when absent. playNewsVideo applies it through
     * setRecordTime and then sets it to 0, so later plays pass 0.
     */
    private int mSeekTime; // 跳转时间
    /**
     * parseIntent sets this only when both ItemIndex and SeekTime are given. onTitleLoadSucceeded
     * consumes it once to enter full screen.
     */
    private boolean jumpFullScreen = false;

    /**
     * When false, a title load is for browsing only: the loaded page is shown, but the playing
     * page, the playing index and the player are left alone.
     */
    private boolean mPlayingPageChanged = true; // 播放列表是否变化
    /**
     * When true, the next title load recomputes the page title, the total count and the page
     * count.
     */
    private boolean mCategoryChanged = true; // category是否变化
    /**
     * Set in onDestroy; onVideoPlayUrlLoadSucceeded drops any URL that arrives after that.
     */
    private boolean mDestroyed = false;

    private Category mCurCategory; // 当前category
    /**
     * Holds the position in the side bar list, written by bindCategoryData and
     * OnNavSideBarItemClick.
     */
    private int mSelectedCategoryIndex; // 当前category index

    /**
     * isFirst and isNewIntent make onResume do a full reload on the first resume and after
     * onNewIntent. On any other resume it only refetches the current play URL.
     */
    private boolean isFirst = true;
    private boolean isNewIntent = false;
    /**
     * Holds the parent category name with a trailing '-', which updateCategoryInfo puts before the
     * child category name in the page title.
     */
    private String parentCategoryTitle = "";
    /**
     * Holds the category code sent with ad loads and ad reports. It is set from the intent's
     * CategoryItemCode and from side bar clicks, and bindCategoryData does not change it.
     */
    private String mCategoryCode = "";
    /**
     * Holds the code of the item whose single play URL was last requested; it is also sent with
     * the ad start and finish reports.
     */
    private String itemCode = "";
    /**
     * Counts plays for the every-fifth-play ad choice in loadAD. It is reset on resume, on list
     * clicks and on category change.
     */
    private int mCount = 0;
    /**
     * True between onAdPlayStart and onAdPlayFinished. While it is set, Up and Down do not open
     * the episode bar, Enter does not show the title view, and loadAD keeps the ad in the play
     * list.
     */
    private boolean AD_LOCK = false;
    /**
     * Holds the TM_NEWS_AD_SWITCH module value; ads are requested and spliced only when it equals
     * "1".
     */
    private String AD_SWITCH = "";
    /**
     * 处理页面获得数据后的回调
     */
    private EpgDataCallBack shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // A null or failed result sets the shortcut count to 0 and leaves the nav bar's item
            // list as it was.
            if (null != result && result.isSuccessed()) {
                ShortcutPage page = (ShortcutPage) result.getResultObj();
                //得到快捷菜单
                List<ShortcutItem> items = page.getShortcutItems();
                mNavBar.setFunListSize(items.size());
                mNavBar.setItemList(items);
            } else {
                mNavBar.setFunListSize(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built before the player state is set, and the ad switch is read once here;
        // loading data starts in onResume, not in onCreate.
        super.onCreate(savedInstanceState);
        setNeedFinish(false);
        MvpHelper.bind(this);
        parseIntent(getIntent());
        setupViews();

        // Starts the state machine in mode 3, the same state that onItemClick and
        // playPrevOrNextInPage restore before they fetch a new URL.
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
        // Makes the first onResume run the full category-to-URL load.
        isFirst = true;

        //获取广告开关值
        AD_SWITCH =  AuthenProxy.getInstance().getLocalModuleService("TM_NEWS_AD_SWITCH");
    }

    /**
     * Reads the category codes and the optional start position; it is called from both onCreate
     * and onNewIntent, and a null intent leaves every field unchanged.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            mParentCategoryCode = intent.getStringExtra("CategoryCode");
            mChildCategoryCode = intent.getStringExtra("CategoryItemCode");
            // mCategoryCode keeps the intent's code for ad use, even when bindCategoryData later
            // replaces mChildCategoryCode.
            mCategoryCode = mChildCategoryCode;
            inputPlayingItemIndex = intent.getIntExtra("ItemIndex", -1);
            mSeekTime = intent.getIntExtra("SeekTime", -1);
            // Entering full screen directly needs both extras; an index without a seek time only
            // picks the starting item.
            if (inputPlayingItemIndex != -1 && mSeekTime != -1) {
                jumpFullScreen = true;
            }
        }
    }

    private void setupViews() {
        // 设置背景
        ImageUtils.loadRes(R.drawable.news_bg, mRootView);
        mCategoryTitleTextView = (TextView) findViewById(R.id.news_category_title);
        mPageInfoTextView = (TextView) findViewById(R.id.page_info);
        mProgrammeTitleTextView = (TextView) findViewById(R.id.news_list_title);
        mArrowGroup = (LinearLayout) findViewById(R.id.arrow_group);

        mProgrammeListView = (NewsListView) findViewById(R.id.news_list);
        mProgrammeListView.setItemsCanFocus(true);
        mProgrammeListView.setOnItemClickListener(this);
        mProgrammeListView.setOnItemSelectedListener(this);
        // Pull gestures on the list use the same pageUp and pageDown as the keys and the arrows,
        // so they share the same cursor and wrap rules.
        mProgrammeListView.setPullToLoadListener(new NewsListView.PullToLoadListener() {
            @Override
            public void onPageUp() {
                LogUtils.error("NewsListView", ">> onPageUp", new Object[0]);
                pageUp();
            }

            @Override
            public void onPageDown() {
                LogUtils.error("NewsListView", ">> onPageDown", new Object[0]);
                pageDown();
            }
        });

        mNavBar = (NavSideBarView) findViewById(R.id.nav_bar);
        mNavBar.setVisibility(View.VISIBLE);
        // The side bar starts out not focusable so the programme list gets the first focus;
        // setNavBarMenuFocused turns focus on for the Left and Menu keys.
        mNavBar.setMenuFocusable(false);
        mNavBar.setFocusable(false);
        mNavBar.setFocusableInTouchMode(false);
        mNavBar.setOnNavSideBarItemClickListener(this);
        mNavBar.setOnFocusChangeListener(this);

        mNavBar.setPageName("NewsPage");
        mNavBar.setPageType(4);
        mNavBar.setContentType(1);
        //请求快捷菜单
        OttDataManager.INSTANCE.getShortcutPage(1, shortcutCallBack);

        initVoiceView();

        // In touch mode the frame's background is removed and made transparent.
        if (mMediaviewFrame != null && mMediaviewFrame.isInTouchMode() && mMediaviewFrame.getBackground() != null) {
            mMediaviewFrame.setBackgroundResource(0);
            mMediaviewFrame.setBackgroundColor(Color.TRANSPARENT);
        }

        if (mMediaview != null) {
            mMediaview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press in full screen pauses playback, and a press in small screen switches
                    // to full screen. Returning false leaves the touch for the view to handle as
                    // well.
                    if (MotionEvent.ACTION_DOWN == event.getAction()) {
                        if (isFullScreenPlay()) {
                            mStateMachine.pause();
                        } else {
                            switchToFullScreenPlay(true);
                        }
                    }
                    return false;
                }
            });
        }

        if (mMediaview != null) {
            mMediaview.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // In full screen every hover event is consumed and ignored.
                    if (isFullScreenPlay()) return true;
                    int action = motionEvent.getActionMasked();
                    boolean processed = false;
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            processed = true;
                            view.setHovered(true);
                            // requestFocus does nothing in touch mode unless the view is focusable
                            // in touch mode, so that flag is switched on just for the request and
                            // then switched off again.
                            if (view.isFocusableInTouchMode()) {
                                view.requestFocus();
                            } else {
                                view.setFocusableInTouchMode(true);
                                view.requestFocus();
                                view.setFocusableInTouchMode(false);
                            }
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            processed = true;
                            view.setHovered(false);
                            //移出不用把焦点清空
                            view.setFocusableInTouchMode(false);
                            view.setFocusable(false);
                            break;
                    }
                    return processed;
                }
            });
        }
    }

    /**
     * Gives the previous and next arrows voice tags, click handlers and hover handlers, all of
     * which call pageUp or pageDown. Both views must implement IVoiceViewListener for the casts to
     * succeed.
     */
    private void initVoiceView() {
        ((IVoiceViewListener) findViewById(R.id.prev_page_arrow_tv)).setVoiceRegBag(VoiceTagRepository.getInstance().getPagePrevRegBag(getApplicationContext()));
        ((IVoiceViewListener) findViewById(R.id.prev_page_arrow_tv)).setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String tag, Intent intent) {
                pageUp();
                return VoiceExecuteResult.create(true, tag);
            }
        });
        ((IVoiceViewListener) findViewById(R.id.next_page_arrow_tv)).setVoiceRegBag(VoiceTagRepository.getInstance().getPageNextRegBag(getApplicationContext()));
        ((IVoiceViewListener) findViewById(R.id.next_page_arrow_tv)).setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String tag, Intent intent) {
                pageDown();
                return VoiceExecuteResult.create(true, tag);
            }
        });

        findViewById(R.id.prev_page_arrow_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageUp();
            }
        });
        findViewById(R.id.prev_page_arrow_tv).setOnHoverListener(new VoiceHoverListenerImpl(1));

        findViewById(R.id.next_page_arrow_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageDown();
            }
        });
        findViewById(R.id.next_page_arrow_tv).setOnHoverListener(new VoiceHoverListenerImpl(1));
    }

    private void loadShortVideoCategories() {
        // Shows the loading dialog and asks the model for the parent's categories; the reply
        // arrives in onCategoryLoadScceeded or onCategoryLoadFailed.
        showLoadingDialog();
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (null != model) {
            model.loadShortVideoCategories(mParentCategoryCode);
        }
    }

    private void showLoadingDialog() {
        // The check keeps repeated calls along the load chain from stacking a second dialog.
        if (!DialogUtils.getInstance().isLoadingDialogShowing()) {
            DialogUtils.getInstance().showProgressDlg(this);
        }
    }

    /**
     * 获取Shortvideo Category List成功回调
     *
     * @param categoryItem
     */
    @Override
    public void onCategoryLoadScceeded(CategoryItem categoryItem) {
        // The order matters: bindCategoryData fixes mCurCategory and mChildCategoryCode, which
        // loadShortVideoTitles then sends together with mCurPlayingPageIndex.
        bindCategoryData(categoryItem.getCategorys());
        updateCategoryTitle(categoryItem);
        hideLoadingDialog(); // 隐藏Loading Dialog
        loadShortVideoTitles();
    }

    /**
     * 广告播放结束
     * @param adTime
     * @param contentCode
     */
    @Override
    public void onAdPlayFinished(String adTime, String contentCode) {
        LogUtils.showLog("SMP:NewsActivity","onAdPlayFinished,contentCode="+contentCode);
        // Reports the end of the VIDEO_PRE ad with the ad content code, the last requested item
        // code and mCategoryCode.
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE, contentCode, itemCode, mCategoryCode, adTime, "2");
        // Clearing the lock lets Up, Down and Enter on the player open the episode bar and the
        // title view again.
        AD_LOCK = false;
    }

    @Override
    public void onAdPlayStart(String contentCode) {
        LogUtils.showLog("SMP:NewsActivity","onAdPlayStart,contentCode="+contentCode);
        AdProxy.INSTANCE.reportAdDisplayStart(ADTYPE.VIDEO_PRE, contentCode, itemCode, mCategoryCode);
        // While this lock is set, loadAD keeps videoAdResourceList in the play list and resets
        // mCount to 1.
        AD_LOCK = true;
    }

    private void updateCategoryTitle(CategoryItem categoryItem) {
        // For a parent named News this stores "News-", so updateCategoryInfo shows a title such as
        // "News-Sports".
        parentCategoryTitle = categoryItem.getCategory().getName() + "-";
    }

    /**
     * 绑定Category Item数据到 Navigation Bar
     *
     * @param categoryList
     */
    private void bindCategoryData(List<Category> categoryList) {
        // Picks the category whose code equals mChildCategoryCode, defaulting to the first one,
        // and fills the side bar. A child code that is valid but not in the list leaves the first
        // category selected.
        int size = categoryList.size();
        if (size > 0) {
            mCurCategory = categoryList.get(0);
            mSelectedCategoryIndex = 0;
        }

        // An invalid child code is replaced by the first category's code before the search, so the
        // search then matches index 0. For example, "A#B" passes the check, while "A" and "A#" do
        // not.
        if (!isCategoryItemCodeValid(mChildCategoryCode)) {
            mChildCategoryCode = mCurCategory.getCode();
        }
        Category category = null;
        for (int i = 0; i < size; i++) {
            category = categoryList.get(i);
            String code = category.getCode();
            if (TextUtils.equals(code, mChildCategoryCode)) {
                mSelectedCategoryIndex = i;
                mCurCategory = category;
                break;
            }
        }
        // Builds one NavItemBean per category, carrying its name, its code and the Category object
        // itself.
        ArrayList<NavItemBean> navItemList = new ArrayList<NavItemBean>();
        for (int i = 0; i < size; i++) {
            NavItemBean sideItem = new NavItemBean(categoryList.get(i).getName(),
                    categoryList.get(i).getCode(), categoryList.get(i));
            navItemList.add(sideItem);
        }
        mNavBar.setmNavItemList(navItemList);
        // Marks the resolved child code as the current side bar entry.
        mNavBar.setCurrentCategory(mChildCategoryCode);
    }

    private void loadShortVideoTitles() {
        // Requests page mCurPlayingPageIndex of mChildCategoryCode; the reply arrives in
        // onTitleLoadSucceeded or onTitleLoadFailed.
        showLoadingDialog();
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (null != model) {
            model.loadShortVideoTitles(mChildCategoryCode, mCurPlayingPageIndex);
        }
    }

    /**
     * 获取Shortvideo category List失败回调
     */
    @Override
    public void onCategoryLoadFailed() {
        // showErrorDialog also stops the player and blanks the titles.
        hideLoadingDialog();
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL);
    }

    /**
     * 获取Shortvideo programme List成功回调
     *
     * @param itemResult
     */
    @Override
    public void onTitleLoadSucceeded(ItemResult itemResult) {
        // Only a load meant for playing adopts the page and moves the shown page to it. A browse
        // load from pageUp or pageDown leaves mCurPlayingPage and mPageIndex as they were.
        if (mPlayingPageChanged) {
            mCurPlayingPage = itemResult.getItems();
            mPageIndex = mCurPlayingPageIndex;
        }

        // The page count must be known before updatePageInfo and bindProgrammeData use it.
        if (mCategoryChanged) {
            updateCategoryInfo(itemResult);
        }
        updatePageInfo();

        // Both containers come from getBottomContainer and getTopContainer, and binding waits
        // until both exist.
        if (null != mCustomBottomContainer && null != mCustomTopContainer) {
            bindProgrammeData(itemResult.getItems());
        }

        // Restores the cursor in both lists: row 0 after pageDown or a new category, and the last
        // row of the page after pageUp.
        mProgrammeListView.setSelection(mCursorProgrammeIndex);
        mCustomTopContainer.setSelection(mCursorProgrammeIndex);

        hideLoadingDialog(); // 隐藏Loading Dialog

        // The intent's full-screen request runs once, after the first page is bound.
        if (jumpFullScreen) {
            switchToFullScreenPlay(true);
            jumpFullScreen = false;
        }

        // A URL is fetched only when the playing page changed, so browsing never restarts
        // playback.
        if (mPlayingPageChanged) {
            fetchVideoPlayUrl(false);
        }
    }

    /**
     * 将节目数据绑定到节目单上
     *
     * @param programmeList
     */
    private void bindProgrammeData(List<Item> programmeList) {
        // When the playing page changed, the playing item is taken from it at
        // mCurPlayingItemIndex. That index must be below the page's size here, so an intent
        // ItemIndex has to fit inside page 1.
        if (mPlayingPageChanged) {
            mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        }

        // Each adapter is created once and updated after that. Both adapters get mCurPlayingItem,
        // so the playing row stays marked even when a browsed page is shown.
        if (null == mProgrammeListAdapter) {
            mProgrammeListAdapter = new ProgrammeListAdapter(NewsActivity.this, programmeList);
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeListView.setAdapter(mProgrammeListAdapter);
        } else {
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeListAdapter.setProgrammeList(programmeList);
        }

        if (null == mProgrammeHorizontalAdapter) {
            mProgrammeHorizontalAdapter = new ProgrammeHorizontalAdapter(NewsActivity.this, programmeList);
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mCustomTopContainer.setAdapter(mProgrammeHorizontalAdapter);
        } else {
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeHorizontalAdapter.setProgrammeList(programmeList);
        }
        // The top bar's page info follows mPageIndex, the page that is shown.
        mCustomTopContainer.setPageInfo(mProgrammePageCount, mPageIndex);
    }

    @Override
    public void onTitleLoadFailed() {
        hideLoadingDialog();
        // A failed title load stops playback and clears the titles through showErrorDialog.
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
    }

    /**
     * 更新category信息
     *
     * @param result
     */
    private void updateCategoryInfo(ItemResult result) {
        String categoryCode = null;
        if (mCurCategory == null) {
            categoryCode = mChildCategoryCode;
        } else {
            categoryCode = mCurCategory.getCode();
        }

        // Combines the parent prefix stored by updateCategoryTitle with the current category name.
        String pageTitle = parentCategoryTitle + mCurCategory.getName();
        mCategoryTitleTextView.setText(pageTitle);

        mTotalProgrammeCountOfCurCategory = result.getTotalCount();

        int pageSize = result.getPageSize();
        // Rounds up: 23 items at a page size of 10 give 23 / 10 = 2 with a remainder of 3, so the
        // count becomes 3.
        mProgrammePageCount = mTotalProgrammeCountOfCurCategory / pageSize;
        if (mTotalProgrammeCountOfCurCategory % pageSize != 0) {
            mProgrammePageCount++;
        }
    }

    private void updatePageInfo() {
        // The arrows show only when there are at least two pages. The text comes from
        // news_list_page_info_text, filled with the shown page and the page count, such as 2 and
        // 3.
        if (mProgrammePageCount > 1) {
            mArrowGroup.setVisibility(View.VISIBLE); // 左右箭头可见
        } else {
            mArrowGroup.setVisibility(View.GONE); // 左右箭头隐藏
        }

        String pageInfo = String.format(getResources().getString(R.string.news_list_page_info_text), mPageIndex, mProgrammePageCount);
        mPageInfoTextView.setText(pageInfo);
    }

    /**
     * 根据宏定义获取当前播放列表item url
     *
     * @param isPlayDirectly
     */
    private void fetchVideoPlayUrl(boolean isPlayDirectly) {
        // The titles are blanked first and filled in again by playNewsVideo once a URL arrives.
        String categoryTitle = "";
        mProgrammeTitleTextView.setText(categoryTitle);
        mCustomTopContainer.setTitle(categoryTitle);
        // When there is no current category, no request is made.
        if (mCurCategory != null) {
            String categoryCode = mCurCategory.getCode();
            LogUtils.debug("SMP:NewsActivity", ">>>> @ fetchVideoPlayUrl, GET_SINGLE_SHORT_URL_BY_AUTH = " + EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH + ", mCurCategory = " + mCurCategory);

            // Reads the playing item from the playing page and marks it in both adapters before
            // the request is sent.
            mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);

            // Batch mode sends the codes from the playing index to the end of the page to
            // loadShortVideoBatchPlayUrl. Single mode asks only for the current item's URL.
            if (!EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
                List<String> selectedItemCodes = getCurPlayingPageItemCodes(mCurPlayingItemIndex);
                ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
                if (null != model) {
                    model.loadShortVideoBatchPlayUrl(categoryCode, selectedItemCodes);
                }
                LogUtils.debug("SMP:NewsActivity", ">>>> @ fetchVideoPlayUrl, selectedItemCodes = " + selectedItemCodes);
            } else {
                ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
                if (null != model) {
                    itemCode = mCurPlayingPage.get(mCurPlayingItemIndex).getCode();
                    LogUtils.debug("SMP:NewsActivity", "AD_SWITCH="+AD_SWITCH);
                    // With the ad switch on, a pre-roll ad is requested next to the URL.
                    // adLoadListener stores the result in videoAdResourceList, and loadAD reads
                    // whatever list is held when the URL arrives.
                    if ("1".equals(AD_SWITCH))
                         AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PRE, adLoadListener, mCategoryCode, itemCode);
                    model.loadShortVideoPlayUrl(categoryCode, itemCode, isPlayDirectly);
                }
            }
        }
    }

    private List<String> getCurPlayingPageItemCodes(int startIndex) {
        // Returns the codes from startIndex to the end of the page. On a 10-item page, a start of
        // 7 gives the codes of items 7, 8 and 9, and a start at or past the size gives an empty
        // list.
        int size = mCurPlayingPage.size();
        List<String> selectedItemCodes = new ArrayList<String>();
        for (int i = startIndex; i < size; i++) {
            String itemCode = mCurPlayingPage.get(i).getCode();
            selectedItemCodes.add(itemCode);
        }
        return selectedItemCodes;
    }

    /**
     * 视频播放URL获取成功
     *
     * @param playUrl
     * @param isPlayDirectly
     */
    @Override
    public void onVideoPlayUrlLoadSucceeded(String playUrl, boolean isPlayDirectly) {
        // Drops URLs that arrive after onDestroy has set mDestroyed.
        if (mDestroyed)
            return;
        // The ad splice runs before playNewsVideo, so the M3U element list is set before
        // startPlayWithLog.
        if("1".equals(AD_SWITCH)){
            loadAD(playUrl);
        }
        playNewsVideo(playUrl, isPlayDirectly);
    }

    private void resetAdCount(){
        mCount = 0;
    }

    private void releaseAdLock(){
        AD_LOCK = false;
    }

    private void loadAD(String playUrl){
        // While an ad is playing, the ad list is kept and mCount becomes 1. Otherwise mCount picks
        // the list: 0 gives the empty list, 5 resets the count and uses videoAdResourceList, any
        // other value gives the empty list, and the count then grows by one.
        if(AD_LOCK){
            setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoAdResourceList, playUrl));
            mCount = 1;
        }else {
            // Tracing from a reset: plays at counts 0, 1, 2, 3 and 4 get no ad, and the sixth
            // play, at count 5, gets the ad. After that the count is 1, so every fifth play after
            // it gets an ad.
            if(mCount % 5 == 0){
                if(mCount == 0){
                    setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(emptyAdResourceList,playUrl));
                }else{
                    resetAdCount();
                    setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoAdResourceList, playUrl));
                }
            }else{
                setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(emptyAdResourceList,playUrl));
            }
            mCount ++;
        }
    }

    @Override
    public void onShowRecordSeek(boolean isfastdownOrup) {
        // A fast seek throws away the saved record time.
        if (isfastdownOrup) {
            resetRecordTime();
        }
    }

    /**
     * 播放视频
     *
     * @param playUrl        播放URL
     * @param isPlayDirectly 是否直接播放
     */
    private void playNewsVideo(String playUrl, boolean isPlayDirectly) {
        // A mSeekTime of -1 means no start offset. A set offset is applied, then set to 0, so
        // every later play in this activity calls setRecordTime(0).
        if (mSeekTime >= 0) {
            setRecordTime(mSeekTime);
            mSeekTime = 0;
        }

        // The play log info is built from the current category and item; playType, itemType and
        // epsiodeIndex are fixed at 1 here.
        IOTVMediaPlayer.VideoPlayLogItemInfo playInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        playInfo.playUrl = playUrl;
        playInfo.categroyCode = mCurCategory.getCode();
        playInfo.itemCode = mCurPlayingItem.getCode();
        playInfo.playType = 1;
        playInfo.channelName = mCurPlayingItem.getTitle();
        playInfo.itemType = 1;
        playInfo.epsiodeIndex = 1;
        startPlayWithLog(playInfo, isPlayDirectly);

        LogUtils.showLog("SMP:NewsActivity", ">>>> @ playNewsVideo, playUrl: " + playUrl);
        // Restores the titles that fetchVideoPlayUrl blanked.
        mProgrammeTitleTextView.setText(mCurPlayingItem.getTitle());
        mCustomTopContainer.setTitle(mCurPlayingItem.getTitle());
    }

    /**
     * 视频播放URL获取失败
     */
    @Override
    public void onVideoPlayUrlLoadFailed() {
        // This overload has no error code and shows the empty-play-URL error.
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
    }

    @Override
    public void onVideoPlayUrlLoadFailed(int errCode, String errMsg) {
        // An error code of 0 and a nonzero code map to two different error types; either way the
        // message goes through EpgErrorCode.convertErrorMsg.
        if (errCode == 0) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, errCode, errMsg);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, errCode, errMsg);
        }
    }

    private void showErrorDialog(ErrorCodeUtils.ErrorType errorType, int errCode, String errMsg) {
        // Both showErrorDialog overloads show the dialog, stop the player, blank the titles and
        // pause the throttle when allowThrottle permits it.
        String filterMsg = EpgErrorCode.INSTANCE.convertErrorMsg(errCode, errMsg);
        DialogUtils.getInstance().showErrorDlg(NewsActivity.this, errorType, 0, filterMsg);
        resetPlayerAndTitle();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityPause();
        }
    }

    private void showErrorDialog(ErrorCodeUtils.ErrorType errorType) {
        DialogUtils.getInstance().showErrorDlg(NewsActivity.this, errorType);
        resetPlayerAndTitle();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityPause();
        }
    }

    private void resetPlayerAndTitle() {
        // Stops the player only when one exists; the title views are cleared either way.
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            getMediaPlayer().stop();
        }

        mProgrammeTitleTextView.setText("");
        mCustomTopContainer.setTitle("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.error("SMP:NewsActivity", "onnewintent");
        // Rebinds the presenter and rereads the extras. Setting isNewIntent makes the next
        // onResume do a full reload instead of a plain refetch.
        super.onNewIntent(intent);
        MvpHelper.bind(this);
        parseIntent(intent);
        isNewIntent = true;
        setNavBarMenuUnfocused();
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup mBottomInfoContainer) {
        // This base-class hook creates the bottom container once its parent exists; when the
        // parent is null, the field is returned unchanged.
        if (mBottomInfoContainer != null) {
            mCustomBottomContainer = new BottomContainer(NewsActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mCustomBottomContainer.getView().setLayoutParams(lp);
        }
        return mCustomBottomContainer;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup mTopInfoContainer) {
        // The top container starts hidden, with this activity registered for its page actions, and
        // stays hidden until switchToFullScreenPlay shows it.
        if (mTopInfoContainer != null) {
            mCustomTopContainer = new NewsTopContainer(NewsActivity.this);
            mCustomTopContainer.setPageActionCallback(this);
            mCustomTopContainer.hide();
        }
        return mCustomTopContainer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ret starts as true, so any path that returns it without calling super consumes the key.
        boolean ret = true;

        View currentFocused = getCurrentFocus();
        // With nothing focused, keys other than Back reach the base player only in full screen and
        // are consumed in small screen.
        if (currentFocused == null && keyCode != KeyEvent.KEYCODE_BACK) {
            if (isFullScreenPlay()) {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (currentFocused == null) {
                        exit();
                    } else if (currentFocused.getId() == mMediaview.getId()) {
                        if (isFullScreenPlay()) {
                            boolean isHided = hideCtrlPlant();

                            if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
                                mCustomTopContainer.hideTitleTimeView();
                                onPlayerUnPause();
                            }

                            if (!isHided) {
                                boolean isEpsiodeViewHided = mCustomTopContainer.hideEpisodeSetView();
                                boolean istoptimeHided = mCustomTopContainer.hideTitleTimeView();

                                if (!isEpsiodeViewHided && !istoptimeHided)
                                    switchToFullScreenPlay(false);
                            }
                        } else {
                            exit();
                        }
                    } else if (currentFocused.getId() == R.id.nav_bar
                            || currentFocused.getId() == R.id.category_view
                            || currentFocused.getId() == R.id.category_item_view) {
                        mNavBar.onKeyUp(keyCode, event);
                        setNavBarMenuUnfocused();
                        setProgrammeListFocused();
                    } else {
                        exit();
                    }
                    return ret;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up on the first row pages back, wrapping from page 1 to the last page; on
                    // any other row the list's selection is stored as the cursor.
                    if (currentFocused.getId() == R.id.news_list) {
                        if (mCursorProgrammeIndex == 0 && mPageIndex >= 1) {
                            pageUp();
                        } else {
                            mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down pages forward only when canPageDown finds the cursor on the page's last
                    // row.
                    if (currentFocused.getId() == R.id.news_list) {
                        if (canPageDown()) {
                            pageDown();
                        } else {
                            mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Left, Right, Center and Enter are consumed without super in small screen,
                    // left unconsumed (false) while the episode bar is open, and passed to the
                    // base player in any other full-screen case.
                    if (isFullScreenPlay()) {
                        boolean showing = mCustomTopContainer.isEpisodeSetViewVisible();
                        if (showing) {
                            return false;
                        }
                    } else {
                        return ret;
                    }
            }

            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void exit() {
        // The player is torn down before the activity finishes.
        onDestroyPlayer();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        View currentFocused = getCurrentFocus();

        // With nothing focused, keys act as if they came from the player in full screen, and are
        // consumed in small screen.
        if (currentFocused == null) {
            if (isFullScreenPlay()) {
                currentFocused = mMediaview;
            } else {
                return ret;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the player in full screen opens the episode bar at the playing item, after
                // both lists are aligned to the playing page. It does nothing in small screen,
                // while the bar is already open, or during an ad.
                if (currentFocused.getId() == mMediaview.getId()) {
                    if (!isFullScreenPlay()
                            || mCustomTopContainer.isEpisodeSetViewVisible() || AD_LOCK) {
                        return ret;
                    }

                    setMediaViewUnfocused();
                    resetFullScreenListIfNeeded();
                    mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);
                } else {
                    // Keys on proprama_bl are returned as unconsumed.
                    if (currentFocused.getId() == R.id.proprama_bl) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down on the player behaves the same as Up.
                if (currentFocused.getId() == mMediaview.getId()) {
                    if (!isFullScreenPlay()
                            || mCustomTopContainer.isEpisodeSetViewVisible() || AD_LOCK) {
                        return ret;
                    }

                    setMediaViewUnfocused();
                    resetFullScreenListIfNeeded();
                    mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);
                } else {
                    if (currentFocused.getId() == R.id.proprama_bl) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left moves focus from the list to the side bar, and from the player in small
                // screen to the list. In full screen it goes to the base player unless the episode
                // bar is open.
                if (currentFocused.getId() == R.id.news_list) {
                    setProgrammeListUnfocused();
                    setNavBarMenuFocused();
                    return ret;
                } else if (currentFocused.getId() == R.id.nav_bar
                        || currentFocused.getId() == R.id.category_view
                        || currentFocused.getId() == R.id.category_item_view) {
                    return ret;
                } else if (currentFocused.getId() == mMediaview.getId()) {
                    if (!isFullScreenPlay()) {
                        setMediaViewUnfocused();
                        setProgrammeListFocused();
                        return false;
                    } else {
                        if (mCustomTopContainer.isEpisodeSetViewVisible()) {
                            return false;
                        }
                        ret = super.onKeyUp(keyCode, event);
                        return ret;
                    }
                } else {
                    if (currentFocused.getId() == R.id.proprama_bl) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right moves focus from the list to the player. From the side bar it closes the
                // category list and returns focus to the list.
                if (currentFocused.getId() == R.id.news_list) {
                    setProgrammeListUnfocused();
                    setMediaViewFocused();
                    return ret;
                } else if (currentFocused.getId() == R.id.nav_bar
                        || currentFocused.getId() == R.id.category_view
                        || currentFocused.getId() == R.id.category_item_view) {
                    mNavBar.onKeyUp(keyCode, event);
                    mNavBar.hideCategoryList();


                    setNavBarMenuUnfocused();
                    setProgrammeListFocused();
                    return ret;
                } else if (currentFocused.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay()) {
                        if (mCustomTopContainer.isEpisodeSetViewVisible()) {
                            return false;
                        }
                        ret = super.onKeyUp(keyCode, event);
                    }
                    return ret;
                } else {
                    if (currentFocused.getId() == R.id.proprama_bl) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter on the player in full screen, with the episode bar closed, shows the title
                // view in mode 0 unless an ad is playing, hides it in mode 2, and also lets the
                // base player handle the key. In small screen, Enter switches to full screen.
                if (currentFocused.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay()) {
                        if (!mCustomTopContainer.isEpisodeSetViewVisible()) {
                            if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))) {
                                if (!AD_LOCK)
                                    mCustomTopContainer.showTitleTimeView();
                            } else if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
                                mCustomTopContainer.hideTitleTimeView();
                            }
                            ret = super.onKeyUp(keyCode, event);
                        }
                    } else {
                        switchToFullScreenPlay(true);
                    }
                    return ret;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu only works in small screen: it focuses the side bar, or, when the category
                // list is open, closes it and gives focus back to the list.
                if (!isFullScreenPlay()) {
                    if (!mNavBar.getCategoryListStatus()) {
                        setMediaViewUnfocused();
                        setProgrammeListUnfocused();
                        setNavBarMenuFocused();
                    } else {
                        mNavBar.hideCategoryList();
                        setMediaViewUnfocused();
                        setProgrammeListFocused();
                        setNavBarMenuUnfocused();
                    }
                }
                return ret;
            default:
                break;
        }
        ret = super.onKeyUp(keyCode, event);
        return ret;
    }

    private void setProgrammeListFocused() {
        // Besides setSelection, a posted runnable writes the cursor into AdapterView's private
        // mNextSelectedPosition by reflection before requestFocus, so the pending selection
        // matches mCursorProgrammeIndex. If the field cannot be set, the exception is ignored and
        // focus is still requested.
        mProgrammeListView.setFocusable(true);
        mProgrammeListView.setFocusableInTouchMode(true);
        mProgrammeListView.setSelection(mCursorProgrammeIndex);
        mProgrammeListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mNextSelectedPostion = AdapterView.class.getDeclaredField("mNextSelectedPosition");
                    mNextSelectedPostion.setAccessible(true);
                    mNextSelectedPostion.set(mProgrammeListView, mCursorProgrammeIndex);
                } catch (Exception e) {
                    // do nothing.
                }

                mProgrammeListView.requestFocus();
            }
        });
    }

    private void setProgrammeListUnfocused() {
        mProgrammeListView.setFocusable(false);
        mProgrammeListView.setFocusableInTouchMode(false);
    }

    private void setNavBarMenuFocused() {
        // Both the side bar view and its menu must be focusable before requestFocus;
        // setNavBarMenuUnfocused turns all three flags off again.
        mNavBar.setFocusable(true);
        mNavBar.setFocusableInTouchMode(true);
        mNavBar.setMenuFocusable(true);
        mNavBar.requestFocus();
    }

    private void setNavBarMenuUnfocused() {
        mNavBar.setMenuFocusable(false);
        mNavBar.setFocusable(false);
        mNavBar.setFocusableInTouchMode(false);
    }

    private void switchToFullScreenPlay(boolean isFullScreen) {
        // The lists are aligned to the playing page before the screen switch, and focus moves
        // afterwards: to the player in full screen, and to the list in small screen. Leaving full
        // screen also hides the top bar and the bit rate.
        if (isFullScreen) {
            mCustomTopContainer.show();
            resetFullScreenListIfNeeded();
        } else {
            mCustomTopContainer.hide();
            hideBitRate();
            resetSmallScreenListIfNeeded();
        }

        switchPlayerScreen(isFullScreen);

        if (isFullScreen) {
            setProgrammeListUnfocused();
            setMediaViewFocused();
        } else {
            setMediaViewUnfocused();
            setProgrammeListFocused();
        }
    }

    private void resetFullScreenListIfNeeded() {
        // Compares by reference. If the top bar shows a browsed page, it is reloaded with the
        // playing page and its page info is set to the playing page number. The method always ends
        // by aligning the small list as well.
        List<Item> curDisplayPage = mProgrammeHorizontalAdapter.getProgrammeList();
        if (curDisplayPage != mCurPlayingPage) {
            mProgrammeHorizontalAdapter.setProgrammeList(mCurPlayingPage);
            mCustomTopContainer.setPageInfo(mProgrammePageCount, mCurPlayingPageIndex);
        }
        resetSmallScreenListIfNeeded();
    }

    private void resetSmallScreenListIfNeeded() {
        // If the list shows another page, it goes back to the playing page and the cursor and
        // mPageIndex follow. Either way, the cursor ends on the playing item and the list selects
        // it.
        List<Item> curDisplayPage = mProgrammeListAdapter.getProgrammeList();
        if (curDisplayPage != mCurPlayingPage) {
            mProgrammeListAdapter.setProgrammeList(mCurPlayingPage);
            mCursorProgrammeIndex = mCurPlayingItemIndex;
            mPageIndex = mCurPlayingPageIndex;
            updatePageInfo();
        } else {
            if (mCursorProgrammeIndex != mCurPlayingItemIndex) {
                mCursorProgrammeIndex = mCurPlayingItemIndex;
            }
        }
        mProgrammeListView.setSelection(mCurPlayingItemIndex);
    }

    private void setMediaViewFocused() {
        mMediaview.setFocusable(true);
        mMediaview.requestFocus();
    }

    private void setMediaViewUnfocused() {
        // Only clears the focusable flag; focus moves once another view requests it.
        mMediaview.setFocusable(false);
    }

    private void pageUp() {

        // From page 1, paging back wraps to the last page with the cursor on its last row. With 23
        // items, 23 % 10 = 3, so the cursor is row 2 of page 3, and a full last page gives row 9.
        // Any other page goes back one page with the cursor on row 9.
        if (mPageIndex == 1) {
            mPageIndex = mProgrammePageCount;
            int singlePageCount = mTotalProgrammeCountOfCurCategory % 10;
            // 最后一页是满页
            if (singlePageCount == 0) {
                singlePageCount = 10;
            }
            mCursorProgrammeIndex = singlePageCount - 1;
        } else {
            mPageIndex--;
            mCursorProgrammeIndex = 9;
        }

        // With both flags false, the load counts as browsing, so onTitleLoadSucceeded shows the
        // page without touching playback or the page count.
        mCategoryChanged = false;
        mPlayingPageChanged = false;
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);

        if (model != null) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mPageIndex);
        }
    }

    private boolean canPageDown() {
        boolean ret = true;
        // On the last page, paging down is allowed only from its last row (row 2 with 23 items),
        // and pageDown then wraps to page 1. On other pages, it is allowed only from row 9.
        if (mPageIndex == mProgrammePageCount) {
            int singlePageCount = mTotalProgrammeCountOfCurCategory % 10;
            // 最后一页是满页
            if (singlePageCount == 0) {
                singlePageCount = 10;
            }
            if (mCursorProgrammeIndex != singlePageCount - 1) {
                ret = false;
            }
        } else {
            if (mCursorProgrammeIndex != 9 || mPageIndex >= mProgrammePageCount) {
                ret = false;
            }
        }

        return ret;
    }

    private void pageDown() {
        // The last page wraps to page 1, and the cursor always starts on row 0 of the new page.
        if (mPageIndex == mProgrammePageCount) {
            mPageIndex = 1;
        } else {
            mPageIndex++;
        }
        mCursorProgrammeIndex = 0;

        mCategoryChanged = false;
        mPlayingPageChanged = false;
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);

        if (model != null) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mPageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad lock and the counter are reset on every resume, so the next play, at count 0,
        // gets no ad.
        releaseAdLock();
        resetAdCount();

        // A plain return to the page only refetches the current item's URL and plays it directly.
        if (!isFirst && !isNewIntent) {
            fetchVideoPlayUrl(true);
        } else {
            // A first start or a new intent resets both page cursors and the flags. It then loads
            // the categories, which leads to the titles and the URL, and starts at the intent's
            // item index when one was given.
            mPlayingPageChanged = true;
            mCategoryChanged = true;
            mCurPlayingPageIndex = 1;
            mCurPlayingItemIndex = 0;
            if (inputPlayingItemIndex != -1) {
                mCurPlayingItemIndex = inputPlayingItemIndex;
            }
            mCursorProgrammeIndex = 0;
            loadShortVideoCategories();
            setProgrammeListFocused();

            isFirst = false;
            isNewIntent = false;

            mNavBar.hideCategoryList();
        }
    }

    @Override
    protected void onDestroy() {
        // mDestroyed is set before unbinding, so late URL callbacks are ignored.
        mDestroyed = true;
        MvpHelper.unBind(this);
        super.onDestroy();
    }

    @Override
    protected RelativeLayout.LayoutParams getInitMediaLayoutParam() {
        // The player starts in small-screen layout with the full-screen flag off.
        RelativeLayout.LayoutParams param = getMediaViewLayoutParam();
        setMediaViewLayoutParamsSmall(param);
        setFullScreenPlayFlag(false);
        return param;
    }

    private RelativeLayout.LayoutParams getMediaViewLayoutParam() {
        // The small player frame is sized and placed from dimension resources and aligned to the
        // parent's left edge.
        int width = getResources().getDimensionPixelSize(R.dimen.dimen_353px);
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_199px);
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_51px);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_175px);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(leftMargin, topMargin, 0, 0);
        return params;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the playing row again opens full screen. Clicking another row restyles the old
        // and new rows, makes the shown page the playing page, stops the player, resets the state
        // machine to mode 3 and the ad count, and fetches the new URL.
        if (parent == mProgrammeListView) {
            Item programme = (Item) mProgrammeListAdapter.getItem(position);
            // Rows are matched by item code, so the same item on a reloaded page counts as the
            // playing item.
            boolean isSameItem = TextUtils.equals(programme.getCode(), mCurPlayingItem.getCode());

            if (!isSameItem) {
                TextView playingItem = (TextView) mProgrammeListView.getChildAt(mCurPlayingItemIndex);

                if (playingItem != null) {
                    playingItem.setTextColor(getResources().getColorStateList(R.color.news_list_item_color_selector));
                    ImageUtils.loadRes(R.drawable.article_item_bg_selector, playingItem);
                }

                ((TextView) view).setTextColor(Color.WHITE);
                ImageUtils.loadRes(R.drawable.article_item_playing_bg, view);
            }

            mCursorProgrammeIndex = position;

            if (mCurPlayingItemIndex == position && isSameItem) {
                switchToFullScreenPlay(true);
            } else {

                // The top bar's old playing item is unmarked before the indexes change, and the
                // new one is marked afterwards.
                mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.number_item_bg_selector, false);

                mCurPlayingItemIndex = position;
                mCurPlayingItem = programme;
                mCurPlayingPage = mProgrammeListAdapter.getProgrammeList();
                // The browsed page becomes the playing page, so the two page cursors agree again.
                mCurPlayingPageIndex = mPageIndex;

                mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.number_item_playing_bg, true);

                if (getMediaPlayer() != null) {
                    getMediaPlayer().stop();
                }

                mStateMachine.reset();
                PlayerState playerState = mStateMachine.getStatebyMode(3);
                mStateMachine.setState(playerState);
                resetAdCount();
                fetchVideoPlayUrl(false);
            }
        }
    }

    /**
     * 视频下一个按钮回调
     *
     * @param position
     */
    @Override
    public void onNext(final int position) {
        LogUtils.debug("SMP:NewsActivity", ">>>> @ onNext: itemId = " + position);

        // Moves on the same way as onEnd, then refreshes the playing item's marks and titles from
        // mCurPlayingPage.
        playNextProgrammeIfNeeded();
        updatePlayingItem();
    }

    private void updatePlayingItem() {
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
        mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
        mProgrammeTitleTextView.setText(mCurPlayingItem.getTitle());
        mCustomTopContainer.setTitle(mCurPlayingItem.getTitle());
    }

    @Override
    public void onEnd() {
        LogUtils.debug("SMP:NewsActivity", ">>>> @ onEnd.");
        playNextProgrammeIfNeeded();
    }

    /**
     * 当节目单中还有节目时播放下一个节目
     */
    private void playNextProgrammeIfNeeded() {
        // Unmarks the current row, then steps to the next item, and within the page, single-URL
        // mode fetches that item's URL directly. Past the end of the page, the next page is loaded
        // as the playing page, and onTitleLoadSucceeded starts it at item 0.
        updateProgrammeItemState(R.drawable.article_item_bg_selector, false);
        mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.number_item_bg_selector, false);
        // With 23 items, finishing item 2 of page 3 sets the page to 0 here, and the step below
        // makes it 1, so playback wraps to page 1.
        if (mCurPlayingPageIndex >= mProgrammePageCount && mCurPlayingItemIndex + 1 >= mCurPlayingPage.size()) {
            mCurPlayingPageIndex = 0;
        }

        mCurPlayingItemIndex++; // 播放计数器+1
        if (mCurPlayingItemIndex < mCurPlayingPage.size()) { // 播放列表中还有节目、播放下一个
            updateProgrammeItemState(R.drawable.article_item_playing_bg, true);
            mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.number_item_playing_bg, true);
            if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
                fetchVideoPlayUrl(true);
            }
        } else { // 播放列表播完、需要load下一页
            // 重置页码
            if (mPageIndex == mCurPlayingPageIndex) {
                mPageIndex++;
            }
            mCurPlayingPageIndex++;
            mPlayingPageChanged = true; // playing page发生变化

            mCurPlayingItemIndex = 0;
            mCursorProgrammeIndex = 0;
            ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);

            if (model != null) {
                model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
            }
        }
    }

    /**
     * 更新节目item信息
     *
     * @param res        背景资源
     * @param isPlaying
     */
    private void updateProgrammeItemState(int res, boolean isPlaying) {
        // Restyles the visible row at the playing index only when its tagged Item has the playing
        // item's code, so the row in the same position on a browsed page is left alone.
        TextView curTextView = (TextView) mProgrammeListView.getChildAt(mCurPlayingItemIndex);
        if (null != curTextView) {
            Item item = (Item) curTextView.getTag();
            Item curPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
            if (TextUtils.equals(item.getCode(), curPlayingItem.getCode())) {
                ImageUtils.loadRes(res, curTextView);

                if (isPlaying) {
                    curTextView.setTextColor(Color.WHITE);
                } else {
                    curTextView.setTextColor(getResources().getColorStateList(R.color.news_list_item_color_selector));
                }
            }
        }
    }

    /**
     * 点击列表上页按钮callback
     */
    @Override
    public void onPageLeft() {
        // This is the top bar's page-left action; it uses the same wrap rules as the list's Up
        // key.
        pageUp();
    }

    /**
     * 点击列表下页按钮callback
     */
    @Override
    public void onPageRight() {
        pageDown();
    }

    /**
     * 点击节目列表item callback
     *
     * @param index
     */
    @Override
    public void onPlay(int index) {
        // Does nothing when that index is already playing on the shown page. Otherwise it clicks
        // the list row programmatically, so onItemClick does the switch, and then selects the new
        // playing index. Nothing happens when that row has no view.
        if (mProgrammeListAdapter.getProgrammeList() == mCurPlayingPage && mCurPlayingItemIndex == index) {
            return;
        }

        View view = mProgrammeListView.getChildAt(index);
        if (view != null) {
            mProgrammeListView.performItemClick(view, index, mCurPlayingItemIndex);
            mProgrammeListView.setSelection(mCurPlayingItemIndex);
        }
    }

    /**
     * 播放器隐藏callback
     *
     * @param index
     */
    @Override
    public void onHide(int index) {
        // When the top bar hides, focus goes back to the player.
        setMediaViewFocused();
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:NewsActivity", "sendPageVisitedQosLog");
        // Reports the child category code as both the content code and the category, with the
        // enter and leave times kept by the base class.
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName("NewsPage");
        log.setPageType(4);
        log.setContentType(1);
        log.setContentCode(mChildCategoryCode);
        log.setContentCategory(mChildCategoryCode);
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy mQosProxy = AdapterManager.getInstance().getQosManagerProxy();
        mQosProxy.send(log);
    }

    private void hideLoadingDialog() {
        if (DialogUtils.getInstance().isLoadingDialogShowing()) {
            DialogUtils.getInstance().cancelProgressDialog();
        }
    }

    /**
     * 左侧导航点击回调事件
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void OnNavSideBarItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicking the current category does nothing. A new category resets both page cursors and
        // the item cursor to the start, marks the load as a full one so the page count and the
        // playing page refresh, and loads page 1.
        Category category = (Category) view.getTag();
        boolean isSameCategory = TextUtils.equals(category.getCode(), mCurCategory.getCode());
        if (!isSameCategory) {
            mSelectedCategoryIndex = position;
            mCurCategory = category;

            mCategoryChanged = true;
            mPlayingPageChanged = true;
            mCurPlayingPageIndex = 1;
            mPageIndex = 1;
            mCurPlayingItemIndex = 0;
            mCursorProgrammeIndex = 0;

            // The player is stopped and the loading dialog shown only when no dialog is already
            // showing.
            boolean loading = DialogUtils.getInstance().isLoadingDialogShowing();

            if (!loading) {
                if (getMediaPlayer() != null) {
                    getMediaPlayer().stop();
                }

                DialogUtils.getInstance().showProgressDlg(NewsActivity.this);
            }
            mChildCategoryCode = mCurCategory.getCode();
            mCategoryCode = mChildCategoryCode;
            //category切换时重置广告计数器
            resetAdCount();
            ShortVideoPresenter.Model model = MvpHelper.getModel(NewsActivity.this, ShortVideoPresenter.Model.class);
            if (null != model) {
                model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mNavBar) {
            if (hasFocus)
                mNavBar.requestMenuFocus(); // 如果nav获取焦点，则保持原有选中位置
        }
    }

    private boolean isCategoryItemCodeValid(String categoryItemCodeWithIndex) {
        // Java's split drops trailing empty strings, so "A#" gives one part and fails, "#B" gives
        // two parts and passes, and "A#B#C" fails.
        return !TextUtils.isEmpty(categoryItemCodeWithIndex) && categoryItemCodeWithIndex.split("#").length == 2 && !TextUtils.isEmpty(categoryItemCodeWithIndex.split("#")[1]);
    }

    /**
     * 全屏情况下，播放上一个或下一个节目
     *
     * @param isNext 是否播放下一个节目
     */
    private void playPrevOrNextInPage(boolean isNext) {
        // Moves one item within the playing page. Callers keep the index in range:
        // onVoiceEpisodeNext avoids the last item and onVoiceEpisodePrev avoids item 0.
        updateStateBeforeOrAfterPlay(false);
        if (isNext) {
            mCurPlayingItemIndex++;
        } else {
            mCurPlayingItemIndex--;
        }
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        IOTVMediaPlayer player = getMediaPlayer();
        if (null != player) {
            getMediaPlayer().stop();
        }

        mStateMachine.reset();
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
        fetchVideoPlayUrl(false);
        // The new playing row and top bar item are marked right after the request is sent, without
        // waiting for the URL.
        updateStateBeforeOrAfterPlay(true);
    }

    /**
     * 播放节目前、播放节目后更新播放状态
     *
     * @param isPlaying 是否处于播放状态
     */
    private void updateStateBeforeOrAfterPlay(boolean isPlaying) {
        // Chooses the playing or plain background for the list row and the matching number
        // background for the top bar.
        int res = R.drawable.article_item_playing_bg;
        if (!isPlaying) {
            res = R.drawable.article_item_bg_selector;
        }
        updateProgrammeItemState(res, isPlaying);
        mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, isPlaying ? R.drawable.number_item_playing_bg : R.drawable.number_item_bg_selector, isPlaying);
    }

    /**
     * 播放上一页最后一个节目
     */
    private void playLastProgrammeInPrevPage() {
        updateStateBeforeOrAfterPlay(false);
        // Wraps from page 1 to the last page. mCurPlayingItemIndex is set to that page's last
        // index, assuming a page size of 10 as pageUp does.
        if (mCurPlayingPageIndex == 1) {
            mCurPlayingPageIndex = mProgrammePageCount;
        } else {
            mCurPlayingPageIndex--;
        }
        // With 23 items, going back from page 1 lands on page 3 at index 23 % 10 - 1 = 2; any
        // other target page starts at index 9.
        if (mCurPlayingPageIndex == mProgrammePageCount && mTotalProgrammeCountOfCurCategory % 10 != 0) {
            mCurPlayingItemIndex = mTotalProgrammeCountOfCurCategory % 10 - 1;
        } else {
            mCurPlayingItemIndex = 9;
        }
        // Marks the load as a playing one, so onTitleLoadSucceeded adopts the page and fetches the
        // URL for the chosen index; mCategoryChanged is left as it is.
        mPlayingPageChanged = true;
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (null != model) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
        }
    }

    private void beforeOnVoice() {
        // Closes the episode bar and the exit tips before any voice command runs.
        if (mCustomTopContainer != null && mCustomTopContainer.isEpisodeSetViewVisible()) {
            mCustomTopContainer.hideEpisodeSetView();
        }
        if (mCustomTopContainer != null && mCustomTopContainer.isExitTipsViewVisible()) {
            mCustomTopContainer.hideExitTipsView();
        }
    }

    @Override
    public VoiceExecuteResult isVoicePrepared() {
        beforeOnVoice();
        return VoiceExecuteResult.create(true, null);
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        VoiceExecuteResult voiceExecuteResult;
        // In small screen, the voice command goes full screen through the same path as Enter; in
        // full screen, the base class answers.
        if (!isFullScreenPlay()) {
            switchToFullScreenPlay(true);
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_full_screen_play_tips);
        } else {
            voiceExecuteResult = super.onVoiceFullScreenPlay();
        }

        return voiceExecuteResult;
    }

    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        VoiceExecuteResult voiceExecuteResult;
        // In full screen this returns to small screen with the usual focus moves; in small screen
        // it only reports a tip.
        if (isFullScreenPlay()) {
            switchToFullScreenPlay(false);
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_small_screen_play_back_tips);
        } else {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_small_screen_play_tips);
        }

        return voiceExecuteResult;
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        VoiceExecuteResult voiceExecuteResult;

        // In full screen, exit only returns the player to small screen; in small screen, the base
        // class handles it.
        if (isFullScreenPlay()) {
            switchPlayerScreen(false);
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_small_screen_play_back_tips);
        } else {
            voiceExecuteResult = super.onVoiceExit();
        }

        return voiceExecuteResult;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        hideCtrlPlant();
        // On the page's last item, this goes through onEnd, so the next page, or page 1 after the
        // last page, is loaded.
        if (mCurPlayingItemIndex == mCurPlayingPage.size() - 1) {
            onEnd();
        } else {
            playPrevOrNextInPage(true);
        }

        return VoiceExecuteResult.create(true, R.string.voice_play_next_program_tips);
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        hideCtrlPlant();
        // On item 0, the last item of the previous page is played, wrapping from page 1 to the
        // last page.
        if (mCurPlayingItemIndex == 0) {
            playLastProgrammeInPrevPage();
        } else {
            playPrevOrNextInPage(false);
        }

        return VoiceExecuteResult.create(true, R.string.voice_play_prev_program_tips);
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        VoiceExecuteResult voiceExecuteResult;

        // The episode bar opens only in full screen with the bar closed, using the same steps as
        // the Up key.
        if (!isFullScreenPlay() || mCustomTopContainer.isEpisodeSetViewVisible()) {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_not_in_full_screen_play_tips);
        } else {
            hideCtrlPlant();
            setMediaViewUnfocused();
            resetFullScreenListIfNeeded();
            mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);

            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_show_full_screen_ui_tips);
        }

        return voiceExecuteResult;
    }

    @Override
    public void seekToEnd() {
        if (getMediaPlayer() != null) {
            // Seeks to the player's total time, which ends the current item.
            onSeekTo(getMediaPlayer().getTotalTime());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the cursor in step with the list selection, so paging and refocusing start from
        // the row the user is on.
        mCursorProgrammeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean allowThrottle() {
        // In child mode, the parent control decides whether the throttle applies; otherwise it
        // always applies.
        if (ModeProxy.INSTANCE.isChild()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }

        return true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
        // do nothing.
    }

    @Override
    public void stopPlay() {
        // Stops, closes and releases the player, in that order, when one exists.
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            getMediaPlayer().stop();
            getMediaPlayer().close();
            getMediaPlayer().release();
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        // Reads the short-video throttle interval by key, passing the string "60" as the default
        // value.
        return getThrottleIntervalMinByKey("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
    }

    /**
     * videoAdResourceList holds the pre-roll ads from the last successful VIDEO_PRE load.
     * emptyAdResourceList is never filled here and is used for plays that get no ad.
     */
    List<Advertising> videoAdResourceList = new ArrayList<Advertising>();
    List<Advertising> emptyAdResourceList = new ArrayList<Advertising>();
    AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.debug("SMP:NewsActivity", "adLoadListener,onLoadAdFail,adtype=" + adtype);
            // A failed pre-roll load clears the held list, so later ad plays get no ad content.
            if (adtype == ADTYPE.VIDEO_PRE) {
                if(videoAdResourceList!=null){
                    videoAdResourceList.clear();
                }
            }
        }

        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adlist) {
            LogUtils.debug("SMP:NewsActivity", "adLoadListener,onLoadAdSuccess,adtype=" + adtype);
            if (adtype == ADTYPE.VIDEO_PRE) {
                // A successful load replaces the held list with the returned list object.
                videoAdResourceList = adlist;
            }
        }
    };
}
