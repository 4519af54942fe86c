/*
 * Looks up videos for one keyword taken from the launching intent and shows the results as a paged
 * poster wall. `onCreate` and `onNewIntent` read the keyword, then build or reset the wall. If
 * `LoaderProxy` is already loaded they fetch at once; otherwise `onLoaded` fetches once the loader
 * reports. `getData` searches for page `mPageIndex`, and `programmeCallBack` hands the result to
 * `showResult` or `showResultDelayed`, which add that page to the wall and focus its first poster.
 * The wall then drives further loading through `onNextPage` and the page label through
 * `showIndex`, and a poster click is turned into an activity start by `jumpToTarget`.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

public class PersonalVideoActivity extends OnlineVideoBaseActivity implements View.OnFocusChangeListener, ILoader.ILoaderListener, OnFocusedViewAnimationExecutor, OnPageChangedListener, OnPosterClickListener, PageIndexListener {
    private MultiPosterWallImplWithAdapter<Item> mVideoContentHolder;
    /**
     * One-based number of the page the next `getData` call asks for; `initData` resets it to 1 and
     * `requestNextPage` overwrites it.
     */
    private int mPageIndex = 1;
    /**
     * Search term sent by `getData`, also shown as the page title by `setPageTitle`.
     */
    private String mKeyWord;
    private TextView mPageIndexTextView;
    private TextView mEmptyView;
    private FocusAnimationUtils mFocusAnimationUtils;

    /**
     * A null result is dropped with no change to the screen, so the full-screen loading stays
     * visible. A failed result shows an error dialog and exits, with the server code and message
     * converted to display text.
     */
    private EpgDataCallBackWithParam programmeCallBack = new EpgDataCallBackWithParam() {
        @Override
        public void onReceiveEpgData(BesTVResult result, Object... objects) {
            if (result != null) {
                if (!result.isSuccessed()) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                    return;
                }
                // On devices reported as poor performers, display is deferred by 500 ms through
                // `showResultDelayed`; otherwise it happens immediately.
                if (DeviceUtils.isPoorPerformanceDevice()) {
                    showResultDelayed(result);
                } else {
                    showResult(result);
                }
            }
        }
    };

    /**
     * Casts the result object to `SearchResult` and resets the focus animation before the wall's
     * contents change. With a total of zero or less it only reveals the empty view and leaves the
     * wall untouched. Otherwise the returned page is added at its own page index.
     */
    private void showTopicAlbumPoster(BesTVResult result) {
        SearchResult ret = (SearchResult) result.getResultObj();

        if (mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }

        int totalCount = ret.getTotalCount();
        LogUtils.showLog("PersonalVideoActivity", "showTopicAlbumPoster,totalCount=%d", totalCount);

        if (totalCount <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        int pageIndex = ret.getPageIndex();
        int pageSize = ret.getPageSize();
        List<Item> items = ret.getItems();

        // The total size is set before `addData` so the wall knows the full extent when it places
        // this page's items.
        mVideoContentHolder.setTotalSize(totalCount);
        mVideoContentHolder.addData(pageIndex, pageSize, totalCount, items);

        final View firstView = mVideoContentHolder.getTrueChildAt(0);
        if (firstView == null) {
            return;
        }

        // The focus request is posted to the view's queue, so it runs after the current call
        // returns instead of during the data update.
        firstView.post(new Runnable() {
            @Override
            public void run() {
                firstView.requestFocus();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("PersonalVideoActivity", " onCreate");
        // Inflated with no parent; `setContentView` then attaches it, and the root is reused as
        // the container for `FocusAnimationUtils`.
        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_personal_video, null);
        ImageUtils.loadRes(R.drawable.ic_item_background, mainView);
        setContentView(mainView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);

        // The keyword must be read before any fetch, and the wall must exist before a result
        // arrives, because `showResult` checks `isInited` on it.
        initData();
        initView();

        // Both branches end in `setPageTitle` plus `getData`, either now or later from `onLoaded`.
        if (LoaderProxy.getInstance().isLoaded()) {
            setPageTitle();
            getData();
        } else {
            LoaderProxy.getInstance().startLoader(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("PersonalVideoActivity", " onNewIntent");
        // Replaces the stored intent so `initData` reads the new extras instead of those of the
        // first launch.
        setIntent(intent);

        initData();
        // The existing wall is cleared of views and data rather than rebuilt, so pages from the
        // previous keyword do not mix with the new ones.
        resetView();

        if (LoaderProxy.getInstance().isLoaded()) {
            setPageTitle();
            getData();
        } else {
            LoaderProxy.getInstance().startLoader(this);
        }
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    private void resetView() {
        mPageIndexTextView.setText("");

        mVideoContentHolder.clear();
        mVideoContentHolder.clearData();
    }

    /**
     * The first non-empty extra wins, in the order "videoAcotrName", "videoDirectorName", "param".
     * For example, an intent carrying only "param" = "X" yields keyword "X". If none is set, the
     * activity finishes, and the page index always restarts at 1.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mKeyWord = intent.getStringExtra("videoAcotrName");
        mPageIndex = 1;

        if (TextUtils.isEmpty(mKeyWord)) {
            mKeyWord = intent.getStringExtra("videoDirectorName");
        }
        if (TextUtils.isEmpty(mKeyWord)) {
            mKeyWord = intent.getStringExtra("param");
        }

        if (TextUtils.isEmpty(mKeyWord)) {
            finish();
        }
    }

    private void initView() {
        mPageIndexTextView = (TextView) findViewById(R.id.tv_page);

        //EmptyView
        mEmptyView = (TextView) findViewById(R.id.tv_empty);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.channel_layout);
        Resources res = getResources();
        PosterWallParams params = new PosterWallParams(2,
                5, res.getDimensionPixelOffset(R.dimen.item_media_poster_wall_item_height), res.getDimensionPixelOffset(R.dimen.item_media_poster_wall_item_width));

        // Item height and width for the wall come from dimension resources.
        ItemPosterWallAdapter adapter = new ItemPosterWallAdapter(params);
        mVideoContentHolder = new MultiPosterWallImplWithAdapter<Item>(this, adapter);
        // This activity receives the wall's page-index, page-change and poster-click callbacks,
        // implemented below.
        mVideoContentHolder.setPageIndexListener(this);
        mVideoContentHolder.setOnPageChangedListener(this);
        mVideoContentHolder.setOnItemClickListener(this);
        mVideoContentHolder.setLeftFocusId(R.id.tag_grid_item);

        mVideoContentHolder.setVisibility(View.VISIBLE);
        mVideoContentHolder.setGridFocusedViewAnimationExecutor(this);
        frameLayout.addView(mVideoContentHolder, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Stays visible until a successful display path calls `hideFullScreenLoading`.
        showFullScreenLoading();
    }

    private void setPageTitle() {
        if (!TextUtils.isEmpty(mKeyWord)) {
            ((TextView) findViewById(R.id.tv_title)).setText(mKeyWord);
        }
    }

    private void getData() {
        // Requests 10 items per page for the current keyword and page; the two flag strings are
        // passed through unchanged.
        SearchKeyParams keyParams = new SearchKeyParams(mKeyWord, mPageIndex, 10, "0000000010000111", "000000001100");

        OttDataManager.INSTANCE.searchProgramme(keyParams,
                programmeCallBack);
    }

    /**
     * If the wall is not initialised, the result is not shown; an error dialog is shown and the
     * activity exits.
     */
    private void showResult(BesTVResult result) {
        if (mVideoContentHolder.isInited()) {
            hideFullScreenLoading();
            showTopicAlbumPoster(result);
        } else {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
        }
    }

    private void showResultDelayed(final BesTVResult result) {
        //在性能差的设备上延迟500ms再加载布局
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoContentHolder.isInited()) {
                    hideFullScreenLoading();
                    showTopicAlbumPoster(result);
                } else {
                    // Unlike `showResult`, this failure path also passes the server code and
                    // message to the dialog.
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),result.getResultMsg()));
                }
            }
        }, 500L);
    }

    @Override
    public void executeFocusedViewAnimation(View view, boolean hasFocus) {
        if (view == null || view.getContext() == null) {
            return;
        }

        TextView posterTitle = (TextView) view.findViewById(R.id.tv_topic_name);
        if (posterTitle != null) {
            posterTitle.setSelected(hasFocus);
        }

        if (hasFocus) {
            mFocusAnimationUtils.setFocusAnimation(view);
        } else {
            mFocusAnimationUtils.resetFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null || v.getContext() == null) {
            return;
        }

        if (hasFocus) {
            mFocusAnimationUtils.setFocusAnimation(v);
        } else {
            mFocusAnimationUtils.resetFocus();
        }
    }

    @Override
    public void onPosterClick(View view) {
        Object tagClicked = view.getTag();
        if (tagClicked == null) {
            return;
        }

        Item item = (Item) tagClicked;
        String uri = item.getUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isFromSearch", true);
        String title = item.getTitle();
        if (title != null) {
            intent.putExtra("item_title", title);
        }
        jumpToTarget(uri, intent);
    }

    /**
     * Splits the uri on ':' into action, param and activityId. For example, "a.b.OPEN:42:7" gives
     * action "a.b.OPEN", param "42" and activityId "7"; a uri with no ':' leaves param and
     * activityId null. Returns 0 only when the activity starts, and -1 otherwise.
     */
    private int jumpToTarget(String uri, Intent intent) {
        LogUtils.debug("uriForward :" + uri);
        /**
         uri 是格式为activity_name:param:activityId的字符串
         */
        String actionName = null;
        String param = null;
        String activityId = null;

        String[] parts = uri.split(":");
        if ((null != parts) && (parts.length > 0)) {
            if (parts.length > 2) {
                activityId = parts[2];
            }
            if (parts.length > 1) {
                param = parts[1];
            }
            if (parts.length > 0) {
                actionName = parts[0];
            }
        } else {
            LogUtils.debug("the uri is null or empty");
        }

        // Without an action name there is nothing to start, so the method falls through to return
        // -1.
        if (!TextUtils.isEmpty(actionName)) {
            try {
                LogUtils.debug("the uri detail is: actionName=" + actionName + ",param="
                        + param + ",activityId=" + activityId);
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setAction(actionName);
                intent.putExtra("param", param);
                intent.putExtra("activityId", activityId);
                // Needed when starting from a non-activity context, and it places the target in a
                // task according to its launch settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean startSucess = uiutils.startActivitySafely(this,intent);
                if(startSucess){
                    return 0;
                }
            } catch (Exception ex) {
                LogUtils.debug("start activity fail , actionName is =" + actionName);
                ex.printStackTrace();
            }
        } else {
            LogUtils.debug("the uri actionName is null or empty");
        }
        return -1;
    }

    @Override
    public void onNextPage(int index, int totalDataSize, int currentDataSize, int pageSize) {
        LogUtils.debug("onNextPage = " + String.valueOf(index));
        requestNextPage(index);
    }

    private void requestNextPage(int pageIndex) {
        mPageIndex = pageIndex;
        getData();
    }

    @Override
    public void showIndex(int currentIndex, int totalPageCount, int pageSize) {

        View previousIndex = findViewById(R.id.txt_page_previous_index);
        View nextIndex = findViewById(R.id.txt_page_next_index);

        previousIndex.setVisibility(View.VISIBLE);
        nextIndex.setVisibility(View.VISIBLE);

        int num = totalPageCount % pageSize == 0 ? 0 : 1;
        int totalIndex = totalPageCount / pageSize + num;

        int currentIndx = 0;
        if (totalIndex != 0) {
            currentIndx = currentIndex;
        }

        currentIndex = currentIndx;

        // The previous arrow is hidden on the first page; the next arrow is shown only while
        // `currentIndex` is below the page count.
        if (currentIndex <= 1) {
            previousIndex.setVisibility(View.INVISIBLE);
        }
        if (currentIndex < totalIndex) {
            nextIndex.setVisibility(View.VISIBLE);
        } else {
            nextIndex.setVisibility(View.INVISIBLE);
        }

        mPageIndexTextView.setVisibility(View.VISIBLE);
        mPageIndexTextView.setText(String.format(getString(R.string.fmt_page_index), currentIndex, totalIndex));

        // The arrow listeners are reassigned on every call; clicks page the wall up or down.
        previousIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoContentHolder.pageUp();
            }
        });
        previousIndex.setOnHoverListener(new VoiceHoverListenerImpl(1));
        nextIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoContentHolder.pageDown();
            }
        });
        nextIndex.setOnHoverListener(new VoiceHoverListenerImpl(1));
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:PersonalVideoActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("PersonalVideoPage");
        qosLog.setPageType(2);
        qosLog.setContentType(1);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy mQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        mQosManagerProxy.send(qosLog);
    }

    @Override
    public void onInfo(int code, String desc) {

    }

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onLoaded(Object o) {
        setPageTitle();
        getData();
    }
}
