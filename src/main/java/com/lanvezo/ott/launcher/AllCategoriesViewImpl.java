/*
 * Builds and runs the all-categories launcher screen: a horizontally paged LinearScrollView, a
 * title strip and a side navigation bar, all sized from a 1080-pixel-high design. The class asks
 * the presenter for layout and cell data and fills the adapter through the AllCategoriesView
 * callbacks layoutUi, bindUiData, setBlurHeadAndTail and onError. Once data is bound, it dismisses
 * the loading dialog and runs an entrance animation: the content slides up, then the title fades
 * in and the nav bar slides in. It then reports exposure for the visible page. Focus, hover, click
 * and scroll callbacks from the adapter's items drive one shared focus highlight, which is held
 * back while a page scrolls or the entrance animation runs. setAllCategoriesPresenter must be
 * called before initView, or the blur and layout requests made there find no presenter and are
 * skipped.
 */
package com.lanvezo.ott.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExposureContent;
import com.lanvezo.ott.beans.ExposureContentPos;
import com.lanvezo.ott.beans.ExposureMain;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.allcategory.view.AllCategoryRecommendView;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.RecommendView;
import com.lanvezo.ott.launcher.ui.TitleScrollView;
import com.lanvezo.ott.smart.log.ExposureLogManager;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class AllCategoriesViewImpl implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener,
        AllCategoriesView,
        LinearScrollView.OnPageIndexChangedListener, LinearScrollView.OnScrollStateChangedListener,
        TitleScrollView.OnIndexChangedListener {

    private static final String TAG = "AllCategoriesViewImpl";
    /**
     * Used twice with the same id: initView loads it onto the root layout, and createBlurView
     * passes it to the presenter to blur.
     */
    private static final int BACK_GROUND_RES = 2130837508;
    private LinearScrollView recyclerView;
    private LinearScrollView.LinearScrollViewAdapter allCategoriesViewPagerAdapter;
    /**
     * Read once in initView. Sizes are scaled by screenHeight / 1080, so a 720-pixel-high screen
     * gets two thirds of each design value.
     */
    private int screenWidth, screenHeight;
    private NavSideBarView mNavSideBarView;
    private ImageView headImg, tailImg;
    private TitleScrollView titleText;
    /**
     * True between onScrollStart and onScrollEnd; while set, onFocusChange does not move the
     * highlight onto item views.
     */
    private boolean isPageOnScrolling = false;
    /**
     * Starts true, so onKeyDown and item focus animations do nothing until the entrance
     * animation's onAnimationEnd clears it.
     */
    private boolean isDoingAnimation = true;
    private Activity context;
    private AllCategoriesPresenter allCategoriesPresenter;
    private FocusAnimationUtils focusAnimationUtils;
    private AnimatorSet animationSet;
    /**
     * Shortcut items from the last shortcut response. Null after a failed load, which makes
     * onKeyDown leave the side bar's category list alone.
     */
    private List<ShortcutItem> AllCategories_Listitems;
    private RecommendViewJumpUtil mRecommendViewJumpUtil;


    /**
     * Clears the side bar before anything else so a repeated response does not stack on old items.
     * On success it shows the bar with the page's items; otherwise it hides the bar but keeps its
     * space (INVISIBLE rather than GONE).
     */
    private EpgDataCallBack shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            mNavSideBarView.clear();
            if (result != null && result.isSuccessed()) {
                // Assumes the result object of a successful shortcut request is a ShortcutPage.
                ShortcutPage page = (ShortcutPage) result.getResultObj();
                AllCategories_Listitems = page.getShortcutItems();
                mNavSideBarView.setVisibility(View.VISIBLE);
                mNavSideBarView.setItemList(AllCategories_Listitems);
            } else {
                AllCategories_Listitems = null;
                mNavSideBarView.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Must run before any presenter callback, since layoutUi and bindUiData use the adapter
     * created here. Its steps depend on order: context first, then the screen size, then the views
     * built from both.
     */
    public void initView(View layout, Activity context) {

        mNavSideBarView = (NavSideBarView) layout.findViewById(R.id.nav_shortcut_side_bar_customview);
        titleText = (TitleScrollView) layout.findViewById(R.id.titlescrooview_title_type);

        DisplayMetrics metric = new DisplayMetrics();

        ImageUtils.loadRes(BACK_GROUND_RES, layout);

        // Stored before the WindowManager lookup and before initAllCategoriesViewSize, initTitle
        // and getLayoutInfo, all of which use it.
        this.context = context;

        WindowManager mWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
        // Only the height is passed on, so even widths such as 1720 scale by height / 1080,
        // keeping the design's proportions on any screen height.
        initAllCategoriesViewSize(screenHeight, layout);
        initTitle(screenHeight);
        initNavBar(screenHeight);
        initBackground(layout);
        focusAnimationUtils = new FocusAnimationUtils((ViewGroup) layout);
        getLayoutInfo();
        mRecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        // Puts the pager, title and nav bar at the values doAnimation starts from. It runs after
        // initAllCategoriesViewSize has created recyclerView.
        hideViewForAnimation(screenHeight);
        OttDataManager.INSTANCE.getShortcutPage(2, shortcutCallBack);
        // Consumes DPAD_UP key-down on the title so focus cannot leave the screen upward; every
        // other key falls through.
        titleText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Delegates to createBlurView, which does nothing when no presenter is set yet.
     */
    private void initBackground(View layout) {
        createBlurView();
    }

    /**
     * Each offset equals its animator's value at rate 0 in doAnimation: a nav bar shift of minus
     * the dimension offset, content pushed down, and title alpha 0. Integer division applies to
     * the content offset, so a 720-pixel screen gives 1182 * 720 / 1080 = 788.
     */
    private void hideViewForAnimation(int screenHeight) {
        mNavSideBarView.setTranslationX(-mNavSideBarView.getResources().getDimensionPixelOffset(2131362441));
        recyclerView.setTranslationY(1182 * screenHeight / 1080);
        titleText.setAlpha(0);
    }

    private void initNavBar(int screenHeight) {
        mNavSideBarView.showCharlist(false);
        mNavSideBarView.bringToFront();
    }

    /**
     * Dismisses the dialog while context is still set, then drops context and presenter. Later
     * createBlurView or getLayoutInfo calls then skip the presenter.
     */
    public void releaseView() {
        dismissDialog();
        context = null;
        allCategoriesPresenter = null;
    }

    /**
     * Builds one ExposureContent for each cell on the current page whose data has loaded and has
     * items. Each entry pairs the cell's left, top, width and height with position 0 and the first
     * item's uri. The list is sent under page type ALL_CATEGORY and the tab code, after bindUiData
     * and after each page change.
     */
    public void startExposure() {
        if (recyclerView != null && allCategoriesViewPagerAdapter != null) {
            final int curIndex = recyclerView.getPageIndex();
            allCategoriesViewPagerAdapter.getItemAtIndex(curIndex);
            final TabBean tabBean = allCategoriesViewPagerAdapter.getItemAtIndex(recyclerView.getPageIndex());
            if (tabBean != null) {
                final String tabCode = tabBean.getCode();
                List<CellBean> cellBeans = tabBean.getCells();
                List<ExposureContent> exposureContents = new ArrayList<>();
                int index = 0;
                for (CellBean cellBean : cellBeans) {
                    CellDataBean cellDataBean = allCategoriesViewPagerAdapter
                            .getCellDataBean(tabCode, cellBean.getCode());
                    // Cells whose data has not arrived, or is empty, are skipped, so get on an
                    // empty item list is never reached.
                    if (cellDataBean != null && cellDataBean.getItems() != null && !cellDataBean.getItems().isEmpty()) {
                        exposureContents.add(new ExposureContent(index,
                                cellDataBean.getItems().get(index).getUri(),
                                new ExposureContentPos(cellBean.getLeft(), cellBean.getTop(), cellBean.getWidth(), cellBean.getHeight())));
                    }
                }
                // A page with no loaded cell data produces no exposure call at all.
                if (exposureContents.size() > 0) {
                    ExposureLogManager.Companion.getInstance(context).startExposure(
                            new ExposureMain(System.currentTimeMillis(), ExposureLogManager.PageType.ALL_CATEGORY.getType(), null, tabCode),
                            exposureContents);
                }

            }
        }
    }

    private void createBlurView() {
        if (allCategoriesPresenter != null) {
            allCategoriesPresenter.createBlurView(context, BACK_GROUND_RES, screenWidth, screenHeight);
        }
    }

    /**
     * Shows the loading dialog even when the presenter is null. bindUiData or onError dismisses
     * it, and doAnimation refuses to run while it shows.
     */
    @Override
    public void getLayoutInfo() {
        showLoadingDialog();
        if (allCategoriesPresenter != null) {
            allCategoriesPresenter.getAllCategoriesLayoutInfo();
        }
    }

    @Override
    public void checkUiDateInvalid(long cacheUpdateTime) {
        Log.d("AllCategory", "checkUiDateInvalid: " + allCategoriesViewPagerAdapter.getDateUpdateTime() + " ? " + cacheUpdateTime);
        if (allCategoriesViewPagerAdapter != null) {
            // Reloads only when the adapter holds a positive update time older than the cache
            // time. Adapter time 1000 against cache 2000 reloads; an adapter time of 0, meaning
            // nothing laid out yet, never does.
            boolean needUpdateUi = allCategoriesViewPagerAdapter.getDateUpdateTime() > 0 && allCategoriesViewPagerAdapter.getDateUpdateTime() < cacheUpdateTime;
            if (needUpdateUi) {
                getLayoutInfo();
            }
        }
    }

    /**
     * Ignored while the entrance animation runs. Otherwise any key passed in toggles the side
     * bar's category list, but only once shortcut items have loaded.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (isDoingAnimation()) {
            return;
        }
        if (!mNavSideBarView.getCategoryListStatus()) {
            if (AllCategories_Listitems != null) {
                mNavSideBarView.showCategoryList();
                // Clears the content highlight when the category list opens, so it does not stay
                // drawn on a pager item.
                focusAnimationUtils.resetFocus();
            }
        } else {
            if (AllCategories_Listitems != null) {
                mNavSideBarView.hideCategoryList();
            }
        }
    }

    private void initTitle(int screenHeight) {
        FrameLayout.LayoutParams layoutParams;

        layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();

        // On a 720-pixel-high screen: left margin 102, top margin 17, text size 32 px, and (below)
        // height 41, from 62 * 720 / 1080 = 41.33 truncated.
        int leftMargin = 153 * screenHeight / 1080;
        int topMargin = 26 * screenHeight / 1080;
        int textSize = 48 * screenHeight / 1080;

        int height = 62 * screenHeight / 1080;
        int bottomMargin = 13 * screenHeight / 1080;


        layoutParams.height = height;
        layoutParams.setMargins(leftMargin, topMargin, 0, bottomMargin);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleText.setTextGap(50 * screenHeight / 1080);
        titleText.setUnderlineHeight(4 * screenHeight / 1080);
        titleText.setUnderlineOverLength(6 * screenHeight / 1080);

        List<String> list = new ArrayList<>();
        // The strip carries a single title, taken from a string resource through context, which is
        // why initView sets context first.
        list.add(context.getString(2131428338));

        titleText.setTitles(list);
        titleText.setOnIndexChangedListener(this);
        titleText.setOnFocusChangeListener(this);
        // Sets the title's down-focus target at once, without waiting for the strip to report an
        // index.
        onIndexChanged(0);

    }

    private void initAllCategoriesViewSize(int screenHeight, View layout) {
        recyclerView = new LinearScrollView(context);
        recyclerView.setId(R.id.viewpager_type_item);
        // The pager itself never takes focus, so DPAD focus lands on its item views.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);


        int width = 1720 * screenHeight / 1080;
        int height = 937 * screenHeight / 1080;

        int itemHeight = 856 * screenHeight / 1080;

        int leftMargin = 153 * screenHeight / 1080;
        int topMargin = 98 * screenHeight / 1080;
        // Space left between the pager's bottom and the screen's bottom. At 1080 it is 1080 - 937
        // - 98 = 45.
        int bottomMargin = screenHeight - height - topMargin;

        int spacing = 48 * screenHeight / 1080;

        allCategoriesViewPagerAdapter = new LinearScrollStrategyAdapter(width, itemHeight, spacing);
        allCategoriesViewPagerAdapter.setItemOnClickListener(this);
        allCategoriesViewPagerAdapter.setItemOnFocusChangeListener(this);
        allCategoriesViewPagerAdapter.setItemHoverChangeListener(this);
        recyclerView.setAdapter(allCategoriesViewPagerAdapter);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, 0, 0);
        ((ViewGroup) layout).addView(recyclerView, params);

        recyclerView.setOnScrollStateChangedListener(this);
        recyclerView.setOnPageIndexChangedListener(this);

        int arrowHeight = 40 * screenHeight / 1080;

        headImg = new ImageView(context);
        headImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden at start because page 0 has nothing above it; onPageIndexChanged keeps it hidden
        // on page 0.
        headImg.setVisibility(View.INVISIBLE);
        tailImg = new ImageView(context);
        tailImg.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(width, arrowHeight);
        headParams.setMargins(leftMargin, topMargin, 0, 0);

        // The tail strip starts arrowHeight above the pager's bottom and runs to the screen edge.
        // At 1080 it is 45 + 40 = 85 high at top 98 + 937 - 40 = 995, ending at 1080.
        FrameLayout.LayoutParams tailParams = new FrameLayout.LayoutParams(width, bottomMargin + arrowHeight);
        tailParams.setMargins(leftMargin, topMargin + height - arrowHeight, 0, 0);

        ((ViewGroup) layout).addView(headImg, headParams);
        ((ViewGroup) layout).addView(tailImg, tailParams);
    }

    /**
     * The stored update time is what checkUiDateInvalid later compares against the cache.
     */
    @Override
    public void layoutUi(List<TabBean> tabs, long dateUpdateTime) {
        allCategoriesViewPagerAdapter.setTabBean(tabs, dateUpdateTime);
    }

    /**
     * Adds each page's cell data under its tab code. It dismisses the dialog before doAnimation
     * because doAnimation checks that the loading dialog is not showing, then reports exposure for
     * the current page.
     */
    @Override
    public void bindUiData(List<PageDataBean> pageItems) {
        LogUtils.debug(TAG, "bindUiData", new Object[0]);
        for (PageDataBean pageItem : pageItems) {
            List<CellDataBean> cellItems = pageItem.getCellDatas();
            if (allCategoriesViewPagerAdapter != null) {
                allCategoriesViewPagerAdapter
                        .addCellDataBeans(pageItem.getTabCode(), cellItems);
            }
        }
        dismissDialog();
        doAnimation();
        startExposure();
    }

    /**
     * Runs only when no loading dialog shows and no earlier set is still running, so overlapping
     * calls do not stack animations.
     */
    public void doAnimation() {
        if (!com.lanvezo.ott.ui.utils.DialogUtils.getInstance().isLoadingDialogShowing()
                && (animationSet == null || !animationSet.isRunning())) {
            LogUtils.debug(TAG, "doAnimation", new Object[0]);

            ValueAnimator contentAnim = ValueAnimator.ofFloat(0, 1);
            contentAnim.setDuration(300);
            contentAnim.setInterpolator(new FastOutLinearInInterpolator());
            contentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rate = (float) animation.getAnimatedValue();
                    // Moves from the hideViewForAnimation offset at rate 0 to 0 at rate 1. At rate
                    // 0.5 on a 1080-pixel screen it gives 591 px.
                    float currentTranslateY = (1.0f - rate) * screenHeight * 1182 / 1080f;
                    recyclerView.setTranslationY(currentTranslateY);
                }
            });

            ValueAnimator titleAnim = ValueAnimator.ofFloat(0, 1);
            titleAnim.setDuration(200);
            titleAnim.setInterpolator(new LinearInterpolator());
            titleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaRate = (float) animation.getAnimatedValue();
                    titleText.setAlpha(alphaRate);
                }
            });

            ValueAnimator controlBarAnim = ValueAnimator.ofFloat(0, 1);
            controlBarAnim.setDuration(200);
            controlBarAnim.setInterpolator(new LinearInterpolator());
            controlBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float offSetRate = (float) animation.getAnimatedValue();
                    float offsetY = mNavSideBarView.getResources().getDimensionPixelOffset(2131362441);
                    // At rate 0 it gives minus the offset, matching hideViewForAnimation; at rate
                    // 1 it gives 0, the bar's resting place.
                    float currentTranslateX = (offSetRate - 1.0f) * offsetY;
                    mNavSideBarView.setTranslationX(currentTranslateX);
                }
            });


            animationSet = new AnimatorSet();
            // Each before is relative to contentAnim, so the title fade and the nav bar slide
            // start together after the 300 ms content slide, ending at 500 ms.
            animationSet.play(contentAnim).before(titleAnim).before(controlBarAnim);
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationStart", new Object[0]);
                    // Keeps focus out of the side bar menu until the content is in place.
                    mNavSideBarView.setMenuFocusable(false);
                    isDoingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationEnd", new Object[0]);
                    // Refreshes the pages, clears the flag that blocks keys and focus animations,
                    // then focuses the item_on_line view if the pager has one.
                    allCategoriesViewPagerAdapter.notifyDataSetChanged();
                    isDoingAnimation = false;
                    View view = recyclerView.findViewById(R.id.item_on_line);
                    if (view != null) {
                        view.requestFocus();
                    }
                    // Shows the lower arrow strip only when more than one page exists.
                    if (allCategoriesViewPagerAdapter.getItemCount() > 1) {
                        tailImg.setVisibility(View.VISIBLE);
                    }
                    mNavSideBarView.setMenuFocusable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationCancel", new Object[0]);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animationSet.start();
        }
    }

    public void setAllCategoriesPresenter(AllCategoriesPresenter allCategoriesPresenter) {
        this.allCategoriesPresenter = allCategoriesPresenter;
    }

    /**
     * Clears the loading dialog first so the error dialog is not shown beneath it.
     */
    @Override
    public void onError(ErrorCodeUtils.ErrorType errorType, String errorMessage) {
        dismissDialog();
        showErrorMsg(errorType, errorMessage);
    }

    private void showErrorMsg(ErrorCodeUtils.ErrorType errorType, String errorMessage) {
        com.lanvezo.ott.ui.utils.DialogUtils.getInstance().showErrorDlg(context, errorType, errorMessage);
    }

    /**
     * A null bitmap leaves the strip's current image in place.
     */
    @Override
    public void setBlurHeadAndTail(Bitmap headBlur, Bitmap tailBlur) {
        if (headBlur != null) {
            headImg.setImageBitmap(headBlur);
        }
        if (tailBlur != null) {
            tailImg.setImageBitmap(tailBlur);
        }
    }

    /**
     * Chooses the highlight by item type. TypeView and AllCategoryRecommendView pass two inner
     * views, SimpleTypeView and RecommendView pass themselves, and any other view resets the
     * highlight. Item views gaining focus during a scroll or the animation get no highlight;
     * onScrollEnd calls this again afterwards. Losing focus hides the highlight at once.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof TypeView || v instanceof AllCategoryRecommendView) {
                if (!isPageOnScrolling && !isDoingAnimation()) {
                    focusAnimationUtils.setDoubleFocusAnimation(
                            v.findViewById(R.id.pic_to_black_alpha),
                            v.findViewById(R.id.pic_imageview_type_item));
                }
            } else if (v instanceof SimpleTypeView || v instanceof RecommendView) {
                if (!isPageOnScrolling && !isDoingAnimation()) {
                    focusAnimationUtils.setDoubleFocusAnimation(null, v);
                }
            } else {
                focusAnimationUtils.resetFocus();
            }
        } else {
            immediatelyResetFocusView();
        }
    }

    /**
     * Lets a pointer hover stand in for DPAD focus. Both enter and exit report the event as
     * handled.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {

        boolean consumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                //折叠侧边栏
                if (mNavSideBarView.getCategoryListStatus()) {
                    mNavSideBarView.hideCategoryList();
                }
                //取得焦点
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);

                consumed = true;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                consumed = true;
                break;
            default:
                break;
        }

        return consumed;
    }

    /**
     * Ignores the index: the view below the title is always the item_on_line view.
     */
    @Override
    public void onIndexChanged(int index) {
        titleText.setNextFocusDownId(R.id.item_on_line);
    }

    /**
     * Clicks open the cell's first item, then log a click only if a cell with the same code is
     * found on the current page's tab. The jump happens whether or not a match exists.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TypeView || v instanceof SimpleTypeView) {
            // TypeView and SimpleTypeView carry their CellDataBean as the tag; views without one
            // are ignored.
            if (v.getTag() == null || !(v.getTag() instanceof CellDataBean)) {
                return;
            }
            final CellDataBean cellDataBean = (CellDataBean) v.getTag();
            if (cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()) {
                return;
            }
            TabBean tabBean = allCategoriesViewPagerAdapter.getItemAtIndex(recyclerView.getPageIndex());
            int index = 0;

            String cellCode = cellDataBean.getCellCode();
            ItemBean itemBean = cellDataBean.getItems().get(index);
            mRecommendViewJumpUtil.jump(itemBean);
            CellBean tmpCellBean = null;
            for (CellBean cellBean : tabBean.getCells()) {
                if (cellBean != null && cellCode.equals(cellBean.getCode())) {
                    tmpCellBean = cellBean;
                    break;
                }
            }
            if (tmpCellBean != null) {
                QosLogUtils.uploadPositionClickLog(context, tabBean, tmpCellBean, itemBean, QosLogUtils.LauncherPositionClickLog.TabType.CATEGORIES, cellDataBean.getShowType());
            }


        } else if (v instanceof RecommendView) {
            // RecommendView exposes its data through getContentData instead of a tag.
            CellDataBean cellDataBean = ((RecommendView) v).getContentData();
            if (cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()) {
                return;
            }
            ItemBean itemBean = cellDataBean.getItems().get(0);

            mRecommendViewJumpUtil.jump(itemBean);
            CellBean cellBean = null;
            TabBean tabBean = allCategoriesViewPagerAdapter.getItemAtIndex(recyclerView.getPageIndex());
            String cellCode = cellDataBean.getCellCode();
            for (CellBean cellBean1 : tabBean.getCells()) {
                if (cellBean1 != null && cellCode.equals(cellBean1.getCode())) {
                    cellBean = cellBean1;
                    break;
                }
            }
            if (cellBean != null) {
                QosLogUtils.uploadPositionClickLog(context, tabBean, cellBean, itemBean, QosLogUtils.LauncherPositionClickLog.TabType.CATEGORIES, cellDataBean.getShowType());
            }
        }

    }

    @Override
    public void onScrollStart() {
        // Set before the highlight is hidden so onFocusChange ignores focus moves made by the
        // scroll itself.
        isPageOnScrolling = true;
        //immediately hide focus view
        immediatelyResetFocusView();
    }

    /**
     * Re-applies the highlight to whichever view ended up focused, since onFocusChange skipped it
     * during the scroll; resetFocus clears the stale one first.
     */
    @Override
    public void onScrollEnd() {
        isPageOnScrolling = false;
        View focusView = context.getCurrentFocus();
        if (focusView != null) {
            focusAnimationUtils.resetFocus();
            onFocusChange(focusView, true);
        }
    }

    /**
     * With 3 pages: index 0 shows tail only, index 1 tail only, index 2 head only. With a single
     * page both stay hidden, because index 0 is also the last index. Exposure is then reported for
     * the new page.
     */
    @Override
    public void onPageIndexChanged(int index) {
        if (index == allCategoriesViewPagerAdapter.getItemCount() - 1) {
            headImg.setVisibility(View.VISIBLE);
            tailImg.setVisibility(View.INVISIBLE);
        } else {
            headImg.setVisibility(View.INVISIBLE);
            tailImg.setVisibility(View.VISIBLE);
        }
        if (index == 0) {
            headImg.setVisibility(View.INVISIBLE);
        }
        startExposure();

    }

    /**
     * Hides the highlight without moving it onto any view.
     */
    private void immediatelyResetFocusView() {
        focusAnimationUtils.setUnFocusAnimation(null);
    }


    private void showLoadingDialog() {
        LogUtils.debug(TAG, "showLoadingDialog: ", new Object[0]);
        DialogUtils.getInstance().showProgressDlg(context);
    }

    private void dismissDialog() {
        LogUtils.debug(TAG, "dismissDialog: ", new Object[0]);
        com.lanvezo.ott.ui.utils.DialogUtils.getInstance().reset();
    }

    /**
     * True from construction until the first entrance animation ends, and again while each later
     * one runs.
     */
    public boolean isDoingAnimation() {
        return isDoingAnimation;
    }

    @Override
    public void updateUiState() {
        // A plugin was installed or removed (told on the sync thread): redraw the pages on the main thread so
        // their plugin cells show it.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            // The adapter is null only before initView has run.
            if (allCategoriesViewPagerAdapter != null) {
                allCategoriesViewPagerAdapter.notifyDataSetChanged();
            }
        });
    }
}
