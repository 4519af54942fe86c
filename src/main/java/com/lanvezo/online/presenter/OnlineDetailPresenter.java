/*
 * Drives an online video detail screen: it reads the category and item codes, requests the item
 * detail, then the user's favourite and history status, then playback authorisation, and writes
 * each result into DetailVideoModel and the activity's views. The steps chain through callbacks:
 * detailCallBack starts a history query whose reply reaches FeedBackHandler, which records the
 * bookmark and calls authProgramme. authCallBack then fills play URLs and order state, preloads
 * the player on a worker thread, and posts DETAIL_PAGE_LOAD_DOWN so recommendations are fetched
 * last. Recommendations come from the personalised query and fall back to the category's first
 * programme page. All steps share one DetailVideoModel and reach the activity only through a weak
 * reference, and favourite toggling, ordering and play-intent building read the model state those
 * steps filled.
 */
package com.lanvezo.online.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.app.adsdk.AdMtr;
import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.online.activity.OnlineDetailActivity;
import com.lanvezo.online.model.DetailVideoModel;
import com.lanvezo.online.model.DetailVideoPlayRetBean;
import com.lanvezo.online.model.DetailVideoRecommendBean;
import com.lanvezo.online.utils.HisFavUtils;
import com.lanvezo.online.utils.IntentKeyUtils;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.qos.logs.FavoriteClickQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnlineDetailPresenter {
    private final String TAG = "OnlineDetailPresenter";

    /**
     * Held weakly so pending network callbacks and handler messages do not keep a closed screen
     * alive; the callbacks and the handler fetch it and return when it has been collected.
     */
    private WeakReference<OnlineDetailActivity> mActivity = null;

    private DetailVideoModel detailVideoModel;

    /**
     * Set by updateItemCode and cleared by ReloadData, so each updateItemCode leads to at most one
     * reload even if several change messages arrive.
     */
    private boolean bReload = false;

    /**
     * Time in milliseconds of entering the current programme, passed as the start time to the
     * page-visited report.
     */
    private long curProgrammeEnterTime = 0;

    /**
     * Start times of the detail query and the auth call; each report measures its request from
     * these.
     */
    private long epgDetailStartTime = 0;
    private long psAuthStartTime = 0;
    /**
     * Generated anew by ResetUELogParam on every load and shared by the detail and auth reports of
     * that load.
     */
    private String taskIdInfo = "";
    /**
     * Becomes true after the first successful auth reply has filled the views; until then
     * favourite-status messages update the model but do not redraw the operation buttons.
     */
    private Boolean isInitCompleted = false;

    /**
     * Built with Handler's no-argument constructor during field initialisation, so it handles
     * messages on the looper of the thread that constructs the presenter; worker threads and the
     * auth callback post to it to have results handled there.
     */
    private FeedBackHandler feedbackHandler = new FeedBackHandler();

    /**
     * Handles the playback auth reply requested by authProgramme. A null auth result, return codes
     * -1, 4 and 10, and any code above 5 end in an error dialog; every other code is treated as
     * playable and fills the play URLs, order state and views.
     */
    private EpgDataCallBack authCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {

            OnlineDetailActivity activity = mActivity.get();
            if (activity == null) return;

            if (bestvResult == null) return;

            String resultMsg = bestvResult.getResultMsg();
            if (resultMsg == null) {
                resultMsg = "";
            }
            int resultCode = bestvResult.getResultCode();

            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if (authResult == null) {
                LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = null ");
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, resultMsg);
                return;
            }
            LogUtils.debug(TAG, "onOrderCallBack-receive   authResult.getReturnCode()=" + authResult.getReturnCode());

            if (authResult.getReturnCode() == -1) {
                //未返回订购信息，播放失败
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, resultMsg);
                return;
            }

            // Code 4 picks the dialog by the size of the outer result code: a result code of -1200
            // has magnitude 1200, above 1000, so the PS error type is shown, while -300 gets the
            // generic auth failure.
            if (authResult.getReturnCode() == 4) {
                if (Math.abs(resultCode) > 1000) {
                    LogUtils.debug(TAG, "onOrderCallBack,AUTH_RESULT_AUTH_EXCEPTION,resultMsg=" + resultMsg);
                    activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, resultCode, resultMsg);
                } else {
                    activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, resultMsg);
                }
                return;
            }

            // Code 10 is tested before the general above-5 check and goes straight through
            // DialogUtils with code 0 instead of the activity's dialog.
            if (authResult.getReturnCode() == 10) {
                LogUtils.debug(TAG, "onOrderCallBack, AUTH_RESULT_OPERAUTH_FIALED, resultMsg = " + resultMsg);

                DialogUtils.getInstance().showErrorDlg(activity,
                        ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, 0, resultMsg);
                return;
            }


            if (authResult.getReturnCode() > 5) {
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, resultMsg);
                return;
            }
            //返回播放信息，播放视频
            detailVideoModel.setPlayURLList(authResult.getPlayURLMultyCDN());
            // The first multi-CDN URL takes precedence over the single URL; the whole list is kept
            // for getPlayUrls.
            boolean multiCDNisEmpty = authResult.getPlayURLMultyCDN().isEmpty();
            if (multiCDNisEmpty) {
                detailVideoModel.setPlayURL(authResult.getPlayURL());
            } else {
                detailVideoModel.setPlayURL(authResult.getPlayURLMultyCDN().get(0));
            }
            // Order status, try-see time and products are stored in the model before the views are
            // refreshed from it.
            updateAuthResultInfo(authResult);
            activity.updateDescriptionView(detailVideoModel.getMainBean());
            detailVideoModel.getOperBean();
            activity.updateOperationView(detailVideoModel.getMainBean(), true);
            LogUtils.showLog("DetailVideo", "PlayURL = " + authResult.getPlayURL());
            activity.cancelProgressDialog();

            // From here favourite-status messages may redraw the operation buttons.
            setIsInitCompleted(true);

            // Posting the load-done message defers the recommendation queries until this auth
            // reply has been handled.
            Message msg = new Message();
            msg.what = FeedBackHandler.DETAIL_PAGE_LOAD_DOWN;
            feedbackHandler.sendMessage(msg);
            // Auth timing is reported only on this success path; the error returns above send no
            // auth report.
            reportPsAuthLog(bestvResult);

            String firstPlayUrl;
            if (multiCDNisEmpty) {
                firstPlayUrl = authResult.getPlayURL();
            } else {
                firstPlayUrl = authResult.getPlayURLMultyCDN().get(0);
            }

            // The player is preloaded on a worker thread, and checkAutoPlay runs after prePlayUrl
            // on that same thread, so an auto-start only happens once the URL and bookmark are set
            // on the player.
            if (!StringUtils.isNull(firstPlayUrl)) {
                final String playURL = firstPlayUrl;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtils.debug(TAG, "prePlayUrl...");
                            prePlayUrl(playURL);
                            checkAutoPlay();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Read by prePlayUrl: while it is empty the play URL is handed to the player directly;
     * loadADResource leaves it unchanged.
     */
    List<AdMtr> adResourceList = new ArrayList<AdMtr>();

    /**
     * Handles the item detail reply started by loadData and starts the history query that leads on
     * to auth.
     */
    private EpgDataCallBack detailCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {

            // Reported before the activity check, so the detail request timing is logged even when
            // the screen is already gone.
            reportEpgDetailLog(result);

            LogUtils.showLog(TAG, "detailCallBack ->onReceiveEpgData");

            OnlineDetailActivity activity = mActivity.get();
            if (activity == null) {
                LogUtils.error(TAG, "detailCallBack ->onReceiveEpgData, but OnlineDetailActivity is null.");
                return;
            }

            // A null result yields an empty message and code 0, and then reaches the null test on
            // the following lines.
            String errorMsg = result == null ? "" : result.getResultMsg();
            if (errorMsg == null) {
                errorMsg = "";
            }
            int resultCode = result == null ? 0 : result.getResultCode();

            if (result == null || !result.isSuccessed()) {
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, resultCode, errorMsg);
                return;
            }

            ItemDetail detail = (ItemDetail) result.getResultObj();
            if (detail == null) {
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, resultCode, errorMsg);
                return;
            }

            // At least one video clip is required here; getRecordOrDefaultClipCode and order later
            // read clips by index without checking for an empty list.
            if (detail.getVideoClip() != null && detail.getVideoClip().size() > 0) {
                detailVideoModel.setItemDetail(detail);
                activity.updatePosterView(detailVideoModel.getMainBean().getPosterBean());
                activity.updateDescriptionView(detailVideoModel.getMainBean().getDescriptionBean());

                // The history reply arrives in FeedBackHandler and calls onReciveFavHistoryResult,
                // which starts authProgramme; the progress dialog opened by loadData is cancelled
                // on the auth success path.
                queryFavHistory();

                LogUtils.showLog(TAG, "detailCallBack ->onReceiveEpgData");
                loadADResource();
            } else {
                activity.showErrorDialog(ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, resultCode, errorMsg);
            }

        }
    };

    public FeedBackHandler getFeedbackHandler() {
        return feedbackHandler;
    }

    /**
     * With a null activity the constructor returns at once and nothing is initialised. Otherwise
     * it reads the intent, initialises QoS and starts the detail request with no recommendation
     * parameter.
     */
    public OnlineDetailPresenter(OnlineDetailActivity activity) {

        if (null == activity) {
            return;
        }
        mActivity = new WeakReference<OnlineDetailActivity>(activity);

        initData();
        initQosProxy();

        loadData(null);
    }

    //数据加载
    public void initData() {
        OnlineDetailActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        detailVideoModel = new DetailVideoModel();

        detailVideoModel.setCategoryCode(activity.getIntent().getStringExtra("CategoryCode"));
        detailVideoModel.setItemCode(activity.getIntent().getStringExtra("ItemCode"));

        LogUtils.debug(TAG, "Category Code=" + detailVideoModel.getCategoryCode() + " Item code=" + detailVideoModel.getItemCode());

        // If either intent code is missing, both are taken from the codes saved by
        // saveOnlineVideoState, so the pair comes from one source.
        if (TextUtils.isEmpty(detailVideoModel.getCategoryCode()) || TextUtils.isEmpty(detailVideoModel.getItemCode())) {
            String categoryCode = DetailPersenterUtil.getInstance().getCurCategoryCode();
            String itemCode = DetailPersenterUtil.getInstance().getCurItemCode();
            if (TextUtils.isEmpty(categoryCode) || TextUtils.isEmpty(itemCode)) {
                // With no usable codes anywhere the screen exits, and the auto-play parameters are
                // not read.
                activity.exit();
                return;
            }
            detailVideoModel.setCategoryCode(categoryCode);
            detailVideoModel.setItemCode(itemCode);
        }

        LogUtils.debug(TAG, "categoryCode =" + detailVideoModel.getCategoryCode() + " itemCode = " + detailVideoModel.getItemCode());
        setAutoPlayParam(activity.getIntent());
    }

    /**
     * Defaults mark auto-play as off and use -1 for no index and no seek time; prePlayUrl and
     * getRecordOrDefaultClipCode test for that -1.
     */
    public void setAutoPlayParam(Intent inputIntent) {
        detailVideoModel.setAutoPlay(inputIntent.getBooleanExtra("autoPlay", false));
        detailVideoModel.setAutoPlayIndex(inputIntent.getIntExtra("autoPlayIndex", -1));
        detailVideoModel.setAutoPlaySeekTime(inputIntent.getIntExtra("autoPlaySeekTime", -1));
        LogUtils.debug(TAG, "autoPlay =" + detailVideoModel.isAutoPlay() + ", autoPlayIndex = " + detailVideoModel.getAutoPlayIndex()
                 + ", autoPlaySeekTime = " + detailVideoModel.getAutoPlaySeekTime());
    }

    private void initQosProxy() {
        OnlineDetailActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }

        QosProxy.getInstance().init(activity.getApplicationContext());
    }

    /**
     * paramForDetail is null on the first load and carries the recommendation id, module and item
     * code when ReloadData switches items. Exceptions thrown while starting the request are
     * printed and swallowed.
     */
    private void loadData(InteRecommendParamForDetail paramForDetail) {
        try {
            OnlineDetailActivity activity = mActivity.get();
            if (null == activity) {
                return;
            }

            activity.showProgressDialog();
            // Resets the task id and start times before the request so the detail report measures
            // this request.
            ResetUELogParam();
            OttDataManager.INSTANCE.queryDetail(detailVideoModel.getCategoryCode(), detailVideoModel.getItemCode(), paramForDetail, detailCallBack);

            // Asks the market cache to refresh its rules with each detail load.
            MarketDataCache.INSTANCE.tryUpdateMarketRules();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateEnterCurProgrammeTime() {
        curProgrammeEnterTime = System.currentTimeMillis();
    }

    private void updateEpgDetailStartTime() {
        epgDetailStartTime = System.currentTimeMillis();
    }

    private void updatePsAuthStartTime() {
        psAuthStartTime = System.currentTimeMillis();
    }

    /**
     * Turns the history and favourite reply into model state, then calls authProgramme in every
     * case, because the auth request uses the episode index and bookmark set here. A null result,
     * sent for failed queries, marks the item as not favourited, clears the record and starts from
     * episode 1.
     */
    private void onReciveFavHistoryResult(StatusResult.Status result) {
        if (null == result) {
            LogUtils.debug(TAG, "into result == null");
            detailVideoModel.setCollect(false);
            detailVideoModel.setBookmark(null);
            detailVideoModel.setRecorded(false);
            detailVideoModel.setRecordTime(detailVideoModel.getInitialZero());
            detailVideoModel.setRecordEpisodeIndex(1);
        } else {
            detailVideoModel.setCollect(result.isFavorited());
            LogUtils.debug(TAG, "into setBookmark " + result.isFavorited());
            // Only a positive offset counts as a saved position; it becomes the bookmark and, cast
            // to int, the record time that prePlayUrl multiplies by 1000.
            if (result.getOffset() > 0) {
                History bookmark = new History();
                bookmark.setOffset(result.getOffset());
                bookmark.setItem_index(result.getItemIndex());
                LogUtils.debug(TAG, "into setBookmark " + bookmark.getOffset() +" " + bookmark.getItem_index());
                detailVideoModel.setBookmark(bookmark);
                detailVideoModel.setRecorded(true);
                detailVideoModel.setRecordTime((int) result.getOffset());
                detailVideoModel.setRecordEpisodeIndex(result.getItemIndex());
                ItemDetail detail = detailVideoModel.getItemDetail();
                // For type 1 the bookmarked episode is kept. For other types the episode is forced
                // to 1, and an offset equal to the item length counts as finished: offset 5400
                // with length 5400 marks the item as not recorded while the bookmark itself stays.
                if (detail.getType() == 1) {
                    detailVideoModel.setRecordEpisodeIndex(bookmark.getItem_index());
                } else {
                    if (bookmark.getOffset() > 0 && bookmark.getOffset() == detail.getLength()) {
                        detailVideoModel.setRecorded(false);
                    }
                    detailVideoModel.setRecordEpisodeIndex(1);
                }
            } else {
                LogUtils.debug(TAG, "into result.getOffset() <= 0");
                detailVideoModel.setBookmark(null);
                detailVideoModel.setRecorded(false);
                detailVideoModel.setRecordTime(detailVideoModel.getInitialZero());
                detailVideoModel.setRecordEpisodeIndex(1);
            }
        }
        authProgramme(detailVideoModel.getItemDetail(), detailVideoModel.getCategoryCode());
    }

    //QOS的时间上报
    public void ResetUELogParam() {
        OnlineDetailActivity activity = mActivity.get();
        if (activity == null) return;

        updateEpgDetailStartTime();

        taskIdInfo = utils.generalTaskID(activity.getApplicationContext(), "Detail");
        updateEnterCurProgrammeTime();
    }

    public void reportEpgDetailLog(BesTVResult result) {
        OnlineDetailActivity activity = mActivity.get();
        if (activity != null) {
            String apSSID = DetailVideoReportWrapper.getWifiSSID(activity.getApplicationContext());
            DetailVideoReportWrapper.reportEpgDetailLog(result, epgDetailStartTime, apSSID, taskIdInfo);
        }
    }

    public void reportPsAuthLog(BesTVResult result) {
        OnlineDetailActivity activity = mActivity.get();
        if (activity != null) {
            String apSSID = DetailVideoReportWrapper.getWifiSSID(activity.getApplicationContext());
            DetailVideoReportWrapper.reportPsAuthLog(result, psAuthStartTime, apSSID, taskIdInfo);
        }
    }

    /**
     * Skipped until a detail has arrived, since the report needs the item's code and name.
     */
    public void reportCurProgrammeVisitedLog() {
        OnlineDetailActivity activity = mActivity.get();
        if (activity == null) return;

        ItemDetail item = detailVideoModel.getItemDetail();
        if (item == null) return;

        String className = activity.getComponentName().getClassName();
        DetailVideoReportWrapper.reportCurPageVisitedLog(className, curProgrammeEnterTime,
                detailVideoModel.getCategoryCode(), item.getCode(), item.getName());
    }

    /**
     * Null codes are ignored. The new codes take effect only when ReloadData later runs with
     * bReload set, which FeedBackHandler triggers on an item-change message.
     */
    public void updateItemCode(String categoryCode, String itemCode) {
        if (categoryCode == null || itemCode == null) {
            return;
        }
        detailVideoModel.setCategoryCode(categoryCode);
        detailVideoModel.setItemCode(itemCode);
        bReload = true;
    }

    public void setAutoPlayFlag(boolean flag) {
        detailVideoModel.setAutoPlay(flag);
    }

    /**
     * The reload carries the last recommendation id, the module from the change message and the
     * new item code, and clears bReload afterwards so repeated messages reload once.
     */
    public void ReloadData(String moduleId) {
        if (bReload) {
            InteRecommendParamForDetail data = new InteRecommendParamForDetail(
                    detailVideoModel.getRecommendRecId(), moduleId, detailVideoModel.getItemCode()
            );
            loadData(data);
            bReload = false;
        }
    }

    /**
     * Picks the clip from the bookmark or the default clip and sends the recorded episode index as
     * a string; psAuthStartTime is reset just before the call for the auth report.
     */
    public void authProgramme(ItemDetail detail, String categoryCode) {
        OnlineDetailActivity activity = mActivity.get();
        if (activity != null) {
            String clipCode = getRecordOrDefaultClipCode(detail);
            String episodeIndex = String.valueOf(detailVideoModel.getRecordEpisodeIndex());
            updatePsAuthStartTime();
            OttDataManager.INSTANCE.auth(categoryCode, detail.getCode(), clipCode, detail.getServiceCodes(), detail.getType(), episodeIndex,authCallBack);
        }
    }

    /**
     * Try-see time is kept for order status 1 and zeroed for status 2 and 0. Status 1 also stores
     * the offered products and picks the PPV product; status 2 stores the order's validity text or
     * times.
     */
    public void updateAuthResultInfo(AuthResult authResult) {

        detailVideoModel.setTrySeeTime(authResult.getTrySeeTime());
        LogUtils.debug(TAG, "onLocalAuthCallBack--trySeeTime=" + detailVideoModel.getTrySeeTime());

        detailVideoModel.setChargeType(authResult.getChargeType());
        updateOrderStatus(authResult.getReturnCode(), authResult.getChargeType());

        if (detailVideoModel.getOrderStatus() == 1) {
            detailVideoModel.setProductList(authResult.getOrderProduct());
            updateFeeDescribe(authResult.getOrderProduct());
        } else if (detailVideoModel.getOrderStatus() == 2) {
            updateOrderDescription(authResult);
            if (detailVideoModel.getTrySeeTime() > 0) {
                detailVideoModel.setTrySeeTime(0);
            }
        } else if (detailVideoModel.getOrderStatus() == 0) {
            if (detailVideoModel.getTrySeeTime() > 0) {
                detailVideoModel.setTrySeeTime(0);
            }
        }

        detailVideoModel.setTrailer(authResult.hasTrailer());

        // The trailer URL is taken from the first trailer entry only when the list is non-empty;
        // otherwise the model's trailer URL is left as it was.
        if (authResult.hasTrailer()) {
            if (authResult.getTrailerPlayUrlList() != null && authResult.getTrailerPlayUrlList().size() > 0) {
                detailVideoModel.setTrailerURL(authResult.getTrailerPlayUrlList().get(0).PlayURL);
            }
        }
        // The QoS product code is derived from the whole auth result by IntentKeyUtils.
        detailVideoModel.setProductCodeForQos(IntentKeyUtils.getProductCodeForQos(authResult));
    }

    /**
     * Auto-play starts only when requested by the intent or setAutoPlayFlag and the order status
     * is 2 or 0, playing the requested index with play type 1002.
     */
    private void checkAutoPlay() {
        if (detailVideoModel.isAutoPlay() &&
                (detailVideoModel.getOrderStatus() == 2 ||
                detailVideoModel.getOrderStatus() == 0)){
            mActivity.get().playVideo(detailVideoModel.getAutoPlayIndex(), 1002);
        }
    }

    /**
     * The history query runs on a new thread and replies through feedbackHandler, whose status
     * codes lead to onReciveFavHistoryResult.
     */
    public void queryFavHistory() {
        LogUtils.debug(TAG, "into QueryFavHistory");
        final ItemDetail detail = detailVideoModel.getItemDetail();
        if (detail != null && feedbackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HisFavUtils.queryHisFav(0, detailVideoModel.getCategoryCode(), detail.getCode(), detail.getType(), feedbackHandler);
                }
            }).start();
        }
    }

    /**
     * Only logs; no advertising material is loaded into adResourceList here.
     */
    private void loadADResource() {

        LogUtils.showLog(TAG, "loadADResource");
    }

    /**
     * Entered from the DETAIL_PAGE_LOAD_DOWN message, after the first auth success.
     */
    protected void startGetRecommendItem() {
        LogUtils.debug(TAG, System.currentTimeMillis() + " start retriveProgramme !");
        getInteRecommend();
    }

    private EpgDataCallBack recommendCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            extractInteRecommend(result);
        }
    };

    /**
     * A failed reply or zero items falls back to page 1 of the category's programme list. On
     * success the shared recommend list is replaced in place and its rec id stored for reloads,
     * play intents and play logs.
     */
    private void extractInteRecommend(BesTVResult result) {
        if (result == null || !result.isSuccessed()) {
            getRecommendPageItems();
        } else {
            ItemResult itemResult = (ItemResult) result.getResultObj();
            if (itemResult == null || itemResult.getCount() <= 0) {
                getRecommendPageItems();
            } else {
                List<Item> listRecommend = detailVideoModel.getListRecommend();

                listRecommend.clear();
                listRecommend.addAll(itemResult.getItems());

                detailVideoModel.setRecommendRecId(itemResult.getRecID());
                updateRecommendView();
            }
        }
    }

    private void getInteRecommend() {
        OttDataManager.INSTANCE.getInteRecommends(detailVideoModel.getCategoryCode(), detailVideoModel.getItemCode(), detailVideoModel.getItemType(), recommendCallBack);
    }

    private void getRecommendPageItems() {
        OttDataManager.INSTANCE.queryProgramme(detailVideoModel.getCategoryCode(), 1, programmeCallBack);
    }

    private EpgDataCallBack programmeCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {

            OnlineDetailActivity activity = mActivity.get();
            if (activity == null) {
                LogUtils.error(TAG, "programmeCallBack ->onReceiveEpgData, but OnlineDetailActivity is null.");
                return;
            }

            // A failed fallback query closes the progress dialog and shows no recommendations.
            if (result == null || !result.isSuccessed()) {
                activity.cancelProgressDialog();
                return;
            }
            ItemResult itemResult = (ItemResult) result.getResultObj();
            if (itemResult.getItems() == null) {
                return;
            }

            // Needs the loaded detail so the current item can be left out of its own
            // recommendations.
            if (detailVideoModel.getItemDetail() != null) {
                addRecommendPageItems(detailVideoModel.getItemDetail().getCode(), itemResult.getItems());
                updateRecommendView();
            }
        }
    };

    /**
     * Refills the shared recommend list in place from a programme page, leaving out the current
     * item by case-insensitive code match and stopping after max items are taken. A 20-item page
     * gives max 12, so 12 other items are kept; a 5-item page containing the current item yields
     * 4.
     */
    public void addRecommendPageItems(String videoCode, List<Item> listPageVideos) {

        Set<Item> setTmp = new HashSet<>();

        List<Item> listRecommend = detailVideoModel.getListRecommend();
        if (listRecommend == null) {
            return;
        }

        listRecommend.clear();

        int max = Math.min(listPageVideos.size(), 12);

        int count = 0;
        for (Item item : listPageVideos) {
            if (videoCode.equalsIgnoreCase(item.getCode())) {
                continue;
            }
            // Items pass through a HashSet, so the final list order follows the set's iteration
            // order rather than the page order.
            setTmp.add(item);
            count++;
            if (count >= max) {
                break;
            }
        }

        listRecommend.addAll(setTmp);
    }

    /**
     * An empty validity description stores the ordered valid and expire times instead; when
     * OemUtils.isAhyd() is true a single space is also stored as the description.
     */
    private void updateOrderDescription(AuthResult authResult) {
        if (TextUtils.isEmpty(authResult.getValidTimeDesc())) {
            if (OemUtils.isAhyd()) {
                detailVideoModel.setValidTimeDesc(" ");
            }
            detailVideoModel.setOrderedValidTime(authResult.getOrderedValidTime());
            detailVideoModel.setOrderedExpireTime(authResult.getOrderedExpireTime());
            return;
        } else {
            detailVideoModel.setValidTimeDesc(authResult.getValidTimeDesc());
        }
    }

    /**
     * Takes the first product whose type is exactly "PPV", skipping null products and null types;
     * without one, the stored video product is left unchanged.
     */
    private void updateFeeDescribe(List<Product> productList) {
        LogUtils.debug("productList=" + productList.size() + "  productList=" + productList);
        Product productPPV = null;
        for (Product product : productList) {
            if (product == null) {
                continue;
            }
            LogUtils.debug("productType"+product.getType()+"    productName"+product.getName());
            if(product.getType()==null){
                LogUtils.debug("product is null!!!");
                continue;
            }
            if (product.getType().equals("PPV")) {
                productPPV = product;
                break;
            }
        }
        if (productPPV != null) {
                detailVideoModel.setVideoProduct(productPPV);
        }
    }

    /**
     * Code 0 gives status 1; codes 1 or 2 give 2 when charge type is 1 and 0 when it is 0;
     * anything else gives 0. For example auth code 2 with charge type 1 yields status 2, which
     * lets checkAutoPlay start playback and prePlayUrl set the URL even with ad material.
     */
    private void updateOrderStatus(int authCode, int chargeType) {
        int orderStatus = 0;
        if (authCode == 0) {
            orderStatus = 1;
        } else if (authCode == 1
                || authCode == 2) {
            if (chargeType == 1) {
                orderStatus = 2;
            } else if (chargeType == 0) {
                orderStatus = 0;
            }
        }
        detailVideoModel.setOrderStatus(orderStatus);
    }

    /**
     * Shows at most the first 12 recommended items, copied into a new list for the bean; nothing
     * is sent to the activity when the list is empty.
     */
    private void updateRecommendView() {

        List<Item> listRecommend = detailVideoModel.getListRecommend();

        if (listRecommend != null) {
            int size = listRecommend.size();
            LogUtils.showLog("DetailVideo", "listRecommend size = " + size);
            for (int i = 0; i < listRecommend.size(); i++) {
                LogUtils.showLog("DetailVideo", listRecommend.get(i).getTitle());
                LogUtils.showLog("DetailVideo", listRecommend.get(i).getRatinglevel());
            }

            DetailVideoRecommendBean recommendBean = new DetailVideoRecommendBean();
            if (size <= 12) {
                recommendBean.setbShowTitle(true);
                List<Item> items = new ArrayList<Item>();
                items.addAll(listRecommend);
                recommendBean.setPosterItems(items);
            } else {
                List<Item> pageItems = listRecommend.subList(0, 12);
                List<Item> items = new ArrayList<Item>();
                items.addAll(pageItems);
                recommendBean.setbShowTitle(true);
                recommendBean.setPosterItems(items);
            }

            OnlineDetailActivity activity = mActivity.get();
            if (null == activity) {
                return;
            }

            // The poster click listener is read from the activity each time the view is updated.
            if (recommendBean.getPosterItems().size() > 0) {
                recommendBean.setPosterClickListener(activity.onClickRecommendPosterItem);
                activity.updateRecommendView(recommendBean);
            }
        }
    }

    /**
     * Toggles from the cached favourite flag and changes that flag at once, without waiting for
     * the add or delete reply; an add also sends the first clip's URI.
     */
    public void operateFavourite() {
        ItemDetail detail = detailVideoModel.getItemDetail();
        if (detail != null) {
            boolean isFavourite = detailVideoModel.isCollect();
            LogUtils.debug("bookmark", "detail query favorite " + isFavourite);
            List<VideoClip> listVideoClip = detail.getVideoClip();
            String clipUri = "";
            if (listVideoClip != null && listVideoClip.size() > 0) {
                VideoClip videoClip = listVideoClip.get(0);
                clipUri = videoClip.getUri();
            }
            if (isFavourite == false) {
                HisFavUtils.addFavorite(detail.getCode(), detailVideoModel.getCategoryCode(), clipUri,
                        detail.getType(), com.lanvezo.online.utils.StringUtils.getValidImageUrl(detail.getPoster()), detail.getName(), feedbackHandler);
                detailVideoModel.setCollect(true);
            } else {
                HisFavUtils.deleteFavorite(detail.getCode(), detailVideoModel.getCategoryCode(), detail.getName(), detailVideoModel.getItemDetail().getType(), feedbackHandler);
                detailVideoModel.setCollect(false);
            }
            updateOperButtons();

            // Passes the flag as it was before the toggle.
            sendFavoriteClickQosLog(isFavourite);
        }
    }

    private void sendFavoriteClickQosLog(boolean isFavorite) {
        LogUtils.debug("Qos:" + TAG, "sendFavoriteClickQosLog");

        FavoriteClickQosLog qosLog = new FavoriteClickQosLog();

        qosLog.setCollectTime(System.currentTimeMillis());
        // Status 1 records an add and 0 a removal, since isFavorite is the state before the click.
        qosLog.setFavoriteStatus(!isFavorite ? 1 : 0);

        if (detailVideoModel != null) {
            String categoryCode = detailVideoModel.getCategoryCode();
            if (!TextUtils.isEmpty(categoryCode)) {
                qosLog.setCategoryCode(categoryCode);
            }
            String itemCode = detailVideoModel.getItemCode();
            if (!TextUtils.isEmpty(itemCode)) {
                qosLog.setContentCode(itemCode);
            }
            ItemDetail itemDetail = detailVideoModel.getItemDetail();
            if (itemDetail != null) {
                String name = itemDetail.getName();
                if (!TextUtils.isEmpty(name)) {
                    qosLog.setContentName(name);
                }
            }
        }
        qosLog.setFavoriteType(1);
        qosLog.setAppCode("");
        qosLog.setRecId("");

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    private void updateOperButtons() {
        OnlineDetailActivity activity = mActivity.get();
        if (null != activity) {
            activity.updateOperationView(detailVideoModel.getOperBean(), false);
        }
    }

    public ItemDetail getItemDetail() {
        return detailVideoModel.getItemDetail();
    }

    /**
     * Returns false only for a null intent. Play type 1001 adds the try-see time and 1004 the
     * trailer URL; the bookmark is sent as Gson JSON, and the auto-play index and seek time only
     * when auto-play is on.
     */
    public boolean putPlayExtraData(Intent playIntent, int playType, int clipIdx) {

        boolean result = true;

        if (null == playIntent) {
            result = false;
        } else {
            playIntent.putExtra("CategoryCode", detailVideoModel.getCategoryCode());

            playIntent.putExtra("ItemCode", detailVideoModel.getItemCode());
            playIntent.putExtra("fromDetail", true);
            playIntent.putExtra("episodeIndex", clipIdx);
            playIntent.putExtra("detail", detailVideoModel.getItemDetail());
            playIntent.putExtra("PlayType", playType);
            if (playType == 1001) {
                playIntent.putExtra("trySeeTime", detailVideoModel.getTrySeeTime());
            } else if (playType == 1004) {
                playIntent.putExtra("TrailerURL", detailVideoModel.getTrailerURL());
            }
            playIntent.putExtra("RecID", detailVideoModel.getRecommendRecId());

            if (detailVideoModel.getBookmark() != null) {
                playIntent.putExtra("bookMark", new Gson().toJson(detailVideoModel.getBookmark()));
            }

            if (detailVideoModel.isAutoPlay()) {
                playIntent.putExtra("autoPlayIndex", detailVideoModel.getAutoPlayIndex());
                playIntent.putExtra("autoPlaySeekTime", detailVideoModel.getAutoPlaySeekTime());
            }
        }
        return result;
    }

    /**
     * When no position is recorded, type 1 items with display template 2 start at the last clip's
     * episode index, so a last clip numbered 30 starts at 30; everything else starts at 1.
     */
    public int getRecordEpisodeIndex() {
        int episodeIndex = 1;
        if (detailVideoModel.isRecorded()) {
            episodeIndex = detailVideoModel.getRecordEpisodeIndex();
        } else {
            ItemDetail itemDetail = getItemDetail();
            List<VideoClip> videoClips = itemDetail.getVideoClip();
            int displayTemplateType = itemDetail.getItemDisplayTemplate();
            int size = videoClips.size();
            if (itemDetail.getType() == 1) {
                if (displayTemplateType == 2) {
                    episodeIndex = videoClips.get(size - 1).getEpisodeIndex();
                } else if (displayTemplateType == 1) {
                    episodeIndex = 1;
                }
            } else {
                episodeIndex = 1;
            }
        }
        return episodeIndex;
    }

    public void setRecordEpisodeIndex(int episodeIndex) {
        detailVideoModel.setRecordEpisodeIndex(episodeIndex);
    }

    public boolean isPrePlay() {

        return detailVideoModel.isPrePlay();
    }

    public void setPrePlay(boolean isPrePlay) {
        detailVideoModel.setPrePlay(isPrePlay);
    }

    /**
     * True while the stored try-see time is positive; updateAuthResultInfo zeroes it for order
     * status 2 and 0.
     */
    public boolean isTrySee() {
        return detailVideoModel.getTrySeeTime() > 0;
    }

    public ArrayList<Integer> getPlayList() {
        return detailVideoModel.getPlayList();
    }

    public List<Product> getProducts() {
        return detailVideoModel.getProductList();
    }

    public List<String> getPlayUrls() {
        return detailVideoModel.getPlayURLList();
    }

    /**
     * Reached from the DETAIL_PLAY_OVER message; refreshes the record state and then the operation
     * buttons.
     */
    private void updateViewAfterPlayOver(DetailVideoPlayRetBean playRet) {
        if (null == playRet) {
            return;
        }
        updateDetailInfoByPlayRet(playRet);
        updateOperButtons();
    }

    /**
     * For type 1 a non-negative current episode becomes the recorded episode and a negative one
     * clears the record; for other types the item counts as recorded unless playback ran to the
     * end.
     */
    public void updateDetailInfoByPlayRet(DetailVideoPlayRetBean playRet) {
        if (null == playRet) {
            return;
        }
        ItemDetail detail = detailVideoModel.getItemDetail();
        if (detail == null) {
            return;
        }

        if (detail.getType() == 1) {
            if (playRet.getCurEpisode() >= 0) {
                detailVideoModel.setRecordEpisodeIndex(playRet.getCurEpisode());
                detailVideoModel.setRecorded(true);
            } else {
                detailVideoModel.setRecorded(false);
            }
        } else {
            detailVideoModel.setRecorded(playRet.isPlayOver() ? false : true);
        }
    }

    /**
     * Used after a successful order to refresh the model and views from the new auth result.
     */
    public void updateDetailActivityByAuthResult(OnlineDetailActivity activity, AuthResult authResult) {
        updateAuthResultInfo(authResult);
        activity.updateDescriptionView(detailVideoModel.getMainBean().getDescriptionBean());
        detailVideoModel.getOperBean();
        activity.updateOperationView(detailVideoModel.getMainBean().getOperationBean(), true);
    }

    /**
     * Turns messages from worker threads, the history utilities and the auth callback into
     * presenter actions; each message is dropped once the activity is gone.
     */
    public class FeedBackHandler extends Handler {
        public static final int QUERY_STATUS_SUCCESS = 11101;
        public static final int QUERY_STATUS_FAIL = 11103;
        public static final int DETAIL_ITEM_CHANGED = 985;//换集
        public static final int DETAIL_RECOMMAND_ITEM_CHANGED = 989;//推荐
        public static final int DETAIl_QUERY_FAVORITE_SUCCESS = 982;
        public static final int DETAIL_PLAY_OVER = 983;//播放完毕
        public static final int DETAIL_PAGE_LOAD_DOWN = 984;//详情页加载完成

        @Override
        public void handleMessage(Message msg) {

            OnlineDetailActivity activity = mActivity.get();
            if (null == activity) return;

            // Both item-change kinds reload through ReloadData with the module id from msg.obj,
            // which does nothing unless updateItemCode ran first.
            if (msg.what == DETAIL_ITEM_CHANGED || msg.what == DETAIL_RECOMMAND_ITEM_CHANGED) {

                String moduleId = (String) msg.obj;

                ReloadData(moduleId);

            } else if (msg.what == DETAIl_QUERY_FAVORITE_SUCCESS) {
                boolean isCollected = (Boolean) msg.obj;// get the queryResult
                detailVideoModel.setCollect(isCollected);
                if(isInitCompleted){
                    updateOperButtons();
                }
            } else if (msg.what == DETAIL_PLAY_OVER) {
                DetailVideoPlayRetBean playRet = (DetailVideoPlayRetBean) msg.obj;
                updateViewAfterPlayOver(playRet);
            } else if (msg.what == 10001) {
                LogUtils.debug(TAG, "ADD_FAVORITE_SUCCESS");
            } else if (msg.what == 10007) {
                LogUtils.debug(TAG, "DELETE_FAVORITE_SUCCESS");
            } else if (msg.what == DETAIL_PAGE_LOAD_DOWN) {
                startGetRecommendItem();
            } else if (msg.what == QUERY_STATUS_FAIL || msg.what == 11102
                    || msg.what == 10000) {
                LogUtils.debug(TAG, "into QUERY_STATUS_FAIL");
                onReciveFavHistoryResult(null);
            } else if (msg.what == QUERY_STATUS_SUCCESS) {
                LogUtils.debug(TAG, "into QUERY_STATUS_SUCCESS");
                StatusResult.Status result = (StatusResult.Status) msg.obj;
                onReciveFavHistoryResult(result);
            }
        }

    }

    /**
     * Handles the reply to order; only return code 2 is acted on, refreshing URLs and views,
     * preloading the new URL and starting playback, and other codes are ignored.
     */
    private EpgDataCallBack orderCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {

            OnlineDetailActivity activity = mActivity.get();
            if (null == activity) {
                return;
            }

            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if (authResult == null) {
                return;
            }

            LogUtils.showLog("onOrderCallBack-receive   authResult.getReturnCode()=" + authResult.getReturnCode());

            if (authResult.getReturnCode() == 2) {
                detailVideoModel.setPlayURLList(authResult.getPlayURLMultyCDN());
                boolean multiCDNisEmpty = authResult.getPlayURLMultyCDN().isEmpty();
                if (multiCDNisEmpty) {
                    detailVideoModel.setPlayURL(authResult.getPlayURL());
                } else {
                    detailVideoModel.setPlayURL(authResult.getPlayURLMultyCDN().get(0));
                }
                updateDetailActivityByAuthResult(activity, authResult);
                prePlayUrl(detailVideoModel.getPlayURL());
                activity.playCurrentVideo();
            }
        }
    };

    /**
     * Orders against the first clip's video code with the product list stored by the last auth
     * reply of order status 1.
     */
    public void order() {
        ItemDetail detail = detailVideoModel.getItemDetail();
        if (detail != null) {
            List<VideoClip> videoClips = detail.getVideoClip();
            String clipCode = videoClips.get(0).getVideoCode();

            OrderParam param = new OrderParam();
            param.setCategoryCode(detailVideoModel.getCategoryCode())
                    .setItemCode(detailVideoModel.getItemCode())
                    .setItemName(detail.getName())
                    .setClipCode(clipCode)
                    .setType(detail.getType())
                    .setProductList(detailVideoModel.getProductList())
                    .setActor(detail.getActor())
                    .setDirector(detail.getDirector())
                    .setDesc(detail.getDesc());
            OttDataManager.INSTANCE.order(param, orderCallBack);
        }
    }

    /**
     * Saves the current codes so a later initData can fall back to them when its intent lacks
     * either code.
     */
    public void saveOnlineVideoState() {
        DetailPersenterUtil.getInstance().setCurCategoryCode(detailVideoModel.getCategoryCode());
        DetailPersenterUtil.getInstance().setCurItemCode(detailVideoModel.getItemCode());
    }

    /**
     * Resets the shared player before preloading: stop and close, then bookmark, URL and play-log
     * info. A record time of at least 10 is applied only outside try-see, 125 becoming 125000; an
     * auto-play seek time other than -1 is set afterwards and so overrides it.
     */
    private void prePlayUrl(String url) {
        OnlineDetailActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        ItemDetail detail = detailVideoModel.getItemDetail();
        if (detail == null) {
            return;
        }
        PlayEngine player = PlayEngine.getInstance(activity.getApplicationContext());
        if (player == null) {
            return;
        }
        player.stop();
        player.close();
        if (detailVideoModel.isRecorded() && 10 <= detailVideoModel.getRecordTime() && !isTrySee()) {
            player.setBookmark(detailVideoModel.getRecordTime() * 1000);
        }
        if(detailVideoModel.getAutoPlaySeekTime() != -1) {
            player.setBookmark(detailVideoModel.getAutoPlaySeekTime() * 1000);
        }

        // The URL is set only when there is no ad material or the order status is 2.
        if (adResourceList.isEmpty() || detailVideoModel.getOrderStatus() == 2) {
            player.setPlayUrl(url);
        }
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        logInfo.playUrl = url;
        logInfo.itemCode = detail.getCode();
        logInfo.videoClipCode = getRecordOrDefaultClipCode(detail);
        logInfo.categroyCode = detailVideoModel.getCategoryCode();
        logInfo.recommendID = detailVideoModel.getRecommendRecId();
        player.setPlayLogInfo(logInfo);
        // Marks pre-play as done in the model after preLoad, which isPrePlay then reports.
        player.preLoad();
        detailVideoModel.setPrePlay(true);

    }

    /**
     * With a bookmark, the clip is looked up by episode index: the auto-play index when auto-play
     * has a seek time, otherwise the recorded episode. Without one, the first clip is used, or the
     * last for type 1 with display template 2, index 19 of 20 clips.
     */
    private String  getRecordOrDefaultClipCode(ItemDetail detail){
        String clipCode ;
        History bookmark = detailVideoModel.getBookmark();
        if (bookmark != null) {
            int bookmarkEpisodeIndex;
            if (detailVideoModel.isAutoPlay() && detailVideoModel.getAutoPlaySeekTime() != -1) {
                bookmarkEpisodeIndex = detailVideoModel.getAutoPlayIndex();
            } else {
                bookmarkEpisodeIndex = detailVideoModel.getRecordEpisodeIndex();
            }
            clipCode = getClipCodeByEpisodeIndex(detail, bookmarkEpisodeIndex);
        } else {
            List<VideoClip> videoClips = detail.getVideoClip();
            int index = 0;
            if (detail.getType() == 1 && detail.getItemDisplayTemplate() == 2) {
                index = videoClips.size() - 1;
            }
            clipCode = videoClips.get(index).getVideoCode();
        }
        return clipCode;
    }

    /**
     * Returns the code of the first clip with the given episode index, or an empty string when
     * none matches or the detail or clip list is null.
     */
    private String getClipCodeByEpisodeIndex(ItemDetail detail, int episodeIndex) {
        String clipCode = "";
        if (detail != null) {
            List<VideoClip> videoClipList = detail.getVideoClip();
            if (videoClipList != null) {
                for (VideoClip item : videoClipList) {
                    if (item.getEpisodeIndex() == episodeIndex) {
                        clipCode = item.getVideoCode();
                        break;
                    }
                }
            }
        }
        return clipCode;
    }

    public void setIsInitCompleted(Boolean isInitCompleted) {
        this.isInitCompleted = isInitCompleted;
    }

    public int getUpdateEpisode() {
        return detailVideoModel.getUpdateEpisode();
    }

    public int getTotalEpisode() {
        return detailVideoModel.getTotalEpisode();
    }

    public void setCurBookMark(History bookmark) {
        detailVideoModel.setBookmark(bookmark);
    }

    public String getPlayUrl(){
        return detailVideoModel.getPlayURL();
    }

    public String getProductCodeForQos(){
        return detailVideoModel.getProductCodeForQos();
    }

    public int getChargeType(){
        return detailVideoModel.getChargeType();
    }
}
