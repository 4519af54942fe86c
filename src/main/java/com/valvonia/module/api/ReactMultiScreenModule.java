/*
 * Exposes multi-screen binding, login and project/search notifications to JavaScript by forwarding
 * each React method to one MultiScreenProxy made in the constructor. Most calls read optional keys
 * from a ReadableMap and run the proxy call on WorkThreadUtil's worker thread. Results come back
 * to JavaScript by resolving the call's promise, usually through SimpleMultiActionResultCallback.
 * Listener registrations instead emit named device events each time the proxy reports.
 * getMultiScreenData is the one call posted to the main thread through mHandler.
 */
package com.valvonia.module.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanvezo.ott.reactproxy.proxy.multiscreen.MultiScreenProxy;
import com.lanvezo.ott.reactproxy.proxy.multiscreen.MultiScreenProxy.MultiActionResultCallback;
import com.lanvezo.ott.reactproxy.proxy.multiscreen.MultiScreenProxy.MultiProjectResultCallback;
import com.lanvezo.ott.reactproxy.proxy.multiscreen.MultiScreenProxy.MultiSearchResultCallback;
import com.lanvezo.ott.reactproxy.utils.MultiScreenUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.valvonia.module.WorkThreadUtil;

import java.io.File;

/**
 * The proxy and handler are shared by all calls; bridge calls arrive on the native modules thread
 * while most work runs on the worker thread or the main looper.
 */
