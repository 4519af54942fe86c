/*
 * Plays the items of a paged news album in a player screen. In small-screen mode a paged list sits
 * under a small video view; when started with isFullScreen, playback is full screen with a
 * scrollable top list instead. Pages are fetched by requestNewsData and merged by bindData into
 * albumItems, and tailIndex and headIndex bound the window of pages loaded so far; the tag passed
 * along decides whether an arriving page only moves focus or starts an item. Playing an item runs
 * through queryPlayUrlByAlbumItem, playurlCallBack and videoPlayUrl, which may put pre-roll ads in
 * front of the URL. Ad state is written to SharedPreferences in onStop and read back in initData,
 * and onEnd moves playback on to the next item or page.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.AlbumItemAdapter;
import com.lanvezo.online.adapter.TopicTopViewItemAdapter;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.online.view.TopViewInTopicNews;
import com.lanvezo.online.widget.linearpage.LinearPageInTopicNews;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.linearpage.listener.OnUpDownListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sub topic video detail window
 */
public class TopicNewsActivity extends BestvBasePlayer implements
        TopViewInTopicNews.OnPositionListener, OnItemClickListener,
        OnUpDownListener, OnPageChangedListener, PageIndexListener {
    private static final String LOG_TAG = "TopicNewsActivity";
    private List<AlbumItem> albumItems;
    private LinearPage linearPage;
    private View frontArrow;
    private View nextArrow;
    private AlbumItem albumItem;
    protected TopicTopViewItemAdapter topicTopViewItemAdapter;
    private AlbumItemAdapter albumItemAdapter;
    private boolean isFullScreen;
    /**
     * Play URLs already resolved, keyed by AlbumItem. getUrlFromCache both reads and fills it, so
     * replaying an item skips the URL request.
     */
    private final Map<AlbumItem,String> playUrlCache = new HashMap<>();
    /**
     * Set when clicking the item already playing switches to full screen. onKeyUp then swallows
     * the following D-pad or enter key-up and clears the flag.
     */
    private boolean switchOnKeyDownFlag = false;
    private String albumItemCode;
    private String albumParentCode;
    private String mCategoryCode;
    private String mItemCode;
    private String mTitle;
    private String mCode;
    /**
     * headIndex is the next page after the loaded window and tailIndex the next page before it.
     * Both start at the intent's index, so no page counts as loaded until bindData moves them
     * apart: with index 3, page 3 arriving leaves tail 2 and head 4.
     */
    private int headIndex;
    private int tailIndex;
    /**
     * Set by onEnd in small-screen mode once the last item of the last page has ended. Clicking
     * the item that was playing then restarts it instead of only going full screen.
     */
    private boolean allItemPlayFinished = false;
    /**
     * Set by stopPlay and checked once by onStart, which then replays the item at currentPosition.
     */
    private boolean screenSaving = false;
    private int index;
    private int pageSize;
    /**
     * Position in albumItems to resume at. It is read from the intent in full-screen mode and
     * saved by stopPlay.
     */
    private int currentPosition;

    /**
     * Plays since the last pre-roll ad. loadAD reads and increments it, and user selections reset
     * it to 0.
     */
    private int mCount = 0;
    /**
     * Ads are loaded and put into the playlist only when this equals "1".
     */
    private String AD_SWITCH = "";
    /**
     * True from onAdPlayStart until onAdPlayFinished. It is persisted by saveADState so that a
     * restarted screen shows the ad again, and while it is set, up and down in full screen do not
     * open the top list.
     */
    private boolean AD_LOCK = false;

    boolean isFromTopicMixed = false;

    /**
     * Copy of the first loaded pre-roll ad. It is persisted together with AD_LOCK so that loadAD
     * can rebuild the ad after a restart when no fresh ad list is loaded.
     */
    private String last_advertisingId = "";
    private String last_uri = "";
    private int last_duration = 0;
    private String last_provider = "";

    /**
     * Item and category codes of the last URL request in single-URL mode. They are passed to the
     * ad load and to the ad start and finish reports.
     */
    private String AdItemCode = "";
    private String AdCategoryCode = "";

    /**
     * Turns the small-screen list one page back or forward when one of its arrow views is clicked.
     */
    private View.OnClickListener arrowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.front_arrow) {
                linearPage.pageUp();
            } else if (v.getId() == R.id.next_arrow) {
                linearPage.pageDown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        initData(getIntent());
        getData();
        initView();
        setMediaViewLayoutParamsSmall(getMediaViewLayoutParam());
        switchPlayerScreen(isFullScreen);
    }

    @Override
    protected void onStop() {
        LogUtils.debug(LOG_TAG, "into onStop");
        // Ad state is saved before stopping so that initData can restore it when the screen comes
        // back.
        saveADState();
        super.onStop();
    }

    /**
     * Writes AD_LOCK and the four last_ ad fields into the topicnews_adlock preferences. apply
     * writes them in the background, and initData reads the same keys.
     */
    private void saveADState() {
        LogUtils.debug(LOG_TAG, "saveADState,AD_LOCK="+AD_LOCK);
        SharedPreferences settings = TopicNewsActivity.this.getSharedPreferences(
                "topicnews_adlock", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ad_lock", AD_LOCK);
        editor.putString("advertisingId", last_advertisingId);
        editor.putString("uri", last_uri);
        editor.putInt("duration", last_duration);
        editor.putString("provider", last_provider);
        editor.apply();
    }

    @Override
    protected void onStart() {
        LogUtils.debug(LOG_TAG, "into onStart");
        super.onStart();
        // Resuming after stopPlay: full-screen mode goes through onPositionKeyDown and
        // small-screen mode through autoToPosition. Both only start an item that differs from the
        // current one, and stopPlay has cleared albumItem and albumItemCode so that the saved item
        // passes that check.
        if (screenSaving) {
            LogUtils.debug(LOG_TAG, "into onStart, from Screen Saver");
            screenSaving = false;
            if (isFullScreen) {
                LogUtils.debug(LOG_TAG, "into onStart, full screen");
                onPositionKeyDown(currentPosition);
            } else {
                LogUtils.debug(LOG_TAG, "into onStart, small screen");
                autoToPosition(currentPosition);
            }
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(LOG_TAG, "into onRestart");
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new extras are read, the list is emptied and pages are fetched again. initView is
        // not run again, so the small-screen adapter keeps the LinearPageParams built with the
        // first pageSize.
        LogUtils.debug(LOG_TAG, "into onNewIntent");
        super.onNewIntent(intent);
        screenSaving = false;
        initData(intent);
        resetAllView();
        getData();
    }

    /**
     * Empties albumItems and refreshes the top adapter, then drops the child views of the
     * small-screen list when that list exists.
     */
    private void resetAllView() {
        albumItems.clear();
        topicTopViewItemAdapter.notifyDataSetChanged();
        if (linearPage != null) {
            linearPage.removeAllViews();
        }
    }

    /**
     * index defaults to 1. tailIndex and headIndex both start at it, so hasThePageData is false
     * for every page until one is bound. In full-screen mode the extras name the first item to
     * play and the position to focus. A pageSize of 0 or less falls back to 10. Ad state is
     * restored from the keys saveADState writes, and the ad counter is reset.
     */
    private void initData(Intent intent) {
        isFullScreen = intent.getBooleanExtra("isFullScreen", false);
        isFromTopicMixed = intent.getBooleanExtra("fromTopicMixed", false);
        index = intent.getIntExtra("index", 1);
        tailIndex = index;
        headIndex = index;
        if (isFullScreen) {
            currentPosition = intent.getIntExtra("currentPosition", 0);
            albumItemCode = intent.getStringExtra("albumItemCode");
            albumParentCode = intent.getStringExtra("albumParentCode");
            mTitle = intent.getStringExtra("albumItemTitle");
            ((TopViewInTopicNews) mTopContainer).setTitle(intent
                    .getStringExtra("albumItemTitle"));
        }
        pageSize = intent.getIntExtra("pageSize", 10);
        pageSize = pageSize > 0 ? pageSize : 10;

        mCategoryCode = intent.getStringExtra("AlbumCategoryCode");
        mItemCode = intent.getStringExtra("AlbumCode");
        mCode = mItemCode;

        SharedPreferences settings = TopicNewsActivity.this.getSharedPreferences(
                "topicnews_adlock", MODE_PRIVATE);
        AD_LOCK = settings.getBoolean("ad_lock", false);
        last_advertisingId = settings.getString("advertisingId", "");
        last_uri = settings.getString("uri", "");
        last_duration = settings.getInt("duration", 0);
        last_provider = settings.getString("provider", "");

        // The ad switch comes from a local module service value, and queryPlayUrl and videoPlayUrl
        // compare it with "1".
        AD_SWITCH = AuthenProxy.getInstance().getLocalModuleService("TM_NEWS_AD_SWITCH");
        resetAdCount();
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    private void initView() {
        // Both adapters are built over albumItems, which bindData fills before notifying them.
        albumItems = new ArrayList<>();
        topicTopViewItemAdapter = new TopicTopViewItemAdapter(albumItems);
        ((TopViewInTopicNews)mTopContainer).setAdapter(topicTopViewItemAdapter);
        // The paged list, its arrows and the touch handler exist only in small-screen mode. In
        // full-screen mode linearPage stays null, and the null checks elsewhere rely on that.
        if (!isFullScreen) {
            linearPage = (LinearPage) findViewById(R.id.categoryLv);
            linearPage.setBackgroundResource(R.drawable.wrap_bg);
            LinearPageParams linearPageParams = new LinearPageParams(pageSize);
            albumItemAdapter = new AlbumItemAdapter(linearPageParams, albumItems);
            linearPage.setAdapter(albumItemAdapter);
            linearPage.setOnItemClickListener(this);
            linearPage.setPageIndexListener(this);
            linearPage.setOnPageChangedListener(this);
            linearPage.setOnUpDownListener(this);

            frontArrow = findViewById(R.id.front_arrow);
            frontArrow.setOnClickListener(arrowOnClickListener);
            nextArrow = findViewById(R.id.next_arrow);
            nextArrow.setOnClickListener(arrowOnClickListener);

            // A touch on the video while it plays full screen pauses it. Returning false in every
            // case lets the event go on to other handlers.
            mMediaview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && isFullScreenPlay()) {
                        mStateMachine.pause();
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    private void getData() {
        // Full-screen mode starts the intent's item at once and fetches the page with tag 1002,
        // which then focuses and plays currentPosition. Small-screen mode uses tag 1000, and page
        // 1 with that tag clicks its first row.
        if (isFullScreen) {
            queryPlayUrl(albumParentCode, albumItemCode);
            requestNewsData(index, 1002);
            hideDialog();
        } else {
            requestNewsData(index, 1000);
        }
    }

    /**
     * Shows the loading dialog and asks for page index of album mCode with pageSize items. A null
     * result, a failure or an empty page shows an error dialog, which also stops the player.
     * Otherwise the background is shown and the items are bound with the given tag.
     */
    private void requestNewsData(int index, final int tag) {
        showLoadingDialog();
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2,
                index, pageSize, new EpgDataCallBack() {
                    @Override
                    public void onReceiveEpgData(BesTVResult besTVResult) {
                        hideDialog();
                        if (besTVResult != null && besTVResult.isSuccessed()) {
                            AlbumItemListResult result = (AlbumItemListResult) besTVResult
                                    .getResultObj();
                            if (result == null || result.isEmpty()) {
                                showErrorDialog(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                            } else {
                                showBg(result);
                                bindData(result, tag);
                            }
                        } else if (besTVResult == null) {
                            showErrorDialog(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                        } else {
                            showErrorDialog(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                                    besTVResult.getResultCode(), besTVResult.getResultMsg());
                        }
                    }
                });
    }

    private void showLoadingDialog() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    /**
     * Size and top-left margins of the small video view, taken from dimension resources.
     */
    private RelativeLayout.LayoutParams getMediaViewLayoutParam(){
        Resources resources = getResources();
        int height = resources.getDimensionPixelSize(R.dimen.media_view_tiny_height);
        int width = resources.getDimensionPixelSize(R.dimen.media_view_tiny_width);
        int leftMargin = resources.getDimensionPixelSize(R.dimen.media_view_tiny_left_margin);
        int topMargin = resources.getDimensionPixelSize(R.dimen.media_view_tiny_top_margin);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.setMargins(leftMargin, topMargin, 0, 0);
        return param;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup root) {
        // Full-screen mode has no bottom container.
        return isFullScreen ? null: new LinearPageInTopicNews(this);
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup root) {
        // The top list starts hidden. It reports chosen positions, and requests for more pages,
        // back to this activity through OnPositionListener.
        TopViewInTopicNews topicViewInTopicNews = new TopViewInTopicNews(this);
        topicViewInTopicNews.hide();
        topicViewInTopicNews.setOnPositionListener(this);
        return topicViewInTopicNews;
    }

    /**
     * A page counts as loaded only when it lies strictly between tailIndex and headIndex and the
     * list is not empty. Example: after page 3 is bound, tail 2 and head 4 make page 3 the only
     * loaded page, so bindData ignores a second copy of it.
     */
    private boolean hasThePageData(int theIndex){
        LogUtils.debug(String.format("hasThePageData theIndex=%1$d;tailIndex=%2$d;headIndex=%3$d",theIndex,tailIndex,headIndex));
        return (theIndex > tailIndex)&&(theIndex < headIndex)&&!albumItems.isEmpty();
    }

    /**
     * Merges one arriving page into albumItems unless it is already loaded, then acts on the tag.
     * Tag 1002 focuses and plays currentPosition. Tag 1001 plays a chosen item of the new page.
     * Tag 1000 only moves focus, except that page 1 in small-screen mode clicks its first row.
     * Finally, the window edge the page matched moves outward.
     */
    protected void bindData(AlbumItemListResult result, final int what) {
        if (!hasThePageData(result.getPageIndex())) {
            LogUtils.debug("bindData receive index = " + result.getPageIndex());
            List<AlbumItem> datas = result.getAlbumItems();
            int index = result.getPageIndex();
            // In full-screen mode a page at tailIndex comes before the loaded ones and is
            // prepended; in small-screen mode every page is appended. The first page matches
            // tailIndex too, and is then simply inserted into the empty list.
            if (isFullScreen && index == tailIndex) {
                albumItems.addAll(0,datas);
            } else {
                albumItems.addAll(datas);
            }
            if (!isFullScreen && linearPage != null) {
                albumItemAdapter.setTotalSize(result.getTotalCount());
                linearPage.setPageIndex(result.getPageIndex());
                linearPage.notifyDataSetChange();
            }
            topicTopViewItemAdapter.setTotalLength(result.getTotalCount());
            if (what == 1002) {
                topicTopViewItemAdapter.setFocusePosition(currentPosition);
                onPositionKeyDown(currentPosition);
            } else if (what == 1001) {
                LogUtils.debug(String.format("Auto Page To Index = %1$d,tailIndex = %2$d", index, tailIndex));
                if (isFullScreen){
                    if (index == tailIndex) {
                        // The tail page was just prepended at positions 0 to pageSize - 1, so its
                        // last item, for example position 9 with pageSize 10, comes just before
                        // the previous first item.
                        int targetPosition = pageSize - 1;
                        onPositionKeyDown(targetPosition);
                        autoToPosition(targetPosition);
                    } else if (index == headIndex) {
                        // The head page starts right after the pages already loaded. Example:
                        // tailIndex 2, pages 3 and 4 loaded and page 5 arriving give (5 - 2 - 1) *
                        // 10 = 20.
                        int targetPosition = (result.getPageIndex() - tailIndex - 1) * pageSize;
                        autoToPosition(targetPosition);
                    }
                } else {
                    // Small-screen positions count from page 1, so page 3 with pageSize 10 starts
                    // at position 20.
                    int targetPosition = (result.getPageIndex() - 1) * pageSize;
                    autoToPosition(targetPosition);
                }
            } else if (what == 1000) {
                if (linearPage != null && !isFullScreen) {
                    // Page 1 in small-screen mode selects, focuses and clicks its first row, which
                    // starts playback through onItemClick.
                    if (result.getPageIndex() == 1 && linearPage.getChildCount() > 0) {
                        albumItemAdapter.setSelectedItem(datas.get(0));
                        linearPage.getChildAt(0).requestFocus();
                        onItemClick(linearPage.getChildAt(0));
                    } else {
                        linearPage.notifyDataSetChange();
                    }
                }
                // Focus in the top list goes to the last item of a prepended tail page or the
                // first item of an appended head page, using the same arithmetic as tag 1001.
                if (index == tailIndex) {
                    int targetPosition = pageSize - 1;
                    topicTopViewItemAdapter.setFocusePosition(targetPosition);
                    topicTopViewItemAdapter.notifyDataSetChanged();
                    ((TopViewInTopicNews) mTopContainer).scrollToPosition(targetPosition);
                } else if (index == headIndex){
                    int targetPosition = (result.getPageIndex() - tailIndex - 1) * pageSize;
                    topicTopViewItemAdapter.setFocusePosition(targetPosition);
                    topicTopViewItemAdapter.notifyDataSetChanged();
                    ((TopViewInTopicNews) mTopContainer).scrollToPosition(targetPosition);
                }
            }

            // The window widens on the side the page came in on. The first page matches both edges
            // and widens both: index 1 gives tail 0 and head 2.
            if (index == tailIndex) {
                tailIndex = index - 1;
            }
            if (index == headIndex) {
                headIndex = index + 1;
            }
            topicTopViewItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the album's background picture in top_bg_view, with focusepic_bg as placeholder. A
     * missing album or a blank URL leaves the view unchanged.
     */
    protected void showBg(AlbumItemListResult result) {
        Album album = result.getAlbum();
        if (album != null) {
            String bgUrl = album.getBgPic();
            if (!StringUtils.isTrimEmpty(bgUrl)) {
                ImageUtils.displayImageView(bgUrl,
                        (ImageView)findViewById(R.id.top_bg_view), R.drawable.focusepic_bg);
            }
        }
    }

    /**
     * Every error dialog also stops playback through onPlayerStop, which clears the playing title.
     */
    protected void showErrorDialog(ErrorType errorType) {
        DialogUtils.getInstance().showErrorDlg(this, errorType);
        onPlayerStop();
    }

    protected void showErrorDialog(ErrorType errorType, int errorCode, String errorMsg) {
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0,
                EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg));
        onPlayerStop();
    }

    protected void hideDialog() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof AlbumItem && !isFullScreenPlay()) {
            AlbumItem albumItem = (AlbumItem) tag;
            if (this.albumItem == albumItem && !allItemPlayFinished) {
                switchPlayerScreen(true);
                switchOnKeyDownFlag = true;
            } else {
                allItemPlayFinished = false;
                queryPlayUrlByAlbumItem(albumItem);
                topicTopViewItemAdapter.setAlbumItem(albumItem);
                updateIndex(albumItem);
                albumItemAdapter.setSelectedItem(albumItem);
                linearPage.notifyDataSetChange();
                resetAdCount();
            }
        }
    }

    /**
     * Writes the item's 1-based position and the adapter's total count into index_text through
     * play_time_format. An item not in albumItems leaves the text unchanged.
     */
    private void updateIndex(AlbumItem albumItem){
        if (albumItems != null && albumItemAdapter != null){
            int index = albumItems.indexOf(albumItem);
            int totalSize = albumItemAdapter.getTotalSize();
            TextView textView = (TextView) findViewById(R.id.index_text);
            if (-1 != index && textView != null){
                textView.setText(String.format(getString(R.string.play_time_format), index + 1, totalSize));
            }
        }
    }

    /**
     * Stops the current playback, makes the item current and plays a cached URL directly; only a
     * cache miss asks the server. The albumItem set here is the key that playurlCallBack later
     * caches under.
     */
    private void queryPlayUrlByAlbumItem(AlbumItem albumItem) {
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
        }
        LogUtils.debug(LOG_TAG, "into queryPlayUrlByAlbumItem");
        this.albumItem = albumItem;
        albumItemCode = albumItem.getItemCode();
        String playUrl = getUrlFromCache(albumItem,null);
        if (!TextUtils.isEmpty(playUrl)){
            videoPlayUrl(playUrl);
        } else {
            queryPlayUrl(albumItem.getParentCode(), albumItem.getItemCode());
        }
    }

    /**
     * In single-URL mode one item's URL is requested, and a pre-roll ad is loaded alongside when
     * ads are on. Otherwise the request carries the item plus the rest of its page from
     * getItemCodes. Both answers arrive in playurlCallBack.
     */
    private void queryPlayUrl(String parentCode, String itemCode) {
        if (isFullScreen) {
            albumItemCode = itemCode;
        }
        if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH){
            AdCategoryCode = parentCode;
            AdItemCode = itemCode;

            if ("1".equals(AD_SWITCH)) {
                AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PRE, adLoadListener, AdCategoryCode, AdItemCode);
            }

            OttDataManager.INSTANCE.getPlayUrl(parentCode,
                    itemCode, playurlCallBack);
        }else{
            List<String> itemCodes = getItemCodes(itemCode);
            OttDataManager.INSTANCE.getPlayUrl(parentCode,
                    itemCodes, playurlCallBack);
        }
    }

    private void resetAdCount() {
        mCount = 0;
    }

    /**
     * The persisted ad is usable only when all four fields are set and the duration is positive.
     */
    private boolean isLastADDataValid(){
        return !last_advertisingId.isEmpty()
            && !last_uri.isEmpty()
            && (last_duration>0)
            && !last_provider.isEmpty();
    }

    /**
     * While AD_LOCK is set, the ad goes into the playlist again, taken from the fresh list or else
     * from the persisted copy, and the counter becomes 1; if neither exists, no playlist is set
     * here. Otherwise counts 0 to 4 play without an ad, and count 5 plays the ads and restarts the
     * count. Example after a reset: plays one to five see counts 0 to 4 and get no ad. The sixth
     * sees 5, gets the ad and leaves the count at 1, so the next ad comes on the eleventh.
     */
    private void loadAD(String playUrl) {
        if (AD_LOCK) {
            if (videoAdResourceList != null && !videoAdResourceList.isEmpty()) {
                setM3UElementList(AdTools.INSTANCE
                        .buildM3UListWithAD(videoAdResourceList, playUrl));
            } else if (isLastADDataValid()){
                oneAdResourceList.clear();
                oneAdResourceList.add(new Advertising(last_advertisingId, last_uri, last_duration, last_provider));
                setM3UElementList(AdTools.INSTANCE
                        .buildM3UListWithAD(oneAdResourceList, playUrl));
            }
            mCount = 1;
        } else {
            // pre-roll ad only on every fifth play
            if (mCount % 5 == 0) {
                if (mCount == 0) {
                    setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(
                              emptyAdResourceList, playUrl));
                } else {
                    resetAdCount();
                    setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(
                         videoAdResourceList, playUrl));
                }
            } else {
                setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(
                        emptyAdResourceList, playUrl));
            }
            mCount++;
        }
    }

    @Override
    public void onAdPlayFinished(String adTime, String contentCode) {
        LogUtils.showLog(LOG_TAG, "onAdPlayFinished,contentCode=" + contentCode);
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE,
                contentCode, AdItemCode, AdCategoryCode, adTime, "2");
        AD_LOCK = false;
    }

    @Override
    public void onAdPlayStart(String contentCode) {
        LogUtils.showLog(LOG_TAG, "onAdPlayStart,contentCode=" + contentCode);
        AdProxy.INSTANCE.reportAdDisplayStart(ADTYPE.VIDEO_PRE,
                contentCode, AdItemCode, AdCategoryCode);
        AD_LOCK = true;
    }

    /**
     * Returns the item code followed by the codes after it up to the end of its page in
     * albumItems. Example with pageSize 10: an item at 13 adds positions 14 to 19 and stops at 20,
     * while an item at 9 adds nothing because 10 starts a new page. An unknown code moves index
     * from -1 to 0, which also stops at once, so only the given code is sent.
     */
    private List<String> getItemCodes(String itemCode){
        List<String> itemCodes = new ArrayList<>();
        itemCodes.add(itemCode);
        if (albumItems != null && !albumItems.isEmpty()){
            int index = -1;
            for (AlbumItem albumItem : albumItems){
                if (albumItem.getItemCode().equals(itemCode)){
                    index = albumItems.indexOf(albumItem);
                    break;
                }
            }
            if (-1 != ++index){
                while (index < albumItems.size()){
                    if (index % pageSize == 0){
                        break;
                    }
                    itemCodes.add(albumItems.get(index).getItemCode());
                    index++;
                }
            }
        }

        return itemCodes;
    }

    /**
     * Returns the cached URL for the item. On a miss it stores playUrl when that is not empty and
     * still returns null. So calls with null only read, calls with a URL only store, and an
     * existing entry is never replaced.
     */
    private String getUrlFromCache(AlbumItem albumItem, String playUrl){
        String cachedUrl = null;
        if (playUrlCache.containsKey(albumItem)){
            cachedUrl = playUrlCache.get(albumItem);
        }else if (!TextUtils.isEmpty(playUrl)){
            playUrlCache.put(albumItem,playUrl);
        }
        return cachedUrl;
    }

    @Override
    public void showIndex(int index, int totalPageCount, int pageSize) {
        if (linearPage.isTotalLastPage()) {
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
        }
        if (index == 1) {
            frontArrow.setVisibility(View.INVISIBLE);
        } else {
            frontArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpOrDown(int index, int totalIndex) {
        TextView textView = (TextView) findViewById(R.id.index_text);
        if (textView != null && linearPage.getFocusedChild() != null) {
            textView.setText(String.format(getString(R.string.play_time_format), index + 1, totalIndex));
        }
    }

    @Override
    public void onNextPage(int index, int totalDataSize, int currentDataSize, int pageSize) {
        requestNewsData(index, 1000);
    }

    /**
     * Plays the first returned URL and caches it. On failure the auth return code picks the
     * dialog: 4 and 10 have their own error types, 10 is shown without the result code, and
     * anything else reports an empty play URL.
     */
    private EpgDataCallBackWithParam playurlCallBack = new EpgDataCallBackWithParam() {
        @Override
        public void onReceiveEpgData(BesTVResult result, Object... params) {
            if (result == null) {
                showErrorDialog(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
            } else {
                AuthResult authResult = (AuthResult) result.getResultObj();
                int retCode = result.getResultCode();
                String resultMsg = result.getResultMsg();
                resultMsg = resultMsg == null?"":resultMsg;
                if (authResult != null && result.isSuccessed()) {
                    List<String> playUrls = authResult.getPlayURLs();
                    // The first URL is that of the item asked for; several URLs (the rest of its
                    // page) follow it. An empty list is dropped without a dialog.
                    if (playUrls.isEmpty()){
                        return;
                    }
                    String playUrl = playUrls.get(0);
                    LogUtils.debug(String.format("AlbumItem playUrl=%1$s", playUrl));
                    if (TextUtils.isEmpty(playUrl)) {
                        showErrorDialog(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
                    } else {
                        // The cache key is albumItem as it is when the answer arrives. On the
                        // first full-screen request that field is still null.
                        getUrlFromCache(albumItem, playUrl);
                        videoPlayUrl(playUrl);
                    }
                } else {
                  if (authResult != null && authResult.getReturnCode() == 4) {
                       showErrorDialog(
                           ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
                               retCode,resultMsg);
                   } else if(authResult != null && authResult.getReturnCode() == 10){
                       showErrorDialog(
                           ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
                           0, resultMsg);
                   } else {
                        showErrorDialog(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY,
                              retCode,resultMsg);
                   }
                }
            }
        }
    };

    /**
     * videoAdResourceList holds the pre-roll ads from the last successful load and is emptied when
     * a load fails. emptyAdResourceList is passed to build a playlist without an ad, and
     * oneAdResourceList holds the persisted ad that loadAD rebuilds.
     */
    List<Advertising> videoAdResourceList = new ArrayList<Advertising>();
    List<Advertising> emptyAdResourceList = new ArrayList<Advertising>();
    List<Advertising> oneAdResourceList = new ArrayList<Advertising>();

    AdLoadListener adLoadListener = new AdLoadListener() {

        @Override
        public void onLoadAdSuccess(ADTYPE adType, List<Advertising> contentList) {
            LogUtils.debug(LOG_TAG, "adLoadListener,onLoadAdSuccess,adtype="
                           + adType);
            if (adType == ADTYPE.VIDEO_PRE) {
                videoAdResourceList = contentList;
                last_advertisingId = videoAdResourceList.get(0).getAdvertisingId();
                last_uri = videoAdResourceList.get(0).getUri();
                last_duration = videoAdResourceList.get(0).getDuration();
                last_provider = videoAdResourceList.get(0).getProvider();
            }
        }

        @Override
        public void onLoadAdFail(ADTYPE adType, ErrorInfo error) {
            LogUtils.debug(LOG_TAG, "adLoadListener,onLoadAdFail,adtype="
                            + adType);
            if (adType == ADTYPE.VIDEO_PRE && videoAdResourceList != null) {
                videoAdResourceList.clear();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("onKeyDown time="
                + String.valueOf(System.currentTimeMillis()));
        LogUtils.debug("onKeyDown getCurrentFocusView=" + getCurrentFocus());
        if (DialogUtils.getInstance().isLoadingDialogShowing()){
            DialogUtils.getInstance().dialogOnKeyDown(keyCode, event);
            return true;
        }
        if (!isFullScreenPlay()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return linearPage.onKeyDown(keyCode, event);
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mTopContainer.isShow() || mPlayerCtrlBar.isShow()) {
                        mTopContainer.hide();
                        hideCtrlPlant();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!mPlayerCtrlBar.isShow()) {
                        if (!AD_LOCK) {
                            showTopView();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (mTopContainer.isShow() && !mPlayerCtrlBar.isShow()) {
                        ((TopViewInTopicNews) mTopContainer).onKeyDown(
                                keyCode, event);
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug("onKeyUp time=" + String.valueOf(System.currentTimeMillis()));
        if (switchOnKeyDownFlag || !isFullScreenPlay()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switchOnKeyDownFlag = false;
                    return true;
            }
        } else if (isFullScreenPlay()) {
            if (mTopContainer.isShow()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (!mPlayerCtrlBar.isShow()) {
                            ((TopViewInTopicNews) mTopContainer).onKeyUp(
                                    keyCode, event);
                            return true;
                        }
                        return super.onKeyUp(keyCode,event);
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                }
            }
        }
        return super.onKeyUp(keyCode,event);
    }

    @Override
    public void playerCtrlBarShow() {
        if (isFullScreenPlay() && mTopContainer != null){
            mTopContainer.show();
            ((TopViewInTopicNews) mTopContainer).hideRecyclerView();
            ((TopViewInTopicNews) mTopContainer).showTitleTimeView();
        }
        super.playerCtrlBarShow();
    }

    @Override
    public void playerCtrlBarHide() {
        if (isFullScreenPlay() && mTopContainer != null){
            mTopContainer.hide();
        }
        super.playerCtrlBarHide();
    }

    /**
     * Uses albumItem when it is set. Otherwise, as at a full-screen start or after stopPlay, it
     * matches albumParentCode and albumItemCode. Returns -1 when nothing matches.
     */
    private int getCurrentItemPosition(){
        int currentPlayPosition = -1;
        LogUtils.debug("getCurrentItemPosition currentSize=" + albumItems.size() + ";albumItem.isNull=" + String.valueOf(this.albumItem == null)+";albumItemCode="+albumItemCode);
        if(this.albumItem == null){
            for(AlbumItem albumItem : albumItems){
                if (albumItem != null){
                    if (albumItem.getParentCode().equals(albumParentCode) && albumItem.getItemCode().equals(albumItemCode)){
                        currentPlayPosition = albumItems.indexOf(albumItem);
                        return currentPlayPosition;
                    }
                }
            }
        }else {
            currentPlayPosition = albumItems.indexOf(this.albumItem);
        }
        return currentPlayPosition;
    }

    @Override
    public void onBackPressed() {
        if (isFullScreenPlay() && !isFullScreen) {
            switchPlayerScreen(false);
        } else {
            if (isFullScreen) {
                Intent data = new Intent();
                int currentPlayPosition = getCurrentItemPosition();
                int relativityIndex;
                relativityIndex = (currentPlayPosition+1)/pageSize + ((((currentPlayPosition+1) % pageSize) == 0)?0:1);
                LogUtils.debug(String.format("onBackPressed currentPlayPosition=%1$d,relativityIndex=%2$d",currentPlayPosition,relativityIndex));
                int index = relativityIndex + tailIndex;
                int currentPosition = currentPlayPosition%pageSize;
                data.putExtra("index",index);
                data.putExtra("currentPosition",currentPosition);
                LogUtils.debug(String.format("onBackPressed resultIntent index=%1$d,currentPosition=%2$d tailIndex=%3$d", index, currentPosition, tailIndex));
                setResult(-1000, data);
            }
            super.onBackPressed();
        }
    }

    /**
     * In full-screen mode the list opens only once items are loaded. It opens focused and scrolled
     * on the playing item.
     */
    private void showTopView() {
        if (!isFullScreen
                || (albumItems != null && !albumItems.isEmpty())) {
            int toPosition = getCurrentItemPosition();
            mTopContainer.show();
            topicTopViewItemAdapter.setFocusePosition(toPosition);
            ((TopViewInTopicNews) mTopContainer).scrollToPosition(toPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void switchPlayerScreen(boolean isFull) {
        super.switchPlayerScreen(isFull);
        if (!isFull && linearPage != null
                && getCategoryFocuseView() != null) {
            hideBitRate();
            playerCtrlBarHide();
            setLinearPageFocusedPosition(albumItem, albumItems.indexOf(albumItem));
            getCategoryFocuseView().requestFocus();
        }
        mMediaviewFrame.setVisibility(View.GONE);
    }

    /**
     * Returns the row tagged with albumItem. If no row matches it returns the last row, and null
     * when the list has no rows.
     */
    private View getCategoryFocuseView() {
        View childView = null;
        for (int index = 0; index < linearPage.getChildCount(); index++) {
            childView = linearPage.getChildAt(index);
            if (childView.getTag() == albumItem) {
                break;
            }
        }
        return childView;
    }

    @Override
    public void onNextPosition(int currentPosition) {
        int toIndex = ((currentPosition+2)/pageSize) + (((currentPosition+2)%pageSize == 0)?0:1);
        if (-1 == currentPosition && tailIndex >= 1){
            toIndex = tailIndex;
            requestNewsData(toIndex, 1000);
        } else if (currentPosition > 0){
            toIndex = headIndex;
            requestNewsData(toIndex, 1000);
        }
        LogUtils.debug("onNextPosition toIndex = " + String.valueOf(toIndex) + " currentPosition = " + String.valueOf(currentPosition));
    }

    @Override
    public void onPositionKeyDown(int currentPosition) {
        resetAdCount();
        mTopContainer.hide();
        if (currentPosition >= 0 && currentPosition < albumItems.size()) {
            final AlbumItem albumItem = albumItems.get(currentPosition);
            topicTopViewItemAdapter.setAlbumItem(albumItem);
            updateIndex(albumItem);
            if (this.albumItem != albumItem) {
                if (albumItem == null || albumItem.getItemCode().equals(albumItemCode)) {
                    return;
                }
                queryPlayUrlByAlbumItem(albumItem);
                topicTopViewItemAdapter.notifyDataSetChanged();
                setLinearPageFocusedPosition(albumItem, currentPosition);
            }
        }
    }

    private void updatePlayingTitle(String title){
        // A null or empty title clears showTitleTv; any other title is shown through
        // nowplaying_title.
        TextView showTitleText = (TextView) findViewById(R.id.showTitleTv);
        showTitleText.setText(TextUtils.isEmpty(title)?"":String.format(getString(R.string.nowplaying_title), title));
    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        updatePlayingTitle(null);
    }

    @Override
    public void onNext(int item) {
        albumItemCode = String.valueOf(item);
        int toPosition = getIndexByItemCode(albumItemCode);
        if (-1 != toPosition) {
            AlbumItem albumItem = albumItems.get(toPosition);
            this.albumItem = albumItem;
            updatePlayingTitle(albumItem.getTitle());
            mTitle = albumItem.getTitle();
            ((TopViewInTopicNews) mTopContainer).setTitle(albumItem.getTitle());
            topicTopViewItemAdapter.setAlbumItem(albumItem);
            updateIndex(albumItem);
            topicTopViewItemAdapter.setFocusePosition(toPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
            ((TopViewInTopicNews) mTopContainer).scrollToPosition(toPosition);
            setLinearPageFocusedPosition(albumItem, toPosition);
        }
    }

    /**
     * Returns the first position whose item code equals the given one, or -1.
     */
    private int getIndexByItemCode(String itemCode){
        int index = -1;
        for (AlbumItem albumItem : albumItems){
            if (albumItem.getItemCode().equals(itemCode)){
                index = albumItems.indexOf(albumItem);
                break;
            }
        }
        return index;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
        }
        int currentPosition = getCurrentItemPosition();
        LogUtils.debug(String.format("Auto Location LinearPage currentPosition=%1$d TotalCount=%2$d ItemCount=%3$d",currentPosition,topicTopViewItemAdapter.getTotalLength(),topicTopViewItemAdapter.getItemCount()));
        if (currentPosition == (topicTopViewItemAdapter.getItemCount())-1){
            int totalIndex = topicTopViewItemAdapter.getTotalLength();
            totalIndex = totalIndex/pageSize+((totalIndex%pageSize==0)?0:1);
            LogUtils.debug(String.format("Auto Location LinearPage totalIndex=%1$d currentIndex=%2$d",totalIndex,headIndex-1));
            if (totalIndex == headIndex-1){
                if (isFullScreen){
                    backToFront();
                } else {
                    allItemPlayFinished = true;
                    if (isFullScreenPlay()) {
                        switchPlayerScreen(false);
                    }
                    loadingHide();
                }
            } else {
                // This requests the page after the current item. For example, with position 9 and
                // pageSize 10: (9 + 2) / 10 = 1, plus 1, gives window page 2, and adding tailIndex
                // (as onBackPressed does) makes it the absolute page. Tag 1001 then plays its
                // first item.
                int toIndex = (((currentPosition+2)%pageSize)==0?0:1)+(currentPosition+2)/pageSize+tailIndex;
                LogUtils.debug("Auto toIndex " + String.valueOf(toIndex));
                requestNewsData(toIndex, 1001);
            }
        } else {
            autoToPosition(currentPosition + 1);
        }
    }

    /**
     * Hands back page 1 and position 0 with result code -1000 and closes.
     */
    private void backToFront(){
        Intent data = new Intent();
        data.putExtra("index",1);
        data.putExtra("currentPosition",0);
        setResult(-1000, data);
        finish();
    }

    /**
     * toPosition must be a valid index into albumItems, because get throws otherwise. The item is
     * played, and every view is focused on it, only when it is not already albumItem.
     */
    private void autoToPosition(int toPosition) {
        LogUtils.debug(String.format("Auto Location ToIndex=%1$d",toPosition));
        AlbumItem albumItem = albumItems.get(toPosition);
        if (this.albumItem != albumItem) {
            queryPlayUrlByAlbumItem(albumItem);
            topicTopViewItemAdapter.setAlbumItem(albumItem);
            updateIndex(albumItem);
            topicTopViewItemAdapter.setFocusePosition(toPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
            ((TopViewInTopicNews) mTopContainer).scrollToPosition(toPosition);
            setLinearPageFocusedPosition(albumItem, toPosition);
        }
    }

    /**
     * Small-screen mode only. Pages count from 1: the page is the rounded-up (position + 1) /
     * pageSize, and the focused row is position % pageSize. Example with pageSize 10: position 23
     * gives 24 / 10 = 2 plus 1, so page 3 and row 3.
     */
    private void setLinearPageFocusedPosition(AlbumItem albumItem, int focusedPosition) {
        if (!isFullScreen && linearPage != null) {
            albumItemAdapter.setSelectedItem(albumItem);
            int index = (focusedPosition+1)/pageSize + (((focusedPosition+1)%pageSize == 0)?0:1);
            linearPage.setPageIndex(index);
            linearPage.getChildAt(focusedPosition % pageSize).requestFocus();
            linearPage.notifyDataSetChange();
        }
    }

    /**
     * When ads are on, loadAD sets the ad playlist before startPlayWithLog starts the URL. The
     * play log carries the current codes, and its title comes from albumItem when one is set,
     * otherwise from mTitle.
     */
    protected void videoPlayUrl(String playUrl) {
        LogUtils.debug(LOG_TAG, "into videoPlayUrl, playUrl = " + playUrl);
        if ("1".equals(AD_SWITCH)) {
            loadAD(playUrl);
        }
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        logInfo.playUrl = playUrl;
        logInfo.itemCode = albumItemCode;
        logInfo.categroyCode = albumParentCode;
        logInfo.playType = 1;
        logInfo.itemType = 1;
        logInfo.epsiodeIndex = 1;
        if (albumItem!=null)mTitle = albumItem.getTitle();
        logInfo.channelName = mTitle;
        startPlayWithLog(logInfo);
        if (albumItem != null){
            updatePlayingTitle(albumItem.getTitle());
            ((TopViewInTopicNews) mTopContainer).setTitle(albumItem.getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // The ad state preferences are cleared unless the screen was opened from the mixed topic
        // screen, so a locked ad carries over only then or across stop and start. commit writes
        // them before returning.
        super.onDestroy();
        if (!isFromTopicMixed) {
            SharedPreferences settings = TopicNewsActivity.this.getSharedPreferences(
                    "topicnews_adlock", MODE_PRIVATE);
            settings.edit().clear().commit();
        }
    }

    @Override
    protected void onPause() {
        // The loading dialog is dismissed whenever the screen pauses.
        hideDialog();
        super.onPause();
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    @Override
    public int getThrottleIntervalMin(){
        // The throttle interval is read by key, with "60" as the default value.
        return getThrottleIntervalMinByKey("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
    }

    @Override
    public void sendPageVisitedQosLog(){
        LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("AlbumNewsEpgPage");
        qosLog.setPageType(4);
        qosLog.setContentType(1);
        qosLog.setContentCode(mCode);
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public VoiceExecuteResult isVoicePrepared() {
        if (DialogUtils.getInstance().isLoadingDialogShowing()){
            return super.isVoicePrepared();
        }
        beforeOnVoice();
        return VoiceExecuteResult.create(true, "");
    }

    @Override
    public void seekToEnd(){
        if (getMediaPlayer() != null) {
            onSeekTo(getMediaPlayer().getTotalTime());
        }
    }

    /**
     * close the top container when doing voice-action.
     */
    private void beforeOnVoice(){
        if (mTopContainer != null && mTopContainer.isShow()){
            mTopContainer.hide();
        }
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi(){
        VoiceExecuteResult result = null;
        if (mTopContainer.isShow()){
            result = VoiceExecuteResult.create(true,R.string.playIsShowing);
        }else{
            hideCtrlPlant();
            showTopView();
            result = VoiceExecuteResult.create(true,R.string.operationSuccessful);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext(){
        VoiceExecuteResult result = null;
        if (albumItems!=null){
            int curPos = -1;
            if (isFullScreen){
                curPos = getIndexByItemCode(albumItemCode);
            }else{
                curPos = albumItems.indexOf(albumItem);
            }
            if (curPos < 0){
                result = VoiceExecuteResult.create(true, R.string.album_cannot_find_tag_item);
            }else if (curPos < (albumItems.size() - 1)){
                hideCtrlPlant();
                onPositionKeyDown(curPos + 1);
                result = VoiceExecuteResult.create(true, R.string.episode_process);
            }else if (isFullScreen ? (headIndex - 1) * pageSize >= topicTopViewItemAdapter.getTotalLength()
                    : linearPage.isTotalLastPage()){
                // Full screen has no list: there the loaded window reaching the last page is the end.
                result = VoiceExecuteResult.create(true, R.string.album_has_play_the_final);
            }else {
                hideCtrlPlant();
                // Past the last loaded item, the page after the loaded window is requested with tag
                // 1001 so its first item plays when it arrives.
                requestNewsData(headIndex, 1001);
                result = VoiceExecuteResult.create(true, R.string.episode_process);
            }
        }else{
            result = VoiceExecuteResult.create(true, R.string.album_cannot_find_tag_item);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev(){
        VoiceExecuteResult result = null;
        if (albumItems!=null){
            int curPos = -1;
            if (isFullScreen){
                curPos = getIndexByItemCode(albumItemCode);
            }else{
                curPos = albumItems.indexOf(albumItem);
            }
            if (curPos < 0){
                result = VoiceExecuteResult.create(true, R.string.album_cannot_find_tag_item);
            }else if (curPos == 0){
                // There is no earlier page when every item is already loaded or the loaded window
                // starts at page 1.
                if (albumItems.size() == topicTopViewItemAdapter.getTotalLength() || tailIndex < 1){
                    result = VoiceExecuteResult.create(true, R.string.album_has_play_the_first);
                }else{
                    hideCtrlPlant();
                    requestNewsData(tailIndex, 1001);
                    result = VoiceExecuteResult.create(true, R.string.episode_has_prev);
                }
            }else{
                hideCtrlPlant();
                onPositionKeyDown(curPos - 1);
                result = VoiceExecuteResult.create(true, R.string.episode_has_prev);
            }
        }else{
            result = VoiceExecuteResult.create(true, R.string.album_cannot_find_tag_item);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay(){
        VoiceExecuteResult result = null;
        if (isFullScreen){
            result = super.onVoiceSmallScreenPlay();
        }else{
            if (isFullScreenPlay()){
                switchPlayerScreen(false);
                result = VoiceExecuteResult.create(true, 2131428729);
            }else{
                result = VoiceExecuteResult.create(true, R.string.isHadSmallScreenPlay);
            }
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceExit(){
        VoiceExecuteResult result = null;
        if (isFullScreenPlay()){
            switchPlayerScreen(false);
            result = VoiceExecuteResult.create(true, 2131428729);
        }else{
            result = super.onVoiceExit();
        }
        return result;
    }

    @Override
    public boolean allowThrottle() {
        if (ModeProxy.INSTANCE.isChild()) {
            return ParentControlManager.getInstance()
                    .shouldShowThrottle();
        }
        return true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void stopPlay() {
        screenSaving = true;
        currentPosition = getCurrentItemPosition();
        LogUtils.debug(LOG_TAG, String.format("into stopPlay currentPosition=%1$d TotalCount=%2$d ItemCount=%3$d",currentPosition,topicTopViewItemAdapter.getTotalLength(),topicTopViewItemAdapter.getItemCount()));
        albumItem = null;
        albumItemCode = "";
    }
}
