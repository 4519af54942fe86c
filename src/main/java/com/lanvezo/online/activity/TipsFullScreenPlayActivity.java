/*
 * Plays entertainment videos full screen: either one item named by the intent, or a paged set of
 * items from one category that the viewer can browse and step through. Intent extras choose the
 * mode. In set mode, a page of titles is requested from the presenter model, and the result fills
 * a horizontal programme list in the top container. The item at the current index is then sent for
 * a play URL, and the success callback hands that URL to the player. Key handlers, list callbacks,
 * end-of-play handling, bookmark saving and the result intent all read and update shared page and
 * item index fields, and the index arithmetic treats every page as 10 items.
 */
package com.lanvezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.adapter.ProgrammeHorizontalAdapter;
import com.lanvezo.online.presenter.EntertainmentPresenter;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.online.view.NewsTopContainer;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IDataCenter;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TipsFullScreenPlayActivity extends BestvBasePlayer implements EntertainmentPresenter.Callback, NewsTopContainer.NewsTopActionCallback {

    private NewsTopContainer mCustomTopContainer;

    /**
     * Starts empty so that play() falls back to the item's own title; only a search launch sets
     * it.
     */
    private String mTitleFromSearchResults = "";

    /**
     * The page of items playback moves through; browsing pages in the list does not replace it
     * unless an item is picked there or playback runs past the page end.
     */
    private List<Item> mCurPlayingPage;

    /**
     * Index within mCurPlayingPage (0 to 9 once split by loadProgrammes); between onRestart and
     * loadProgrammes it briefly holds the absolute index across all pages.
     */
    private int mCurPlayingItemIndex = 0;

    /**
     * List slot to select after the next titles result arrives: 0 when paging right or starting a
     * new page, 9 when paging left.
     */
    private int mCursorProgrammeIndex = 0;

    /**
     * One-based number of the page being played, used to rebuild the absolute episode index as
     * (page - 1) * 10 + item.
     */
    private int mCurPlayingPageIndex = 1;

    /**
     * One-based number of the page currently shown in the list, which can differ from
     * mCurPlayingPageIndex while the viewer browses.
     */
    private int mPageIndex = 1;

    /**
     * Total page count, computed by rounding totalCount / pageSize up; paging wraps back to page 1
     * past this.
     */
    private int mProgrammePageCount;

    private ProgrammeHorizontalAdapter mProgrammeHorizontalAdapter;

    /**
     * When true, the next titles result replaces the playing page and starts playback of
     * mCurPlayingItemIndex; when false, that result only refreshes the list.
     */
    private boolean mPlayingPageChanged = true;

    private Item mCurPlayingItem;

    private Bookmark mBookmark;

    private String mCategoryCode;

    private String mCategoryName;

    private String mItemCode;

    /**
     * Start position handed to the player when positive; cleared on next-item playback, list picks
     * and one error path so later items start from the beginning.
     */
    private int mSeekTime;

    private String mCoverImagePath;

    private boolean mSupportBookmark;

    private boolean mSupportVideoSet;

    private int mVideoType;

    private String mSpecialFlagForUri;

    private String mAppCodeForUri;

    /**
     * Set in onDestroy so that presenter results arriving afterwards are dropped.
     */
    private boolean mDestroyed = false;

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are parsed before the base onCreate, so mode flags and indices are already set if
        // base setup calls back into this class.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
        // Binding comes before any getModel call; without it the model lookups below would return
        // null and no request would be sent.
        MvpHelper.bind(this);
        if (mSupportVideoSet) {
            loadProgrammes();
        } else {
            playSingleProgrammAsync();
        }
        // Puts the base state machine into the state it maps to mode 3; onEnd re-applies the same
        // state after a reset.
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
        setFullScreenPlayFlag(true);
    }

    @Override
    protected void onRestart() {
        if (mSupportVideoSet) {
            // Rebuilds the absolute index so that loadProgrammes can split it again, e.g. page 3
            // item 3 gives 23, which loadProgrammes turns back into page 3 item 3.
            mCurPlayingItemIndex = (mCurPlayingPageIndex - 1) * 10 + mCurPlayingItemIndex;
            loadProgrammes();
        } else {
            playSingleProgrammAsync();
        }
        super.onRestart();
    }

    /**
     * Copies the launch extras into fields; a null intent leaves every field as it was.
     */
    private void parseIntent(Intent intent) {

        if (intent != null) {
            mCategoryCode = intent.getStringExtra("CategoryCode");
            mCategoryName = intent.getStringExtra("CategoryName");

            // if VideoSet is supported, ItemCode is not used for playing
            mItemCode = intent.getStringExtra("ItemCode");
            mCoverImagePath = intent.getStringExtra("PosterImgUrlForRecord");
            // Defaults to 1 when the extra is absent, and is an absolute index across pages when
            // set mode splits it later.
            mCurPlayingItemIndex = intent.getIntExtra("ItemIndex", 1);
            // a negative index counts back from the end of a 10-item page
            if (mCurPlayingItemIndex < 0) {
                // For example, -1 becomes 9, the last slot of a page.
                mCurPlayingItemIndex = mCurPlayingItemIndex + 10;
            }

            mSeekTime = intent.getIntExtra("SeekTime", 0);

            boolean fromSearchPage = intent.getBooleanExtra("isFromSearch", false);
            if (fromSearchPage) {
                mTitleFromSearchResults = intent.getStringExtra("item_title");
            }

            // Only when this flag is set does onBeforeDestroyPlayer write a bookmark.
            mSupportBookmark = intent.getBooleanExtra("DisposePlayRecord", false);

            mSupportVideoSet = intent.getBooleanExtra("CanSelectItem", false);

            mVideoType = intent.getIntExtra("VideoType", 0);

            mSpecialFlagForUri = intent.getStringExtra("FlagForUri");
            mAppCodeForUri = intent.getStringExtra("AppcodeForUri");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-reads the extras and restarts loading in the mode they now select.
        parseIntent(intent);

        if (mSupportVideoSet) {
            loadProgrammes();
        } else {
            playSingleProgrammAsync();
        }

        setFullScreenPlayFlag(true);
    }

    /**
     * Splits the absolute item index into a page number and an in-page index, then requests that
     * page of titles; e.g. 23 gives page 3, index 3, and 7 gives page 1, index 7.
     */
    private void loadProgrammes() {
        mPageIndex = 1 + mCurPlayingItemIndex / 10;
        mCurPlayingPageIndex = mPageIndex;
        if (mCurPlayingItemIndex >= 10) {
            mCurPlayingItemIndex = mCurPlayingItemIndex % 10;
        }

        EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
        if (model != null) {
            model.loadEntertainmentVideoTitles(mCategoryCode, mPageIndex);
        }
    }

    @Override
    public void onTitleLoadSucceeded(ItemResult itemResult) {
        if (mDestroyed) {
            return;
        }

        // Only a page being played is adopted as mCurPlayingPage; a page reached by browsing only
        // updates the list below.
        if (mPlayingPageChanged) {
            mCurPlayingPage = itemResult.getItems();
            mPageIndex = mCurPlayingPageIndex;
        }

        updatePageInfo(itemResult);

        // The list is bound only once the top container exists, and the cursor is then moved to
        // the slot chosen by the paging action.
        if (mCustomTopContainer != null) {
            bindProgrammeData(itemResult.getItems());
            mCustomTopContainer.setSelection(mCursorProgrammeIndex);
        }

        if (mPlayingPageChanged) {
            fetchPlayUrl();
        }

    }

    /**
     * Needs mCurPlayingPage loaded and mCurPlayingItemIndex inside it. Asks the model either for
     * one play URL or, in batch mode, for URLs of every item from the current one to the page end;
     * the answer arrives in onEntPlayUrlLoadSucceeded.
     */
    private void fetchPlayUrl() {
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);

        if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
            EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
            if (model != null) {
                model.loadEntVideoPlayUrl(mCategoryCode, mCurPlayingItem.getCode());
            }
        } else {
            // For example, with 10 items on the page and index 7, the codes of items 7, 8 and 9
            // are requested.
            List<String> selectedItemCodes = getCurPlayingPageItemCodes(mCurPlayingItemIndex);
            EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
            if (model != null) {
                model.loadEntVideoBatchPlayUrl(mCategoryCode, selectedItemCodes);
            }
        }

    }

    /**
     * Returns the codes from startIndex to the end of the playing page, in page order; a
     * startIndex at or past the page size gives an empty list.
     */
    private List<String> getCurPlayingPageItemCodes(int startIndex) {
        int size = mCurPlayingPage.size();
        Item tempItem = null;
        String tempItemCode = null;

        List<String> selectedItemCodes = new ArrayList<>();
        for (int i = startIndex; i < size; i++) {
            tempItem = mCurPlayingPage.get(i);
            tempItemCode = tempItem.getCode();
            selectedItemCodes.add(tempItemCode);
        }

        return selectedItemCodes;
    }

    @Override
    public void onTitleLoadFailed() {
        LogUtils.error("TipsFullPlayScreen", " load entertainment video titles failed.");
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
    }


    /**
     * Single-item mode: the play URL is requested directly from the category and item code in the
     * intent, with no title list.
     */
    private void playSingleProgrammAsync() {
        EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
        if (model != null) {
            model.loadEntVideoPlayUrl(mCategoryCode, mItemCode);
        }
    }

    @Override
    public void onEntPlayUrlLoadSucceeded(String playUrl) {
        if (mDestroyed) {
            return;
        }
        play(playUrl);
    }

    /**
     * Builds the play log info and starts playback. In set mode the item code comes from the
     * playing item; in single mode it comes from the intent.
     */
    private void play(String url) {
        if (mSeekTime > 0) {
            setRecordTime(mSeekTime);
        }

        IOTVMediaPlayer.VideoPlayLogItemInfo itemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        itemInfo.playUrl = url;
        itemInfo.categroyCode = mCategoryCode;
        if (mSupportVideoSet) {
            itemInfo.itemCode = mCurPlayingItem.getCode();
        } else {
            itemInfo.itemCode = mItemCode;
        }
        itemInfo.playType = 1;
        itemInfo.itemType = 1;
        itemInfo.epsiodeIndex = 1;

        if (mCustomTopContainer != null) {
            // A title passed from search takes precedence over the item title; with neither, no
            // title is set, and channelName is filled only when the top container exists.
            if (TextUtils.isEmpty(mTitleFromSearchResults)) {
                if (mCurPlayingItem != null) {
                    mCustomTopContainer.setTitle(mCurPlayingItem.getTitle());
                    itemInfo.channelName = mCurPlayingItem.getTitle();
                }

            } else {
                mCustomTopContainer.setTitle(mTitleFromSearchResults);
                itemInfo.channelName = mTitleFromSearchResults;
            }
        }

        startPlayWithLog(itemInfo);
    }

    @Override
    public void onEntPlayUrlLoadFailed() {
        LogUtils.error("TipsFullPlayScreen", " load entertainment video play url failed.");
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT);
    }

    @Override
    public void onEntPlayUrlLoadFailed(int errorCode, String errorMsg) {
        // An error code of 0 is reported as an operator authorisation failure, and any other code
        // as a platform error; both pass the code and message through for display.
        if (errorCode == 0) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, errorCode, errorMsg);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, errorCode, errorMsg);
        }
    }

    /**
     * Unlike the one-argument overload, this one keeps mSeekTime, so a retry would still seek.
     */
    private void showErrorDialog(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg));
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Rounds the page count up, e.g. 25 items with pageSize 10 gives 2 full pages plus a remainder
     * of 5, so 3 pages.
     */
    private void updatePageInfo(ItemResult itemResult) {
        int totalCount = itemResult.getTotalCount();
        int pageSize = itemResult.getPageSize();
        mProgrammePageCount = totalCount / pageSize;
        if (totalCount % pageSize != 0) {
            mProgrammePageCount += 1;
        }
    }

    /**
     * Creates the list adapter on first use and afterwards only swaps its data; the playing-item
     * marker is refreshed each time so the list highlights the right entry.
     */
    private void bindProgrammeData(List<Item> programmeList) {
        if (mPlayingPageChanged) {
            mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        }

        if (mProgrammeHorizontalAdapter == null) {
            mProgrammeHorizontalAdapter = new ProgrammeHorizontalAdapter(this, programmeList);
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mCustomTopContainer.setAdapter(mProgrammeHorizontalAdapter);
        } else {
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeHorizontalAdapter.setProgrammeList(programmeList);
        }

        // to update page number view
        mCustomTopContainer.setPageInfo(mProgrammePageCount, mPageIndex);
    }

    /**
     * After a title or URL failure, playback is stopped and the seek position is dropped.
     */
    private void showErrorDialog(ErrorCodeUtils.ErrorType errorType) {
        DialogUtils.getInstance().showErrorDlg(this, errorType);
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.stop();
        }
        mSeekTime = 0;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parentView) {
        if (parentView != null) {
            mCustomTopContainer = new NewsTopContainer(this);
            mCustomTopContainer.setPageActionCallback(this);
        }
        return mCustomTopContainer;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parentView) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes back to the video surface, which the key handlers check before acting on up,
        // down and enter.
        setMediaViewFocused();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        MvpHelper.unBind(this);
        super.onDestroy();
    }


    /**
     * Auto-advances only in set mode with single-URL fetching; the player is stopped and the state
     * machine reset to its mode 3 state before the next item is chosen. Every other case leaves
     * the activity.
     */
    @Override
    public void onEnd() {
        if (mSupportVideoSet && EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
            IOTVMediaPlayer player = getMediaPlayer();
            if (player != null) {
                player.stop();
            }
            mStateMachine.reset();
            PlayerState playerState = mStateMachine.getStatebyMode(3);
            mStateMachine.setState(playerState);
            mSeekTime = 0;
            playNextProgrammeIfNeeded();
        } else {
            exit();
        }
    }

    @Override
    public void onNext(int itemId) {
        LogUtils.debug("TipsFullPlayScreen", ">>>> @ onNext: itemId = " + itemId);
        playNextProgrammeIfNeeded();
    }

    /**
     * Moves the list highlight off the current item, then either plays the next item on the same
     * page or requests the next page, wrapping to page 1 after the last one. For example, with 3
     * pages, finishing item 9 of page 3 loads page 1 and plays item 0.
     */
    private void playNextProgrammeIfNeeded() {
        mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, 2130837803, false);

        if (mCurPlayingPageIndex - 1 >= mProgrammePageCount) {
            mCurPlayingPageIndex = 1;
        }

        mCurPlayingItemIndex++;
        if (mCurPlayingItemIndex < mCurPlayingPage.size()) {
            // play next item in current cached page.
            mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, 2130837804, true);

            // In batch mode the next URL is not fetched here; only the highlight moves.
            if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
                fetchPlayUrl();
            }
        } else {
            // load the next page and play its first item.
            if (mPageIndex == mCurPlayingPageIndex) {
                mPageIndex++;
            }

            mCurPlayingPageIndex++;
            if (mCurPlayingPageIndex > mProgrammePageCount) {
                mCurPlayingPageIndex = 1;
            }

            mPlayingPageChanged = true;
            mCurPlayingItemIndex = 0;
            mCursorProgrammeIndex = 0;

            EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
            if (model != null) {
                model.loadEntertainmentVideoTitles(mCategoryCode, mCurPlayingPageIndex);
            }
        }
    }

    @Override
    public void onBeforeDestroyPlayer() {
        LogUtils.debug("TipsFullPlayScreen", ">>>> @ onBeforeDestroyPlayer");
        if (mSupportBookmark) {
            saveBookmark();
        }
    }

    /**
     * Skipped until a page of titles has been loaded. One bookmark exists per category and video
     * type pair: the first save inserts it, and later saves update the stored one.
     */
    private void saveBookmark() {
        if (mCurPlayingPage == null) {
            return;
        }

        IDataCenter dataProxyCenter = AdapterManager.getInstance().getDataCenter();
        mBookmark = dataProxyCenter.queryBookmark(mCategoryCode, mVideoType);
        if (mBookmark == null) {
            mBookmark = createNewBookmark();
            dataProxyCenter.insertBookmark(mBookmark);
        } else {
            updateBookmark();
        }
    }

    @Override
    public void onShowRecordSeek(boolean isSeek) {
        // Clears every overlay before the base class shows its resume-from-record prompt, so they
        // do not stack on top of it.
        if (mCustomTopContainer != null) {
            mCustomTopContainer.hideEpisodeSetView();
            mCustomTopContainer.hideTitleTimeView();
            mCustomTopContainer.hideExitTipsView();
        }
        super.onShowRecordSeek(isSeek);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // While the episode list is open, left and right are consumed so that only the
                // list reacts to them.
                if (mCustomTopContainer != null && mCustomTopContainer.isEpisodeSetViewVisible()) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View currentFocusView = getCurrentFocus();
        if (currentFocusView == null) {
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
            // Back handling steps through layers. If the player is paused (mode 2 state), it hides
            // the title view and resumes. If the control bar was not showing, the first Back
            // closes an open list or title view, the next shows exit tips, and a Back while the
            // tips are visible sets the result and exits.
            case KeyEvent.KEYCODE_BACK:
                boolean ctrlbarVisible = hideCtrlPlant();
                if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {

                    if (mCustomTopContainer != null) {
                        mCustomTopContainer.hideTitleTimeView();
                        onPlayerUnPause();
                    }

                }

                if (!ctrlbarVisible && mCustomTopContainer != null) {
                    boolean isEpisodeSetVisiable = mCustomTopContainer.hideEpisodeSetView();
                    boolean isTitleTimeVisiable = mCustomTopContainer.hideTitleTimeView();
                    if (isEpisodeSetVisiable || isTitleTimeVisiable) {
                        return true;
                    }

                    if (mCustomTopContainer.isExitTipsViewVisible()) {
                        setResultIfNeeded();
                    } else {
                        mCustomTopContainer.showExitTipsView();
                        return true;
                    }
                }

                // In set mode Back is always consumed here, so only the exit-tips path above
                // leaves the activity.
                if (mSupportVideoSet) {
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // With the video focused and no control bar, up or down opens the episode list on
                // the playing item. Before that, the video gives up focus and the list is reset to
                // the playing page in case the viewer had browsed elsewhere.
                if (currentFocusView.getId() == mMediaview.getId() && !mPlayerCtrlBar.isCtrlBarVisible()) {
                    if (isFullScreenPlay() && mCustomTopContainer != null
                            && !mCustomTopContainer.isEpisodeSetViewVisible()) {
                        setMediaViewUnfocused();
                        resetFullScreenListIfNeeded();
                        mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);
                    } else {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mCustomTopContainer != null && mCustomTopContainer.isEpisodeSetViewVisible()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (currentFocusView.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay() && mCustomTopContainer != null) {
                        // Enter toggles the title and time view: shown in the mode 0 state and
                        // hidden in the mode 2 state. In set mode it is consumed without effect
                        // while the episode list is open.
                        if ((mSupportVideoSet && !mCustomTopContainer.isEpisodeSetViewVisible())
                                || !mSupportVideoSet) {
                            if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))) {
                                mCustomTopContainer.showTitleTimeView();
                            } else if (mStateMachine.getState() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
                                mCustomTopContainer.hideTitleTimeView();
                            }
                        } else {
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Uses a reference comparison: after browsing, the adapter holds a different list object, so
     * the playing page and its page number are restored to the list.
     */
    private void resetFullScreenListIfNeeded() {
        if (mProgrammeHorizontalAdapter != null) {
            List<Item> curDisplayPage = mProgrammeHorizontalAdapter.getProgrammeList();
            if (curDisplayPage != mCurPlayingPage) {
                mProgrammeHorizontalAdapter.setProgrammeList(mCurPlayingPage);
                mCustomTopContainer.setPageInfo(mProgrammePageCount, mCurPlayingPageIndex);
                mPageIndex = mCurPlayingPageIndex;
            }
        }
    }

    private void setResultIfNeeded() {
        // Checked again so that the result is set and the activity closed only while the exit tips
        // are visible.
        if (mCustomTopContainer.isExitTipsViewVisible()) {
            // record the current item index and play time for the caller.
            setResult();

            exit();
        }
    }

    /**
     * Fills a new bookmark from the playing item and the player position; without a player, play
     * time and length are stored as 0.
     */
    private Bookmark createNewBookmark() {
        Bookmark bookmark = new Bookmark();
        Item item = mCurPlayingPage.get(mCurPlayingItemIndex);

        bookmark.setItemCode(mCategoryCode);
        bookmark.setCategoryCode(mCategoryCode);
        bookmark.setItemTitle(mCategoryName + " " + item.getTitle());

        int playTime = 0;
        int totalTime = 0;
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            playTime = player.getCurrentTime();
            totalTime = player.getTotalTime();
        }
        bookmark.setPlayTime(playTime);
        bookmark.setLength(totalTime);

        // Creation time is stored as a 14-digit year-to-second string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String createTime = sdf.format(new Date());
        bookmark.setCreateTime(createTime);
        bookmark.setType(mVideoType);
        bookmark.setBigIcon(StringUtils.getValidImageUrl(mCoverImagePath));

        // Absolute index across pages, e.g. page 2 item 4 gives 14; the URI carries this index and
        // the play time after the seek marker.
        int episodeIndex = (mCurPlayingPageIndex - 1) * 10 + mCurPlayingItemIndex;
        bookmark.setEpisodeIndex(episodeIndex);
        String retUri = "bestv.ott.action.online.main:|4||"
                + mCategoryCode + "|" + mCategoryCode + "||" + mSpecialFlagForUri + "|"
                + mAppCodeForUri + ":seek#" + episodeIndex + "#" + playTime;

        bookmark.setUri(retUri);
        return bookmark;
    }

    /**
     * Refreshes the stored bookmark with the current position, episode index and title, leaving
     * its other fields as they were.
     */
    private void updateBookmark() {
        int playTime = 0;
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            playTime = player.getCurrentTime();
        }
        mBookmark.setPlayTime(playTime);
        int episodeIndex = (mCurPlayingPageIndex - 1) * 10 + mCurPlayingItemIndex;
        mBookmark.setEpisodeIndex(episodeIndex);
        Item item = mCurPlayingPage.get(mCurPlayingItemIndex);
        String title = item.getTitle();
        mBookmark.setItemTitle(mCategoryName + " " + title);
        IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
        dataCenter.updateBookmark(mBookmark);
    }

    /**
     * Returns the absolute index and position under the same keys parseIntent reads, so that
     * relaunching with this result resumes at the same item and time.
     */
    private void setResult() {
        Intent intent = new Intent();
        int episodeIndex = (mCurPlayingPageIndex - 1) * 10 + mCurPlayingItemIndex;
        int playTime = 0;
        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            playTime = player.getCurrentTime();
        }
        intent.putExtra("ItemIndex", episodeIndex);
        intent.putExtra("SeekTime", playTime);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onPageLeft() {
        // Browsing only: mPlayingPageChanged goes false so that the result refreshes the list
        // without replacing the playing page; slot 9 puts the cursor at the end of the previous
        // page.
        mPageIndex -= 1;
        mCursorProgrammeIndex = 9;
        mPlayingPageChanged = false;
        EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
        if (model != null) {
            model.loadEntertainmentVideoTitles(mCategoryCode, mPageIndex);
        }
    }

    @Override
    public void onPageRight() {
        // Same as paging left, but the cursor starts at slot 0 of the following page.
        mPageIndex += 1;
        mCursorProgrammeIndex = 0;
        mPlayingPageChanged = false;
        EntertainmentPresenter.Model model = MvpHelper.getModel(this, EntertainmentPresenter.Model.class);
        if (model != null) {
            model.loadEntertainmentVideoTitles(mCategoryCode, mPageIndex);
        }
    }

    @Override
    public void onPlay(int itemIndex) {
        List<Item> playPageList = mProgrammeHorizontalAdapter.getProgrammeList();
        if (playPageList == mCurPlayingPage && mCurPlayingItemIndex == itemIndex) {
            return;
        }

        IOTVMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.stop();
        }

        mCurPlayingPage = playPageList;
        mCurPlayingItemIndex = itemIndex;
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        mCurPlayingPageIndex = mPageIndex;
        mSeekTime = 0;

        fetchPlayUrl();
    }

    @Override
    public void onHide(int itemIndex) {
        // Hiding the list hands focus back to the video so that later key presses reach it.
        setMediaViewFocused();
    }

    private void setMediaViewFocused() {
        mMediaview.setFocusable(true);
        mMediaview.requestFocus();
    }

    private void setMediaViewUnfocused() {
        // Making the video unfocusable lets focus move into the episode list.
        mMediaview.setFocusable(false);
    }

    @Override
    protected void setPageVisitedLogParam() {
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TipsFullScreenPlayActivity", "sendPageVisitedQosLog");
        // The content code is added only once an item is known; in single mode without a loaded
        // page it is left out.
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("FullNewsPage");
        qosLog.setPageType(4);
        qosLog.setContentType(1);

        if (mCurPlayingItem != null) {
            qosLog.setContentCode(mCurPlayingItem.getCode());
        }
        qosLog.setContentCategory(mCategoryCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }


    /**
     * Closes the episode list and exit tips so that a voice command acts on plain playback.
     */
    private void beforeOnVoice() {
        if (mCustomTopContainer != null && mCustomTopContainer.isEpisodeSetViewVisible()) {
            mCustomTopContainer.hideEpisodeSetView();
        }

        if (mCustomTopContainer != null && mCustomTopContainer.isExitTipsViewVisible()) {
            mCustomTopContainer.hideExitTipsView();
        }
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void stopPlay() {
        // Stops, closes and then releases the player, in that order.
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
            getMediaPlayer().close();
            getMediaPlayer().release();
        }
    }

    @Override
    public VoiceExecuteResult isVoicePrepared() {
        beforeOnVoice();
        return VoiceExecuteResult.create(true, "");
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parent-control setting decides; otherwise throttling is always
        // allowed.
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
    public int getThrottleIntervalMin() {
        int limit = getThrottleIntervalMinByKey(
                "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
        return limit;
    }
}
