/*
 * Bridges the TV box to a multi-screen companion flow: it answers authorization, pull, user-info
 * and statistics requests through nested callback interfaces, and uploads favorite and bookmark
 * lists to a remote sync service. init registers two broadcast receivers and builds mHandle, and
 * deInit unregisters the receivers, so init must run first and on a thread that has a Looper.
 * GetPlayInfoFromTVReceiver keeps the last play state sent by the TV in instance fields, which
 * doPull reads from a worker thread after it broadcasts a pull request. Most request methods work
 * on a new Thread and report back through a callback; content that is not ordered goes through a
 * delayed order request on mHandle before its callback fires. Favorite and bookmark lists are
 * turned into JSON payloads with one shared content-id rule and posted synchronously, with one
 * retry on IOException.
 */
package com.alvolio.ott.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.YdmgLocalDatabaseManager;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;
import com.lanvezo.ott.ydjdadapter.multiscreen.MiguRequestManager;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.BookmarkData;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.FavoriteData;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.MiguBookmarkData;
import com.lanvezo.ott.ydjdadapter.multiscreen.param.MiguFavoriteData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Lazy singleton through getInstance, but the constructor is public, so a caller can also build
 * separate instances, each with its own receivers, handler and stored play state.
 */
public class MultiScreenModule implements IMultiScreenModule{

    private static final String TAG = "MultiScreenModule";
    /**
     * Milliseconds that onShowOrderTip waits on mHandle before it sends the order request, so a
     * not-ordered auth result is answered about 1.5 s later.
     */
    private final int AUTH_FAIL_DELAY_TIME = 1500;

    /**
     * Filled on the first getInstance call; every later call returns that same object.
     */
    private static MultiScreenModule mInstance = null;
    /**
     * Application context from GlobalContext, used for receiver registration, broadcasts, toasts
     * and MultiScreenProvider access.
     */
    private Context mContext;

    /**
     * Matched in BookmarkAndFavReceiver's switch; the filter in initHandleAndFavBookmarkReceiver
     * registers the same literal string.
     */
    private static final String UPDATE_USERINFO = "bestv.ott.action.migu.update.userinfo";

    /**
     * Message codes for mHandle: UPDATE_USER_INFO is sent by BookmarkAndFavReceiver, NOT_LOGIN by
     * doGetUserInfo when no user id is found.
     */
    private static final int UPDATE_USER_INFO = 5; // 更新userinfo
    private static final int NOT_LOGIN = 6; // 用户未登录
    /**
     * Operation codes for handleFavorite and handleBookmark: only FAV_ADD or BOOK_ADD gives an
     * empty delete flag, and any other value, FAV_DEL and BOOK_DEL included, sends delete flag
     * "1".
     */
    public static final int FAV_ADD = 1; // 是否收藏
    public static final int FAV_DEL = 2;
    public static final int BOOK_ADD = 3; // 书签上传
    public static final int BOOK_DEL = 4;

    /**
     * Created and registered in initHandleAndFavBookmarkReceiver and unregistered in deInit.
     */
    private BookmarkAndFavReceiver mBookAndFavReceiver;

    /**
     * Bound to the Looper of the thread that calls init, because it is built with the no-argument
     * Handler constructor; it stays null until init, and doGetUserInfo and onShowOrderTip post to
     * it.
     */
    private Handler mHandle = null;
    /**
     * Created and registered in initGetPlayInfoReceiver and unregistered in deInit.
     */
    private GetPlayInfoFromTVReceiver mGetPlayInfoFromTVReceiver;

    /**
     * Last play state from the TV, written by GetPlayInfoFromTVReceiver and read by the worker
     * thread in doPull; doPull clears these before each pull unless mItemType is 2, so a live
     * channel's last info survives a new pull.
     */
    private String mItemName;//商品的名字 电影，剧，电视频道
    private String mItemCode;//商品ID
    private int mItemType;//商品的类型，0--电影，1--连续剧，2--电视直播频道，3--预约节目
    private String mEpisodeCode;//分集号
    private int mCurPlayTime;//TV端发送的当前播放位置，单位是秒

    /**
     * Returns the shared instance, creating it on first use; it does not call init.
     */
    public static MultiScreenModule getInstance() {
        if(null == mInstance) {
            mInstance = new MultiScreenModule();
        }
        return mInstance;
    }

    /**
     * Only captures the context; receivers, handler and proxies are set up later by init.
     */
    public MultiScreenModule() {
        mContext = GlobalContext.getInstance().getContext();
        LogUtils.showLog(TAG, "init multisreenmodule!");
    }

    /**
     * Undoes init; init must have run, because Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that the context does not hold.
     */
    public void deInit() {
        unRegisterGetPlayInfoReceiver();
        unRegisterFavAndBookReceiver();
    }

    /**
     * Receivers and mHandle must exist before any request method that posts to mHandle, and both
     * proxies are initialized here so doAuth and the senders can read auth and system config.
     */
    public void init() {
        initGetPlayInfoReceiver();
        initHandleAndFavBookmarkReceiver();
        AuthenProxy.getInstance().init(mContext);
        ConfigProxy.getInstance().init(mContext);
        LogUtil.getInstance().debug("init receiver and proxy");
    }

