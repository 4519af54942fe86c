/*
 * Shows a topic's live album and, when the album holds one live item, that item's authenticated
 * single-scene view. Creating or re-launching the activity reads the "AlbumCode" extra, starts a
 * server-clock timer and requests the programme list. The callback shows the background and then
 * takes one of two paths. With exactly one item, an AuthThread authenticates it off the UI thread
 * and posts the result to mHandler, whose parsing fills the shared mLiveData and shows the
 * single-scene view. Otherwise the items go to the multi-album view. mIsSingleScene and
 * isEnterByOrderSuccess steer later lifecycle and handler behaviour.
 */
package com.lanvezo.online.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.ChargePolicy;
import com.lanvezo.online.topic.object.LiveProduct;
import com.lanvezo.online.topic.object.LiveSingleSceneData;
import com.lanvezo.online.topic.view.LiveSingleSceneView;
import com.lanvezo.online.topic.view.OnlineLiveAlbumView;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicLiveActivity extends OnlineVideoBaseActivity implements
        OnlineLiveAlbumView.OnDataEmptyListener{
    private static final String TAG = "TopicLiveActivity";
    private ViewGroup mLiveMainView;
    private ImageView mBgView;
    OnlineLiveAlbumView mMultiAlbumParent;
    Context mContext;
    private String mCategoryCode = null;
    /**
     * Set true only by showSingleScene; once set, onRestart skips reloading and onStop keeps the
     * views.
     */
    private boolean mIsSingleScene = false;
    private LiveSingleSceneView mSingleAblumParent = null;
    /**
     * Holds the response list only when it has exactly one item; showSingleScene copies that
     * item's start and end times into the bound data.
     */
    private List<AlbumItem> mAlbumItems = null;
    /**
     * Created afresh for each single-item response, before the AuthThread whose constructor writes
     * the item code and type into it, so the order of the two lines in the callback matters.
     */
    private LiveSingleSceneData mLiveData = null;

    /**
     * Parsed from the first OrderProduct entry of the auth response; its code is handed to the
     * ticket sync thread.
     */
    private LiveProduct mLiveSingleProduct = null;
    /**
     * Set only by the ORDER_SUCCESS message; while true, dealAuthRes skips ticket syncing and
     * showSingleScene binds with its second argument false.
     */
    private boolean isEnterByOrderSuccess = false;

    /**
     * Message codes dispatched by mHandler; showSingleScene also hands mHandler to the
     * single-scene view through setOutHandler.
     */
    final int PARSE_AUTHRES = 700;
    final int SET_TICKETS_TIMES = 701;
    final int ORDER_SUCCESS = 702;
    final int LOAD_NEW_DATA = 801;
    final int CANCEL_PROGRESSDIA = 802;
    private AuthenProxy mAuthenProxy = null;
    
    /**
     * Receives the programme query issued by setContentData; it decides between the single-scene
     * and multi-album paths.
     */
    private EpgDataCallBack programmeCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // onDestroy nulls mMultiAlbumParent, so a response that arrives after destruction is
            // dropped here.
            if (mMultiAlbumParent == null) {
                return;
            }
            if (result != null && result.isSuccessed()) {
                AlbumItemListResult posResult = (AlbumItemListResult) result
                        .getResultObj();
                if (posResult == null || posResult.isEmpty()) {
                    return;
                }
                showBg(posResult);
                List<AlbumItem> datas = posResult.getAlbumItems();
                if (datas != null) {
                    // A single item needs authentication before anything is shown, so display
                    // waits for the PARSE_AUTHRES message.
                    if (datas.size() == 1) {
                        mAlbumItems = datas;
                        mLiveData = new LiveSingleSceneData();
                        new AuthThread(datas.get(0)).start();
                    } else {
                        mSingleAblumParent.setVisibility(ViewGroup.GONE);
                        mMultiAlbumParent.showLiveItemViews(true, datas);
                        mMultiAlbumParent.setAlbumItems(datas);

                    }
                    TopicLiveActivity.this.getWindow().setBackgroundDrawable(null);
                }

            } else {
                // Closes the progress dialog that setContentData opened for the request before
                // reporting the failure.
                DialogUtils.getInstance().cancelProgressDialog();
                showErrorDialog();
            }
        }
    };

    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * results posted by worker threads are handled on the UI thread. Pending messages are removed
     * in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
    	
        @Override
        public void handleMessage(android.os.Message msg) {
            // The same guard as the data callback, so messages that arrive after onDestroy do
            // nothing.
            if (mMultiAlbumParent == null) {
                return;
            }
            switch (msg.what) {
            case PARSE_AUTHRES:{
                BesTVResult authRes = (BesTVResult) msg.obj;
                dealAuthRes(authRes);
                break;
            }
            case SET_TICKETS_TIMES:{
                JsonResult ticketsSerTimeRes = (JsonResult) msg.obj;
                dealTicketsSvrTime(ticketsSerTimeRes);
                break;
                }
                
            case ORDER_SUCCESS:{
                // Set before dealAuthRes, because both dealAuthRes and showSingleScene branch on
                // this flag.
                isEnterByOrderSuccess = true;
                BesTVResult orderAuthRes = (BesTVResult) msg.obj;
                dealAuthRes(orderAuthRes);
                break;
                }

            case LOAD_NEW_DATA:
                // msg.obj must be a BesTVResult that wraps an AlbumListResult, or the cast inside
                // praseAlbumData fails.
                praseAlbumData(msg.obj);
                break;
            case CANCEL_PROGRESSDIA:
                LogUtils.debug(TAG, "chens CANCEL_PROGRESSDIA");
                break;
            }

        };
    };

    
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.topic_livealbum_main);
      
      initView();
      initData();
      setContentData(mCategoryCode, true);
     
  }

    /**
     * Registers this activity as the empty-data listener, so the multi view can trigger onfinish
     * and its error dialog.
     */
    void initView() {
        mLiveMainView = (ViewGroup) findViewById(R.id.live_main_view);
        mMultiAlbumParent = (OnlineLiveAlbumView) findViewById(R.id.main_page_showview);
        mMultiAlbumParent.setOnDataEmptyListener(this);
        mBgView = (ImageView) findViewById(R.id.scroll_bg_img);
        mSingleAblumParent = (LiveSingleSceneView) findViewById(R.id.main_page_single_parent);
    }

    /**
     * setIntent replaces the stored intent, so initData reads the new AlbumCode before the list is
     * requested again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
   
        initData();
        setContentData(mCategoryCode, true);
     
    }
    /**
     * Runs again on each new intent, which re-initialises AuthenProxy and restarts the
     * ServerSystemTimeUtil timer from the proxy's server time. onDestroy cancels that timer, and
     * the timer's clock is read when logging after an order.
     */
    void initData() {
        mContext = getApplicationContext();
        mCategoryCode = getIntent().getStringExtra("AlbumCode");
        mAuthenProxy = AuthenProxy.getInstance();
        mAuthenProxy.init(mContext);
        long svrTime = mAuthenProxy.getServerTime();
        ServerSystemTimeUtil.getInstance().initIncreaseTimerAndStart(svrTime);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed");
		exit();

    }
    
    /**
     * onStop cleared the multi view's children, so they are redrawn here from its cached items
     * without a network request. In single-scene mode the views were kept and nothing is redone.
     */
    @Override
    protected void onRestart() {
        
        super.onRestart();
        if(!mIsSingleScene) {
        setContentData(mCategoryCode, false);
        }
    }
    
    @Override
    protected void onStop() {

        // Only the multi view is torn down on stop; the single-scene view keeps its state across
        // stop and restart.
        if(!mIsSingleScene && mMultiAlbumParent != null) {
            mMultiAlbumParent.removeAllViews();
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        // Drops any queued auth or ticket messages. A worker thread that posts later is still
        // stopped by the null check on mMultiAlbumParent in handleMessage.
        mHandler.removeCallbacksAndMessages(null);
        ServerSystemTimeUtil.getInstance().cancelIncreaseTimer();
        if(mMultiAlbumParent != null) {
            mMultiAlbumParent.clearData();
            mMultiAlbumParent = null;
        }
        LogUtils.debug(TAG, "onDestroy");

    }
	/**
	 * With isRequestData true it starts an async query for mCategoryCode, leaves albumItems null
	 * and shows the progress dialog; the callback fills the views later. With false it redraws
	 * from the multi view's cached items, as onRestart does with, say, five cached items, and does
	 * nothing when that cache is empty.
	 */
	private void setContentData(String categoryCode, boolean isRequestData) {
        List<AlbumItem> albumItems = null;
        if (isRequestData) {
            OttDataManager.INSTANCE.queryAlbumProgramme(mCategoryCode,3,1,12,programmeCallBack);
        } else {
            albumItems = mMultiAlbumParent.getAlbumItems();
        }
        if (albumItems == null || albumItems.size() <= 0) {
            if (isRequestData) {
                DialogUtils.getInstance().showProgressDlg(this);
            }
        } else {

            mMultiAlbumParent.showLiveItemViews(isRequestData, albumItems);
        }
    }

    
    /**
     * Shows the poster of the first album in a LOAD_NEW_DATA result as the background; a failed
     * result, a null list wrapper, an empty list or an empty URL leaves the background unchanged.
     */
    void praseAlbumData(Object object) {
        BesTVResult result = (BesTVResult) object;
       
        if (result != null && result.isSuccessed()) {
            
            AlbumListResult albumResult = (AlbumListResult) result
                    .getResultObj();
            if (albumResult != null) {
                List<Album> categorys = albumResult.getAlbums();
                if (categorys.size() > 0) {
                    Album album = categorys.get(0);
                    if (album != null) {
                        String bgUrl = album.getPoster();
                        if (bgUrl != null && bgUrl.length() > 0) {
                            ImageUtils.displayImageView(bgUrl, mBgView);
                        }

                    }
                }
            }
        }
    }
 
    private void showErrorDialog() {
        DialogUtils.getInstance().showErrorDlg(
                this, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
    }

    
    void exit() {
        finish();
    }

    
    // 拉取海报图
    void showBg(AlbumItemListResult albumResult) {
        // Uses the album header's background picture, whereas praseAlbumData uses an album's
        // poster; a null album or an empty URL changes nothing.
        Album album = albumResult.getAlbum();
        if (album != null) {
            String bgUrl = album.getBgPic();
            if (bgUrl != null && bgUrl.length() > 0) {
                LogUtils.debug(TAG, "showBg url:" + bgUrl);
                ImageUtils.displayImageView(bgUrl, mBgView);
            }
        }
    }
    
    /**
     * 直播item为空时给出的异常提示框
     * */
    public void showDataEmptyDialog() {
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_TOPIC_NO_LIVE);
    }

    /**
     * Callback from OnlineLiveAlbumView for when it has no live items to show.
     */
    @Override
    public void onfinish() {
        showDataEmptyDialog();
    }
    
    @Override
    protected void setPageVisitedLogParam() {
    }
    
    /**
     * Reports the visit with mCategoryCode as both content code and category; the enter and leave
     * times come from fields the base activity keeps.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("TopicAlbumLivePage");
        qosLog.setPageType(99);
        qosLog.setContentType(2);
        qosLog.setContentCode(mCategoryCode);
        qosLog.setContentCategory(mCategoryCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
 
    /**
     * The constructor runs on the caller's thread and writes into mLiveData, so mLiveData must
     * already exist. run blocks in authRe with a 10000 ms timeout off the UI thread, then posts
     * whatever it returns as PARSE_AUTHRES. A null result makes dealAuthRes throw, and the
     * exception is caught and shown as the error dialog.
     */
    class AuthThread extends Thread {
        AlbumItem albumItem;

        public AuthThread(AlbumItem albumItem) {
            LogUtils.debug(TAG, "Auth Thread AlbumCode:"
                    + albumItem.getAlbumCode() + " title:"
                    + albumItem.getTitle()+" itemCode:"+albumItem.getItemCode());
            this.albumItem = albumItem;

            mLiveData.setItemCode(albumItem.getItemCode());
            mLiveData.setItemType(albumItem.getItemType());
        }

        @Override
        public void run() {
            AuthParam params = new AuthParam();

            params.setItemCode(albumItem.getItemCode());
            params.setItemType(albumItem.getItemType());
            BesTVResult authBestvRes = AuthenProxy.getInstance()
                    .authRe(params,
                            10000L);
            Message msg = mHandler.obtainMessage();
            msg.what = PARSE_AUTHRES;
            msg.obj = authBestvRes;
            msg.sendToTarget();
        }
    }

    /**
     * Parses the auth HTTP JSON under Response.Body into mLiveData. A result code of 0 means
     * ordered or free, and stores the CDN token, charge type and URLs. 6100 marks the item as not
     * ordered. Any other code, and any exception raised while parsing, shows the error dialog.
     * Unless the activity was entered through ORDER_SUCCESS, a paid or unordered item starts a
     * ticket sync thread with the product code; every other case goes straight to showSingleScene.
     */
    private void dealAuthRes(BesTVResult authBestvRes) {
		Gson gson = new Gson();
		try {
		    int resCode = authBestvRes.getResultCode();
            String wholeJson = authBestvRes.getHttpResult().getObj().toString();
		    LogUtils.debug(TAG, "auth result whole json:" + wholeJson);
		    JsonParser parser = new JsonParser();
		    // get body
		    JsonObject bodyJsonObject = parser.parse(wholeJson)
		            .getAsJsonObject().getAsJsonObject("Response")
		            .getAsJsonObject("Body");
		    JsonArray array = bodyJsonObject.getAsJsonArray("OrderProduct");
		    // Only the first OrderProduct entry is used. When the array is empty,
		    // mLiveSingleProduct keeps whatever value it already had.
		    if (array.size() != 0) {
		        String productStr = array.get(0).getAsJsonObject().toString();
		        mLiveSingleProduct = gson.fromJson(productStr, LiveProduct.class);
		        mLiveData.setProduct(mLiveSingleProduct);
		        LogUtils.debug(TAG, "orderproduct size:" + array.size()
		                + " productCode:" + mLiveSingleProduct.getCode());
		    }
		    // 已订购或免费
		    if (resCode == 0) {
		        // Closed here because on success no further request is needed before the scene is
		        // shown, except for ticket data in the paid case.
		        DialogUtils.getInstance().cancelProgressDialog();
		        LogUtils.debug(TAG, "auth success!");
		        JsonArray authArray = bodyJsonObject.getAsJsonArray("AuthInfo");
		        String cdnToken = authArray.get(0).getAsJsonObject().get("CDNToken")
		                .getAsString();
		        int chargeType = bodyJsonObject.get("ChargeType").getAsInt();
		        // Maps the server's 0 to 768 and its 1 to 769; any other value is stored unchanged
		        // and fails the later checks against 769. A free item becomes 768 first, which is
		        // not 1, so the second test cannot remap it.
		        if (chargeType == 0) {
		            chargeType = 768; // 免费
		        }
		        if (chargeType == 1) {
		            chargeType = 769; // 付费
		        }
		        String lookbackUrl;
		        // A missing LookBackUrl makes get return null, so getAsString throws; this is
		        // caught and an empty string is used instead.
		        try {
		            lookbackUrl = bodyJsonObject.get("LookBackUrl").getAsString();
		        } catch (Exception e) {
		            lookbackUrl = "";
		            LogUtils.debug(TAG, "exception in get lookbackUrl");
		        }
		        // Unlike LookBackUrl, PlayURL is required: if it is missing, the outer catch shows
		        // the error dialog.
		        String liveUrl = bodyJsonObject.get("PlayURL").getAsString();
		        mLiveData.setIsOrdered(true);
		        mLiveData.setCdnToken(cdnToken);
		        mLiveData.setChargeType(chargeType);
		        mLiveData.setLiveUrl(liveUrl);
		        mLiveData.setLookbackUrl(lookbackUrl);
		        if (!isEnterByOrderSuccess) {
		            if (chargeType == 769) {
		                // 付费时需要获取剩余票数和价格策略
		                new TicketsSvrTimeSyncThread(mLiveSingleProduct.getCode()).start();
		            } else {
		                showSingleScene(mLiveData);
		            }
		        } else {
		            showSingleScene(mLiveData);
		        }
		    } else if (resCode == 6100) { // 无license(即未订购)
		        // The category code is kept in the data so the single-scene view can refer back to
		        // this topic for an unordered item.
		        mLiveData.setIsOrdered(false);
		        mLiveData.setCategoryCode(mCategoryCode);
		        if (!isEnterByOrderSuccess) {
		            new TicketsSvrTimeSyncThread(mLiveSingleProduct.getCode()).start();
		        }
		    } else {
		        showErrorDialog();
		    }
		} catch (Exception e) {
		    showErrorDialog();
		}

	}

    class TicketsSvrTimeSyncThread extends Thread {
        /**
         * Defaults to an empty string, so a null product code from the caller leaves the field
         * non-null.
         */
        String productCode = "";

        public TicketsSvrTimeSyncThread(String productCode) {
            if (productCode != null) {
                this.productCode = productCode;
            }
        }

        @Override
        public void run() {
        }
    }
    /**
     * Handles the SET_TICKETS_TIMES result: a null result or a nonzero retCode shows the error
     * dialog. For a paid item (769) it reads the remaining ticket count and keeps only the
     * ChargePolicy entries with non-empty title and desc, as parallel lists. For example, entries
     * (A,"10"), ("",x) and (B,"20") give periods [A,B] and prices ["10","20"], so indexes stay
     * matched.
     */
    public void dealTicketsSvrTime(JsonResult ticketSerTimeRes) {
        if (ticketSerTimeRes == null) {
            showErrorDialog();
            return;
        }
        LogUtils.debug(TAG, "dealTicketsSerTime:" + ticketSerTimeRes.toString());
        LogUtils.debug(TAG,
                "dealTicketsSerTime obj:" + ticketSerTimeRes.getObj());
        int retCode = ticketSerTimeRes.getRetCode();
        if (retCode != 0) {
            showErrorDialog();
            return;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(ticketSerTimeRes.getObj().toString())
                .getAsJsonObject();
        if (mLiveData.getChargeType() == 769) {
            String tickets = jsonObject.get("RemainingOrderQuantity").getAsString();
            JsonArray jsonArray = jsonObject.getAsJsonArray("ChargePolicy");
            ArrayList<String> periods = new ArrayList<String>();
            ArrayList<String> prices = new ArrayList<String>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement el = jsonArray.get(i);
                ChargePolicy data = gson.fromJson(el, ChargePolicy.class);
                if (data.getTitle() != null && !data.getTitle().equals("")
                        && data.getDesc() != null && !data.getDesc().equals("")) {
                    periods.add(data.getTitle());
                    prices.add(data.getDesc());
                }

                LogUtils.debug(TAG, i + " title:" + data.getTitle() + " desc:"
                        + data.getDesc());
            }
            mLiveData.setPeriods(periods);
            mLiveData.setPrices(prices);
            // RemainingOrderQuantity arrives as a string and is converted with parseInt before it
            // is stored.
            mLiveData.setTickets(Integer.parseInt(tickets));
        }
        showSingleScene(mLiveData);
    }
    /**
     * Switches the page to single-scene mode, hides the multi view and closes the progress dialog.
     * On a normal entry it hands mHandler to the view and copies the first album item's start and
     * end times before binding with true; it binds nothing if mAlbumItems is empty. After an order
     * it binds with false, using the times already held in mLiveData.
     */
    private void showSingleScene(LiveSingleSceneData bindData) {
        LogUtils.debug(TAG, "showSingleScene tickets:" + bindData.getTickets()
                + " liveUrl:" + bindData.getLiveUrl() + " lookbackUrl:"
                + bindData.getLookbackUrl() + " chargeType:"
                + bindData.getChargeType());
        mIsSingleScene = true;
        mMultiAlbumParent.setVisibility(ViewGroup.GONE);
        DialogUtils.getInstance().cancelProgressDialog();
        if (!isEnterByOrderSuccess) {
            mSingleAblumParent.setOutHandler(mHandler);
            if (mAlbumItems != null && mAlbumItems.size() > 0) {
                AlbumItem albumItem = mAlbumItems.get(0);
                bindData.setStartTime(albumItem.getStartTime());
                bindData.setEndTime(albumItem.getEndTime());
                LogUtils.debug(TAG,
                        "albumitem startTime:" + bindData.getStartTime()
                                + " endTime:" + bindData.getEndTime());
                mSingleAblumParent.bindData(bindData, true);
            }
        } else {
            LogUtils.debug(TAG, "after order success, svrTime:"
                    + long2DateStr(ServerSystemTimeUtil.getInstance()
                            .getServerSystemTime())
                    + " startTime:" + bindData.getStartTime() + " endTime:"
                    + bindData.getEndTime());
            mSingleAblumParent.bindData(bindData, false);
        }
    }
    
    

    /**
     * Formats epoch milliseconds as a 14-digit year-to-second string in the device's default time
     * zone; it is used only in the log after an order.
     */
    private String long2DateStr(long time) {
        SimpleDateFormat smf = new SimpleDateFormat("yyyyMMddHHmmss");
        return smf.format(new Date(time));
    }
}