public class ReactMultiScreenModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ReactMultiScreenModule";
    /**
     * Keys of the map resolved by getMultiScreenData, one per image path the proxy reports.
     */
    private static final String MULTISCREEN_DOWNLOAD_PATH = "downloadUrlImagePath";
    private static final String MULTISCREEN_BINDTEXT_PATH = "bindCodeImagePath";

    /**
     * Event names JavaScript must subscribe to through DeviceEventEmitter to receive callbacks
     * registered by the listener methods below.
     */
    private static final String BIND_STATE_CHANGE_EVENT = "bindStateChangeEvent";
    private static final String PROJECT_REQUEST_EVENT = "projectRequestEvent";
    private static final String SEARCH_REQUEST_EVENT = "searchRequestEvent";

    /**
     * Held so init can pass the React context to the proxy from the worker thread.
     */
    ReactApplicationContext mContext = null;
    private MultiScreenProxy mMultiScreenProxy;
    private Handler mHandler;

    public ReactMultiScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // One proxy per module instance, so listeners and state set through it last as long as
        // this module.
        mMultiScreenProxy = new MultiScreenProxy(reactContext);
        // Get the UI thread's Handler
        mHandler  = new Handler(Looper.getMainLooper());

        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "ReactMultiScreenModule";
    }

    /**
     * 绑定的时候，用于检测当前是否进行过登录
     * @param promise
     */
    @ReactMethod
    public void startMultiLogin(final Promise promise) {
        // Login outcome is reported as a boolean resolve; the promise is never rejected here.
        mMultiScreenProxy.startMultiLogin(new MultiScreenProxy.MultiLoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (promise != null) {
                    promise.resolve(true);
                }
            }
            @Override
            public void onLoginFailure() {
                if(promise != null){
                    promise.resolve(false);
                }
            }
        });
    }

    /**
     * 获得绑定关系的用户列表数量
     * @param promise
     */
    @ReactMethod
    public void getBindListSize(final Promise promise) {
        // The count the proxy reports is passed to JavaScript as a plain number.
        MultiScreenProxy.MultiBindListCallback cb = new MultiScreenProxy.MultiBindListCallback() {
            @Override
            public void onBindListSize(int bindListSize) {
                if (promise != null) {
                    promise.resolve(bindListSize);
                }
            }
        };

        mMultiScreenProxy.getBindListSize(cb);
    }

    /**
     * 将二维码所在地址的二维码图片保存在应用的files目录下
     * @param imageUrl
     * @param promise
     */
    @ReactMethod
    public void getWXQrCodePath(final String imageUrl, final Promise promise) {
        // Loading the image may involve network and file access, so it runs on the worker thread
        // rather than the bridge thread.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            public void run() {
                File cacheDir = getReactApplicationContext().getFilesDir();
                Log.d(TAG, "cacheDir=" + cacheDir.getAbsolutePath());
                // The proxy saves into the app's files directory; a message whose what is 0 is
                // mapped to resultId 200 and any other value to -1, and message.obj is passed on
                // as the "data" text.
                Message message = mMultiScreenProxy.loadBitmap(cacheDir, imageUrl);

                if (promise != null && message != null) {
                    WritableMap param = new WritableNativeMap();
                    if (message.what == 0) {
                        param.putInt("resultId", 200);
                    } else {
                        param.putInt("resultId", -1);
                    }
                    param.putString("data", (String)message.obj);
                    promise.resolve(param);
                }
            }
        });
    }

    /**
     *
     * @param promise
     *
     * downloadUrlImagePath   type: string
     * bindCodeImagePath      type: string
     */
    @ReactMethod
    public void getMultiScreenData(final Promise promise) {
        // Copied into a final local so the posted Runnable can reach it.
        final MultiScreenProxy multiScreenProxy = mMultiScreenProxy;
        // Do some work here on UI thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                multiScreenProxy.makeImagePath();
                WritableMap map = new WritableNativeMap();
                map.putString(MULTISCREEN_DOWNLOAD_PATH, multiScreenProxy.getDownloadUrlImagePath());
                map.putString(MULTISCREEN_BINDTEXT_PATH, multiScreenProxy.getBindCodeImagePath());
                promise.resolve(map);
            }
        });
    }

    /**
     * Forwarded directly on the calling thread with no result returned to JavaScript.
     */
    @ReactMethod
    public void startBindListActivity() {
        mMultiScreenProxy.startBindListActivity();
    }

    /**
     * <p>发起绑定请求</p>
     * @param params
     * userName:type: string 即 oemUserId
     * nickName:type: string 可以为“”
     * biunique:type: boolean 必须惟一
     *
     * @param promise
     *
     * resultId:type: number
     */
    @ReactMethod
    public void bind(final ReadableMap params, final Promise promise){
        // Each key is optional, and absent keys keep their defaults (null, 0 or false). bindTime
        // is read as a double because JavaScript numbers arrive as doubles, and the cast drops any
        // fraction, so 1.5 becomes 1.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            public void run() {
                String userName = null;
                long bindTime = 0;
                String nickName = null;
                boolean biunique = false;

                if (params.hasKey("userName")) {
                    userName = params.getString("userName");
                }
                if (params.hasKey("bindTime")) {
                    bindTime = (long)params.getDouble("bindTime");
                }
                if (params.hasKey("nickName")) {
                    nickName = params.getString("nickName");
                }
                if (params.hasKey("biunique")) {
                    biunique = params.getBoolean("biunique");
                }

                // The callback resolves the promise with resultId, plus cmdId and data when they
                // are non-empty.
                MultiActionResultCallback cb = new SimpleMultiActionResultCallback(promise);
                mMultiScreenProxy.bind(userName, bindTime, nickName, biunique, cb);
            }
        });
    }

    /**
     * <p>发起解绑请求</p>
     * @param params
     * userName: type: string 即 oemUserId
     * nickName:type: string 可以为“”
     * biunique:type: boolean 必须惟一
     *
     * @param promise
     * resultId结果类型：int
     */
    @ReactMethod
    public void unbind(final ReadableMap params, final Promise promise){
        // Reads the same optional keys as bind, with the same defaults, so JavaScript can pass the
        // same map to both.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            public void run() {
                String userName = null;
                long bindTime = 0;
                String nickName = null;
                boolean biunique = false;
                if (params.hasKey("userName")) {
                    userName = params.getString("userName");
                }
                if (params.hasKey("bindTime")) {
                    bindTime = (long)params.getDouble("bindTime");
                }
                if (params.hasKey("nickName")) {
                    nickName = params.getString("nickName");
                }
                if (params.hasKey("biunique")) {
                    biunique = params.getBoolean("biunique");
                }

                MultiActionResultCallback cb = new SimpleMultiActionResultCallback(promise);
                mMultiScreenProxy.unbind(userName, bindTime, nickName, biunique, cb);
            }
        });
    }

    /**
     * <p>获取绑定列表</p>
     * @param promise
     *
     * resultId：type: number
     *
     * data: type: string
     */
    @ReactMethod
    public void getBindList(final Promise promise){
        // The bind list arrives through the callback, so the promise resolves only when the proxy
        // reports.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                MultiActionResultCallback cb = new SimpleMultiActionResultCallback(promise);
                mMultiScreenProxy.getBindList(cb);
            }
        });
    }

    /**
     * 添加绑定状态变化监听器
     */
    @ReactMethod
    public void addBindStatusChangeListener(){
        // Every status change is emitted as a bindStateChangeEvent whose "bind" key holds
        // resultId; "data" is added only when non-empty, and cmdId is not forwarded.
        MultiActionResultCallback cb = new MultiActionResultCallback() {
            @Override
            public void onActionResult(int resultId, String cmdId, String data) {
                WritableMap param = new WritableNativeMap();
                param.putInt("bind", resultId);
                if (data != null && !data.isEmpty()) {
                    param.putString("data", data);
                }
                getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit(BIND_STATE_CHANGE_EVENT, param);
            }
        };

        mMultiScreenProxy.addBindStatusChangeListener(cb);
    }

    @ReactMethod
    public void removeBindStatusChangeListener(){
        // Takes no callback, so registering again through addBindStatusChangeListener is needed
        // after this.
        mMultiScreenProxy.removeBindStatusChangeListener();
    }

    /**
     * <p>登录</p>
     * @param params
     * userName: type: string 即 oemUserId
     * nickName:type: string 可以为“”
     * forceLogin:type: boolean 是否强制登录
     *
     * @param promise
     *
     * resultId：type: number
     */
    @ReactMethod
    public void login(final ReadableMap params, final Promise promise){
        // Same optional-key handling as bind, but the boolean read is "forceLogin" instead of
        // "biunique".
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                String userName = null;
                long bindTime = 0;
                String nickName = null;
                boolean forceLogin = false;

                if (params.hasKey("userName")) {
                    userName = params.getString("userName");
                }
                if (params.hasKey("bindTime")) {
                    bindTime = (long)params.getDouble("bindTime");
                }
                if (params.hasKey("nickName")) {
                    nickName = params.getString("nickName");
                }
                if (params.hasKey("forceLogin")) {
                    forceLogin = params.getBoolean("forceLogin");
                }
                MultiActionResultCallback cb = new SimpleMultiActionResultCallback(promise);
                mMultiScreenProxy.login(userName, bindTime, nickName, forceLogin, cb);
            }
        });
    }

    /**
     * <p>退出登录</p>
     * @param promise
     *
     * resultId：type: number
     */
    @ReactMethod
    public void logout(final Promise promise){
        // The callback resolves the promise with the proxy's resultId for the logout.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                MultiActionResultCallback cb = new SimpleMultiActionResultCallback(promise);
                mMultiScreenProxy.logout(cb);
            }
        });
    }

    /**
     * <p>初始化</p>
     * @param params
     * serviceName:type: string
     * hostName:type: string
     * serverPort:type: number , 5222
     * packetConnectTimeout:type: number ,  10000
     * keepAlive:type: boolean , false
     * debug:type: boolean , false
     *
     * @param promise
     */
    @ReactMethod
    public void init(final ReadableMap params, final Promise promise){
        // Defaults apply to any key left out, such as port 5222 and a 10000 packet connect
        // timeout, so an empty map still calls init.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                String serviceName = "";
                String hostName = "";
                int serverPort = 5222;
                int packetConnectTimeout = 10000;
                boolean keepAlive = false;
                boolean debug = false;

                if (params.hasKey("serviceName")) {
                    serviceName = params.getString("serviceName");
                }
                if (params.hasKey("hostName")) {
                    hostName = params.getString("hostName");
                }
                if (params.hasKey("serverPort")) {
                    serverPort = params.getInt("serverPort");
                }
                if (params.hasKey("packetConnectTimeout")) {
                    packetConnectTimeout = params.getInt("packetConnectTimeout");
                }
                if (params.hasKey("keepAlive")) {
                    keepAlive = params.getBoolean("keepAlive");
                }
                if (params.hasKey("debug")) {
                    debug = params.getBoolean("debug");
                }

                // init方法返回结果为空，所以也不返回初始化状态
                mMultiScreenProxy.init(mContext, serviceName, hostName, serverPort, packetConnectTimeout, keepAlive, debug);
                // Resolves with null right after init returns, whatever state the proxy is in;
                // isInited reports the actual state.
                promise.resolve(null);
            }
        });
    }

    /**
     * <p>是否初始化</p>
     * @param promise
     * isInited:type: boolean
     */
    @ReactMethod
    public void isInited(final Promise promise){
        // Resolves a map with one key, "isInited", holding the proxy's current state.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                boolean isInited = mMultiScreenProxy.isInited();

                WritableMap map = new WritableNativeMap();
                map.putBoolean("isInited", isInited);
                promise.resolve(map);
            }
        });
    }

    /**
     * <p>投放结果通知</p>
     * @param params
     * userName:type: string  即oemUserId
     * nickName:type: string  可以为“”
     * resultId:type: number
     * cmdId:type: string
     * result: type: string
     *
     * @param promise
     */
    @ReactMethod
    public void notifyProjectResult(final ReadableMap params, final Promise promise){
        // Forwards a project result from JavaScript back through the proxy; missing keys are sent
        // as null or 0.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {

                String userName = null;
                long bindTime = 0;
                String nickName = null;
                int resultId = 0;
                String cmdId = null;
                String result = null;

                if (params.hasKey("userName")) {
                    userName = params.getString("userName");
                }
                if (params.hasKey("bindTime")) {
                    bindTime = (long)params.getDouble("bindTime");
                }
                if (params.hasKey("nickName")) {
                    nickName = params.getString("nickName");
                }
                if (params.hasKey("resultId")) {
                    resultId = params.getInt("resultId");
                }
                if (params.hasKey("cmdId")) {
                    cmdId = params.getString("cmdId");
                }
                if (params.hasKey("result")) {
                    result = params.getString("result");
                }

                // Resolves with null once the proxy call returns, without a status from the proxy.
                mMultiScreenProxy.notifyProjectResult(userName, bindTime, nickName, resultId, cmdId, result);
                promise.resolve(null);
            }
        });
    }

    /**
     * <p>设置投放信息监听器</p>
     */
    @ReactMethod
    public void setProjectRequestListener(){
        // Setting a new listener is done through a setter, so each call replaces the previous one
        // and events are not duplicated.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                MultiProjectResultCallback cb = new MultiProjectResultCallback() {
                    @Override
                    public void onProjectResult(String userInfo, String data) {
                        WritableMap map = new WritableNativeMap();
                        // If either value is null the event is still emitted, but with an empty
                        // map.
                        if (userInfo != null && data != null) {
                            map.putString("userinfo", userInfo);
                            map.putString("data", data);
                        }
                        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit(PROJECT_REQUEST_EVENT, map);
                    }
                };

                mMultiScreenProxy.setProjectRequestListener(cb);
            }
        });
    }

    @ReactMethod
    public void removeProjectRequestListener(){
        // Passing null to the setter is what removes the listener.
        mMultiScreenProxy.setProjectRequestListener(null);
    }

    /**
     * <p>设置搜索到绑定信息的监听器</p>
     */
    @ReactMethod
    public void setSearchRequestListener(){
        // Like setProjectRequestListener, each call replaces the earlier search listener.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                MultiSearchResultCallback cb = new MultiSearchResultCallback() {
                    @Override
                    public void onSearchResult(int callbackType, String data) {
                        WritableMap map = new WritableNativeMap();
                        // With null data both keys are left out, so JavaScript receives an empty
                        // map.
                        if (data != null) {
                            map.putInt("type", callbackType);
                            map.putString("data", data);
                        }
                        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit(SEARCH_REQUEST_EVENT, map);
                    }
                };

                mMultiScreenProxy.setSearchRequestListener(cb);
            }
        });
    }

    @ReactMethod
    public void removeSearchRequestListener(){
        // Clears the listener by setting null, the same as removeProjectRequestListener.
        mMultiScreenProxy.setSearchRequestListener(null);
    }

    /**
     * <p>设置保活状态</p>
     * @param params
     * keeplive:type: boolean
     * hbimmediately:type: boolean
     * @param promise
     */
    @ReactMethod
    public void setKeepAlive(final ReadableMap params, final Promise promise){
        // The map keys are spelled "keeplive" and "hbimmediately"; any other spelling leaves the
        // value false.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                boolean keepAlive = false;
                boolean hbImmediately = false;

                if (params.hasKey("keeplive")) {
                    keepAlive = params.getBoolean("keeplive");
                }
                if (params.hasKey("hbimmediately")) {
                    hbImmediately = params.getBoolean("hbimmediately");
                }

                mMultiScreenProxy.setKeepAlive(keepAlive, hbImmediately);
                promise.resolve(null);
            }
        });
    }

    /**
     * 获取MultiScreenUserId
     * @param promise
     */
    @ReactMethod
    public void getMultiScreenUserId(final Promise promise) {
        // The id is read on the calling thread before the hop, and the worker thread only resolves
        // the promise with it.
        final String userId = MultiScreenUtils.getOEMUserId();
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                if (promise != null) {
                    promise.resolve(userId);
                }
            }
        });
    }

    /**
     * <p>判断是否保活</p>
     * @param promise
     * keepalive:type: boolean
     */
    @ReactMethod
    public void isKeepAlive(final Promise promise){
        // Resolves a map whose single key is spelled "keepalive", in lower case.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                boolean keepAlive = mMultiScreenProxy.isKeepAlive();

                WritableMap map = new WritableNativeMap();
                map.putBoolean("keepalive", keepAlive);
                promise.resolve(map);
            }
        });
    }

    /**
     * Inner class, so it holds a reference to this module. It turns one proxy action result into a
     * single promise resolution.
     */
    class SimpleMultiActionResultCallback implements MultiActionResultCallback{
        private Promise mPromise = null;

        SimpleMultiActionResultCallback(Promise promise) {
            this.mPromise = promise;
        }

        @Override
        public void onActionResult(int resultId, String cmdId, String data) {
            // Clearing mPromise after resolving means the promise is resolved at most once; later
            // reports from the proxy are ignored.
            if (mPromise != null) {
                WritableMap map = new WritableNativeMap();
                map.putInt("resultId", resultId);
                // Empty cmdId and data are left out of the map rather than sent as empty strings.
                if (cmdId != null && !cmdId.isEmpty()) {
                    map.putString("cmdId", cmdId);
                }
                if (data != null && !data.isEmpty()) {
                    map.putString("data", data);
                }
                mPromise.resolve(map);
                mPromise = null;
            }
        }
    }
}
