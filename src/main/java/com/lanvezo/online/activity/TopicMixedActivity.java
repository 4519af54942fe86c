/*
 * Shows a topic page that pairs a paged news list with a paged movie grid, both loaded for the
 * album code passed in the launching intent. initData sends two album queries through
 * OttDataManager, one per list, and each EpgDataCallBack fills its view. Each successful reply
 * lowers fetchDataCount, and the progress dialog closes when it reaches zero. The views ask for
 * later pages through ICallbackFetchData, and onActivityResult reloads a news page and position
 * sent back by another screen. The fields are shared state between these callbacks, and initFlag
 * resets them when a new intent arrives.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.callback.ICallbackFetchData;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.online.view.TopicMixedMovieView;
import com.lanvezo.online.view.TopicMixedNewsView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class TopicMixedActivity extends OnlineVideoBaseActivity {

    private String TAG = "TopicMixedActivity";

    private TopicMixedNewsView newsView;
    private TopicMixedMovieView movieView;

    private ImageView bgImageView;

    private int videoTotalCount = 0;
    private int newsTotalCount = 0;
    /**
     * Counts down the two first-load replies; starts at 2 because initData always sends exactly
     * two queries before either reply can count.
     */
    private int fetchDataCount = 2;
    private String mItemCode;
    private String mCode;
    /**
     * Position inside the current news page, passed to newsView.updateData when the news reply
     * arrives; page clicks reset it to 0, and onActivityResult restores it.
     */
    private int newsCurPos = 0;
    /**
     * Page index for the news list only; video paging passes its page straight to the query and
     * never touches this.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the default background are loaded before setContentView, so the backdrop
        // is already in place when the view is shown.
        View mainView = View.inflate(this, 2130968894, null);
        ImageUtils.loadRes(2130838210, mainView.findViewById(R.id.topicMixed_bg));
        setContentView(mainView);
        initView();
        // The "topicnews_adlock" store is cleared here and again in onDestroy, so each visit to
        // this page starts with it empty.
        TopicMixedActivity.this.getSharedPreferences("topicnews_adlock", 0).edit().clear().commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicMixedActivity.this.getSharedPreferences("topicnews_adlock", 0).edit().clear().commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.showLog("TopicMixedActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Counters must be reset before initData, otherwise fetchDataCount would not be back at 2
        // and the progress dialog shown by initData would not close after the two new replies.
        initFlag();
        initData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    private void initFlag() {
        mItemCode = null;
        mCode = null;
        videoTotalCount = 0;
        newsTotalCount = 0;
        fetchDataCount = 2;
        newsCurPos = 0;
        curPage = 1;

    }

    private void initView() {
        newsView = (TopicMixedNewsView) findViewById(R.id.newsView);
        movieView = (TopicMixedMovieView) findViewById(R.id.movieView);
        bgImageView = (ImageView) findViewById(R.id.topicMixed_bg);
        initData();
    }

    private void initData() {
        String bgUrl = null;
        final Intent ii = getIntent();
        // An intent background is applied at once; a background picture from the news reply later
        // replaces it through showBg.
        bgUrl = ii.getStringExtra("BgImage");
        if (null != bgUrl && bgUrl.length() > 0) {
            updateBgImage(bgUrl);
        }
        if (bgUrl == null) {
            // The "null" text is only used in the log line below.
            bgUrl = "null";
        }
        mItemCode = ii.getStringExtra("AlbumCode");
        // mCode is the key for every query, for the news view and for the QoS log.
        mCode = mItemCode;
        LogUtils.showLog("TopicMixedActivity  ,mItemCode is : " + mItemCode + " ,mCode is : " + mCode + " ,bgUrl ="
                + bgUrl);
        DialogUtils.getInstance().showProgressDlg(TopicMixedActivity.this);
        curPage = 1;
        // News uses type 2 with 10 items per page and video uses type 1 with 30; the same sizes
        // are repeated in the paging callbacks and in onActivityResult, and they must match.
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2, curPage, 10,
                newsProgrammCallBack);
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 1, curPage, 30,
                videoProgrammCallBack);
        if (movieView != null) {
            movieView.setCallBack(new ICallbackFetchData() {

                @Override
                public void getPageData(int currentPage) {
                    OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 1, currentPage, 30,
                            videoProgrammCallBack);
                }
            });
        }
        if (newsView != null) {
            newsView.setCallBack(new ICallbackFetchData() {

                @Override
                public void getPageData(int currentPage) {
                    // A new news page starts at position 0, and curPage is stored so that the
                    // reply handler can pass the page number to the view.
                    newsCurPos = 0;
                    curPage = currentPage;
                    OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2, currentPage, 10,
                            newsProgrammCallBack);
                }
            });
        }
    }

    private EpgDataCallBack videoProgrammCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult res) {

            if (res != null && res.isSuccessed()) {
                AlbumItemListResult result_video = (AlbumItemListResult) res.getResultObj();
                // A successful reply with no items is handled as a failure, so an empty topic
                // shows the error dialog instead of an empty grid.
                if (result_video != null && !result_video.isEmpty()) {

                    setVideoTotalCount(result_video.getTotalCount());
                    LogUtils.debug(getTAG(), "VIDEO_TAG : vedioTotalCount is : " + getVideoTotalCount());
                    List<AlbumItem> datas = result_video.getAlbumItems();
                    getMovieView().updateData(datas, getVideoTotalCount());
                    fetchDataCompleted();
                } else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                }
            } else {
                if(res!=null){
                    // When a result object exists, its code and message are converted and sent
                    // with the error type; a null result only sends the type.
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(res.getResultCode(),res.getResultMsg()));
                }else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                }
            }
        }
    };

    private EpgDataCallBack newsProgrammCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult res) {

            if (res != null && res.isSuccessed()) {
                AlbumItemListResult result_news = (AlbumItemListResult) res.getResultObj();
                if (result_news != null && !result_news.isEmpty()) {
                    showBg(result_news);
                    setNewsTotalCount(result_news.getTotalCount());
                    LogUtils.debug(getTAG(), "NEWS_TAG : newsTotalCount is : " + getNewsTotalCount());
                    List<AlbumItem> datas = result_news.getAlbumItems();
                    // The view is only updated when the list has items, but the fetch is still
                    // counted either way.
                    if (datas.size() > 0) {
                        getNewsView().setCurPage(getCurPage());
                        // curPage and newsCurPos are read when the reply arrives, not when the
                        // query was sent, so values set in onActivityResult after the query are
                        // the ones used.
                        getNewsView().updateData(datas, getCode(), getNewsTotalCount(), getNewsCurPos());
                    }
                    fetchDataCompleted();
                } else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                }
            } else {
                if (res == null) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(res.getResultCode(),res.getResultMsg()));
                }
            }
        }
    };

    /**
     * Only the step down to exactly zero closes the dialog. For example, the news reply takes it
     * from 2 to 1 and the video reply from 1 to 0. Later page loads take it below zero and do
     * nothing more.
     */
    public void fetchDataCompleted() {
        fetchDataCount--;
        if (fetchDataCount == 0) {
            DialogUtils.getInstance().cancelProgressDialog();
        }
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Called for every news reply, including later pages, so the album's own background picture is
     * applied again each time the album has one.
     */
    void showBg(AlbumItemListResult albumResult) {
        LogUtils.debug(TAG, "enter showBg");
        Album album = albumResult.getAlbum();
        if (album != null) {
            String bgUrl = album.getBgPic();
            if (null != bgUrl && bgUrl.length() > 0) {
                LogUtils.debug(TAG, "showBg url:" + bgUrl);
                updateBgImage(bgUrl);
            }
        }
    }

    void updateBgImage(String url) {
        // Blank or whitespace-only URLs are skipped so the current image stays; the resource id is
        // passed as the fallback image.
        if (!StringUtils.isTrimEmpty(url)) {
            ImageUtils.displayImageView(url, bgImageView, 2130838210);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog(TAG, "onActivityResultresultCode=" + resultCode);
        // Only this result code carries a news page to restore; "index" defaults to page 1 and
        // "currentPosition" to 0 when missing.
        if (resultCode == -1000) {
            curPage = data.getIntExtra("index", 1);
            OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2, curPage, 10,
                    newsProgrammCallBack);
            newsCurPos = data.getIntExtra("currentPosition", 0);
            LogUtils.showLog(TAG, "curPage=" + curPage + "newsCurPos=" + newsCurPos);

        }
    }
    /**
     * Left empty on purpose; sendPageVisitedQosLog builds the whole log itself instead of using
     * base-class parameters.
     */
    @Override
    protected void setPageVisitedLogParam(){

    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicMixedActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("AlbumMixedEpgPage");
        qosLog.setPageType(2);
        qosLog.setContentType(2);
        // The content code is whatever mCode holds when the log is sent, which is null after
        // initFlag until initData reads the intent again.
        qosLog.setContentCode(mCode);
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    public String getTAG() {
        return TAG;
    }

    public TopicMixedNewsView getNewsView() {
        return newsView;
    }

    public TopicMixedMovieView getMovieView() {
        return movieView;
    }

    public int getNewsTotalCount() {
        return newsTotalCount;
    }

    public void setNewsTotalCount(int newsTotalCount) {
        this.newsTotalCount = newsTotalCount;
    }

    public int getVideoTotalCount() {
        return videoTotalCount;
    }

    public void setVideoTotalCount(int videoTotalCount) {
        this.videoTotalCount = videoTotalCount;
    }

    public int getNewsCurPos() {
        return newsCurPos;
    }

    public int getCurPage() {
        return curPage;
    }
}
