/*
 * Asks a remote plugin service whether a newer React Native bundle exists and applies it. A call
 * to upgrade posts a message to a private HandlerThread. On that thread doUpgrade builds a JSON
 * request from the user profile and the current plugin version, posts it synchronously and passes
 * the reply to doUpgradeProcess. That method then does one of three things: reports the stored
 * page and bundle URLs, resets supported actions when the server flags deletion, or downloads a
 * new version through UpdateContext and switches to it on the UI thread. The volatile isUpgrading
 * flag is shared by the worker thread, UI runnables and download callbacks, and results go to the
 * single registered IUpgradeListener.
 */
package com.lanvezo.ott.reactproxy.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.reactproxy.utils.UIThreadUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.dralerio.helper.RNSupportsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeHelper {

    /**
     * Created lazily by getInstance and shared by all callers, so the listener, context and plugin
     * name set by the latest caller apply to every later upgrade.
     */
    private static UpgradeHelper sHelper = null;

    private final String TAG = "RNUpdate";

    /**
     *  获取插件信息URL
     */
    private String HOST_PATH = "/brick-service/api/v1/getPlugin?key=brickac";

    /**
     * react native 插件名称
     */
    private String PLUGIN_RN_NAME = "com.lanvezo.ott.rn";

    /**
     * Failure reasons passed to IUpgradeListener.onFail; getErrorCodeMsg turns each into the
     * user-facing text.
     */
    public enum ErrorCode {
        unSupport,
        checkError,
        serverError,
        unZipError,
        downloadError,
        /**
         * Reported when a check is handled while another is still in progress or while React
         * Native is running.
         */
        upgrading
    }

    private UpdateContext updateContext = null;
    private SimpleTask<Void> checkUpgradeTask = null;
    /**
     * The only message value the handler acts on; messages with any other value are ignored.
     */
    private int DO_UPGRADE_MSG = 1;
    /**
     * Volatile because it is written on the worker thread, in UI-thread runnables and in download
     * callbacks, and read in upgrade on the caller's thread; while true, upgrade queues nothing.
     */
    private volatile boolean isUpgrading = false;

    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    /**
     * Only the most recent listener is kept; passing another one to upgrade replaces it for any
     * check still in progress.
     */
    IUpgradeListener mUpgradeListener = null;
    /**
     * Stored by upgrade and read on the worker thread when the message is handled, so a second
     * upgrade call made before that point replaces the context used.
     */
    Context mContext = null;
    /**
     * The thread is started before the Handler is built because getLooper returns null for a
     * thread that has not been started.
     */
    UpgradeHelper(){
        mHandlerThread = new HandlerThread("UpgradeHelper");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Messages are handled one at a time on this thread, so doUpgrade runs serially
                // and its blocking network call never runs on the caller's thread.
                if(msg.what == DO_UPGRADE_MSG){
                    doUpgrade(mContext);
                }
            }
        };
    }

    /**
     * Any value without its own case gives an empty string; for example, downloadError gives the
     * download-failure text.
     */
    public static String getErrorCodeMsg(ErrorCode errorCode){
        String retMsg = "";
        switch (errorCode){
            case unSupport:
                retMsg = "应用已下线";
                break;
            case checkError:
                retMsg = "更新检查出错";
                break;
            case serverError:
                retMsg = "应用服务异常";
                break;
            case unZipError:
                retMsg = "应用解压错误";
                break;
            case downloadError:
                retMsg = "应用下载错误";
                break;
            case upgrading:
                retMsg = "升级进行中，请稍后再试...";
                break;
            default:
                retMsg = "";
                break;
        }
        return retMsg;
    }

    /**
     * The first call builds the helper and starts its background thread; later calls return the
     * same object.
     */
    public static UpgradeHelper getInstance(){
        if(sHelper == null){
            sHelper = new UpgradeHelper();
        }
        return sHelper;
    }

    /**
     * The UpdateContext is built only from the first context given; contexts passed later are
     * ignored.
     */
    public void initUpdateContext(Context context){
        if(updateContext == null)
            updateContext = new UpdateContext(context);
    }

    public void disableReactNative(){
        RNSupportsHelper.restActionSupports();
    }

    /**
     * Drops upgrade messages that have not been handled yet. A doUpgrade already running or a
     * download already started is not affected, and the thread keeps running, so upgrade still
     * works afterwards.
     */
    public void stopTask(){
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same lazy creation as initUpdateContext, but returns the shared UpdateContext.
     */
    public UpdateContext getUpdateContext(Context context){
        if(updateContext == null)
            updateContext = new UpdateContext(context);

        return updateContext;
    }

    /**
     * 对外接口，升级使用
     */
    public void upgrade(Context context, String pluginName, IUpgradeListener upgradeListener){
        // A null name keeps the plugin name used last time, which starts as the field's default.
        if (pluginName!=null){
            PLUGIN_RN_NAME = pluginName;
        }
        mUpgradeListener = upgradeListener;
        upgrade(context);
    }

    /**
     * 对外接口，升级使用
     */
    public void upgrade(Context context){
        if(UpdateContext.DEBUG)
            LogUtils.debug(TAG, "upgrade", new Object[0]);

        mContext = context;
        // While a check is in progress the request is dropped here without any listener callback.
        // Messages queued before the flag was set are caught by the check at the top of doUpgrade
        // instead.
        if(mHandler!=null && !isUpgrading) {
            mHandler.sendEmptyMessage(DO_UPGRADE_MSG);
        }
    }

    /**
     * 载入本地插件信息，如果存在插件信息，直接加载
     */
    private void loadLocalSupportInfo() {
        if(updateContext!=null) {
            String supports = updateContext.getSupportsJsonString();
            updateSupports(supports);
        }
    }

    /**
     * 升级处理，耗时操作
     */
    private Void doUpgrade(final Context context){
        if(UpdateContext.DEBUG)
            LogUtils.debug(TAG, "onStart", new Object[0]);
        // Either condition ends the call with the upgrading code and leaves isUpgrading untouched,
        // so a check already in progress is not disturbed.
        if(RNSupportsHelper.isRNRunning() || isUpgrading){
            if(UpdateContext.DEBUG)
                LogUtils.debug(TAG, "isRNRunning="+RNSupportsHelper.isRNRunning()+ "isUpgrading=" + isUpgrading, new Object[0]);
           if (mUpgradeListener instanceof IUpgradeListener){
               mUpgradeListener.onFail(ErrorCode.upgrading);
           }
            return null;
        }
        // Set before any work so that upgrade calls from other threads stop queuing messages; the
        // early returns in this method clear it again.
        isUpgrading = true;
        initUpdateContext(context);
        try {
            if(UpdateContext.DEBUG)
                LogUtils.debug(TAG, "start getModuleService", new Object[0]);

            // The base address comes from the authentication module under the PluginSrvAddress
            // key; HOST_PATH, which already carries a query string, is appended to it.
            String url = AuthenProxy.getInstance().getModuleService("PluginSrvAddress");

            if(url==null || url.isEmpty()){
                if(UpdateContext.DEBUG)
                    LogUtils.debug(TAG, "getModuleService failed", new Object[0]);

                isUpgrading = false;
                if (mUpgradeListener instanceof IUpgradeListener){
                    mUpgradeListener.onFail(ErrorCode.checkError);
                }
                return null;
            }

            url += HOST_PATH;

            JSONObject requestParams = new JSONObject();


            // The body sent has the shape {"userId":…, "userGroup":…, "type":1,
            // "plugin":[{"pluginName":…, "pluginVerCode":…}]}.
            requestParams.put("userId", AuthenProxy.getInstance().getUserProfile().getUserID());
            requestParams.put("userGroup", AuthenProxy.getInstance().getUserProfile().getUserGroup());
            requestParams.put("type", 1);
            JSONArray plugins = new JSONArray();
            JSONObject pluginInfo = new JSONObject();
            pluginInfo.put("pluginName",PLUGIN_RN_NAME);
            String pluginVerCode = RNSupportsHelper.getCurPluginVersion();
            if(UpdateContext.DEBUG)
                LogUtils.debug(TAG, "SupportFunctions.getCurPluginVersion() ="+pluginVerCode, new Object[0]);
            // With no version held in memory, the stored supports JSON is parsed, which both loads
            // its actions and returns its bundleVersion. If that also yields null, JSONObject.put
            // with a null value removes the key, so the request carries no pluginVerCode.
            if(pluginVerCode == null || pluginVerCode.isEmpty()) {
                String supports = updateContext.getSupportsJsonString();
                pluginVerCode = updateSupports(supports);
                if(UpdateContext.DEBUG)
                    LogUtils.debug(TAG, "updateContext.getSupportsJsonString =" + pluginVerCode, new Object[0]);
            }
            pluginInfo.put("pluginVerCode", pluginVerCode);
            plugins.put(pluginInfo);
            requestParams.put("plugin", plugins);

            // Blocks this worker thread until the server answers; a null result covers both
            // transport errors and non-success statuses.
            String strResponse = requestSyncPost(url, requestParams.toString());
            if (strResponse != null) {
                if (UpdateContext.DEBUG)
                    LogUtils.debug(TAG, "doUpgradeProcess strResponse=" + strResponse, new Object[0]);
                doUpgradeProcess(context, strResponse);
            }else {
                // 执行失败
                isUpgrading = false;
                // Reports a failed check with code -2, the same value the exception path below
                // uses.
                updateContext.reportCheck(false, String.valueOf(-2));
                if (mUpgradeListener instanceof IUpgradeListener){
                    mUpgradeListener.onFail(ErrorCode.checkError);
                }
            }
        }
        catch (Exception e){
            // Any exception while building or sending the request, including profile lookups and
            // JSON puts, ends as checkError.
            isUpgrading = false;
            LogUtils.error(TAG, "upgrade Exception e="+e.getMessage(), new Object[0]);
            // 执行失败
            updateContext.reportCheck(false, String.valueOf(-2));
            if (mUpgradeListener instanceof IUpgradeListener){
                mUpgradeListener.onFail(ErrorCode.checkError);
            }
        }

        return null;
    }
    /**
     * Returns the response body only for a successful status and null otherwise; exceptions are
     * logged and also give null. A new OkHttpClient is built on every call.
     */
    private String requestSyncPost(String url, String json){
        String responseData = null;
        if(json==null){
            return null;
        }
        try{
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(url).post(body).build();
            Call call = client.newCall(request);
            Response response = call.execute();
            if(response.isSuccessful()){
                responseData = response.body().string();
            }
        }catch (Exception e){
            Log.e(TAG, "requestSyncPost Exception e="+e.toString());
        }
        return responseData;
    }

    /**
     * A parse error, a missing required field or an exception thrown during this synchronous
     * processing ends as checkError and clears isUpgrading.
     */
    private void doUpgradeProcess(final Context context, String strResponse){
        try {
            JSONObject jsonResponse = new JSONObject(strResponse);
            int resultCode = jsonResponse.getInt("retcode");
            // Every reply that parses is reported with its retcode before the code is checked, so
            // a non-200 reply is still recorded as a completed check with that code.
            updateContext.reportCheck(true, String.valueOf(resultCode));
            if(resultCode == 200){
                JSONArray jsonData = jsonResponse.getJSONArray("data");
                boolean isUpdated = false;
                // 当检查结果为空，判定为已是最新版本
                if(jsonData.length() == 0 &&  mUpgradeListener instanceof IUpgradeListener){
                    // An empty data array means the version in use is the latest, so the listener
                    // gets the stored page and bundle URLs. The loop then does nothing, isUpdated
                    // stays false, and the block after the loop clears isUpgrading.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("pageUrl", updateContext.getPageUrl(""));
                        obj.put("bundleUrl", updateContext.getBundleUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUpgradeListener.onSuccess(obj);
                }
                for(int i=0;i<jsonData.length(); i++){
                    JSONObject jsonObject = jsonData.getJSONObject(i);
                    String pluginName = jsonObject.getString("pluginName");
                    // Only the first entry whose name matches PLUGIN_RN_NAME, ignoring case, is
                    // acted on; break stops the loop after it.
                    if(pluginName.equalsIgnoreCase(PLUGIN_RN_NAME)){
                        final String pluginVerCode = jsonObject.getString("pluginVerCode");
                        int isDelete = jsonObject.getInt("isDelete");
                        String pluginUrl = null;
                        if(jsonObject.has("pluginUrl")){
                            pluginUrl = jsonObject.getString("pluginUrl");
                        }
                        if(UpdateContext.DEBUG)
                            LogUtils.debug(TAG, "pluginVerCode="+pluginVerCode+" isDelete="+isDelete+" pluginUrl="+pluginUrl, new Object[0]);

                        // A non-zero isDelete withdraws the plugin. Actions are reset and
                        // isUpgrading is cleared inside the posted UI runnable, while unSupport is
                        // reported at once from this thread, so the listener can hear of it before
                        // the flag is cleared.
                        if(isDelete != 0){
                            if(UpdateContext.DEBUG)
                                LogUtils.debug(TAG, "dodelete", new Object[0]);
                            UIThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RNSupportsHelper.restActionSupports();
                                    isUpgrading = false;
                                }
                            });
                            if (mUpgradeListener instanceof IUpgradeListener){
                                mUpgradeListener.onFail(ErrorCode.unSupport);
                            }
                        }
                        else{
                            // No download happens when the server gives no URL or its version
                            // equals the one in use. For example, a server version of 12 with 12
                            // current gives onSuccess with the stored URLs.
                            if (pluginUrl==null || pluginUrl.isEmpty() || pluginVerCode.equals(RNSupportsHelper.sCurPluginVersion)) {
                                if (mUpgradeListener instanceof IUpgradeListener) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("pageUrl", updateContext.getPageUrl(""));
                                        obj.put("bundleUrl", updateContext.getBundleUrl());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mUpgradeListener.onSuccess(obj);
                                }
                            }else {
                                // pluginMd5 and secretKey are read only on the download path; if
                                // either is missing, getString throws and the reply ends as
                                // checkError.
                                String md5 = jsonObject.getString("pluginMd5");
                                String publicKey = jsonObject.getString("secretKey");
                                LogUtils.debug(TAG, "updateContext.downloadFile", new Object[0]);
                                // UpdateContext invokes the callbacks below when the download
                                // ends; isUpgrading stays set until one of them clears it.
                                updateContext.downloadFile(pluginUrl, pluginVerCode, md5,
                                        publicKey, new UpdateContext.DownloadFileListener() {
                                            @Override
                                            public void onDownloadCompleted() {
                                                if (UpdateContext.DEBUG) {
                                                    LogUtils.debug(TAG, "onDownloadCompleted", new Object[0]);
                                                }
                                                // The switch runs on the UI thread and only when
                                                // React Native is not running. Otherwise the
                                                // downloaded version is not switched to now, yet
                                                // isUpgrading is still cleared.
                                                UIThreadUtil.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!RNSupportsHelper.isRNRunning()) {
                                                            updateContext.switchVersion(pluginVerCode);
                                                            updateContext.markSuccess();
                                                            // Reloads the supports JSON after the switch so the
                                                            // action list and plugin version in RNSupportsHelper
                                                            // follow the new bundle.
                                                            String supports = updateContext.getSupportsJsonString();
                                                            if (UpdateContext.DEBUG)
                                                                LogUtils.debug(TAG, "updateContext.getSupportsJsonString supports=" + supports, new Object[0]);
                                                            updateSupports(supports);
                                                        }
                                                        isUpgrading = false;
                                                    }
                                                });
                                                // The result is built right after the switch is
                                                // posted rather than inside it, so it holds whatever
                                                // UpdateContext returns at this moment.
                                                if (mUpgradeListener instanceof IUpgradeListener) {
                                                    JSONObject obj = new JSONObject();
                                                    try {
                                                        obj.put("pageUrl", updateContext.getPageUrl(""));
                                                        obj.put("bundleUrl", updateContext.getBundleUrl());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    mUpgradeListener.onSuccess(obj);
                                                }
                                            }

                                            @Override
                                            public void onDownloadFailed(Throwable error) {
                                                Log.d(TAG, "onDownloadFailed: error=" + error.toString());
                                                // Cleared directly on the callback's thread, so a
                                                // new check can start even though nothing was
                                                // switched.
                                                isUpgrading = false;
                                                if (mUpgradeListener instanceof IUpgradeListener) {
                                                    mUpgradeListener.onFail(ErrorCode.downloadError);
                                                }
                                            }
                                        });
                            }
                        }
                        // Marks the matching plugin as handled, so the block after the loop leaves
                        // clearing isUpgrading to the paths above.
                        isUpdated = true;
                        break;
                    }
                }
                // Reached when data was empty or had no entry for this plugin. It loads the
                // locally stored supports if RNSupportsHelper has not been initialised, then ends
                // the check; with non-empty data and no match, the listener gets no callback.
                if(!isUpdated){
                   if(!RNSupportsHelper.isInitActionSupports()){
                       String supports = updateContext.getSupportsJsonString();
                       updateSupports(supports);
                   }
                    isUpgrading = false;
                }
            }else {
                // 执行失败
                isUpgrading = false;
                if (mUpgradeListener instanceof IUpgradeListener) {
                    mUpgradeListener.onFail(ErrorCode.checkError);
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, e.toString());
            isUpgrading = false;
            if (mUpgradeListener instanceof IUpgradeListener) {
                mUpgradeListener.onFail(ErrorCode.checkError);
            }
        }
    }

    /**
     * Parses a supports JSON holding bundleVersion, a supports object and an optional supportType
     * (0 when absent), pushes them into RNSupportsHelper and returns bundleVersion. Null input
     * returns null, and a parse error returns null before RNSupportsHelper is touched.
     */
    public String updateSupports(String supports){
        String pluginVersion = null;
        if(supports == null){
            if(UpdateContext.DEBUG)
                LogUtils.debug(TAG, "updateContext.updateSupports supports="+" null", new Object[0]);
            return pluginVersion;
        }
        try {
            JSONObject jsonSupports = new JSONObject(supports);
            pluginVersion = jsonSupports.getString("bundleVersion");
            JSONObject jsonFunctions = jsonSupports.getJSONObject("supports");
            int supportType = 0;
            if(jsonSupports.has("supportType"))
                supportType = jsonSupports.getInt("supportType");
            final List<String> actions = new ArrayList<String>();
            // Only the values of the supports object are kept, in iteration order, and the keys
            // are dropped; for example, {"a":"play","b":"search"} gives [play, search].
            for (Iterator iter = jsonFunctions.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = jsonFunctions.getString(key);
                actions.add(value);
            }
            RNSupportsHelper.setCurPluginVersion(pluginVersion);
            RNSupportsHelper.setSupportType(supportType);
            // The action list is always updated on the UI thread, posted from other threads and
            // run directly otherwise, while version and type are set on the calling thread first.
            if(!UIThreadUtil.isOnUiThread())
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RNSupportsHelper.updateActionSupports(actions);
                    }
                });
            else
                RNSupportsHelper.updateActionSupports(actions);
        }catch (Exception e){
            if(UpdateContext.DEBUG)
                LogUtils.error(TAG, "updateContext.updateSupports Error info="+e.getMessage(), new Object[0]);
            pluginVersion = null;
        }

        return pluginVersion;
    }

    /**
     * Callbacks come on the upgrade worker thread or on the thread that runs UpdateContext's
     * download callbacks; onSuccess always receives a JSONObject with pageUrl and bundleUrl.
     */
    public interface IUpgradeListener{
        void onSuccess(Object result);
        void onFail(ErrorCode errCode);
    }
}
