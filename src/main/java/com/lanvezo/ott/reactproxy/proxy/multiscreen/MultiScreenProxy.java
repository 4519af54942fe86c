/*
 * Wraps the multi-screen box service so a front end can start and log in to it, bind and unbind
 * phones, read the bind list, log users in and out, and receive bind, playback and search events,
 * with every service result handed back through small callback interfaces. Each operation fetches
 * the box service from the service factory, builds a parameter object and registers an
 * ActionCallback whose sendCallback and messageCallback results are forwarded to the caller.
 * startMultiLogin polls on a background thread until the service is initialised and then connects.
 * The class also builds QR code images, saving them once and caching their paths, and fetches a
 * token-based QR image over HTTP into a per-user cache file.
 */
package com.lanvezo.ott.reactproxy.proxy.multiscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lanvezo.ott.multiscreen.MultiScreenApplication;
import com.lanvezo.ott.multiscreen.connect.MultiScreenConnector;
import com.lanvezo.ott.reactproxy.utils.MultiScreenUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.ServerDetailConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiScreenProxy {
    private static final String TAG = "MultiScreenProxy";
    /**
     * Poll interval passed straight to Thread.sleep, so it is in milliseconds: 500 ms per wait.
     */
    private static final long ONCE_SLEEP_SECOND = 500;
    /**
     * Upper bound on the number of polls in startMultiLogin; 20 polls of 500 ms cap the wait at
     * about 10 seconds.
     */
    private static final int MAX_CNT = 20;
    private static final String MULTISCREEN_DOWNLOAD_URL_FILENAME = "multiscreen_download_url.png";
    private static final String MULTISCREEN_BINDTEXT_FILENAME = "multiscreen_bindtext.png";
    private static final String MULTISCREEN_BINDLIST_ACTION = "com.lanvezo.service.action.bindlist";
    /**
     * Default token endpoint, used by loadNetworkImage when the caller passes a null or empty
     * tokenUrl.
     */
    private static final String TOKEN_GET_URL = "https://interchange.tvportal.example/interchange/TokenServlet";
    /**
     * Prefix for the image request; the access token read from the token response is appended
     * directly after the query parameter name.
     */
    private static final String IMAGE_POST_URL = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=";
    private Context mContext;
    /**
     * Poll counter for startMultiLogin, reset to 1 on each slow-path call and advanced by the
     * background loop.
     */
    private int mWaitCnt = 1;   //等待次数
    /**
     * Set by the first positive logout result so that mLogoutParamCallback reconnects only once;
     * nothing in this class clears it.
     */
    private boolean mDoLogout = false; //是否已经注销登录

    /**
     * Empty until makeImagePath saves the bind-code QR image; an empty value makes the next
     * makeImagePath call try again.
     */
    private String bindCodeImagePath = "";
    private String mDownloadImagePath = "";
    /**
     * Holds the last listener registered by addBindStatusChangeListener so
     * removeBindStatusChangeListener can unregister that same object.
     */
    private BindStatusChangeListener mListener = null;

    public MultiScreenProxy(Context context) {
        // The context is kept for saving images and starting activities, and passed to the
        // application singleton before any service call is made.
        this.mContext = context;
        MultiScreenApplication.getInstance().init(mContext);
    }

    /**
     * 生成二维码图片
     */
    public void makeImagePath() {
        // Each QR image is built only while its path is empty, so repeated calls reuse the saved
        // file, and a failed save (empty or null path) is retried next time.
        if (TextUtils.isEmpty(bindCodeImagePath)) {
            Bitmap bitmap = MultiScreenUtils.encodeText(MultiScreenUtils.getBindText());
            if(bitmap != null) {
                bindCodeImagePath = MultiScreenUtils.saveBitmapFile(mContext, bitmap, MULTISCREEN_BINDTEXT_FILENAME);
                // The bitmap is recycled right after saving because only the file path is kept;
                // the in-memory pixels are no longer needed.
                bitmap.recycle();
            }
        }

        if (TextUtils.isEmpty(mDownloadImagePath)) {
            Bitmap bitmap = MultiScreenUtils.encodeText(MultiScreenUtils.getDownloadUrlText());
            if(bitmap != null) {
                mDownloadImagePath = MultiScreenUtils.saveBitmapFile(mContext, bitmap, MULTISCREEN_DOWNLOAD_URL_FILENAME);
                bitmap.recycle();
            }
        }
    }

    /**
     * 前端获取手机绑定二维码图片路径
     */
    public String getBindCodeImagePath() {
        return bindCodeImagePath;
    }

    /**
     * 前端获取APP下载二维码路径
     */
    public String getDownloadUrlImagePath() {
        return mDownloadImagePath;
    }

    /**
     * 跳转到绑定列表界面
     */
    public void startBindListActivity() {
        Intent intent = new Intent(MULTISCREEN_BINDLIST_ACTION);
        // NEW_TASK is needed because mContext may be a non-activity context, and startActivity
        // from such a context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            mContext.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the bind-list count; 0 means either an empty list or a send that did not return
     * 200.
     */
    public interface MultiBindListCallback {
        public void onBindListSize(int bindSize);

    }

    /**
     * 获取当前绑定列表大小
     */
    public void getBindListSize(final MultiBindListCallback multiBindListCallback) {
        LogUtils.showLog(TAG,"onpause requestBindData", new Object[0]);
        final TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        BindListParam param = new BindListParam();
        // A 200 send result reports nothing by itself; the count then comes from messageCallback.
        // Any other send result reports 0 at once.
        param.callback = new ActionCallback() {

            @Override
            public void sendCallback(ActionResult result) {
                if (multiBindListCallback != null && result.resultId != 200) {
                    multiBindListCallback.onBindListSize(0);
                }
            }

            @Override
            public void messageCallback(ActionResult result) {
                @SuppressWarnings("unchecked")
                List<UserInfo> bindList = (List<UserInfo>) result.object;
                // A null or empty list both report 0, so the caller never sees a negative or
                // missing count.
                if (bindList != null && bindList.size() > 0) {
                    LogUtils.showLog(TAG,"获取的绑定列表个数为" + bindList.size(), new Object[0]);
                    if (multiBindListCallback != null) {
                        multiBindListCallback.onBindListSize(bindList.size());
                    }
                } else {
                    if (multiBindListCallback != null) {
                        multiBindListCallback.onBindListSize(0);
                    }
                }
            }

        };
        try{
            tdcService.getBindList(param);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface MultiLoginCallback {
        public void onLoginSuccess();
        public void onLoginFailure();
    }

    /**
     * 启动服务
     */
    @SuppressLint("NewApi")
    public void startMultiLogin(final MultiLoginCallback multiLoginCallback) {
        final TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        final MultiScreenConnector instance = MultiScreenConnector.instance();
        // Fast path: when the service is already initialised and the connector is not still
        // booting, keep-alive is switched on and the connection started synchronously, and success
        // is reported at once.
        if (tdcService.isInited() && !instance.bootIniting) {
            tdcService.setKeepAlive(true, false);
            startMultiScreenConnect();
            if (multiLoginCallback != null) {
                multiLoginCallback.onLoginSuccess();
            }

            return;
        }

        LogUtils.showLog(TAG, "startMultiService", new Object[0]);
        // Slow path: start the service and reset the shared poll counter before the background
        // wait begins.
        MultiScreenApplication.getInstance().startMultiService(false);
        mWaitCnt = 1;


        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                    // 轮询等待服务初始化完成，最多等待MAX_CNT次
                    while((!tdcService.isInited() || instance.bootIniting)
                        && mWaitCnt <= MAX_CNT){
                        mWaitCnt++;
                        try {
                            // An interrupt is logged and the loop simply goes on polling until the
                            // counter limit.
                            Thread.currentThread().sleep(ONCE_SLEEP_SECOND);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogUtils.error(TAG, "sleep.. " + mWaitCnt + ",connector.bootIniting=" + instance.bootIniting, new Object[0]);
                    }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after polling. Only isInited decides failure, so a
                // service that is initialised but whose connector is still booting after the limit
                // is still treated as a success and connected.
                if (!tdcService.isInited()) {
                    LogUtils.error(TAG, "onstart multiscreen not init.", new Object[0]);
                    if (multiLoginCallback != null) {
                        multiLoginCallback.onLoginFailure();
                    }
                    return;
                }

                // Same connect sequence as the fast path: keep-alive with smooth resume, then
                // connectToServer, then the success callback.
                tdcService.setKeepAlive(true, false);
                startMultiScreenConnect();
                if (multiLoginCallback != null) {
                    multiLoginCallback.onLoginSuccess();
                }
            }
        }.execute();


    }

    private void startMultiScreenConnect() {
        LogUtils.showLog(TAG, "connectToServer", new Object[0]);
        final MultiScreenConnector connector = MultiScreenConnector.instance();
        //单实例，设置此标志，表示在调用开机初始化后，马上调用连接到服务器接口
        connector.multiStartInit = true;
        String STBId = MultiScreenUtils.getOEMUserId();
        // Connects as the device's OEM user id; mLogoutParamCallback receives the result and may
        // trigger one more connect.
        connector.connectToServer(STBId, null, mLogoutParamCallback);
    }


    private ActionCallback mLogoutParamCallback = new ActionCallback() {
        @Override
        public void sendCallback(ActionResult actionResult) {

        }

        @Override
        public void messageCallback(ActionResult result) {
            // Zero or negative result ids are ignored; only a positive result counts as a
            // completed logout.
            if(result.resultId <= 0){
                return;
            }
            LogUtils.showLog(TAG,"loginout success." + mDoLogout, new Object[0]);
            // 首次注销成功后重新连接一次服务器
            if (!mDoLogout) {
                mDoLogout = true;
                MultiScreenConnector connector = MultiScreenConnector.instance();
                LogUtils.showLog(TAG,"connectToServer1", new Object[0]);
                String STBId = MultiScreenUtils.getOEMUserId();
                connector.connectToServer(STBId, null, null);
            }
        }
    };


    /**
     * Generic result callback: resultId and cmdId come from the service result, and data carries
     * JSON text or null.
     */
    public interface MultiActionResultCallback {
        public void onActionResult(int resultId, String cmdId, String data);
    }

    /**
     * 绑定
     *
     * @param userName         绑定到的目标用户信息用户名
     * @param loginTime        绑定到的目标用户信息的登录时间
     * @param nickname         绑定到的目标用户信息的昵称
     * @param biunique         是否唯一绑定标识,为true时覆盖绑定列表
     * @param multiCallback
     */
    public void bind(String userName, long loginTime, String nickname, boolean biunique, final MultiActionResultCallback multiCallback) {
        // biunique is passed through unchanged; per its doc, true replaces the existing bind list
        // with this user.
        BindParam bindparam = new BindParam();
        bindparam.userInfo = new UserInfo(userName, loginTime, nickname);
        bindparam.biunique = biunique;

        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();

        bindparam.bindCallback = new ActionCallback() {

            // Non-200 send results are reported immediately; a 200 send waits for messageCallback,
            // which always reports with null data.
            @Override
            public void sendCallback(ActionResult result) {
                if (multiCallback != null && result.resultId != 200) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }

            public void messageCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }
        };
        try{
            tdcService.bind(bindparam);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定
     * @param userName              接触绑定到的目标用户信息用户名
     * @param loginTime        绑定到的目标用户信息的登录时间
     * @param nickname              绑定到的目标用户信息的昵称
     * @param biunique              是否唯一绑定标识,为true时解除指定的绑定信息
     * @param multiCallback
     */
    public void unbind(String userName, long loginTime, String nickname, boolean biunique, final MultiActionResultCallback multiCallback) {
        // The parameter object is built the same way as in bind; only the service call differs.
        BindParam bindparam = new BindParam();
        bindparam.userInfo = new UserInfo(userName, loginTime, nickname);
        bindparam.biunique = biunique;
        bindparam.bindCallback = new ActionCallback() {

            // As in bind, a 200 send stays silent and the final result arrives through
            // messageCallback.
            @Override
            public void sendCallback(ActionResult result) {
                if (multiCallback != null && result.resultId != 200) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }

            public void messageCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }
        };
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try{
            tdcService.unbind(bindparam);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取绑定列表
     * @param multiCallback
     */
    public void getBindList(final MultiActionResultCallback multiCallback) {
        final TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        BindListParam param = new BindListParam();
        param.callback = new ActionCallback() {

            @Override
            public void sendCallback(ActionResult result) {
                if (multiCallback != null && result.resultId != 200) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }

            @Override
            public void messageCallback(ActionResult result) {
                // The service is expected to deliver a List of UserInfo in result.object; the
                // unchecked cast is trusted, and null is handled below.
                @SuppressWarnings("unchecked")
                List<UserInfo> bindList = (List<UserInfo>) result.object;
                LogUtils.showLog(TAG,"ActionResult" + result, new Object[0]);

                if (bindList != null && bindList.size() > 0) {

                    LogUtils.showLog(TAG,"获取的绑定列表个数为" + bindList.size(), new Object[0]);
                    if (multiCallback != null) {
                        String data = UserInfos2String(bindList);
                        LogUtils.showLog(TAG,"data=" + data, new Object[0]);
                        multiCallback.onActionResult(result.resultId, result.cmdId, data);
                    }
                } else {
                    if (multiCallback != null) {
                        multiCallback.onActionResult(result.resultId, result.cmdId, null);
                    }
                }
            }
        };
        try{
            tdcService.getBindList(param);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册绑定状态监听器
     *
     * @param multiCallback 监听器
     */
    public void addBindStatusChangeListener(final MultiActionResultCallback multiCallback) {
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        mListener = new BindStatusChangeListener() {

            @Override
            public void onChange(UserInfo info, int status) {
                if (multiCallback != null) {
                    String data = null;
                    // A conversion or callback exception is caught here, so one failing event does
                    // not reach the service's listener thread.
                    try {
                    if (info != null){
                        data = JsonUtils.ObjToJson(info);
                    }
                    multiCallback.onActionResult(status, null, data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            tdcService.addBindStatusChangeListener(mListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消注册绑定状态监听器
     */
    public void removeBindStatusChangeListener() {
        if(mListener != null) {
            TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
            try {
                tdcService.removeBindStatusChangeListener(mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     *
     * @param userName      登陆到的目标用户信息用户名
     * @param loginTime     登陆到的目标用户信息的登录时间
     * @param nickname      登陆到的目标用户信息的昵称
     * @param forcedLogin   如果设备冲突，是否强制登录
     * @param multiCallback
     */
    public void login(String userName, long loginTime, String nickname, boolean forcedLogin, final MultiActionResultCallback multiCallback) {
        // forceLogin decides, per its doc, whether to take over when another device conflicts.
        LoginParam loginparam = new LoginParam();
        loginparam.userInfo = new UserInfo(userName, loginTime, nickname);
        loginparam.forceLogin = forcedLogin;

        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();

        // Unlike bind, both callbacks forward every result, so the caller can receive two calls
        // for one login: the send result and then the message result.
        loginparam.logCallback = new ActionCallback() {

            @Override
            public void sendCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }

            public void messageCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }
        };
        try{
            tdcService.login(loginparam);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登出
     *
     * @param multiCallback
     */
    public void logout(final MultiActionResultCallback multiCallback) {
        // The logout parameter carries only the callback; no user information is set.
        LogoutParam logoutParam = new LogoutParam();
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();

        // As in login, both the send and message results are forwarded, so the caller can receive
        // two calls.
        logoutParam.logCallback = new ActionCallback() {
            @Override
            public void sendCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }

            public void messageCallback(ActionResult result) {
                if (multiCallback != null) {
                    multiCallback.onActionResult(result.resultId, result.cmdId, null);
                }
            }
        };
        try{
            tdcService.logout(logoutParam);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化操作，包括服务器相关信息，连接配置等
     *
     * @param context                        上下文
     * @param multiServiceName               服务名
     * @param serverHost                     服务器地址
     * @param port                           服务器端口
     * @param packetConnectTimeout           超时
     * @param keepAlive                      长连接参数
     * @param debugMode                      是否启用调试模式
     */
    public void init(Context context, String multiServiceName, String serverHost, int port, int packetConnectTimeout,
                     boolean keepAlive, boolean debugMode) {
        // The port and packet timeout go into the detail config, which ServerConfig wraps together
        // with the service name, host, keep-alive and debug flags.
        ServerDetailConfig detailConfig = new ServerDetailConfig(port, packetConnectTimeout);
        ServerConfig serverconfig = new ServerConfig(multiServiceName, serverHost, detailConfig, keepAlive, debugMode);
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try {
            // The context passed here is the one given to the service, not the mContext stored by
            // the constructor.
            tdcService.init(context,serverconfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断启动服务时，是否已经初始化完成,这个与调用startService是异步操作，如果调用此接口
     * 返回为false,则可延时再启动一个自定义服务，检测是否初始化完成，完成后就可调用login接口
     *
     * @return
     */
    public boolean isInited() {
        // Defaults to false, so an exception from the service reads as not initialised.
        boolean inited = false;
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try {
            inited = tdcService.isInited();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inited;
    }


    /**
     * 点播结果通知
     *
     * @param userName              播放的目标用户信息用户名
     * @param loginTime             播放的目标用户信息的登录时间
     * @param nickname              播放的目标用户信息的昵称
     * @param resultId              结果值
     * @param cmdId                 命令码
     * @param errorDesc             错误信息
     */
    public void notifyProjectResult(String userName, long loginTime, String nickname, int resultId, String cmdId, String errorDesc) {
        UserInfo userInfo = new UserInfo(userName, loginTime, nickname);
        // errorDesc fills the ActionResult third field, paired with resultId and cmdId for the
        // user given.
        ActionResult result = new ActionResult(resultId, cmdId, errorDesc);
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try{
            tdcService.notifyProjectResult(userInfo, result);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册点播请求监听器
     *
     * @param callback 点播请求监听器
     */
    public void setProjectRequestListener(final MultiProjectResultCallback callback) {
        // Both the user and the program are turned into JSON separately; a null input or a failed
        // conversion leaves that argument null while the other is still delivered.
        ProjectRequestListener listener = new ProjectRequestListener() {
            @Override
            public void onProjectRequestComing(UserInfo usrInfo, ProgramInfo programInfo) {
                if (callback != null) {
                    String strUserInfo = null;
                    if (usrInfo != null) {
                        try {
                            strUserInfo = JsonUtils.ObjToJson(usrInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String data = null;
                    if (programInfo != null) {
                        try {
                            data = JsonUtils.ObjToJson(programInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    callback.onProjectResult(strUserInfo, data);

                }

            }
        };
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try{
            tdcService.setProjectRequestListener(listener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * TV收到点播请求后通知
     */
    public interface MultiProjectResultCallback {
        public void onProjectResult(String usrInfo, String programeInfo);
    }

    /**
     * TV收到语音控制
     *
     * @param callback 后台搜索以及手机遥控的监听器
     */
    public void setSearchRequestListener(final MultiSearchResultCallback callback) {
        // Search and remote events share one callback and are told apart by type: 0 carries the
        // search JSON string, 1 carries the remote model string.
        SearchRequestListener listener = new SearchRequestListener() {
            @Override
            public void onSearch(String jsonStr) {
                if (callback != null) {
                    callback.onSearchResult(0, jsonStr);
                }
            }
			@Override
			public void onRemote(String avRemoteModel) {
                if (callback != null) {
                    callback.onSearchResult(1, avRemoteModel);
                }
			}
        };
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try{
            tdcService.setSearchRequestListener(listener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 后台搜索以及手机遥控的监听器
     */
    public interface MultiSearchResultCallback {
        /**
         * type is 0 for a search request and 1 for a phone remote-control request, as set in
         * setSearchRequestListener.
         */
        public void onSearchResult(int type, String avRemoteModel);
    }

    /**
     * 设置是否开启心跳连接
     *
     * @param keepAlive    长连接标志
     * @param bQuickResume 快速恢复心跳服务,true:心跳检测失败后立即重新连接服务器；false:平滑恢复
     */
    public void setKeepAlive(boolean keepAlive, boolean bQuickResume) {
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        try{
            tdcService.setKeepAlive(keepAlive,bQuickResume);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获得当前是否是长连接
     *
     * @return true时长连接，false时短连接
     */
    public boolean isKeepAlive() {
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        // Defaults to false, so an exception reads as short connection.
        boolean isAlive = false;
        try{
            isAlive = tdcService.isKeepAlive();
        }catch(Exception e){
            e.printStackTrace();
        }
        return isAlive;

    }


    private String UserInfos2String(List<UserInfo> list) {
        String data = null;
        try {
            // Returns null when the conversion throws, which getBindList forwards as null data.
            data = JsonUtils.ObjToJsonArray(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns a Message whose what is 0 with obj set to the cached file path with a scheme prefix,
     * or 1 with a short text reason in obj. A cached image for the current user is used first, and
     * the network is used otherwise.
     */
    public Message loadBitmap(File cacheDir, String tokenUrl) {
        String userId = MultiScreenUtils.getOEMUserId();
        //从本地获取,这里需要根据项目自行制定
        File wxcache = null, bitmapFile;
        String wxFileName = "wxcache0";
        wxcache = new File(cacheDir,wxFileName);

        boolean bLocal = false;
        // The user id is Base64-encoded URL-safe without line breaks, so the file name holds no
        // slash, plus sign or newline and stays one path segment.
        String strAlias = Base64.encodeToString(userId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String filePath = wxcache.getPath() + File.separator + strAlias + ".jpg";

        // A missing cache directory is created, and in that case no cached file can exist, so
        // bLocal stays false and the image is fetched.
        if(!wxcache.exists()){
            wxcache.mkdirs();
        }else{
            bitmapFile = new File(filePath);
            if(bitmapFile.exists()){
                bLocal = true;
            }
        }
        Message message = new Message();
        if(!bLocal) {
            Log.d(TAG, "loadNetworkImage");
            loadNetworkImage(message, filePath, tokenUrl, userId);
        }else {
            Log.d(TAG, "getLoacalBitmap");
            // The cached file is decoded to check that it is a usable image; if decoding gives
            // null the image is fetched again and the file overwritten.
            Bitmap bt = MultiScreenUtils.getLoacalBitmap(filePath);
            if (bt != null) {
                message.what = 0;
                message.obj = MultiScreenUtils.getFilePathWithSchema(filePath);
            }else{
                loadNetworkImage(message, filePath, tokenUrl, userId);
            }
        }
        return message;
    }

    private void loadNetworkImage(Message message, String filePath, String tokenUrl, String userId) {
        //1.从服务端获取json信息
        Object object = null;
        String access_tokenString = null;
        // A null or empty tokenUrl falls back to TOKEN_GET_URL.
        if(tokenUrl == null || tokenUrl.isEmpty()){
            tokenUrl = TOKEN_GET_URL;
        }
        try {
            // The token response is parsed as JSON and its access_token field replaces the raw
            // text; a parse error or missing field sets the token to null, which later gives the
            // "no token" result.
            access_tokenString = HttpUtils.readHttpResponse(HttpUtils.httpGet(tokenUrl,50000));
           if(access_tokenString != null && !tokenUrl.isEmpty()){
               JSONObject json = new JSONObject(access_tokenString);

               if(json != null){
                   access_tokenString = json.getString("access_token");
               }
           }
        } catch (JSONException e) {
            e.printStackTrace();
            access_tokenString = null;
        }catch (IOException ie){
            ie.printStackTrace();
        }

        //2.获得图片
        if(access_tokenString != null) {
            String postUrl = IMAGE_POST_URL + access_tokenString;
            // The request body is built from the user id by MultiScreenUtils, so each user gets
            // their own QR image.
            String postParams = MultiScreenUtils.getQRCodeParams(userId);
            Log.d(TAG,"getQRCodeParams:" + postParams);
            HttpResponse response = HttpUtils.httpPost(postUrl, postParams, 50000);
            //第一种：图片
            Header[] headers = null;
            String contentType = null;
            // The content type is read only from a 200 response with a Content-Type header;
            // otherwise it stays null and the body is read as text below.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                headers = response.getHeaders("Content-Type");
                if (headers.length > 0) {
                    contentType = headers[0].getValue();
                }
            }
            try {
                // An image content type is decoded into a Bitmap; any other response is read as a
                // String, which is not a Bitmap and so ends in the failure branch.
                if (contentType != null && contentType.contains("image")) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] typedBytes = EntityUtils.toByteArray(response.getEntity());
                    if (typedBytes != null) {
                        object = BitmapFactory.decodeByteArray(typedBytes, 0, typedBytes.length);
                    }
                } else {
                    object = HttpUtils.readHttpResponse(response);
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }


            // Only a decoded Bitmap is saved to filePath, making it the cache that loadBitmap
            // finds next time; a failed decode, text or error response gives what 1.
            if (object instanceof Bitmap) {
                Bitmap bt = (Bitmap) object;
                MultiScreenUtils.saveBitmapFile(bt, filePath);
                message.what = 0;
                message.obj = MultiScreenUtils.getFilePathWithSchema(filePath);
            } else {
                message.what = 1;
                message.obj = "无图片";
            }
        }else{
            // No token means no image request is sent at all.
            message.what = 1;
            message.obj = "no token";
        }
    }

}
