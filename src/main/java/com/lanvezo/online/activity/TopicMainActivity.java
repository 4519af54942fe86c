/*
 * Shows a topic screen with a category list on the left and a paged three-by-three album poster
 * wall on the right, plus marketing dialogs on entry and on back press. onCreate binds the
 * presenter, reads a category code from the intent, builds the views and asks the model for
 * categories. showSubTopicCategories picks the starting category and requests its first page of
 * nine albums. showTopicAlbumPoster fills the wall and then looks up the enter and exit marketing
 * rules for that category. Focusing a category reloads the wall after a short delay, and clicking
 * a poster opens a topic activity chosen by the album's template type; all delayed work goes
 * through mHandler, which onDestroy clears and nulls.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.NewTopicCategoryAdapter;
import com.lanvezo.online.presenter.TopicMainPresenter;
import com.lanvezo.online.widget.poster.adapter.AlbumPoserWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearParams;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

/**
 * Implements every listener interface itself, so the category list, the poster wall, the presenter
 * and the market cache all call back into this one object; onClick and isTailVisible are
 * registered but do nothing.
 */
public class TopicMainActivity extends OnlineVideoBaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TopicMainPresenter.Callback, MarketDataListener, TailVisibleListener, OnFocusedViewAnimationExecutor,
        OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    private LinearCategoryList<AlbumCategory> topicCategoryListView;
    private MultiPosterWallImplWithAdapter<Album> mMultiPoster;
    private NewTopicCategoryAdapter topicCategoryAdapter;
    private View forwardArrow;
    private View nextArrow;
    private ImageView listforwardArrow;
    private ImageView listnextArrow;
    private TextView pageIndexText;
    /**
     * Category whose albums are on the wall. getTopicByCategory compares it by identity to skip
     * reloads, and requestNextPage, the market rule lookups and the QoS log read it, so those
     * paths run only after a category has been chosen.
     */
    private AlbumCategory albumCategory;
    /**
     * Part of the intent extra before its first '#', or the whole extra when there is no '#'; null
     * when the extra is missing or empty.
     */
    private String categoryCode;
    private String categoryCodeHolder;
    private FocusAnimationUtils mFocusAnimationUtils;
    /**
     * Runs the delayed category load and the delayed enter dialog; onDestroy sets it to null, and
     * every post checks for null, so nothing is scheduled after destroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Pending category load; it is removed and replaced on every category focus so only the latest
     * one runs.
     */
    private Runnable mCategoryRunnable;
    private Runnable mEnterMarketRunnable;

    /**
     * Enter dialog is built from a type 8 rule and shown automatically; the exit dialog is built
     * from a type 9 rule and shown on back press.
     */
    private BesTVMarketDialog mEnterMarketDialog;
    private MarketRule mEnterMarketRule;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mExitMarketRule;
    /**
     * Set once the exit dialog has been shown, so the next back press leaves the page instead of
     * showing it again.
     */
    private boolean mCanExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before getData, because getData and requestNextPage get their model
        // through MvpHelper.getModel and skip the request when it returns null.
        MvpHelper.bind(this);

        final View mainView = LayoutInflater.from(this).inflate(2130968893, null);
        ImageUtils.loadRes(2130838210, mainView);
        setContentView(mainView);

        // Focus highlight is drawn over the whole root view; executeFocusedViewAnimation and
        // onAlbumPosterDataResult drive it.
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);

        // initData only records the category code, and it is used later when categories arrive;
        // initView must run before getData because the results write into the list and the wall it
        // creates.
        initData(getIntent());
        initView();

        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("Market:TopicMainActivity", "[onNewIntent]");
        super.onNewIntent(intent);
        // Dialogs and rules belong to the previous category, so they are disposed before the new
        // intent is parsed; the views and the current albumCategory are kept, and the wall reloads
        // only if the newly chosen category is a different object.
        destroyMarketDialog();

        MvpHelper.bind(this);
        initData(intent);

        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops both the pending category load and the pending
        // enter dialog show, so neither runs on a destroyed activity.
        super.onDestroy();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        destroyMarketDialog();

        MvpHelper.unBind(this);
    }

    /**
     * Dismisses a showing dialog before disposing it and clears the rules too; with the exit
     * dialog null, onBackPressed falls straight through to a normal back.
     */
    private void destroyMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[destroyMarketDialog]");

        if (mEnterMarketDialog != null) {
            if (mEnterMarketDialog.isShowing()) {
                mEnterMarketDialog.dismiss();
            }
            mEnterMarketDialog.dispose();
            mEnterMarketDialog = null;
        }

        if (mExitMarketDialog != null) {
            if (mExitMarketDialog.isShowing()) {
                mExitMarketDialog.dismiss();
            }
            mExitMarketDialog.dispose();
            mExitMarketDialog = null;
        }
        mEnterMarketRule = null;
        mExitMarketRule = null;
    }

    private void initView() {
        topicCategoryAdapter = new NewTopicCategoryAdapter();
        // Right focus from the list goes to the poster wall, and setLeftFocusId below sends left
        // focus from the wall back to the list.
        topicCategoryAdapter.setSelectedId(R.id.topicCategory);
        topicCategoryAdapter.setRightFocusId(R.id.imgVideoWall);
        topicCategoryListView = new LinearCategoryList<>(this, topicCategoryAdapter, new LinearParams(getResources()
                .getDimensionPixelOffset(2131363640)));
        topicCategoryListView.setOnCategoryClickListener(this);

        topicCategoryListView.setAutoScroll(true);
        topicCategoryListView.setTailVisibleListener(this);
        topicCategoryListView.setOnCategoryFocusChangeListener(this);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.topicCategoryLinearView);
        frameLayout.addView(topicCategoryListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Resources resources = getResources();
        // The three-by-three grid matches the page size of 9 that requestNextPage asks for.
        PosterWallParams posterWallParams = new PosterWallParams(3, 3, resources.getDimensionPixelOffset(2131363640),
                resources.getDimensionPixelOffset(2131363019));
        posterWallParams.setSmallImageScale(0.49056605f);
        AlbumPoserWallAdapter albumPoserWallAdapter = new AlbumPoserWallAdapter(posterWallParams);
        mMultiPoster = new MultiPosterWallImplWithAdapter<>(this, albumPoserWallAdapter);
        // The wall reports page numbers to showIndex, page requests to onNextPage, clicks to
        // onPosterClick and focus changes to executeFocusedViewAnimation.
        mMultiPoster.setPageIndexListener(this);
        mMultiPoster.setOnPageChangedListener(this);
        mMultiPoster.setOnItemClickListener(this);
        mMultiPoster.setLeftFocusId(R.id.topicCategory);
        mMultiPoster.setGridFocusedViewAnimationExecutor(this);
        ((FrameLayout) findViewById(R.id.videoWallLayout)).addView(mMultiPoster, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pageIndexText = (TextView) findViewById(R.id.pageIndex);
        forwardArrow = findViewById(R.id.forwardArrow);
        // Both wall arrows share onArrowClickListener, which tells them apart by view id.
        forwardArrow.setOnClickListener(onArrowClickListener);
        forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));
        nextArrow = findViewById(R.id.nextArrow);
        nextArrow.setOnClickListener(onArrowClickListener);
        nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));

        listforwardArrow = (ImageView) findViewById(R.id.listforwardArrow);
        listnextArrow = (ImageView) findViewById(R.id.listnextArrow);
        // Hover enter takes focus off any category item so that only the arrow looks highlighted;
        // it returns true only for hover enter and exit and leaves other events unhandled.
        listforwardArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean retVal = true;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listforwardArrow.setBackgroundResource(2130837524);
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        listforwardArrow.setBackgroundResource(2131755224);
                        break;

                    default:
                        retVal = false;
                        break;
                }

                return retVal;
            }
        });
        // Moves the selection up one item and stops at the top: from position 3 it focuses 2, and
        // from 0 it refocuses 0. The focus change reaches onFocusChange, which schedules the wall
        // reload.
        listforwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSelected = topicCategoryAdapter.getSelectedPosition();
                if (currentSelected > 0) {
                    topicCategoryListView.getListItem(currentSelected - 1).requestFocus();
                    topicCategoryListView.setSlectedPosition(currentSelected - 1);
                } else {
                    topicCategoryListView.getListItem(currentSelected).requestFocus();
                    topicCategoryListView.setSlectedPosition(currentSelected);
                }
            }
        });

        listnextArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean retVal = true;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listnextArrow.setBackgroundResource(2130837515);
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        listnextArrow.setBackgroundResource(2131755224);
                        break;

                    default:
                        retVal = false;
                        break;
                }
                return retVal;
            }
        });
        // Moves the selection down one item and stops at the last: with 5 categories, position 2
        // goes to 3, while position 4 stays at 4.
        listnextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSelected = topicCategoryAdapter.getSelectedPosition();
                if (currentSelected < topicCategoryAdapter.getCount() - 1) {
                    topicCategoryListView.getListItem(currentSelected + 1).requestFocus();
                    topicCategoryListView.setSlectedPosition(currentSelected + 1);
                } else {
                    topicCategoryListView.getListItem(currentSelected).requestFocus();
                    topicCategoryListView.setSlectedPosition(currentSelected);
                }
            }
        });
    }

    /**
     * The forward arrow pages the wall up and the next arrow pages it down; any other view id is
     * ignored.
     */
    private View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.forwardArrow) {
                mMultiPoster.pageUp();
            } else if (v.getId() == R.id.nextArrow) {
                mMultiPoster.pageDown();
            }
        }
    };

    /**
     * Clears focus only when the focused view is one of the category items (indexOfList returns 0
     * or more), so focus elsewhere on the screen is left alone.
     */
    private void clearCategoryFocus() {
        View currentView = getCurrentFocus();
        int index = topicCategoryListView.indexOfList(currentView);
        if (index >= 0) {
            currentView.clearFocus();
        }
    }

    /**
     * Shows the full-screen loader and asks for the category list, which comes back through
     * showSubTopicCategories.
     */
    private void getData() {
        showFullScreenLoading();

        TopicMainPresenter.Model model = MvpHelper.getModel(this, TopicMainPresenter.Model.class);
        if (model != null) {
            model.getTopicAlbumCategory();
        }
    }

    /**
     * Selects the first category whose code equals categoryCode and loads it, otherwise the one at
     * index 0. For example, an extra of "A12#x" gives code "A12": if A12 is at index 3, the list
     * selects 3 and loads it, and if it is absent, index 0 is loaded. A null or empty list shows
     * an error dialog and exits.
     */
    protected void onAlbumTypeDataResult(AlbumCategoryItem albumCategoryItem) {
        if (albumCategoryItem.getCategorys() != null && !albumCategoryItem.getCategorys().isEmpty()) {
            List<AlbumCategory> categoryList = albumCategoryItem.getCategorys();
            if (!TextUtils.isEmpty(categoryCode)) {
                boolean hasFind = false;
                for (AlbumCategory albumCategory : categoryList) {
                    if (categoryCode.equals(albumCategory.getCode())) {
                        topicCategoryListView.setListData(categoryList, categoryList.indexOf(albumCategory));
                        getTopicByCategory(albumCategory);
                        hasFind = true;
                        break;
                    }
                }
                if (!hasFind) {
                    topicCategoryListView.setListData(categoryList, 0);
                    getTopicByCategory(categoryList.get(0));
                }
            } else {
                topicCategoryListView.setListData(categoryList, 0);
                getTopicByCategory(categoryList.get(0));
            }
        } else {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
        }
    }

    protected void onAlbumPosterDataResult(AlbumListResult albumListResult) {
        // Refreshes the list's selected state and the focus highlight first, because the wall
        // content under the focus has just changed.
        topicCategoryListView.notifySelectedChange();
        if (mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }

        // Total size is set before the page's albums are added at their page index, so the wall
        // knows how many pages exist.
        mMultiPoster.setTotalSize(albumListResult.getTotalCount());
        mMultiPoster.addData(albumListResult.getPageIndex(), albumListResult.getPageSize(), albumListResult
                .getTotalCount(), albumListResult.getAlbums());

        LogUtils.debug("Market:TopicMainActivity", "[onAlbumPosterDataResult]");
        // Marketing rules are fetched after every page result, so each page load builds new
        // dialogs in the dialog fields.
        getMarketingData();
    }

    /**
     * Reloads only when a different category object is passed, so refocusing the current category
     * does nothing; the page index stays hidden until showIndex reports the new first page.
     */
    private void getTopicByCategory(AlbumCategory albumCategory) {
        if (this.albumCategory != albumCategory) {
            mMultiPoster.clear();
            this.albumCategory = albumCategory;
            pageIndexText.setVisibility(View.INVISIBLE);
            requestNextPage(1);
        }
    }

    /**
     * categoryCode is reset first, so a new intent without the extra does not keep the previous
     * code.
     */
    private void initData(Intent intent) {
        categoryCode = null;
        categoryCodeHolder = intent.getStringExtra("AlbumCategoryCode");
        if (!TextUtils.isEmpty(categoryCodeHolder)) {
            String[] strs = categoryCodeHolder.split("#");
            if (strs.length > 1) {
                categoryCode = strs[0];
            } else {
                categoryCode = categoryCodeHolder;
            }
        }
    }

    /**
     * Asks for nine albums of the current category at the given 1-based page; albumCategory must
     * already be set.
     */
    private void requestNextPage(int pageIndex) {
        showFullScreenLoading();

        TopicMainPresenter.Model model = MvpHelper.getModel(this, TopicMainPresenter.Model.class);
        if (model != null) {
            model.getTopicAlbum(albumCategory.getCode(), pageIndex, 9);
        }
    }

    /**
     * Only views tagged with an Album react. Template type 2 opens the news page; type 1 opens the
     * video-plus page when the extended type is 1 and the plain video page otherwise; type 3 opens
     * the mixed page; other types set no target class before startActivitySafely is called.
     */
    @Override
    public void onPosterClick(View itemView) {
        Object object = itemView.getTag();
        if (object != null && object instanceof Album) {
            Album album = (Album) object;
            Intent intent = new Intent();
            intent.putExtra("AlbumCode", album.getCode());
            intent.putExtra("BgImage", album.getBgPic());
            LogUtils.debug("TemplateType is : " + album.getTemplateType());

            if (2 == album.getTemplateType()) {
                intent.setClass(this, TopicNewsActivity.class);
            } else if (1 == album.getTemplateType()) {
                if (album.getExtendTemplateType() == 1) {
                    intent.setClass(this, TopicVideoPlusActivity.class);
                } else {
                    intent.setClass(this, TopicVideoActivity.class);
                }

            } else if (3 == album.getTemplateType()) {
                intent.setClass(this, TopicMixedActivity.class);
            }

            uiutils.startActivitySafely(this, intent);
        }
    }

    @Override
    public void onNextPage(int pag, int totalDataSize, int currentDataSize, int pageSize) {
        LogUtils.debug("onNextPage = " + String.valueOf(pag));
        requestNextPage(pag);
    }

    @Override
    public void showIndex(int currentPageIndex, int totalDataSize, int pageSize) {
        topicCategoryListView.notifySelectedChange();

        forwardArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);

        // Page count rounds up: 20 albums with a page size of 9 give 20 / 9 + 1 = 3 pages, and 18
        // give exactly 2. Page 1 hides the forward arrow and the last page hides the next arrow,
        // so a single page hides both.
        int pageCount = totalDataSize % pageSize == 0 ? (totalDataSize / pageSize) : (totalDataSize / pageSize + 1);
        if (currentPageIndex == 1) {
            forwardArrow.setVisibility(View.INVISIBLE);
        }
        if (currentPageIndex == pageCount) {
            nextArrow.setVisibility(View.INVISIBLE);
        }

        pageIndexText.setVisibility(View.VISIBLE);
        // The format string takes the current page and then the page count.
        pageIndexText.setText(String.format(getString(2131427958), currentPageIndex, pageCount));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void isTailVisible(boolean isTailVisible) {

    }

    @Override
    public void executeFocusedViewAnimation(final View view, final boolean isFocused) {
        // Ignores views without a context; gaining focus moves the shared highlight onto the view
        // and losing it resets the highlight.
        if (view != null && view.getContext() != null) {
            if (isFocused) {
                mFocusAnimationUtils.setFocusAnimation(view);
            } else {
                mFocusAnimationUtils.resetFocus();
            }
        }

    }

    @Override
    protected void setPageVisitedLogParam() {
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicMainActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("AlbumPage");
        qosLog.setPageType(2);
        qosLog.setContentType(2);
        qosLog.setContentCode("");
        if (albumCategory != null) {
            qosLog.setContentCategory(albumCategory.getCode());
        }
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosMgrProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosMgrProxy.send(qosLog);
    }

    @Override
    public void showSubTopicCategories(BesTVResult result) {
        // The presenter result is cast straight to AlbumCategoryItem and handed to the category
        // selection logic.
        AlbumCategoryItem albumCategoryItem = (AlbumCategoryItem) result.getResultObj();
        onAlbumTypeDataResult(albumCategoryItem);

    }

    @Override
    public void showTopicAlbumPoster(BesTVResult result) {
        LogUtils.debug("Market:TopicMainActivity", "[showTopicAlbumPoster]");
        // The result object is cast to AlbumListResult and goes through the same path as any later
        // page.
        AlbumListResult albumListResult = (AlbumListResult) result.getResultObj();
        onAlbumPosterDataResult(albumListResult);

    }

    @Override
    public void hideFullScreenLoading() {
        super.hideFullScreenLoading();

    }

    @Override
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType) {
        super.showErrorDialogAndExit(errorType);

    }

    @Override
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType, String epgMsg) {
        super.showErrorDialogAndExit(errorType, epgMsg);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            if (hasFocus) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof AlbumCategory) {
                    final AlbumCategory albumCategory = (AlbumCategory) tag;

                    if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                        if (hasFocus) {
                            // 播放跑马灯
                            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            // A repeat limit of -1 makes the marquee scroll without end while the
                            // item keeps focus.
                            textView.setMarqueeRepeatLimit(-1);
                            textView.setSelected(true);
                        } else {
                            // 停止跑马灯
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setMarqueeRepeatLimit(0);
                            textView.setSelected(false);
                        }
                    } else {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setMarqueeRepeatLimit(0);
                        textView.setSelected(false);
                    }

                    if (mHandler != null) {
                        // Debounces the wall reload: focusing A at 0 ms and B at 200 ms removes
                        // A's load, and only B loads, at 710 ms, so scrolling quickly through
                        // categories fetches only the one where focus stops.
                        mHandler.removeCallbacks(mCategoryRunnable);
                        mCategoryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                getTopicByCategory(albumCategory);
                            }
                        };
                        mHandler.postDelayed(mCategoryRunnable, 510);
                    }
                    // The list selection moves at once, even though the wall reload waits for the
                    // delay.
                    topicCategoryListView.setSelectedItem(tag);
                }
            } else {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMarqueeRepeatLimit(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is shown only if it exists, is not already showing, has finished loading
        // its page, says it should show, has not just been shown and the cache allows the rule.
        // Showing it consumes this back press and sets mCanExit, so the next back press exits.
        if (mExitMarketDialog != null && !mExitMarketDialog.isShowing() &&
                mExitMarketDialog.isPageLoadFinished() && mExitMarketDialog.shouldShow()
                && !mCanExit && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)) {
            mExitMarketDialog.show();
            mCanExit = true;
            // Tells the cache that the rule has been shown.
            MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
        } else {
            // mCanExit is cleared on every real exit path, so a later visit starts with the dialog
            // allowed again.
            mCanExit = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onMarketDataChange() {
        LogUtils.debug("Market:TopicMainActivity", "[onMarketDataChange]");
        getMarketingData();
    }

    private void getMarketingData() {
        LogUtils.debug("Market:TopicMainActivity", "[getMarketingData]");
        // 8: enter rule, 9: exit rule
        getMarketingRule(8);
        getMarketingRule(9);

    }

    /**
     * The lookup is keyed by rule type and the current category code, and this activity is passed
     * as the MarketDataListener. A rule found builds a dialog for that type; a null rule is only
     * logged and leaves the existing dialog in place; a failure clears that type's dialog and
     * rule.
     */
    private void getMarketingRule(int type) {
        String categoryCode = albumCategory.getCode();
        LogUtils.debug("Market:TopicMainActivity", "[getMarketingRule], categoryCode: " +
                categoryCode + ", type: " + type);
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, categoryCode, "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                LogUtils.debug("Market:TopicMainActivity", "[onReceiveMarketDataSuccess]");
                if (rule != null) {
                    initMarketingDialog(rule, type);
                } else {
                    LogUtils.error("Market:TopicMainActivity", " receive market rule but rule is null !!");
                }
            }

            @Override
            public void onReceiveMarketDataFail(int errorCode) {
                LogUtils.error("Market:TopicMainActivity", ">> @ onReceiveMarketDataFailed");
                resetMarketingDialog(type);
            }
        }, this);

    }

    /**
     * A new dialog is created on every call and starts loading its page immediately. Only the
     * enter dialog schedules an automatic show; the exit dialog waits for a back press; any type
     * other than 8 or 9 is only logged.
     */
    private void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:TopicMainActivity", "[initMarketingDialog], type = " + type + ", rule = " + rule);

        if (type == 8) {
            mEnterMarketDialog = new BesTVMarketDialog(this);
            mEnterMarketRule = rule;
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.setCurrentCategoryCode(albumCategory.getCode());
            mEnterMarketDialog.loadUrl();
            delayToShowEnterMarketDialog();
        } else if (type == 9) {
            mExitMarketDialog = new BesTVMarketDialog(this);
            mExitMarketRule = rule;
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.setCurrentCategoryCode(albumCategory.getCode());
            mExitMarketDialog.loadUrl();
        } else {
            LogUtils.debug("Market:TopicMainActivity", ">> @ initMarketingDialog, unsupported type: " + type);
        }
    }


    /**
     * Clears the fields for one type without dismissing, so onBackPressed and
     * showEnterPosterMarketDialog then see no dialog for it.
     */
    private void resetMarketingDialog(int type) {
        LogUtils.debug("Market:TopicMainActivity", ">> @ resetMarketingDialog, type = " + type);
        if (type == 8) {
            mEnterMarketRule = null;
            mEnterMarketDialog = null;
        } else if (type == 9) {
            mExitMarketRule = null;
            mExitMarketDialog = null;
        }
    }

    /**
     * Runs after the delay, so it checks again that the activity is still alive. If the dialog's
     * page has not finished loading by then, the dialog is not shown, and nothing here tries
     * again.
     */
    private void showEnterPosterMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[showEnterPosterMarketDialog]");
        if (ImageUtils.isActivityFinished(TopicMainActivity.this)) {
            LogUtils.debug("Market:TopicMainActivity", "[showEnterPosterMarketDialog], activity finished");
        } else if (mEnterMarketDialog != null && !mEnterMarketDialog.isShowing() &&
                mEnterMarketDialog.isPageLoadFinished() && mEnterMarketDialog.shouldShow() &&
                MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)) {
            LogUtils.error("Market:TopicMainActivity", "[showEnterPosterMarketDialog], show...");
            mEnterMarketDialog.show();
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
        }
    }

    private void delayToShowEnterMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[delayToShowEnterMarketDialog]");
        if (mHandler != null) {
            // Cancels any earlier pending show, so only the newest enter dialog's three-second
            // timer runs.
            mHandler.removeCallbacks(mEnterMarketRunnable);
            mEnterMarketRunnable = new Runnable() {
                @Override
                public void run() {
                    showEnterPosterMarketDialog();
                }
            };
            mHandler.postDelayed(mEnterMarketRunnable, 3000L);
        }
    }
}
