/*
 * Builds a category page with three parts: a horizontal row of first-level category entries, a
 * vertical list of sub-categories, and a content area. The content area shows a recommend view, an
 * item poster wall or an album poster wall, depending on the selected sub-category. getData
 * requests the category item for categoryCode. onReceiveCategory then fills the sub-category list
 * and picks a default, and showContentByCategory routes to one of three request paths whose
 * callbacks fill the matching view and set mLoadVideoDataResult. Focus moves on sub-categories are
 * debounced through a Handler message, and the same Handler delays the entry marketing dialog.
 * Entry and exit marketing rules are fetched once categories load, then shown on resume or back
 * press only when the data, page load and rule checks all pass.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.FirstLevelCategoryAdapter;
import com.lanvezo.online.adapter.SubListTitleAdapter;
import com.lanvezo.online.widget.poster.adapter.AlbumPoserWallAdapter;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.online.widget.recommend.RecommendView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearview.HorizontalLinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearParams;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.ui.view.sidenavbar.ICallbackCharlistClick;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity implements every listener interface the walls, lists, recommend view and nav side
 * bar need, so initView can pass this to each of them.
 */
public class PostVideoActivity extends OnlineVideoBaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener,
        MarketDataListener,TailVisibleListener,
        OnLoopPosterFocusedAnimationExecutor,
        OnFocusedViewAnimationExecutor, OnPageChangedListener,
        OnPosterClickListener, PageIndexListener, ICallbackCharlistClick {
    /**
     * Set from the intent, then replaced in onFocusChange by a first-level entry code, which
     * carries the '#' suffix added in initFirstLevelCategories. It also keys FilterBycategoryCode,
     * the marketing rule lookups and the QoS log.
     */
    protected String categoryCode;
    private String categoryTitle;
    /**
     * Template code of the default sub-category picked in showSubCategories, handed to the nav
     * side bar callback.
     */
    private String searchType;
    private TextView indexTextView;
    /**
     * Sub-category code from the intent, used only to choose the default sub-category when focus
     * is not on the first-level row.
     */
    private String categoryItemCode;
    private ImageView listForwardArrow;
    private ImageView listNextArrow;

    /**
     * Only one of videoContentHolder, recommendView and mAlbumHolder is made visible by each
     * request path: uireadyForRequestNormalCategoryData, requestRecommendData or getAlbumList.
     */
    private MultiPosterWallImplWithAdapter<Item> videoContentHolder;
    private RecommendView recommendView;
    private MultiPosterWallImplWithAdapter<Album> mAlbumHolder;
    /**
     * Sub-category currently shown. It is compared by reference, not by code, to skip reloading
     * the same one, and resetAllView sets it back to null.
     */
    private Category category;
    private LinearCategoryList<Category> videoSubCategories;

    /**
     * The loop and grid codes come from splitting the category's extra code. The matching Position
     * fields are filled by positionCallBack, and the recommend view is drawn only once both are
     * non-null.
     */
    private String recommendLoopPosterCode;
    private String recommendGridPosterCode;
    private Position recommendLoopPosterData;
    private Position recommendGridPosterData;
    private List<Category> categories;
    private FrameLayout frameLayout;
    private FrameLayout firstLevelCategoryFrameLayout;
    private HorizontalLinearCategoryList<CategoryEntry> FirstLevelCategoriesLinear;
    private List<CategoryEntry> FirstLevelCategories;
    private FirstLevelCategoryAdapter FirstLevelAdapter;
    /**
     * -1 means unset. initView sets it from the stored poster style, and onCharlistNewClick
     * switches it between the grid and list first-focus ids.
     */
    private int categoryItemRightFocusId = -1;
    private int categoryItemAlbumFocusId = R.id.content_poster_album3;
    private SubListTitleAdapter subListTitleAdapter;
    private RelativeLayout mRootRelativeLayout;

    /**
     * parentBgImage is the fallback when a sub-category has no background. currentBgImageUrl lets
     * late Glide results for an older URL be ignored.
     */
    private String parentBgImage = "";
    private String currentBgImageUrl = "";

    private NavSideBarView mNavSideBarView;
    private BesTVMarketDialog mEnterMarketDialog;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mEnterMarketRule;
    private MarketRule mExitMarketRule;

    /**
     * Each list stays null until its shortcut callback succeeds, and goes back to null on a failed
     * fetch. The setNavContentBy methods treat null as having no shortcuts.
     */
    private List<ShortcutItem> Recommend_ItemList;
    private List<ShortcutItem> Common_ItemList;
    private List<ShortcutItem> Album_ItemList;

    /**
     * mCanExit makes back presses alternate: a press that shows the exit dialog sets it true, so
     * the next press finishes the activity.
     */
    private boolean mCanExit = false;
    /**
     * Set true only when a content callback has filled a view. The entry and exit dialogs are
     * shown only while it is true.
     */
    private boolean mLoadVideoDataResult = false;
    /**
     * Set true once the entry dialog has been shown. Nothing in this class resets it, so
     * delayToShowEnterMarketDialog schedules no further checks after that.
     */
    private boolean mEnterMarketDialogShowed = false;
    private boolean hasFilter;
    private boolean isFirstLevelCategoryFocus = false;
    /**
     * Maps a first-level category code to whether its filter should be shown. showSubCategories
     * writes it and showContentByCategory reads it; a missing entry counts as no filter.
     */
    private HashMap<String,Boolean> FilterBycategoryCode = new HashMap<>();

    /**
     * The Handler is static and holds only a weak reference, so delayed messages cannot keep a
     * destroyed activity alive. Message 8001 carries a Category in obj and shows its content.
     * Message 8002 tries to show the entry marketing dialog.
     */
    static class CategoryRefreshHandler extends Handler {
        final WeakReference<PostVideoActivity> weakReference;

        CategoryRefreshHandler(PostVideoActivity activity){
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8001:
                    if (weakReference != null) {
                        // get() returns null after release() or once the activity has been
                        // collected, and the message is then dropped.
                        PostVideoActivity activity = weakReference.get();
                        if (activity != null) {
                            activity.showContentByCategory((Category) msg.obj);
                        }
                    }
                    break;
                case 8002:
                    if (weakReference != null) {
                        PostVideoActivity activity = weakReference.get();
                        if (activity != null) {
                            activity.showEnterPosterMarketDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called from onDestroy after pending messages are removed, so a message already in the
         * queue finds no activity.
         */
        public void release() {
            this.weakReference.clear();
        }
    }
    private CategoryRefreshHandler categoryRefreshHandler;
    /**
     * When the right key leaves the nav side bar, focus goes to the content_poster_layout1 view.
     * If that view is not found, the method returns false so the side bar keeps its own handling.
     */
    NavSideBarView.NextFocusRightHandler mNavSideBarNextFocusHandle = new NavSideBarView.NextFocusRightHandler() {

        @Override
        public boolean handleNextFocusRightEvent(KeyEvent event) {
            boolean handled = false;
            View view = findViewById(R.id.content_poster_layout1);
            if (view != null) {
                view.requestFocus();
                handled = true;
            }
            return handled;
        }
    };
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated here so the same instance can be given to FocusAnimationUtils
        // and to the default background load.
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_online_video_poster, null);
        setContentView(view);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup)view);
        mFocusAnimationUtils.setAnimationFlag(2);
        // The default background is shown at once, before any category background arrives through
        // loadPosterBgImage.
        ImageUtils.loadRes(R.drawable.background_default,view);
        categoryRefreshHandler = new CategoryRefreshHandler(this);
        // mNavSideBarView must be found before initData, which sets the category code on its
        // callback. initView must run before getData, because the data callbacks write into the
        // views it builds.
        mNavSideBarView = (NavSideBarView) findViewById(R.id.nav_sidebar_view_category);
        mNavSideBarView.setCharlistcallback(this);
        mNavSideBarView.setPageName("CategoryPage");
        mNavSideBarView.setPageType(2);
        mNavSideBarView.setContentType(1);
        initData(getIntent());
        initView();
        getData();
    }

    /**
     * The activity is reused for a new category. Dialogs bound to the old categoryCode are
     * destroyed, and categoryTitle is cleared so updateTitle looks up the new title. resetAllView
     * runs before getData so old sub-categories and posters are not mixed with the new ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        destroyMarketDialog();
        categoryTitle = null;
        initData(intent);
        resetAllView();
        showFirstLevelCategories();
        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The right-focus handler is installed again on every resume, and a delayed entry-dialog
        // check is scheduled.
        mNavSideBarView.setNextFocusRightHandler(mNavSideBarNextFocusHandle);
        delayToShowEnterMarketDialog();
    }

    /**
     * Clearing category to null lets the next showContentByCategory load even the same Category
     * object again. Nulling both recommend positions makes showRecommendPosters wait for two fresh
     * results.
     */
    private void resetAllView() {
        mNavSideBarView.hideCategoryList();
        categories.clear();
        videoSubCategories.removeCategories();
        videoSubCategories.notifySelectedChange();
        category = null;
        recommendGridPosterData = null;
        recommendLoopPosterData = null;
        recommendView.clear();
        videoContentHolder.clear();
        mAlbumHolder.clear();
    }

    /**
     * Linear search by code. It returns 0 when nothing matches, so the first sub-category becomes
     * the default. For example, codes [A, B, C] give 1 for "B" and 0 for "Z" or for a null code.
     */
    protected int getPosition(String categoryCod, List<Category> categories){
        int position = 0;

        for(Category category:categories){
            if(category.getCode().equals(categoryCod)){
                position = categories.indexOf(category);
                break;
            }
        }
        return position;
    }

    /**
     * Returns -1 for a null code, a null or empty list, or no match, and showFirstLevelCategories
     * then hides the row. Because initFirstLevelCategories appends '#' to entry codes, only a
     * categoryCode ending in '#' can match them.
     */
    protected int getFirstLevelCategoryPosition(String categoryCode, List<CategoryEntry> ctegoryEntrys){
        int position = -1;
        if((categoryCode != null) && (ctegoryEntrys != null) && (ctegoryEntrys.size() > 0)){
            for(CategoryEntry ctegoryEntry:ctegoryEntrys){
                if (categoryCode.equals(ctegoryEntry.getCode())){
                    position = ctegoryEntrys.indexOf(ctegoryEntry);
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 显示索引
     *
     * @param index
     * @param totalDataSize
     * @param pageSize
     */
    @Override
    public void showIndex(int index, int totalDataSize, int pageSize) {
        // The page count is the ceiling of totalDataSize / pageSize. With 23 items and a page size
        // of 10: 23 / 10 = 2, the remainder 3 is non-zero, so the total is 3. Page 1 hides the
        // left arrow, and page 3 hides the right arrow. With a single page, both arrows are
        // hidden.
        final View leftArrow = findViewById(R.id.index_layout1);
        final View rightArrow = findViewById(R.id.index_layout2);

        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        int total = totalDataSize / pageSize;

        if (totalDataSize % pageSize != 0) {
            total++;
        }

        final int newTotal = total;

        if (index == 1) {
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (index == newTotal) {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        indexTextView.setVisibility(View.VISIBLE);
        indexTextView.setText(String.format(getString(R.string.index), index,
                newTotal));

        // The click listeners are rebuilt on each call and capture this call's index and newTotal.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping from page 2 to page 1 first moves focus into the wall, because page 1
                // makes this method hide the left arrow.
                if (index == 2) {
                    videoContentHolder.getChildAt(0).requestFocus();
                }

                videoContentHolder.pageUp();

            }
        });

        leftArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same step toward the last page: focus goes into the wall before the right
                // arrow is hidden.
                if (index == newTotal - 1) {
                    videoContentHolder.getChildAt(0).requestFocus();
                }

                videoContentHolder.pageDown();

            }
        });

        rightArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));


    }



    protected void showContentByCategory(Category category) {
        // The filter flag is read using the code held by the nav side bar callback, which initData
        // and onFocusChange keep equal to categoryCode.
        Boolean filter = FilterBycategoryCode.get(mNavSideBarView.getNavSideBarCallback().getCategoryCode());
        hasFilter = filter != null && filter;
        // Only a different Category object triggers a reload. The index text and arrows are hidden
        // and both walls are cleared before page 1 is requested. The background falls back to the
        // parent image when the sub-category has none.
        if (category != this.category) {
            this.category = category;
            indexTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.index_layout1).setVisibility(View.INVISIBLE);
            findViewById(R.id.index_layout2).setVisibility(View.INVISIBLE);
            videoSubCategories.notifySelectedChange();
            videoContentHolder.clear();
            mAlbumHolder.clear();
            requestNextPageData(category,1);
            updateBackground(category.getBackgroundPic());
        }
    }

    private void initView() {
        mRootRelativeLayout = (RelativeLayout) findViewById(R.id.root_layout);
        frameLayout = (FrameLayout) findViewById(R.id.online_video_center_layout);
        PosterWallParams params = new PosterWallParams(2, 5, 8, 8);
        ItemPosterWallAdapter itemPosterWallAdapter = new ItemPosterWallAdapter(params);
        videoContentHolder = new MultiPosterWallImplWithAdapter<>(this,itemPosterWallAdapter, false, false);
        videoContentHolder.setPageIndexListener(this);
        videoContentHolder.setOnPageChangedListener(this);
        videoContentHolder.setOnItemClickListener(this);
        videoContentHolder.setLeftFocusId(R.id.content_poster_layout1);
        videoContentHolder.setUpFocusId(2131820555);
        videoContentHolder.setVisibility(View.INVISIBLE);
        // The "style_type" preference (default true) picks the grid or list poster style.
        // onCharlistNewClick writes it, and the wall's first-focus id follows the style: post4 for
        // grid, post3 for list.
        SharedPreferences sidearea = getSharedPreferences("style_type", Context.MODE_PRIVATE);
        boolean	show_post = sidearea.getBoolean("style_type", true);
        if(show_post){
            videoContentHolder.changeType(PosterWallType.GRID_POSTER);
            categoryItemRightFocusId = R.id.content_poster_post4;
        } else {
            videoContentHolder.changeType(PosterWallType.LIST_POSTER);
            categoryItemRightFocusId = R.id.content_poster_post3;
        }
        videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);
        Resources resources = getResources();

        PosterWallParams albumParams = new PosterWallParams(3, 3,
                resources.getDimensionPixelOffset(R.dimen.category_right_margin),
                resources.getDimensionPixelOffset(R.dimen.category_top_margin));
        albumParams.setSmallImageScale(0.49056605f);
        AlbumPoserWallAdapter albumPoserWallAdapter = new AlbumPoserWallAdapter(albumParams);
        mAlbumHolder = new MultiPosterWallImplWithAdapter<Album>(this, albumPoserWallAdapter, false, false);
        mAlbumHolder.setPageIndexListener(this);
        mAlbumHolder.setOnPageChangedListener(this);
        mAlbumHolder.setOnItemClickListener(this);
        mAlbumHolder.setFirstFocusViewId(categoryItemAlbumFocusId);
        mAlbumHolder.setLeftFocusId(R.id.content_poster_layout1);
        mAlbumHolder.setUpFocusId(2131820555);
        mAlbumHolder.setVisibility(View.INVISIBLE);
        mAlbumHolder.setGridFocusedViewAnimationExecutor(this);

        recommendView = new RecommendView(this);
        recommendView.setLeftFocusId(R.id.content_poster_layout1);
        recommendView.setUpFocusId(2131820555);
        recommendView.setVisibility(View.INVISIBLE);
        recommendView.setOnClickListener(this);
        videoContentHolder.setGridFocusedViewAnimationExecutor(this);
        recommendView.setGridFocusedViewAnimationExecutor(this);
        recommendView.setFocusedViewAnimationExecutor(this);


        // All three content views share one FrameLayout and start invisible. The request paths
        // toggle their visibility instead of adding or removing views.
        frameLayout.addView(videoContentHolder);

        frameLayout.addView(recommendView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(mAlbumHolder, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        categories = new ArrayList<>();
        subListTitleAdapter = new SubListTitleAdapter();
        FrameLayout linearFrameLayout = (FrameLayout) findViewById(R.id.category_list_layout);
        videoSubCategories = new LinearCategoryList<>(this, subListTitleAdapter,
                new LinearParams(getResources().getDimensionPixelOffset(R.dimen.category_right_margin)));
        subListTitleAdapter.setSelectedId(R.id.content_poster_layout1);
        // Makes sure the sub-category list gets a real right-focus target and not -1.
        if(categoryItemRightFocusId == -1) categoryItemRightFocusId = R.id.content_poster_post4;
        setCategoryRightFocusId(categoryItemRightFocusId);
        setCategoryLeftFocusId(mNavSideBarView.getMenuView().getId());
        videoSubCategories.setOnCategoryClickListener(this);
        videoSubCategories.setAutoScroll(true);
        videoSubCategories.setOnCategoryFocusChangeListener(this);

        linearFrameLayout.addView(videoSubCategories,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        indexTextView = (TextView) findViewById(R.id.index_view);
        indexTextView.setVisibility(View.INVISIBLE);
        listForwardArrow = (ImageView) findViewById(R.id.list_backward_arrow);
        listNextArrow = (ImageView) findViewById(R.id.list_forward_arrow);
        // Hovering over an arrow first takes focus away from any sub-category item, so a focused
        // item and the highlighted arrow are not shown together.
        listForwardArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listForwardArrow.setBackgroundResource(R.drawable.btn_category_arrow_prev_focused);
                        handled = true;
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listForwardArrow.setBackgroundResource(R.color.transparent);
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        // Moves the selection one item up, clamped at 0. From position 3 it selects 2; at position
        // 0 it only focuses position 0 again.
        listForwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mListSelectPosition = subListTitleAdapter.getSelectedPosition();
                if (mListSelectPosition > 0) {
                    videoSubCategories.getListItem(mListSelectPosition - 1).requestFocus();
                    videoSubCategories.setSlectedPosition(mListSelectPosition - 1);
                } else {
                    videoSubCategories.getListItem(mListSelectPosition).requestFocus();
                    videoSubCategories.setSlectedPosition(mListSelectPosition);
                }
            }
        });
        listNextArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listNextArrow.setBackgroundResource(R.drawable.btn_category_arrow_next_focused);
                        handled = true;
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listNextArrow.setBackgroundResource(R.color.transparent);
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        listNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mListSelectPosition = subListTitleAdapter.getSelectedPosition();
                // Moves the selection one item down, clamped at the last index. With 5 items,
                // position 4 stays at 4.
                if (mListSelectPosition < subListTitleAdapter.getCount() - 1) {
                    videoSubCategories.getListItem(mListSelectPosition + 1).requestFocus();
                    videoSubCategories.setSlectedPosition(mListSelectPosition + 1);
                } else {
                    videoSubCategories.getListItem(mListSelectPosition).requestFocus();
                    videoSubCategories.setSlectedPosition(mListSelectPosition);
                }
            }
        });
        firstLevelCategoryFrameLayout = (FrameLayout) findViewById(R.id.first_level_category_list_layout);
        FirstLevelAdapter = new FirstLevelCategoryAdapter();
        FirstLevelCategoriesLinear = new HorizontalLinearCategoryList<>(this, FirstLevelAdapter,
                new LinearParams(getResources().getDimensionPixelOffset(R.dimen.category_horizontal_item_right_margin)));
        FirstLevelAdapter.setSelectedId(2131820555);
        FirstLevelCategoriesLinear.setOnCategoryClickListener(this);
        FirstLevelCategoriesLinear.setAutoScroll(true);
        FirstLevelCategoriesLinear.setOnCategoryFocusChangeListener(this);
        // First-level items start unable to take focus. onFocusChange switches this to
        // FOCUS_BEFORE_DESCENDANTS on the first focus event it receives.
        FirstLevelCategoriesLinear.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        firstLevelCategoryFrameLayout.addView(FirstLevelCategoriesLinear,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Must come after FirstLevelCategoriesLinear and firstLevelCategoryFrameLayout are
        // created, because showFirstLevelCategories fills one and toggles the other.
        showFirstLevelCategories();
        setFirstLevelCategoryDownFocusId(R.id.content_poster_layout1);
        setCategoryUpFocusId(2131820555);
    }

    private void clearCategoryFocus(){
        View currentFocus = getCurrentFocus();
        // Focus is cleared only when the focused view is one of the sub-category list items, that
        // is, when indexOfList gives 0 or more.
        int index = videoSubCategories.indexOfList(currentFocus);
        if (index >= 0){
            currentFocus.clearFocus();
        }
    }

    protected void getData() {
        // The loading overlay shown here is hidden by onReceiveCategory on success. The result
        // arrives through categoryCallBack.
        showFullScreenLoading();
        OttDataManager.INSTANCE.getCategoryItem(categoryCode,
                categoryCallBack);
    }

    private void initData(Intent intent) {
        categoryCode = intent.getStringExtra("CategoryCode");
        categoryItemCode = intent.getStringExtra("CategoryItemCode");
        LogUtils.error("Market:initData",">> categoryCode: "+categoryCode+", categoryItemCode: "+categoryItemCode);
        // A missing CategoryCode extra starts the error-and-exit path. The method does not return,
        // so the shortcut requests and the title update below still run.
        if (categoryCode == null) {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
        }
        // The three shortcut pages are requested on every new intent. Their callbacks fill the
        // lists read by the setNavContentBy methods.
        OttDataManager.INSTANCE.getShortcutPage(3,Recommend_shortcutCallBack);
        OttDataManager.INSTANCE.getShortcutPage(4,Album_shortcutCallBack);
        OttDataManager.INSTANCE.getShortcutPage(4,Common_shortcutCallBack);
        mNavSideBarView.getNavSideBarCallback().setCategoryCode(categoryCode);
        updateTitle();
    }
    private void initFirstLevelCategories() {
        FirstLevelCategories = new ArrayList<>();
        FirstLevelCategories = OttDataManager.INSTANCE.getCategoryEntries();
        //给第一级菜单code后面加一个#号
        if(FirstLevelCategories.size() > 0) {
            for (CategoryEntry ctegoryEntry : FirstLevelCategories) {
                String code = ctegoryEntry.getCode();
                // The endsWith check means repeated calls add '#' only once when the same entry
                // objects come back. Null codes are left as they are.
                if ((code != null) && (!code.endsWith("#"))) {
                    ctegoryEntry.setCode(code + "#");
                }
            }
        }
    }

    private void updateTitle() {
        // A title already set, for example from a focused first-level entry's name, is kept. The
        // lookup by categoryCode runs only when the title is empty, and an empty result leaves the
        // view text unchanged.
        if (TextUtils.isEmpty(categoryTitle)){
            categoryTitle = OttDataManager.INSTANCE.getLevelOneCategoryTitle(categoryCode);
        }
        TextView txt_title = (TextView) findViewById(R.id.category_title);
        if (!TextUtils.isEmpty(categoryTitle)) {
            txt_title.setText(categoryTitle);
        }
    }

    public void requestNextPageData(Category category, int pageIndex) {
        showFullScreenLoading();
        // Routes by sub-category kind. The recommend path ignores pageIndex. The album path always
        // asks for 9 albums per page. Other categories page through queryProgramme.
        if (category.isRecommendType()) {
            setNavContentByRecommendType();
            requestRecommendData(category);
        } else if (category.isAlbumCategory()) {
            setNavContentByAlbumType();
            getAlbumList(category.getAlbumCategoryCode(), pageIndex, 9);
        } else {

            setNavContentByCommonType();
            requestNormalCategoryData(category, pageIndex);
        }

    }

    private void setNavContentByRecommendType(){
        // With no recommend shortcuts, nav_top_back_view gets itself as its down-focus target, so
        // the down key cannot move into the empty list. showNavIconByCondition then decides
        // whether the bar stays visible.
        mNavSideBarView.reset();
        mNavSideBarView.showCharlist(false);
        mNavSideBarView.hasFilter(hasFilter);
        if(Recommend_ItemList == null) {
            findViewById(R.id.nav_top_back_view).setNextFocusDownId(R.id.nav_top_back_view);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        }else{
            mNavSideBarView.setItemList(Recommend_ItemList);
            showNavIcon();
        }
    }
    private void setNavContentByAlbumType(){
        mNavSideBarView.reset();
        mNavSideBarView.showCharlist(false);
        mNavSideBarView.hasFilter(hasFilter);
        if(Album_ItemList == null) {
            findViewById(R.id.nav_top_back_view).setNextFocusDownId(R.id.nav_top_back_view);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        }else{
            mNavSideBarView.setItemList(Album_ItemList);
            showNavIcon();
        }
    }
    private void setNavContentByCommonType(){
        mNavSideBarView.reset();
        // The char list is shown only for common categories. If a filter exists, the bar stays
        // visible even when Common_ItemList is null, and setItemList receives that null.
        mNavSideBarView.showCharlist(true);
        mNavSideBarView.hasFilter(hasFilter);
        if(((Common_ItemList == null)) && !hasFilter) {
            findViewById(R.id.nav_menu_layout).setNextFocusUpId(R.id.nav_menu_layout);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        }else{
            mNavSideBarView.setItemList(Common_ItemList);
            showNavIcon();
        }
    }
    private void showNavIconByCondition(){
        // The bar stays visible if either the back view or the menu layout is visible. Otherwise
        // it is hidden, and the sub-category list gets -1 as its left-focus id in place of the
        // menu view id.
        if (((findViewById(R.id.nav_top_back_view).getVisibility() == View.VISIBLE)||(findViewById(R.id.nav_menu_layout).getVisibility() == View.VISIBLE))){
            showNavIcon();
        }else{
            mNavSideBarView.setVisibility(View.INVISIBLE);
            setCategoryLeftFocusId(-1);
        }
    }
    private void showNavIcon(){
        // The sub-category list's left key then targets the nav side bar's menu view.
        mNavSideBarView.setVisibility(View.VISIBLE);
        setCategoryLeftFocusId(mNavSideBarView.getMenuView().getId());
    }
    protected void requestNormalCategoryData(Category category, int pageIndex){
        // The item wall is made visible and set as the right-focus target before the query, so the
        // list already points at the wall when programmeCallBack fills it.
        uireadyForRequestNormalCategoryData();
        OttDataManager.INSTANCE.queryProgramme(category.getCode(),pageIndex, programmeCallBack);
    }
    protected void uireadyForRequestNormalCategoryData(){
        if(categoryItemRightFocusId == -1) categoryItemRightFocusId = R.id.content_poster_post4;
        setCategoryRightFocusId(categoryItemRightFocusId);
        recommendView.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.INVISIBLE);
        videoContentHolder.setVisibility(View.VISIBLE);
    }

    private void requestRecommendData(Category category) {
        LogUtils.debug("requestNextPageData", "category.getExtraCode()="
                + category.getExtraCode());
        setCategoryRightFocusId(-1);
        recommendView.setVisibility(View.VISIBLE);
        recommendView.clear();
        videoContentHolder.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.INVISIBLE);
        // The extra code is split on '|' into a loop code and a grid code. "L1|G2" gives loop L1
        // and grid G2. "L1" alone gives one part, so both codes stay null and the page exits with
        // an error; "|G2" fails the empty check in the same way.
        String[] extraCode = category.getExtraCode().split("\\|");

        String loopCode = null;
        String gridCode = null;
        if (extraCode.length > 1) {
            loopCode = extraCode[0];
            gridCode = extraCode[1];
        }

        if (!TextUtils.isEmpty(loopCode) && !TextUtils.isEmpty(gridCode)) {
            // Both positions are reset before two queries that share positionCallBack. The order
            // in which the two results arrive does not matter, because showRecommendPosters waits
            // for both.
            recommendLoopPosterCode = loopCode;
            recommendGridPosterCode = gridCode;
            recommendGridPosterData = null;
            recommendLoopPosterData = null;
            OttDataManager.INSTANCE.queryPosition(recommendLoopPosterCode, positionCallBack);
            OttDataManager.INSTANCE.queryPosition(recommendGridPosterCode,positionCallBack);
        } else {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
        }

    }

    @Override
    public void onNextPage(int pageIndex, int totalDataSize, int currentDataSize,
                           int pageSize) {
        // Both poster walls page through this method, always for the current category.
        requestNextPageData(category, pageIndex);
    }

    private void setCategoryLeftFocusId(int focusId) {
        // The null checks let these setters run before initView has built the list. Each call
        // notifies the list so its items pick up the new neighbour focus id.
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setLeftFocusId(focusId);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setCategoryRightFocusId(int focusId) {
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setRightFocusId(focusId);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setCategoryUpFocusId(int focusId) {
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setUpFocusId(focusId);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setFirstLevelCategoryDownFocusId(int focusId) {
        if (FirstLevelCategoriesLinear != null && FirstLevelAdapter != null) {
            FirstLevelAdapter.setDownFocusId(focusId);
            FirstLevelCategoriesLinear.notifySelectedChange();
        }
    }

    @Override
    public void onPosterClick(View view) {
        // Item tags open the detail page and Album tags open a topic URI. Views with any other
        // tag, or none, are ignored.
        Object object = view.getTag();
        if (object != null) {
            if (object instanceof Item) {
                Item item = (Item) object;
                onProgrammeItemClick(item);
            } else if (object instanceof Album) {
                Album album = (Album)object;
                onAlbumClick(album);
            }
        }

    }
    private void onAlbumClick(Album album){
        // The URI is pipe-separated: template type, an empty field, the album code and the parent
        // code, then forwarded through uiutils.
        String uri = "bestv.ott.action.online.topic:|" + album.getTemplateType() + "||"
                + album.getCode() + "|" + album.getParentCode();
        uiutils.uriForward(this,uri);
    }

    private void onProgrammeItemClick(Item item) {
        // The detail page is started through an implicit action with the parent category, item
        // type and item code as extras.
        Intent intent = new Intent();
        intent.putExtra("CategoryCode", item.getParentCode());// 内容所在分类
        intent.putExtra("ItemType", item.getType());// 节目类型
        intent.putExtra("ItemCode", item.getCode());// 节目code

        // 设置动作
        intent.setAction("com.lanvezo.online.detail");
        uiutils.startActivitySafely(this,intent);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The first focus change anywhere unblocks the first-level row, which initView created
        // with FOCUS_BLOCK_DESCENDANTS.
        FirstLevelCategoriesLinear.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (view instanceof TextView) {
            TextView categoryText = (TextView) view;
            if (hasFocus) {
                Object tag = view.getTag();
                if (tag != null&&((tag instanceof Category) || (tag instanceof CategoryEntry))) {
                    // Focused category labels scroll without end (a repeat limit of -1) when the
                    // device supports marquee. Otherwise they are truncated with an ellipsis.
                    if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && hasFocus) {
                        categoryText.setEllipsize(TruncateAt.MARQUEE);
                        categoryText.setMarqueeRepeatLimit(-1);
                        categoryText.setSelected(true);
                    } else {
                        categoryText.setEllipsize(TruncateAt.END);
                        categoryText.setMarqueeRepeatLimit(0);
                        categoryText.setSelected(false);
                    }
                    if (tag instanceof CategoryEntry){
                        isFirstLevelCategoryFocus = true;
                        LogUtils.debug("onFocusChange", "FirstLevelCategories focused");
                        Drawable drawable=getResources().getDrawable(R.drawable.category_horizontal_arrow_white);
                        // The arrow is drawn under the label. Its width is the label width minus
                        // the left and right padding, and its height comes from
                        // category_item_arrow_size.
                        drawable.setBounds(0,0,categoryText.getWidth() - categoryText.getPaddingLeft()-categoryText.getPaddingRight(),getResources().getDimensionPixelSize(R.dimen.category_item_arrow_size));
                        categoryText.setCompoundDrawables(null,null,null,drawable);
                        CategoryEntry category = (CategoryEntry) tag;

                        // Focusing a different first-level entry reloads the whole page for that
                        // code. Because isFirstLevelCategoryFocus is now true, showSubCategories
                        // will default to the first sub-category instead of categoryItemCode.
                        if (!category.getCode().equals(categoryCode)){
                            FirstLevelCategoriesLinear.setSelectedItem(tag);
                            categoryCode = category.getCode();
                            categoryTitle = category.getName();
                            if (categoryCode == null) {
                                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
                            }
                            LogUtils.debug("test", "onFocusChange, categoryCode = " + categoryCode + ", categoryTitle = " + categoryTitle);
                            mNavSideBarView.getNavSideBarCallback().setCategoryCode(categoryCode);
                            updateTitle();
                            resetAllView();
                            getData();
                        }
                    } else {
                        LogUtils.debug("onFocusChange", "SubCategories focused");
                        isFirstLevelCategoryFocus = false;
                        // While a new sub-category is loading, the nav side bar is kept closed and
                        // view 2131821466 is made unfocusable. The content callbacks undo both on
                        // success. If the same category is refocused, they are undone here at
                        // once.
                        mNavSideBarView.setKeepClose(true);
                        mNavSideBarView.findViewById(2131821466).setFocusable(false);
                        Category category = (Category) tag;
                        if (category == this.category) {
                            mNavSideBarView.setKeepClose(false);
                            mNavSideBarView.findViewById(2131821466).setFocusable(true);
                        } else {
                            if (category.isRecommendType()) {
                                setNavContentByRecommendType();
                            } else if (category.isAlbumCategory()){
                                setNavContentByAlbumType();
                            } else {
                                setNavContentByCommonType();
                            }
                            // When the nav category list is closed, the content refresh is
                            // debounced and the item is marked selected. When it is open, focus
                            // jumps to content_poster_layout1 instead.
                            if(!mNavSideBarView.getCategoryListStatus()) {
                                setCategoryRightFocusId(R.id.content_poster_layout1);
                                refreshContentByCategory(category);
                                videoSubCategories.setSelectedItem(tag);
                            }else{
                                findViewById(R.id.content_poster_layout1).requestFocus();
                            }
                        }
                    }
                }
            } else {
                // On focus loss, the label goes back to ellipsis truncation and its arrow drawable
                // is removed.
                categoryText.setEllipsize(TruncateAt.END);
                categoryText.setMarqueeRepeatLimit(0);
                categoryText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }


    /**
     * 广告页面刷新回调
     */
    @Override
    public void onMarketDataChange()
    {
        LogUtils.debug("Market:PostVideoActivity","[onMarketDataChange]");
        // 广告页面刷新，重新获取后台数据
        getMarketingData();
    }

    // 获取广告维护后台数据
    private void getMarketingData()
    {
        LogUtils.debug("Market:PostVideoActivity","[getMarketingData]");
        // 获取入场广告规则
        getMarketingRule(7);
        // 获取退出广告规则
        getMarketingRule(5);
    }

    private void getMarketingRule(int type)
    {
        // Each request reads the categoryCode current at call time. The callback keeps this call's
        // type, so success and failure are applied to the matching entry or exit slot.
        LogUtils.debug("Market:PostVideoActivity","[getMarketingRule], type: "+type+", categoryCode: "+categoryCode);

        MarketDataCache.INSTANCE.getMarketRuleByParams(type, categoryCode, "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule result) {
                LogUtils.debug("Market:PostVideoActivity","[onReceiveMarketDataSuccess]");
                if(result!=null)
                {
                    initMarketingDialog(result, type);
                }
                else
                {
                    LogUtils.error("Market:PostVideoActivity","[onReceiveMarketDataSuccess], rule is null !!");
                }
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                LogUtils.debug("Market:PostVideoActivity","[onReceiveMarketDataFail]");
                // 处理获取数据失败，将广告弹窗对象清空，防止再次对话框
                resetMarketingDialog(type);
            }
        }, this);
    }

    // 初始化广告对话框
    private void initMarketingDialog(MarketRule rule, int type)
    {
        LogUtils.error("Market:PostVideoActivity", "[initMarketingDialog], type = " + type + ", rule = " + rule);

        // 处理入场广告
        if(type == 7)
        {
            // A new dialog is created for each successful rule, and its page is loaded now so that
            // isPageLoadFinished can already be true when a show is attempted.
            mEnterMarketDialog = new BesTVMarketDialog(this);
            mEnterMarketRule = rule;
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.setCurrentCategoryCode(categoryCode);

            // 预加载h5页面
            mEnterMarketDialog.loadUrl();

        }
        // 处理退出广告
        else if(type == 5)
        {
            mExitMarketDialog = new BesTVMarketDialog(this);
            mExitMarketRule = rule;
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.setCurrentCategoryCode(categoryCode);

            // 预加载h5页面
            mExitMarketDialog.loadUrl();
        }
        else
        {
            LogUtils.error("Market:PostVideoActivity", ">> @ initMarketingDialog, unsupported type: "+type);
        }
    }

    // 处理广告数据获取失败情况(将对话框清空)
    private void resetMarketingDialog(int type)
    {
        LogUtils.error("Market:PostVideoActivity", ">> @ resetMarketingDialog, type = " + type);

        if(type == 7)
        {
            // With the rule and dialog set to null, the null checks in showEnterPosterMarketDialog
            // and onBackPressed skip that dialog.
            mEnterMarketRule = null;
            mEnterMarketDialog = null;
        }
        else if(type == 5)
        {
            mExitMarketRule = null;
            mExitMarketDialog = null;
        }
    }

    @Override
    public void executeFocusedViewAnimation(View view, boolean hasFocus) {
        // All walls and the recommend view share one FocusAnimationUtils. Gaining focus animates
        // the view, and losing it resets the animation.
        if (view != null && view.getContext() != null) {
            if (hasFocus) {
                mFocusAnimationUtils.setFocusAnimation(view);
            } else {
                mFocusAnimationUtils.resetFocus();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        if (object != null) {
            // PositionItem tags come from recommend posters and forward their URI only when it is
            // non-empty. Category tags go through the same 510 ms debounce as focus changes.
            if (object instanceof PositionItem) {
                String uri = ((PositionItem) object).getUri();
                if (!TextUtils.isEmpty(uri)) {
                    uiutils.uriForward(PostVideoActivity.this,uri);
                }
            } else if (object instanceof Category){
                Category category = (Category) object;
                refreshContentByCategory(category);
            }

        }
    }

    @Override
    protected void setPageVisitedLogParam() {
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:PostVideoActivity", "sendPageVisitedQosLog");
        // Uses the same page name, page type and content type that onCreate gives the nav side
        // bar. Both the content code and the category are categoryCode, and the enter and leave
        // times come from base-class fields.
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("CategoryPage");
        qosLog.setPageType(2);
        qosLog.setContentType(1);
        qosLog.setContentCode(categoryCode);
        qosLog.setContentCategory(categoryCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        // 发送qos日志
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void isTailVisible(boolean isTailVisible) {

    }

    public void showFirstLevelCategories(){
        // The entry row is shown, with the current code selected, only when categoryCode matches
        // an entry. Otherwise the plain title is shown and the row is hidden.
        initFirstLevelCategories();
        int defaultPosition = getFirstLevelCategoryPosition(categoryCode, FirstLevelCategories);
        LogUtils.debug("test", "showFirstLevelCategories, categoryCode = " + categoryCode + ", defaultPosition = " + defaultPosition);
        TextView centerTextView = (TextView) findViewById(R.id.category_title);
        if (defaultPosition >= 0) {
            centerTextView.setVisibility(View.INVISIBLE);
            firstLevelCategoryFrameLayout.setVisibility(View.VISIBLE);
            FirstLevelCategoriesLinear.setListData(FirstLevelCategories, defaultPosition,false);
        }else{
            centerTextView.setVisibility(View.VISIBLE);
            firstLevelCategoryFrameLayout.setVisibility(View.INVISIBLE);
        }
    }
    public void showSubCategories(BesTVResult result) {
        CategoryItem categoryItem = (CategoryItem) result.getResultObj();
        categories.clear();
        // Sub-categories are replaced, not appended. The filter flag is stored under the current
        // categoryCode before showContentByCategory reads it.
        categories.addAll(categoryItem.getCategorys());
        if (categoryItem.getCategory() != null) {
            FilterBycategoryCode.put(categoryCode,categoryItem.getCategory().shouldShowFilter());
        }
        int defaultPosition = 0;
        // For example, with [A, B, C] and categoryItemCode "C", the default is 2 and C is shown.
        // After a first-level focus change, the default stays 0 and the list is given false
        // instead of true. With an empty list, no content is shown and searchType keeps its
        // previous value.
        if (!isFirstLevelCategoryFocus) {
            defaultPosition = getPosition(categoryItemCode,categories);
        }
        videoSubCategories.setListData(categories, defaultPosition,!isFirstLevelCategoryFocus);
        if (categories.size() > defaultPosition) {
            searchType = categories.get(defaultPosition).getTemplateCode();
            showContentByCategory(categories.get(defaultPosition));
        } else if (categories.size() > 0) {
            searchType = categories.get(0).getTemplateCode();
            showContentByCategory(categories.get(0));
        }
        mNavSideBarView.getNavSideBarCallback().setSearchType(searchType);

    }

    public void showRecommendPosters(BesTVResult result) {
        Position position = (Position) result.getResultObj();

        // The result is matched to the slot whose code it carries. If the loop and grid codes are
        // equal, one result fills both slots.
        if (position.getCode().equals(recommendGridPosterCode)) {
            recommendGridPosterData = position;
        }

        if (position.getCode().equals(recommendLoopPosterCode)) {
            recommendLoopPosterData = position;
        }

        // The recommend view is drawn only when both positions have arrived and each has at least
        // one item. An empty position sends the page to the error exit with the converted server
        // message.
        if ((recommendLoopPosterData != null) && (recommendGridPosterData != null)) {
            if ((recommendGridPosterData.getPositionItems().size() == 0) || (recommendLoopPosterData.getPositionItems().size() == 0)) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
    		} else {
		        recommendView.setGridPosterData(recommendGridPosterData.getPositionItems());
                LogUtils.debug("LoopPosterSize" + String.valueOf(recommendLoopPosterData.getPositionItems().size()));
		        recommendView.setRecommendLoopData(recommendLoopPosterData.getPositionItems());
                mLoadVideoDataResult = true;
            }
		}
    }
    
    public void showVideoPosters(BesTVResult result) {
        ItemResult itemResult = (ItemResult) result.getResultObj();
        // Items go into the wall at their page index, so later pages from onNextPage are added
        // alongside earlier ones.
        videoContentHolder.addData(itemResult.getPageIndex(),
                itemResult.getPageSize(), itemResult.getTotalCount(),
                itemResult.getItems());
        mLoadVideoDataResult = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Every key press makes both list arrows unfocusable, so D-pad navigation skips them and
        // they respond only to hover and click.
        resetlistarrowstatus();
        View focusedView = getCurrentFocus();
        // Down on the loop poster is consumed in both onKeyDown and onKeyUp, so focus stays on it.
        // The menu key toggles the nav side bar's category list.
        if (focusedView != null && focusedView instanceof LoopPosterWithIndicator
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mNavSideBarView.getCategoryListStatus()) {
                mNavSideBarView.showCategoryList();
            } else {
                mNavSideBarView.hideCategoryList();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void resetlistarrowstatus(){
        listForwardArrow.setFocusable(false);
        listForwardArrow.setFocusableInTouchMode(false);
        listNextArrow.setFocusable(false);
        listNextArrow.setFocusableInTouchMode(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        View focusedView = getCurrentFocus();
        if (focusedView != null && focusedView instanceof LoopPosterWithIndicator
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    private void delayToShowEnterMarketDialog(){
        // Any pending check is removed first, so only one is queued at a time. For example, a
        // resume at time t checks at t plus 8000 ms, unless onPause cancels it first.
        if (!mEnterMarketDialogShowed) {
            if (categoryRefreshHandler.hasMessages(8002)){
                categoryRefreshHandler.removeMessages(8002);
            }
            Message msg = categoryRefreshHandler.obtainMessage(8002);
            categoryRefreshHandler.sendMessageDelayed(msg,8000L);
        }
    }

    private void showEnterPosterMarketDialog(){
        LogUtils.error("Market:PostVideoActivity","[showEnterPosterMarketDialog]");
        if(ImageUtils.isActivityFinished(this)){
            LogUtils.debug("Market:PostVideoActivity", "[showEnterPosterMarketDialog], activity finished");
        }
        else{
            // The dialog shows only if content has loaded, a dialog exists and is not already
            // showing, its page has finished loading, and both the dialog and the cache allow the
            // rule. The cache is then told the rule was shown.
            if (mLoadVideoDataResult && mEnterMarketDialog != null && !mEnterMarketDialog.isShowing()) {
                if(mEnterMarketDialog.isPageLoadFinished() && mEnterMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)) {
                    mEnterMarketDialog.show();
                    mEnterMarketDialogShowed = true;
                    MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Cancels the delayed entry-dialog check so it cannot fire while the page is paused.
        if (categoryRefreshHandler.hasMessages(8002)) {
            categoryRefreshHandler.removeMessages(8002);
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {

        LogUtils.error("Market:PostVideoActivity", ">> @ onBackPressed");

        // While the nav category list is open, back does nothing here and super is not called.
        // Otherwise the first eligible press shows the exit dialog, and the next press, or any
        // press when the dialog is not eligible, resets mCanExit and leaves.
        if ((mNavSideBarView == null) || !mNavSideBarView.getCategoryListStatus()) {
            if (mLoadVideoDataResult && mExitMarketDialog != null && !mExitMarketDialog.isShowing()
                    && mExitMarketDialog.isPageLoadFinished() && mExitMarketDialog.shouldShow() && !mCanExit
                    && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule))
            {
                mExitMarketDialog.show();
                mCanExit = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
            } else {
                mCanExit = false;
                super.onBackPressed();
            }

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 数据回调
     */
    protected EpgDataCallBack categoryCallBack = new EpgDataCallBack() {
        // Results that arrive after finish() has begun are dropped before any view is touched.
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            LogUtils.debug("test", "onReceiveEpgData");
            if (isFinishing()) {
                return;
            }
            onReceiveCategory(result);
        }
    };
    
    //Poster callback
    private EpgDataCallBack positionCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            // A null result or a failure exits with the recommend error. Success hides the loading
            // overlay and reopens the nav side bar that onFocusChange kept closed.
            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
                return;
            }
    
            if (result.isSuccessed() && result.getResultObj() != null) {
                hideFullScreenLoading();
                showRecommendPosters(result);
                mNavSideBarView.setKeepClose(false);
                mNavSideBarView.findViewById(2131821466).setFocusable(true);
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            }
        }
    };

    private EpgDataCallBack Recommend_shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            // These lists are read only by the next setNavContentBy call, so a list that arrives
            // later takes effect on the next category change.
            if (result == null || !result.isSuccessed()) {
                Recommend_ItemList = null;
            }else{
                ShortcutPage shortcutPage = (ShortcutPage)result.getResultObj();
                Recommend_ItemList = shortcutPage.getShortcutItems();
            }
        }
    };
    private EpgDataCallBack Common_shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            if (result == null || !result.isSuccessed()) {
                Common_ItemList = null;
            }else{
                ShortcutPage shortcutPage = (ShortcutPage)result.getResultObj();
                Common_ItemList = shortcutPage.getShortcutItems();
            }
        }
    };
    private EpgDataCallBack Album_shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            if (result == null || !result.isSuccessed()) {
                Album_ItemList = null;
            }else{
                ShortcutPage shortcutPage = (ShortcutPage)result.getResultObj();
                Album_ItemList = shortcutPage.getShortcutItems();
            }
        }
    };

    protected EpgDataCallBack programmeCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            // Same flow as positionCallBack, but success fills the item wall and failure reports
            // the programme error.
            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                return;
            }
    
            if (result.isSuccessed() && result.getResultObj() != null) {
                hideFullScreenLoading();
                showVideoPosters(result);
                mNavSideBarView.setKeepClose(false);
                mNavSideBarView.findViewById(2131821466).setFocusable(true);
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            }
        }
    };
    private EpgDataCallBack albumListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            // The loading overlay is hidden before the result is checked. A non-empty album list
            // fills the album wall and reopens the nav side bar; an empty one exits with the topic
            // error.
            hideFullScreenLoading();
            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                return;
            }
            if (result.isSuccessed() && result.getResultObj() != null) {
                AlbumListResult albumListResult = (AlbumListResult) result.getResultObj();
                if (albumListResult==null||albumListResult.isEmpty()){
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                }else{
                    onAlbumPosterDataResult(albumListResult);
                    mNavSideBarView.setKeepClose(false);
                    mNavSideBarView.findViewById(2131821466).setFocusable(true);
                }
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            }
        }
    };
    

    private void onReceiveCategory(BesTVResult result) {
        if (result == null) {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL);
            return;
        }
        // A success whose object is not a CategoryItem, or is an empty one, is treated like a
        // failure and uses the converted server message.
        if (result.isSuccessed()) {
            if (!(result.getResultObj() instanceof CategoryItem)
                    || ((CategoryItem) (result.getResultObj())).isEmpty()) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                return;
            }
            hideFullScreenLoading();
            // The parent background is stored before showSubCategories, so a sub-category without
            // a background can fall back to it. Marketing rules are requested last, after the
            // sub-category content request has started.
            updateParentBgImage(result);
            showSubCategories(result);
            updateCategoryTitle(result);
            LogUtils.debug("Market:PostVideoActivity","[onReceiveCategory]");
            getMarketingData();

        } else {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
        }
    }

    private void updateParentBgImage(BesTVResult result) {
        CategoryItem categoryItem = (CategoryItem) result.getResultObj();
        Category parentCategory = categoryItem.getCategory();
        if (parentCategory != null) {
            parentBgImage = parentCategory.getBackgroundPic();
            updateBackground(parentBgImage);
        }
    }

    private void updateBackground(String bgImageUrl) {
        // An empty URL falls back to the parent image: a sub-category URL of "" with parent
        // "p.jpg" loads "p.jpg". currentBgImageUrl is set before loading so older loads can tell
        // they are out of date.
        if (TextUtils.isEmpty(bgImageUrl)) {
            bgImageUrl = parentBgImage;
        }
        currentBgImageUrl = bgImageUrl;
        loadPosterBgImage(bgImageUrl);
    }

    private void loadPosterBgImage(final String imageUrl) {
        // Glide loads at original size. The result or the failure fallback is applied only if
        // imageUrl is still the current background, so a slow earlier load cannot overwrite a
        // newer one.
        ImageUtils.displayImageView(this, imageUrl, new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                if (resource != null && imageUrl.equals(currentBgImageUrl)) {
                    mRootRelativeLayout.setBackgroundDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (imageUrl.equals(currentBgImageUrl)) {
                    ImageUtils.loadRes(R.drawable.background_default, mRootRelativeLayout);
                }
            }
        }, R.drawable.background_default);
    }

    private void updateCategoryTitle(BesTVResult result) {
        // Fills the title from the server's parent category only when neither the intent nor the
        // title lookup provided one.
        if (TextUtils.isEmpty(categoryTitle)) {
            CategoryItem categoryItem = (CategoryItem) result.getResultObj();
            Category category = categoryItem.getCategory();
            if (category != null) {
                categoryTitle = category.getName();
                updateTitle();
            }
        }
    }

    private void refreshContentByCategory(Category category) {
        if (categoryRefreshHandler != null) {
            // The pending refresh is removed first, so fast focus moves from A to B to C within
            // 510 ms load only C when the message reaches showContentByCategory.
            categoryRefreshHandler.removeMessages(8001);
            Message msg = categoryRefreshHandler.obtainMessage(8001);
            msg.obj = category;
            categoryRefreshHandler.sendMessageDelayed(msg, 510L);
        }
    }
    @Override
    public void onCharlistNewClick(boolean IsCharlist) {
        SharedPreferences preferences = getSharedPreferences("style_type",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // true selects the grid style with post4 as first focus; false selects the list style with
        // post3. The choice is written with commit to the preference that initView reads.
        if(IsCharlist){
            categoryItemRightFocusId = R.id.content_poster_post4;
            videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);
            videoContentHolder.changeType(PosterWallType.GRID_POSTER);
            editor.putBoolean("style_type",true);
        } else {
            categoryItemRightFocusId = R.id.content_poster_post3;
            videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);
            videoContentHolder.changeType(PosterWallType.LIST_POSTER);
            editor.putBoolean("style_type",false);
        }
        editor.commit();
        // The list's right-focus target is updated only while the item wall is showing. The
        // recommend and album paths set their own targets.
        if((videoContentHolder.getVisibility() == View.VISIBLE) && (mAlbumHolder.getVisibility() != View.VISIBLE)){
            setCategoryRightFocusId(categoryItemRightFocusId);
        }
    }

    @Override
    protected void onDestroy() {
        hideFullScreenLoading();
        // Both message kinds are removed and the weak reference is cleared before the handler
        // field is set to null, so nothing queued can reach the activity after destroy.
        categoryRefreshHandler.removeMessages(8001);
        categoryRefreshHandler.removeMessages(8002);
        categoryRefreshHandler.release();
        categoryRefreshHandler = null;
        destroyMarketDialog();
        super.onDestroy();
    }

    // 销毁退出和推出时的广告弹窗
    private void destroyMarketDialog()
    {
        // Each dialog is dismissed if showing, then disposed and set to null, and both rules are
        // cleared, so no later show check can find them.
        LogUtils.debug("Market:PostVideoActivity","[destroyMarketDialog]");
        if(mExitMarketDialog!=null) {
            if (mExitMarketDialog.isShowing()) {
                mExitMarketDialog.dismiss();
            }
            mExitMarketDialog.dispose();
            mExitMarketDialog = null;
        }

        if(mEnterMarketDialog!=null) {
            if (mEnterMarketDialog.isShowing()) {
                mEnterMarketDialog.dismiss();
            }
            mEnterMarketDialog.dispose();
            mEnterMarketDialog = null;
        }

        mEnterMarketRule = null;
        mExitMarketRule = null;
    }
    public void getAlbumList(String categoryCode,int index,int PageSize){
        // The categoryCode parameter is the album category code and hides the field of the same
        // name. The album wall becomes the only visible content, with its first-focus id as the
        // list's right target.
        if(categoryItemAlbumFocusId == -1) categoryItemAlbumFocusId = R.id.content_poster_album3;
        setCategoryRightFocusId(categoryItemAlbumFocusId);
        recommendView.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.VISIBLE);
        videoContentHolder.setVisibility(View.INVISIBLE);
        OttDataManager.INSTANCE.queryAlbumList(categoryCode,index,PageSize,albumListCallBack);
    }
    protected void onAlbumPosterDataResult(AlbumListResult albumListResult){
        // The total is set before the page is added. Marking the data as loaded lets the marketing
        // dialogs show.
        mAlbumHolder.setTotalSize(albumListResult.getTotalCount());
        mAlbumHolder.addData(albumListResult.getPageIndex(),
                albumListResult.getPageSize(), albumListResult.getTotalCount(),
                albumListResult.getAlbums());
        mLoadVideoDataResult = true;
    }
}