    /**
     * 初始化接受播放信息 广播
     */
    private void initGetPlayInfoReceiver() {
        //动态注册广播
        LogUtils.showLog(TAG, "initGetPlayInfoReceiver");
        // Kept in a field so unRegisterGetPlayInfoReceiver can pass the same object back to the
        // context.
        mGetPlayInfoFromTVReceiver = new GetPlayInfoFromTVReceiver();

        // Both actions are listened for so the stored play state is both filled and reset.
        IntentFilter getPlayInfoIntentFilter = new IntentFilter() ;
        getPlayInfoIntentFilter.addAction("bestv.ott.action.sendCurrentPlayInfo") ;
        getPlayInfoIntentFilter.addAction("bestv.ott.action.sendCurrentPlayEnd") ;

        // A registration failure is only logged; the module keeps running without play info, so
        // doPull then waits its full retry time and reports empty fields.
        try {
            mContext.registerReceiver(mGetPlayInfoFromTVReceiver, getPlayInfoIntentFilter) ;
            LogUtils.showLog(TAG, "regiest initGetPlayInfoReceiver");
        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.showLog(TAG, "regist initGetPlayInfoReceiver failed");
        }
    }

    private void initHandleAndFavBookmarkReceiver() {
        LogUtils.showLog(TAG, "initHandleAndFavBookmarkReceiver");
        // Kept in a field so unRegisterFavAndBookReceiver can remove the same object later.
        mBookAndFavReceiver = new BookmarkAndFavReceiver();
        IntentFilter BookmarkAndFavFilter = new IntentFilter();
        // Same literal that UPDATE_USERINFO holds, so the receiver's switch matches it.
        BookmarkAndFavFilter.addAction("bestv.ott.action.migu.update.userinfo");

        try {
            mContext.registerReceiver(mBookAndFavReceiver, BookmarkAndFavFilter) ;
            LogUtils.showLog(TAG, "regist initHandleAndFavBookmarkReceiver");
        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.showLog(TAG, " regist initHandleAndFavBookmarkReceiver failed");
        }

        /*---------处理同步消息-----------*/
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // obj is cast to String for every message; NOT_LOGIN carries a null obj, which
                // casts without error.
                String str = (String)msg.obj;
                switch(what) {
                    case MultiScreenModule.UPDATE_USER_INFO:
                        // Uses the user id from the auth config rather than the id carried in
                        // msg.obj; the empty callback is passed because updateUserId acts only
                        // when a callback is given.
                        updateUserId(ConfigProxy.getInstance().getAuthConfig().getUserID(), new MultiScreenModule.UpdateUserIdCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(CommonResponse errorInfo) {

                            }
                        });
                        break;
                    case NOT_LOGIN:
                        // Shown on mHandle's thread, so the toast does not come from
                        // doGetUserInfo's worker thread.
                        Toast.makeText(mContext, "请到个人中心进行账号登录！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }
    /**
     * 反初始化时取消注册 与init相对应
     */
    private void unRegisterFavAndBookReceiver() {
        // Removes the user-info receiver registered in initHandleAndFavBookmarkReceiver.
        mContext.unregisterReceiver(mBookAndFavReceiver);
    }
    /**
     * 反初始化时取消注册接受播放信息 广播 与init相对应
     */
    private void unRegisterGetPlayInfoReceiver() {
        // Removes the play-info receiver; after this, doPull no longer gets answers from the TV.
        mContext.unregisterReceiver(mGetPlayInfoFromTVReceiver);
        LogUtils.showLog(TAG, "unregister receiver!!");
    }

    /**
     * 延迟发起订购
     *
     * @param authOrigenalResultJson  原始鉴权结果文本
     * @param authResult              AuthResult对象
     * @param curAuthParam            AuthParam对象
     * @param authContent             AuthContent对象
     * @param callBack                回调接口对象
     */
    private void onShowOrderTip(final String authOrigenalResultJson, final AuthResult authResult, final AuthParam curAuthParam, final AuthContent authContent, final DoAuthInnerCallBack callBack) {
        // Posted with AUTH_FAIL_DELAY_TIME, so the order request starts 1500 ms later on mHandle's
        // thread instead of the auth worker thread, and the callback then fires from the order
        // response.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {

                OttDataManager dataManager = OttDataManager.INSTANCE;
                OrderParam param = new OrderParam();
                // The logged item code is the one chosen in doAuth, so for a series it is the
                // episode id, not the pId.
                LogUtil.getInstance().debug("doAuth: pId = " + curAuthParam.getItemCode() + ", episodeId = " + curAuthParam.getEpisodeCode() + ", itemType = " + curAuthParam.getItemType()
                        + ", authContent.episodeCode = " + authContent.getEpisodeSequence());

                // Only item code, type, product list and authResult.toString() come from the auth;
                // the name, category, clip and text fields are sent empty.
                param.setCategoryCode("")
                        .setItemCode(curAuthParam.getItemCode())
                        .setItemName("")
                        .setClipCode("")
                        .setAuthOrigenalResult(authResult.toString())
                        .setType(curAuthParam.getItemType())
                        .setProductList(authResult.getOrderProduct())
                        .setActor("")
                        .setDirector("")
                        .setDesc("");
                // Episode number is set only for a non-empty sequence, which must parse as an int;
                // for example "12" becomes 12.
                if(!TextUtils.isEmpty(authContent.getEpisodeSequence())){
                    param.setEpisodeNum(Integer.parseInt(authContent.getEpisodeSequence()));
                }

                dataManager.order(param, new EpgDataCallBack() {
                    @Override
                    public void onReceiveEpgData(BesTVResult resultData) {
                        // The order result is read as an AuthResult; return code 1 puts its play
                        // URL on authContent with authtype 0, and any other code sets authtype 3,
                        // the same failure value doAuth uses.
                        AuthResult authResult = (AuthResult)resultData.getResultObj();
                        String playURAuthContentl;
                        if (authResult.getReturnCode() == 1) {
                            playURAuthContentl = authResult.getPlayURL();
                            authContent.setPlayUrl(playURAuthContentl);
                            authContent.setAuthtype(0);
                        }else{
                            authContent.setAuthtype(3);
                        }
                        // The null check lets doAuth be called without a callback; the order
                        // request still runs.
                        if(null != callBack) {
                            LogUtil.getInstance().debug("done doAuth, begin callback");
                            callBack.responseAuthData(authContent);
                        }
                    }
                });
            }
        }, AUTH_FAIL_DELAY_TIME);
    }

    /**
     * 鉴权
     *
     * @param originalContent 待鉴权的内容
     * @param callBack        回调接口对象
     */
    @Override
    public void doAuth(final AuthContent originalContent, final DoAuthInnerCallBack callBack) {

        LogUtil.getInstance().debug("into doAuth");

        // Runs the blocking auth on a new thread; the callback comes from that thread, or from the
        // order response when the content is not ordered.
        new Thread() {
            @Override
            public void run() {
                // A fresh AuthContent copies id, name, type, extend params and episode fields from
                // the input, with the platform fixed to "bestv"; the input object itself is not
                // written to.
                AuthContent mAuthContent = new AuthContent();

                String pId = originalContent.getPId();
                mAuthContent.setPId(pId);

                mAuthContent.setPlatform("bestv");

                int itemType = originalContent.getItemType();
                mAuthContent.setItemType(itemType);

                String name = originalContent.getName();
                mAuthContent.setName(name);

                String extendParams = originalContent.getExtendParams();
                mAuthContent.setExtendParams(extendParams);

                String episodeId = originalContent.getEpisodeId();
                mAuthContent.setEpisodeId(episodeId);

                String episodeSeque = originalContent.getEpisodeSequence();
                mAuthContent.setEpisodeSequence(episodeSeque);

                LogUtil.getInstance().debug("doAuth: pId = " + pId + ", episodeId = " + episodeId);

                String playURL = "";
                boolean authPassed = false;
                try {
                    final AuthParam curAuthParam = new AuthParam();
                    AuthResult authResult;

                    // Type 1 authorizes by episode id plus episode sequence, every other type by
                    // pId alone; for example type 1 with episodeId "E9" and sequence "3" gives
                    // itemCode "E9" and episodeCode "3".
                    if(1 == itemType) {//剧集
                        curAuthParam.setItemCode(episodeId);
                        curAuthParam.setEpisodeCode(episodeSeque);
                    }else {//电影
                        curAuthParam.setItemCode(pId);
                    }
                    curAuthParam.setItemType(itemType);

                    // authRe is called first with the same param and a 30000 ms timeout and its
                    // result is dropped; auth then gives the result used below, each call waiting
                    // up to 30 s.
                    AuthenProxy.getInstance().authRe(curAuthParam, 30000);
                    authResult = AuthenProxy.getInstance().auth(curAuthParam, 30000);//执行鉴权，超时为30秒
                    if (null != authResult) {
                        // Return code 1 means authorized, 0 means not ordered and goes to the
                        // delayed order flow, and any other code reports authtype 3 at once.
                        if (authResult.getReturnCode() == 1) {//鉴权成功
                            playURL = authResult.getPlayURL();
                            authPassed = true;
                            LogUtil.getInstance().debug("authresult = " + authResult);
                        }else {
                            if(authResult.getReturnCode() == 0){//未订购

                                LogUtil.getInstance().debug("onAuthCallBack fail NOT_ORDERED episodeSequence = " + episodeSeque + ", episodeId = " + episodeId + ", itemType = " + itemType + ", authParam.episodeCode = " + curAuthParam.getEpisodeCode());
                                // Returns without a callback here; onShowOrderTip calls it later,
                                // after the order response.
                                onShowOrderTip(originalContent.toString(), authResult, curAuthParam, mAuthContent, callBack);

                                return;
                            }
                            else {
                                mAuthContent.setAuthtype(3);                             //如果鉴权失败，返回authType=3
                                callBack.responseAuthData(mAuthContent);
                                return;
                            }
                        }
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
                // Every non-success path that did not return earlier ends here with authtype 3 and
                // no play URL.
                if (!authPassed) {
                    mAuthContent.setAuthtype(3);                                 //如果鉴权失败，返回authType=3
                    if(null != callBack) {
                        callBack.responseAuthData(mAuthContent);
                    }
                    return;
                }
                LogUtils.showLog(TAG, "playurl = " + playURL);
                // Success path: the play URL from the auth result with authtype 0.
                mAuthContent.setPlayUrl(playURL);
                mAuthContent.setAuthtype(0);                                 //如果鉴权成功，返回authType=0

                if(null != callBack) {
                    LogUtil.getInstance().debug("done doAuth, begin callback");
                    callBack.responseAuthData(mAuthContent);
                }
            }

        }.start();
    }

    @Override
    public void doPull(final DoPullInnerCallBack callBack){

        LogUtil.getInstance().debug("into doPull");

        // A live channel (type 2) keeps its stored info; other types are cleared so the wait below
        // ends only on info that arrives after this pull broadcast.
        if(2 != mItemType) {
            //如果不是直播节目就清空，让它等待下次接收
            mItemName = null;
            mItemCode = null;
            mEpisodeCode = null;
            mCurPlayTime = 0;
        }

        // Asks the TV side to answer with sendCurrentPlayInfo, which GetPlayInfoFromTVReceiver
        // stores in the fields read below.
        Intent pullIntent = new Intent("bestv.ott.action.WD.pull");
        mContext.sendBroadcast(pullIntent);

        //等待接收TV端的播放信息，保证本地能够收到itemCode
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls mItemCode every 300 ms, at most 3 times, so the callback comes after 0 to
                // about 900 ms; an interrupted sleep does not count as a try and the loop goes on.
                int retryTimes = 0;
                while((mItemCode == null) && (retryTimes < 3)) {
                    //最多等待0.9秒，延迟0.3秒重试三次
                    try {
                        Thread.sleep(300);
                        retryTimes++;
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Built from whatever the fields hold when the wait ends, so missing info gives a
                // null name and id with type and time 0.
                AuthContent authContent = new AuthContent();
                authContent.setPlatform("bestv");
                authContent.setName(mItemName);//节目名
                // With an episode code the id is itemCode_episodeCode, for example "P1" and "4"
                // give "P1_4"; without one it is the item code alone.
                if(StringUtils.isNotNull(mEpisodeCode)) {
                    authContent.setPId(mItemCode + "_" + mEpisodeCode);//节目ID
                }else {
                    authContent.setPId(mItemCode);//节目ID
                }
                authContent.setItemType(mItemType);//节目播放类型，0：普通节目，1:剧集节目，2:直播频道，3:预约节目
                authContent.setCurrentTime(mCurPlayTime);//TV端发送的当前播放位置，单位是秒
                LogUtil.getInstance().debug("doPull: contentId = " + authContent.getPId() + ", name = " + authContent.getName());
                if(null != callBack) {
                    LogUtil.getInstance().debug("done doPull, begin callback");
                    callBack.responsePullData(authContent);
                }
            }
        }).start();
    }

    @Override
    public void doGetUserInfo(final DoGetUserInfoInnerCallBack callBack) {

        LogUtil.getInstance().debug("into doGetUserInfo");

        // Reads the user id on a new thread and reports from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String usreid = MiguConstants.getEpgUserId();
                String str = "getuserInfo usreid = " + usreid;
                LogUtil.getInstance().debug(str);
                UserInfo userInfo = new UserInfo();

                // Code 1 plus a NOT_LOGIN toast when StringUtils.isNull finds no EPG user id, code
                // 0 with the id otherwise; the callback fires in both cases.
                if(StringUtils.isNull(usreid)) {
                    userInfo.setCode(1);
                    mHandle.obtainMessage(NOT_LOGIN).sendToTarget(); // 用户未登录进行提示
                }
                else {
                    userInfo.setCode(0);
                    userInfo.setUserId(usreid);
                }

                if(null != callBack) {
                    LogUtil.getInstance().debug("done doGetUserInfo, begin callback");
                    callBack.responseUserInfo(userInfo);
                }
            }
        }).start();
    }

    @Override
    public void doGetStatisticsInfo(final DoGetStatisticsInfoInnerCallBack callBack) {

        LogUtil.getInstance().debug("into doGetStatisticsInfo");

        // Gathers config values on a new thread and reports from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //提前初始化配置
                ConfigProxy.getInstance().init(mContext);
                // Collects platform, user id, STB id, province and three API root URLs into one
                // object for the callback.
                WscStatisticsInfo statisticsInfo = new WscStatisticsInfo();
                statisticsInfo.setPlatform("bestv");
                statisticsInfo.setUserid(MiguConstants.getEpgUserId());
                // Read right after the ConfigProxy init above, so the STB id does not depend on an
                // earlier call to init.
                statisticsInfo.setStbid(ConfigProxy.getInstance().getSysConfig().getStbID());
                statisticsInfo.setEpgprovince(MiguConstants.getEpgProvince());
                statisticsInfo.setHttpRootApiUrl(MiguConstants.getHttpRootApiUrl());
                statisticsInfo.setWsRootApiUrl(MiguConstants.getWsRootApiUrl());
                statisticsInfo.setBatchExchageRootApiUrl(MiguConstants.getBatchExchageRootApiUrl());
                if(null != callBack) {
                    LogUtil.getInstance().debug("done doGetStatisticsInfo, begin callback");
                    callBack.responseInfo(statisticsInfo);
                }
            }
        }).start();
    }

    @Override
    public void updateUserId(String userid, UpdateUserIdCallBack callback) {
        // The userid argument is only logged; with a non-null callback the identity is regenerated
        // through MultiscreenTool, and the callback itself is not called here.
        LogUtil.getInstance().debug("into doGetStatisticsInfo, userid = " + userid + ", callback = " + callback);
        if(null !=  callback){
            MultiscreenTool.generateUserIdentity(mContext);
        }
    }

    @Override
    public void setBindListEmptyFlag(String flag, String groupType) {
        // Stored through MultiScreenProvider together with the group type; isBindListEmpty reads
        // the stored state back.
        MultiScreenProvider.writeBindLisIfEmptyFlag(mContext, flag, groupType);
    }

    @Override
    public boolean isBindListEmpty() {
        return MultiScreenProvider.isBindListEmpty(mContext);
    }

    /**
     * 通知收藏和书签列表的上发和同步
     */
    @Override
    public void doGotDevicesBindedNotify(){
        // Uploads every local favorite and bookmark with an empty delete flag, meaning additions;
        // the two lists sit in separate try blocks, so a failure in one list does not stop the
        // other.
        LogUtil.getInstance().debug("into doGotDevicesBindedNotify");
        //新启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Favorite> FavoriteList =
                        YdmgLocalDatabaseManager.getInstance().getLocalAllFavorites();
                List<Bookmark> BookmarkList =
                        YdmgLocalDatabaseManager.getInstance().getLocalAllBookmarks();
                // Stored create times are 14-digit yyyyMMddHHmmss strings sent as epoch
                // milliseconds, parsed in the device's default time zone; a value that does not
                // parse throws and skips that whole list, because the try encloses the loop.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                //如果收藏列表不为0，上发收藏列表
                if(null != FavoriteList && FavoriteList.size() > 0) {
                    try {
                        FavoriteData data = new FavoriteData();
                        MiguFavoriteData miguFavoriteData;
                        List<MiguFavoriteData> list = new ArrayList<>();
                        data.setDeleteFlag("");
                        for(Favorite fav: FavoriteList) {
                            miguFavoriteData = new MiguFavoriteData();
                            miguFavoriteData.setId(fav.getItemCode());
                            // Content id rule: an index above 1 gives itemCode_index, for example
                            // "C7" and 3 give "C7_3"; otherwise type 1 gets "_1" and type 0 the
                            // bare code, and other types get no content id here.
                            if (fav.getEpisodeIndex() > 1) {
                                miguFavoriteData.setContentId(fav.getItemCode() + "_" + fav.getEpisodeIndex());
                            }
                            else {
                                //剧集默认加分集号_1
                                if (fav.getType() == 1) {
                                    miguFavoriteData.setContentId(fav.getItemCode() + "_1");
                                } else if (fav.getType() == 0) {
                                    miguFavoriteData.setContentId(fav.getItemCode());
                                }
                            }
                            miguFavoriteData.setContName(fav.getItemTitle());
                            // The user id is read from MiguConstants at upload time, not taken
                            // from the stored favorite.
                            miguFavoriteData.setUserId(MiguConstants.getEpgUserId());
                            miguFavoriteData.setCreateTime(formatter.parse(fav.getCreateTime()).getTime());
                            miguFavoriteData.setImageSUrl(fav.getBigIcon());
                            miguFavoriteData.setImageHUrl(fav.getSmallIcon());
                            // Extend params carry itemType and categoryCode as a JSON object,
                            // URL-encoded as UTF-8 before they are placed in the payload.
                            JSONObject json = new JSONObject();
                            json.put("itemType", fav.getType());
                            json.put("categoryCode", fav.getCategoryCode());
                            miguFavoriteData.setExtendParams(URLEncoder.encode(json.toString(),"utf-8"));
                            // The group type is fetched from MultiScreenProvider once per item.
                            miguFavoriteData.setGroupType(getGroupType());
                            list.add(miguFavoriteData);
                        }

                        data.setData(list);
                        String content = JsonUtils.ObjToJson(data);
                        LogUtils.showLog(TAG, "local favorite content: " + content);
                        // The server address is looked up from AuthenProxy by module service key,
                        // and the payload is sent synchronously on this worker thread with one
                        // retry allowed.
                        sendFavoriteDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), content, true);
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                //如果书签列表不为0，上发书签列表
                if(null != BookmarkList && BookmarkList.size() > 0) {
                    try {
                        BookmarkData data = new BookmarkData();
                        MiguBookmarkData miguBookmarkData;
                        List<MiguBookmarkData> list = new ArrayList<>();
                        data.setDeleteFlag("");
                        for(Bookmark bookmark: BookmarkList) {
                            miguBookmarkData = new MiguBookmarkData();
                            // The item code alone is the record id; the episode appears only in
                            // the content id.
                            miguBookmarkData.setId(bookmark.getItemCode());

                            if(bookmark.getEpisodeIndex() > 1) {
                                miguBookmarkData.setContentId(bookmark.getItemCode() + "_" + bookmark.getEpisodeIndex());
                                // Series entries also carry the item code as episode id; type 0
                                // entries leave it unset.
                                miguBookmarkData.setEpisodeId(bookmark.getItemCode());
                            }else {
                                //剧集默认加分集号_1
                                if (bookmark.getType() == 1) {
                                    miguBookmarkData.setContentId(bookmark.getItemCode() + "_1");
                                    miguBookmarkData.setEpisodeId(bookmark.getItemCode());
                                } else if (bookmark.getType() == 0) {
                                    miguBookmarkData.setContentId(bookmark.getItemCode());
                                }
                            }
                            miguBookmarkData.setContName(bookmark.getItemTitle());
                            miguBookmarkData.setCreateTime(formatter.parse(bookmark.getCreateTime()).getTime());
                            miguBookmarkData.setUserId(MiguConstants.getEpgUserId());
                            // Episode text and current time come straight from the stored index
                            // and play time, apart from the content-id rule above.
                            miguBookmarkData.setEpisode(StringUtils.intToString(bookmark.getEpisodeIndex()));
                            miguBookmarkData.setImageSUrl(bookmark.getBigIcon());
                            miguBookmarkData.setImageHUrl(bookmark.getSmallIcon());
                            miguBookmarkData.setCurrentTime(bookmark.getPlayTime());
                            JSONObject json = new JSONObject();
                            json.put("itemType", bookmark.getType());
                            json.put("categoryCode", bookmark.getCategoryCode());
                            miguBookmarkData.setExtendParams(URLEncoder.encode(json.toString(),"utf-8"));
                            miguBookmarkData.setGroupType(getGroupType());
                            list.add(miguBookmarkData);
                        }
                        data.setData(list);
                        String content = JsonUtils.ObjToJson(data);
                        LogUtils.showLog(TAG, "local bookmark content: " + content);
                        // Sent after the favorites, on the same thread, so the two uploads never
                        // overlap.
                        sendBookmarkDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), content, true);
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void doEndVideoPlayNotify(){
        //结束视频播放通知
        Intent intent = new Intent("bestv.ott.action.FinishPlaying");
        // Tells the TV side through a broadcast that playback should end; no reply is awaited.
        mContext.sendBroadcast(intent);
    }

    @Override
    public String getGroupType() {
        // Read from MultiScreenProvider on every call, so each uploaded item gets the current
        // value.
        return MultiScreenProvider.getGroupType(mContext);
    }

    /**
     * 收藏处理接口
     *
     * @param type 收藏功能
     * @param list 收藏列表
     */
    public void handleFavorite(int type, List<Favorite> list) {
        // Runs on the caller's thread and blocks on the network call; a null or empty list sends
        // nothing.
        if(null != list && list.size() > 0) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                FavoriteData data = new FavoriteData();
                MiguFavoriteData miguFavoriteData;
                List<MiguFavoriteData> mlist = new ArrayList<>();
                // After the delete flag, content id, create time and extend params follow the same
                // rules as doGotDevicesBindedNotify.
                data.setDeleteFlag((MultiScreenModule.FAV_ADD == type) ? "" : "1");
                for(Favorite fav: list) {
                    miguFavoriteData = new MiguFavoriteData();
                    miguFavoriteData.setId(fav.getItemCode());

                    if(fav.getEpisodeIndex() > 1) {
                        miguFavoriteData.setContentId(fav.getItemCode() + "_" + fav.getEpisodeIndex());
                    }else {
                        //剧集默认加分集号_1
                        if (fav.getType() == 1) {
                            miguFavoriteData.setContentId(fav.getItemCode() + "_1");
                        } else if (fav.getType() == 0) {
                            miguFavoriteData.setContentId(fav.getItemCode());
                        }
                    }
                    miguFavoriteData.setContName(fav.getItemTitle());
                    miguFavoriteData.setUserId(MiguConstants.getEpgUserId());
                    miguFavoriteData.setCreateTime(formatter.parse(fav.getCreateTime()).getTime());
                    miguFavoriteData.setImageSUrl(fav.getBigIcon());
                    miguFavoriteData.setImageHUrl(fav.getSmallIcon());
                    JSONObject json = new JSONObject();
                    json.put("itemType", fav.getType());
                    json.put("categoryCode", fav.getCategoryCode());
                    miguFavoriteData.setExtendParams(URLEncoder.encode(json.toString(),"utf-8"));
                    miguFavoriteData.setGroupType(getGroupType());
                    mlist.add(miguFavoriteData);
                }

                data.setData(mlist);
                String content = JsonUtils.ObjToJson(data);
                LogUtils.showLog(TAG, "favorite content: " + content);
                sendFavoriteDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), content, true);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 书签处理接口
     *
     * @param type 书签功能
     * @param list 书签列表
     */
    public void handleBookmark(int type, List<Bookmark> list){
        // Runs on the caller's thread and blocks on the network call; a null or empty list sends
        // nothing.
        if(null != list && list.size() > 0) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                BookmarkData data = new BookmarkData();
                MiguBookmarkData miguBookmarkData;
                List<MiguBookmarkData> mlist = new ArrayList<>();
                // Delete flag is "" for BOOK_ADD and "1" for any other type value; the rest
                // follows the same rules as the bookmark part of doGotDevicesBindedNotify.
                data.setDeleteFlag((MultiScreenModule.BOOK_ADD == type) ? "" : "1");
                for(Bookmark bookmark: list) {
                    miguBookmarkData = new MiguBookmarkData();
                    miguBookmarkData.setId(bookmark.getItemCode());

                    if(bookmark.getEpisodeIndex() > 1) {
                        miguBookmarkData.setContentId(bookmark.getItemCode() + "_" + bookmark.getEpisodeIndex());
                        miguBookmarkData.setEpisodeId(bookmark.getItemCode());
                    }else {
                        //剧集默认加分集号_1
                        if (bookmark.getType() == 1) {
                            miguBookmarkData.setContentId(bookmark.getItemCode() + "_1");
                            miguBookmarkData.setEpisodeId(bookmark.getItemCode());
                        } else if (bookmark.getType() == 0) {
                            miguBookmarkData.setContentId(bookmark.getItemCode());
                        }
                    }
                    miguBookmarkData.setContName(bookmark.getItemTitle());
                    miguBookmarkData.setCreateTime(formatter.parse(bookmark.getCreateTime()).getTime());
                    miguBookmarkData.setUserId(MiguConstants.getEpgUserId());
                    miguBookmarkData.setEpisode(StringUtils.intToString(bookmark.getEpisodeIndex()));
                    miguBookmarkData.setImageSUrl(bookmark.getBigIcon());
                    miguBookmarkData.setImageHUrl(bookmark.getSmallIcon());
                    miguBookmarkData.setCurrentTime(bookmark.getPlayTime());
                    JSONObject json = new JSONObject();
                    json.put("itemType", bookmark.getType());
                    json.put("categoryCode", bookmark.getCategoryCode());
                    miguBookmarkData.setExtendParams(URLEncoder.encode(json.toString(),"utf-8"));
                    miguBookmarkData.setGroupType(getGroupType());
                    mlist.add(miguBookmarkData);
                }

                data.setData(mlist);
                String content = JsonUtils.ObjToJson(data);
                LogUtils.showLog(TAG, "bookmark content: " + content);
                sendBookmarkDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), content, true);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /** 同步上发收藏数据
     * @param serverip  请求地址
     * @param params  请求参数
     * @param isReTry  网络异常时是否重试一次
     */
    private void sendFavoriteDataToServerSync(final String serverip, final String params, final boolean isReTry) {

        try {
            // execute blocks the calling thread, so callers must be off the main thread; TV id,
            // STB id and MAC are sent along with the JSON payload.
            retrofit2.Response<ResponseBody> response = MiguRequestManager.getInstance().getService(serverip).SyncFavorites4MiguSync(
                    ConfigProxy.getInstance().getSysConfig().getTvID(),
                    ConfigProxy.getInstance().getSysConfig().getStbID(),
                    ConfigProxy.getInstance().getSysConfig().getMac(),params
            ).execute();

            if (response!= null){
                ResponseBody body=response.body();
                if (body!=null){
                    // The reply is read as Response.Header, with RC 0 meaning success and RM the
                    // message; any other RC is only logged.
                    String content = body.string();
                    JSONObject json1 = new JSONObject(content);
                    JSONObject json2 =json1.getJSONObject("Response");
                    JSONObject header = json2.getJSONObject("Header");
                    int resultCode = header.getInt("RC");
                    String errorMsg =  header.getString("RM");

                    if(resultCode == 0){
                        LogUtils.debug(TAG, "server return sucess !");
                    }else{
                        LogUtils.debug(TAG, "server return fail : resultCode = " + resultCode +
                                " : errorMsg = " + errorMsg);
                    }
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "send Data fail ! ");
            // Only IOException retries, once, with isReTry false so it cannot loop; the retry
            // looks up the server address again instead of reusing serverip, and JSON errors or a
            // missing Header are logged without retry.
            if((e instanceof IOException) && isReTry) {
                LogUtils.debug(TAG, "retry !");
                sendFavoriteDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), params, false);
            }
        }
    }
    /** 异步上发收藏数据
     * @param serverip  请求地址
     * @param params  请求参数
     * @param isReTry  网络异常时是否重试一次
     */
    private void sendFavoriteDataToServer(final String serverip,final String params, final boolean isReTry) {

        // Same request through RxJava: the network call runs on the io scheduler and the result is
        // handled on the main thread, with the same one-retry rule in onError.
        MiguRequestManager.getInstance().getService(serverip).SyncFavorites4Migu(
                ConfigProxy.getInstance().getSysConfig().getTvID(),
                ConfigProxy.getInstance().getSysConfig().getStbID(),
                ConfigProxy.getInstance().getSysConfig().getMac(),params
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // The body is read once as text and parsed with the same
                            // Response.Header RC and RM layout as the sync version.
                            String content = body.string();
                            JSONObject json1 = new JSONObject(content);
                            JSONObject json2 =json1.getJSONObject("Response");
                            JSONObject header = json2.getJSONObject("Header");
                            int resultCode = header.getInt("RC");
                            String errorMsg =  header.getString("RM");

                            if(resultCode == 0){
                                LogUtils.debug(TAG, "server return sucess !");
                            }else{
                                LogUtils.debug(TAG, "server return fail : resultCode = " + resultCode +
                                        " : errorMsg = " + errorMsg);
                            }
                        }catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.debug(TAG, "send Data fail ! ");
                        // Only IOException retries, once, with isReTry false; the server address
                        // is looked up again from AuthenProxy.
                        if((e instanceof IOException) && isReTry) {
                            LogUtils.debug(TAG, "retry !");
                            sendFavoriteDataToServer(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), params, false);
                        }
                    }
                    @Override
                    public void onComplete() {
                        LogUtils.debug(TAG, " send  complete ");
                    }
                });
    }
    /** 同步上发书签数据
     * @param serverip  请求地址
     * @param params  请求参数
     * @param isReTry  网络异常时是否重试一次
     */
    private void sendBookmarkDataToServerSync(final String serverip,final String params, final boolean isReTry) {

        try {
            // Same flow as sendFavoriteDataToServerSync, aimed at the bookmark endpoint: blocking
            // call, Response.Header reply check, one IOException retry.
            retrofit2.Response<ResponseBody> response = MiguRequestManager.getInstance().getService(serverip).SyncBookmarks4MiguSync(
                    ConfigProxy.getInstance().getSysConfig().getTvID(),
                    ConfigProxy.getInstance().getSysConfig().getStbID(),
                    ConfigProxy.getInstance().getSysConfig().getMac(),params
            ).execute();

            if (response!= null){
                ResponseBody body=response.body();
                if (body!=null){
                    String content = body.string();
                    JSONObject json1 = new JSONObject(content);
                    JSONObject json2 =json1.getJSONObject("Response");
                    JSONObject header = json2.getJSONObject("Header");
                    int resultCode = header.getInt("RC");
                    String errorMsg =  header.getString("RM");

                    if(resultCode == 0){
                        LogUtils.debug(TAG, "server return sucess !");
                    }else{
                        LogUtils.debug(TAG, "server return fail : resultCode = " + resultCode +
                                " : errorMsg = " + errorMsg);
                    }
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "send Data fail ! ");
            // Only IOException retries, once, with isReTry false so it cannot loop; JSON errors
            // are only logged.
            if((e instanceof IOException) && isReTry) {
                LogUtils.debug(TAG, "retry !");
                sendBookmarkDataToServerSync(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), params, false);
            }
        }
    }
    /** 异步上发书签数据
     * @param serverip  请求地址
     * @param params  请求参数
     * @param isReTry  网络异常时是否重试一次
     */
    private void sendBookmarkDataToServer(final String serverip,final String params, final boolean isReTry) {

        // Asynchronous bookmark send: network on the io scheduler, reply handled on the main
        // thread, one retry on IOException.
        MiguRequestManager.getInstance().getService(serverip).SyncBookmarks4Migu(
                ConfigProxy.getInstance().getSysConfig().getTvID(),
                ConfigProxy.getInstance().getSysConfig().getStbID(),
                ConfigProxy.getInstance().getSysConfig().getMac(),params
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String content = body.string();
                            JSONObject json1 = new JSONObject(content);
                            JSONObject json2 =json1.getJSONObject("Response");
                            JSONObject header = json2.getJSONObject("Header");
                            int resultCode = header.getInt("RC");
                            String errorMsg =  header.getString("RM");

                            if(resultCode == 0){
                                LogUtils.debug(TAG, "server return sucess !");
                            }else{
                                LogUtils.debug(TAG, "server return fail : resultCode = " + resultCode +
                                        " : errorMsg = " + errorMsg);
                            }
                        }catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.debug(TAG, "send Data fail ! ");
                        if((e instanceof IOException) && isReTry) {
                            LogUtils.debug(TAG, "retry !");
                            // The retry passes false, so a second IOException is only logged.
                            sendBookmarkDataToServer(AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR"), params, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(TAG, " send  complete ");
                    }
                });
    }

    /**
     * 用户信息更新广播接收器
     */
    class BookmarkAndFavReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a "param" extra are dropped, even though only "userId" is read
            // below.
            String action = intent.getAction();
            String param = intent.getStringExtra("param");

            if(null == action || null == param) {
                return;
            }
            switch (action){
                /*------------更新userinfo-----------*/
                case UPDATE_USERINFO:
                    String userId = intent.getStringExtra("userId");
                    LogUtils.debug(TAG, "UPDATE_USERINFO :" + userId) ;
                    // Hands off to mHandle so the user id update runs on the init thread rather
                    // than the receiver's.
                    mHandle.obtainMessage(UPDATE_USER_INFO, userId).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * TV端发送当前播放信息广播接收器
     */
    class GetPlayInfoFromTVReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //开始接收
            String action = intent.getAction();
            // Stores all five fields from the extras; getInt gives 0 for a missing type or play
            // time.
            if ("bestv.ott.action.sendCurrentPlayInfo".equals(action)) {
                Bundle extras = intent.getExtras();
                mItemName = extras.getString("itemName");//节目名字
                mItemCode = extras.getString("itemCode");//节目code
                mItemType = extras.getInt("itemType");//节目类型
                mEpisodeCode = extras.getString("episodeCode");//节目集数
                mCurPlayTime = extras.getInt("curPlayTime");//当前播放时间
            }else if("bestv.ott.action.sendCurrentPlayEnd".equals(action)){
                // End of play resets every field, type to 0, so the next doPull clears and waits
                // for fresh info.
                mItemName = null;
                mItemCode = null;
                mItemType = 0;
                mEpisodeCode = null;
                mCurPlayTime = 0;
            }
            // Logged for both actions, showing either the new state or the reset one.
            LogUtils.showLog(TAG, "itemName = " + mItemName
                    + " , itemCode = " + mItemCode
                    + ", itemType = " + mItemType
                    + ", episodeIndex = " + mEpisodeCode);

        }
    }

    /**
     * 更新用户Id回调接口
     */
    public interface UpdateUserIdCallBack{
        /**
         * updateUserId checks only whether this is non-null; neither method is called in this
         * class.
         */
        void onSuccess();
        void onFailure(CommonResponse errorInfo);
    }

    /**
     * Receives the statistics object from doGetStatisticsInfo's worker thread.
     */
    public interface DoGetStatisticsInfoInnerCallBack {
        void responseInfo(WscStatisticsInfo info);
    }

    /**
     * Receives code 0 with a user id, or code 1 when no user is logged in.
     */
    public interface DoGetUserInfoInnerCallBack {
        void responseUserInfo(UserInfo userInfo);
    }

    /**
     * Receives the pulled play state, which may hold null fields if the TV did not answer in time.
     */
    public interface DoPullInnerCallBack {
        void responsePullData(AuthContent content);
    }

    /**
     * Receives authtype 0 with a play URL, or authtype 3 on failure, from the auth thread or the
     * order response.
     */
    public interface DoAuthInnerCallBack {
        void responseAuthData(AuthContent content);
    }
}
