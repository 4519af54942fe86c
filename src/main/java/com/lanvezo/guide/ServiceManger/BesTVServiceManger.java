/*
 * Runs the guide's startup and account steps on one shared background thread. Each public *Async
 * method records a step number in mServiceStep, wraps its parameter in a SerialRunnable and posts
 * it to the static handler (some with the parameter's delay), then returns 0 at once. The private
 * worker calls AuthenProxy, UpgradeProxy or the network and USB checks, maps the outcome to a
 * numeric message ID and hands a BesTVMessage to postMessage. postMessage stores the message on
 * GuideHandler and passes it to the originating BaseActivity unless that activity is stopped. The
 * handler thread is static, so every instance shares one queue and tasks run one at a time. Failed
 * server calls also broadcast a log-upload request through sendErrLogZip, which needs setContext
 * to have been called first.
 */
package com.lanvezo.guide.ServiceManger;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanvezo.guide.BaseActivity;
import com.lanvezo.guide.GuideHandler;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.env.UserConfig;
import com.lanvezo.guide.util.BaseUtil;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SerialRunnable;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Locale;

public class BesTVServiceManger {
    /**
     * Last step requested by an *Async call. It is written on the caller's thread and read on the
     * handler thread by checkNetworkStatus through getServiceStep(null).
     */
    protected int   mServiceStep = 1;
    /**
     * Context used only by sendErrLogZip for the package name and the broadcast; the builder sets
     * it on every build call.
     */
    protected Context mCT = null;
    /**
     * Static initializers run in textual order, so the static block below starts this thread
     * before mSerialHandler asks for its looper; a HandlerThread that is not yet alive returns a
     * null looper.
     */
    private static final HandlerThread mHandlerThread = new HandlerThread("GuideLoginThread");

    static {
        mHandlerThread.start();
    }

    /**
     * Single looper shared by all instances, so posted tasks never run in parallel with each
     * other.
     */
    protected static final Handler mSerialHandler = new Handler(mHandlerThread.getLooper());
    protected String mInputAccount = null;
    protected String mInputPwd = null;

    public void setContext(Context ct) {
        this.mCT = ct;
    }

    /**
     * 开机欢迎界面 加载环境参数 进行回传 关键数据提前加载步骤
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int openAsync(final OpenParam param) {
        // The step is set before posting, so getServiceStep(null) already reports 7 while the task
        // is still waiting.
        mServiceStep = 7;
        LogUtils.debug("BesTVServiceManger","enter " + "openAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        // Delayed by param.getDelay(); the worker reads the parameter back from the runnable's
        // data field and casts it to OpenParam.
        mSerialHandler.postDelayed(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                open(((OpenParam)data));
            }
        },param.getDelay());
        LogUtils.debug("BesTVServiceManger", "leave " + "openAsync" +
                ". ", new Object[0]);

        // The real outcome arrives later as a message with ID 48, 49 or 51 through postMessage.
        return 0;
    }

    /**
     * 开机Activity 进行OSS登录
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */

    public int loginAsync(final BaseParam param) {
        // Step 10; the delayed task ends in login, which posts ID 64, 65, 67, 68 or 69.
        mServiceStep = 10;
        LogUtils.debug("BesTVServiceManger","enter " + "loginAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.postDelayed(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                login(((BaseParam) data));
            }
        },param.getDelay());
        LogUtils.debug("BesTVServiceManger", "leave " + "loginAsync" +
                ". ", new Object[0]);

        return 0;
    }

    /**
     * 开机Activity 查询用户状态
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int queryUserStatusAsync(final BaseParam param) {
        mServiceStep = 4;
        LogUtils.debug("BesTVServiceManger","enter " + "queryUserStatusAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        // Posted with no delay, so it runs after tasks already queued and due, and before delayed
        // ones that are not yet due.
        mSerialHandler.post(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                queryUserStatus(((BaseParam) data));
            }
        });
        LogUtils.debug("BesTVServiceManger", "leave " + "queryUserStatusAsync" +
                ". ", new Object[0]);


        return 0;
    }

    /**
     * 开机Activity 检测网络状态
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int checkNetworkStatusAsync(final BaseParam param) {
        // checkNetworkStatus only works while the step is still 2; if another *Async call changes
        // mServiceStep before the task runs, the check is skipped and no message is posted.
        mServiceStep = 2;
        LogUtils.debug("BesTVServiceManger","enter " + "checkNetworkStatusAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.post(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                checkNetworkStatus(((BaseParam) data));
            }
        });
        LogUtils.debug("BesTVServiceManger", "leave " + "checkNetworkStatusAsync" +
                ". ", new Object[0]);

        return 0;
    }

    public int getOperAccountAsync(BaseParam param) {
        mServiceStep = 36;
        BesTVMessage msg = new BesTVMessage();
        msg.setID(256);
        msg.setStep(36);
        msg.setContext(param.getContext());
        return 0;
    }

    /**
     * 开机Activity 进行版本查询
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int queryOsVersionAsync(final BaseParam param) {
        // Step 12; the worker always posts ID 96 with the checkVersion result as the result
        // object.
        mServiceStep = 12;
        LogUtils.debug("BesTVServiceManger","enter " + "queryOsVersionAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.post(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                queryOsVersion(((BaseParam) data));
            }
        });
        LogUtils.debug("BesTVServiceManger", "leave " + "queryOsVersionAsync" +
                ". ", new Object[0]);

        return 0;
    }

    /**
     * 开机Activity 检查数据加载
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int checkDataLoadedAsync(final BaseParam param) {
        // Step 14; the worker always posts ID 144.
        mServiceStep = 14;
        LogUtils.debug("BesTVServiceManger","enter " + "checkDataLoadedAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.post(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                checkDataLoaded(((BaseParam) data));
            }
        });
        LogUtils.debug("BesTVServiceManger", "leave " + "checkDataLoadedAsync" +
                ". ", new Object[0]);

        return 0;
    }

    /**
     * 运营商认证Activity, 登录操作
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */

    public int operLoginAsync(final BaseParam param) {
        // Step 9; the delayed worker posts ID 192, 193, 195 or 196.
        mServiceStep = 9;
        LogUtils.debug("BesTVServiceManger","enter " + "operLoginAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.postDelayed(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                operLogin(((BaseParam) data));
            }
        },param.getDelay());
        LogUtils.debug("BesTVServiceManger", "leave " + "operLoginAsync" +
                ". ", new Object[0]);

        return 0;
    }



    //运营商认证Activity, 运营商认证后，注册操作
    /**
     * 用户添加设备到OSS
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int operOpenAsync(final OpenParam param) {
        // Step 5; the delayed worker posts ID 208, 209 or 211.
        mServiceStep = 5;
        LogUtils.debug("BesTVServiceManger","enter " + "operOpenAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.postDelayed(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                operOpen(((OpenParam) data));
            }
        },param.getDelay());
        LogUtils.debug("BesTVServiceManger", "leave " + "operOpenAsync" +
                ". ", new Object[0]);

        return 0;

    }

    /**
     * 运营商版本, 更换绑定的设备
     * @param param = 向服务层传递的参数
     * @return 固定返回0
     * */
    public int changeDeviceAsync(final BaseParam param) {
        // Step 6, posted without delay; the worker posts ID 224 or 225.
        mServiceStep = 6;
        LogUtils.debug("BesTVServiceManger","enter " + "changeDeviceAsync" +
                ". Context=" + param.getContext() + "; timeout=" + param.getTimeout(), new Object[0]);
        mSerialHandler.post(new SerialRunnable(param) {
            @Override
            public void runAtomic() {
                changeDevice(((BaseParam) data));
            }
        });
        LogUtils.debug("BesTVServiceManger", "leave " + "changeDeviceAsync" +
                ". ", new Object[0]);

        return 0;
    }

    /**
     * 运营商认证Activity, 开机操作
     * @param param 向服务层传递的参数
     * @return 固定返回0
     * */
    public int openExAsync(OpenParam param) {
        // The operator open is chosen only when both OEM options hold. For example, isNeedOperOpen
        // true with isDoOperOpenInRegUI false goes to openAsync. The chosen method sets the step
        // to 5 or 7.
        if(isOperNeedOpen() && OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isDoOperOpenInRegUI()) {
            operOpenAsync(param);
        } else {
            openAsync(param);
        }
        return 0;
    }

    /**
     * Returns -1 for a null message or a stopped activity, else 0. It runs on the handler thread,
     * so dealServiceManagerMsg is called on that thread, not on the UI thread.
     */
    protected int postMessage(BesTVMessage msg) {
        int ret = -1;
        if (null == msg) {
            ret = -1;
        } else {
            // Status and message are stored before the stopped check, so a stopped activity can
            // still find the latest result on GuideHandler.
            GuideHandler.getInstance().setServiceStatus(msg.getID());
            GuideHandler.getInstance().setServiceMsg(msg);
            // A context that is not a BaseActivity gets no delivery, but the call still returns 0.
            if (msg.getContext() != null && msg.getContext() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) msg.getContext();
                if (activity.getIsStoped()) {
                    // ret is still -1 here.
                    return ret;
                }
                activity.dealServiceManagerMsg(msg);
            }
            ret = 0;
        }
       return ret;
    }

    /**
     * 开机逻辑
     */
    protected int open(final OpenParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "open" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        Context orgCT = param.getContext();
        int ret;
        BesTVMessage msg = new BesTVMessage();
        int timeout = param.getTimeout();
        // A timeout of zero or less falls back to 30 000 ms; the same default is used by login,
        // operLogin, operOpen and changeDevice.
        if (timeout <= 0) {
            timeout = 30 * 1000;
        }
        // The message keeps the original context even though the parameter's context is cleared
        // below.
        msg.setContext(orgCT);
        // A device that is already opened reports 51 without calling the server.
        if (AuthenProxy.getInstance().isOssOpened()) {
            //设备已被添加
            ret = 51;
        } else {
            param.setContext(null);
            BesTVResult result = AuthenProxy.getInstance().ossOpen(param, timeout);
            if (result.isSuccessed()) {
                ret = 48;
            } else {
                ret = 49;
                //回传log
                msg.setResponseCode(result.getRetCode());
                msg.setResponseMsg(result.getResultMsg());
                // The server result code goes into the result object, while the response code is
                // what sendErrLogZip turns into the error code.
                msg.setResultObj(result.getResultCode());   //存储服务端错误码
                sendErrLogZip(msg, true, false);
            }

            param.setContext(orgCT); //上下文容错
            LogUtils.debug("BesTVServiceManger","open. result.getCode =" + result.getRetCode(), new Object[0]);
        }

        msg.setID(ret);
        // An explicit step lets getServiceStep(msg) report 7 even if mServiceStep has changed
        // since.
        msg.setStep(7);
        postMessage(msg);
        LogUtils.debug("BesTVServiceManger","leave " + "open" +
                ". return" + ret, new Object[0]);

        return ret;
    }

    private int login(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "login" +
                ". timeout=" + param.getTimeout(), new Object[0]);

        int ret;

        BesTVMessage msg = new BesTVMessage();
        int timeout = param.getTimeout();
        if (timeout <= 0) {
            timeout = 30 * 1000;
        }

        // Checks run in order: not opened gives 68, already logged in gives 67, and only otherwise
        // ossLogin is called. The proxy gets null rather than the parameter, so the parameter's
        // context is never touched here.
        if (!AuthenProxy.getInstance().isOssOpened()) {
            ret = 68;
        } else if (AuthenProxy.getInstance().isOssLogined()) {
            ret = 67;
        } else {
            BesTVResult result = AuthenProxy.getInstance().ossLogin(null, timeout);
            if (result.isSuccessed()) {
                ret = 64;
            } else {
                //区别密码错误和其他错误
                if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isPwdError(result.getResultCode())) {
                    ret = 69;
                    msg.setResponseCode(result.getRetCode());
                    msg.setResponseMsg(result.getResultMsg());
                } else {
                    ret = 65;
                    msg.setResponseCode(result.getRetCode());
                    msg.setResponseMsg(result.getResultMsg());
                    msg.setResultObj(result.getResultCode());
                    sendErrLogZip(msg, true, false);
                }
            }
        }

        msg.setID(ret);
        msg.setStep(10);
        // The context is read from the parameter at the end, not saved beforehand as open does.
        msg.setContext(param.getContext());
        postMessage(msg);
        LogUtils.debug("BesTVServiceManger","leave " + "login" +
                ". return " + ret, new Object[0]);
        return ret;
    }

    private int queryUserStatus(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "queryUserStatus" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        BesTVMessage msg = new BesTVMessage();
        int ret;
        int timeout = param.getTimeout();
        int result = 0;
        
        // Result object: 2 when logged in, 1 when only opened, 0 otherwise; the message ID is
        // always 32.
        if (AuthenProxy.getInstance().isOssLogined()) {
            result = 2;
        } else if (AuthenProxy.getInstance().isOssOpened()) {
            result = 1;
        } else {
            result = 0;
        }

        ret = 32;
        msg.setResultObj(result);
        msg.setID(ret);
        msg.setStep(4);
        msg.setContext(param.getContext());
        postMessage(msg);

        LogUtils.debug("BesTVServiceManger","leave " + "queryUserStatus" +
                ". return " + ret, new Object[0]);
        return ret;
    }

    private boolean swtichToUsbMode(Context ct) {
        boolean ret = false;
        try {
            String usbPath = StorageUtils.getUsbDir();
            String usbConfig = usbPath + "/cus_config";
            String usbData = usbPath + "/rs_data/bestv";

            // True only when a USB directory is found and both cus_config and rs_data/bestv exist
            // under it. ret is set after sendBroadcast, so an exception there leaves it false.
            if (StringUtils.isNotNull(usbPath)
                    && FileUtils.dirExisted(usbConfig)
                    && FileUtils.dirExisted(usbData)) {
                Intent intent=new Intent();
                intent.setAction("bestv.ott.action.SWITCH_TO_OFFLINE_MODE");
                ct.sendBroadcast(intent);
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug("BesTVServiceManger","switchToUsbMode return " + ret, new Object[0]);
        return ret;
    }
    /**
     * Static count of checks made at step 2, shared by all instances.
     */
    static int mCheckTime = 0;
    private int checkNetworkStatus(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "checkNetworkStatus" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        // 161 reports failure and 160 reports success.
        int ret = 161;
        if (2 == getServiceStep(null)) {
            // When isAhdxFirstRun holds, the network is not tested. The first check sees
            // mCheckTime 0 and posts 161; each later check posts 160.
            if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isAhdxFirstRun()) {
                if(mCheckTime != 0) {
                    ret = 160;
                }
            } else if (BaseUtil.checkNetworkStatus(param.getTimeout())) {
                ret = 160;

            } else {
               if(swtichToUsbMode(param.getContext())){
                   ret = 160;
               }
            }
            mCheckTime++;
            BesTVMessage msg = new BesTVMessage();
            msg.setID(ret);
            msg.setStep(2);
            msg.setContext(param.getContext());
            postMessage(msg);
        } else {
            // At any other step, 160 is returned with no message posted.
            ret = 160;
        }

        LogUtils.debug("BesTVServiceManger","leave " + "checkNetworkStatus" +
                ". return " + ret, new Object[0]);

        return ret;
    }

    private int queryOsVersion(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "queryOsVersion" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        BesTVMessage msg = new BesTVMessage();
        // 10 is the result reported when checkVersion throws.
        int result = 10;
        try {
            result = UpgradeProxy.getInstance().checkVersion(param.getContext(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        int ret = 96;
        msg.setResultObj(result);
        msg.setID(ret);
        msg.setStep(12);
        msg.setContext(param.getContext());
        postMessage(msg);

        LogUtils.debug("BesTVServiceManger","leave " + "queryOsVersion" +
                ". return " + ret, new Object[0]);

        return  ret;
    }

    private int checkDataLoaded(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "checkDataLoaded" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        BesTVMessage msg = new BesTVMessage();
        // Always reports true with ID 144; no loading state is examined.
        boolean result = true;
        int ret = 144;

        msg.setResultObj(result);
        msg.setID(ret);
        msg.setStep(14);
        msg.setContext(param.getContext());
        postMessage(msg);

        LogUtils.debug("BesTVServiceManger","leave " + "checkDataLoaded" +
                ". return " + ret, new Object[0]);

        return ret;
    }

    private int operLogin(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "operLogin" +
                ". timeout=" + param.getTimeout(), new Object[0]);

        BesTVMessage msg = new BesTVMessage();
        int ret;
        int timeout = param.getTimeout();
        if (timeout <= 0) {
            timeout = 30 * 1000;

        }

        // The proxy is called with null instead of the parameter.
        BesTVResult result = AuthenProxy.getInstance().operLogin(null, timeout);
        int operResultCode = result.getResultCode();

        // Order matters: a code that matches both isUserAccountInvalid and isPwdError yields 195.
        // Only the fallback 193 uploads logs.
        if (result.isSuccessed()) {
            ret = 192;
        } else if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isUserAccountInvalid(operResultCode)) {
            ret = 195;
            msg.setResponseCode(result.getRetCode());
            msg.setResponseMsg(result.getResultMsg());
        } else if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isPwdError(operResultCode)) {
            ret = 196;
            msg.setResponseCode(result.getRetCode());
            msg.setResponseMsg(result.getResultMsg());
        } else {
            ret = 193;
            msg.setResponseCode(result.getRetCode());
            msg.setResponseMsg(result.getResultMsg());
            msg.setResultObj(result.getResultCode());
            // bOper true drops the first two digits of the padded error code.
            sendErrLogZip(msg, true, true);
        }
        
        msg.setID(ret);
        msg.setStep(9);
        msg.setContext(param.getContext());
        postMessage(msg);
        LogUtils.debug("BesTVServiceManger","leave " + "operLogin" +
                ". return " + ret, new Object[0]);

        return ret;
    }

    public int getServiceStep(BesTVMessage msg) {
        // A message's own step wins; a null message or a step of -1 falls back to mServiceStep.
        if(msg == null || msg.getStep() == -1) return mServiceStep;
        return msg.getStep();
    }

    public boolean isOperNeedLogin() {
        LogUtils.debug("BesTVServiceManger","enter " + "isOperNeedLogin" +
                ". ", new Object[0]);
        boolean ret = false;
        ret = OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isNeedOperLogin();

        LogUtils.debug("BesTVServiceManger","leave " + "isOperNeedLogin" +
                ". ", new Object[0]);
        return ret;
    }

    public boolean isOperNeedOpen() {
        LogUtils.debug("BesTVServiceManger", "enter " + "isOperNeedOpen" +
                ". ", new Object[0]);
        boolean ret = false;
        ret = OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isNeedOperOpen();
        LogUtils.debug("BesTVServiceManger","leave " + "isOperNeedOpen" +
                ". ", new Object[0]);
        return ret;
    }

    private int operOpen(final OpenParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "operOpen" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        Context orgCT = param.getContext();
        BesTVMessage msg = new BesTVMessage();
        int ret;
        int timeout = param.getTimeout();
        if (timeout <= 0) {
            timeout = 30 * 1000;
        }
        // As in open, the proxy gets the parameter without its context. The posted message uses
        // orgCT, saved before clearing.
        param.setContext(null);
        BesTVResult result = AuthenProxy.getInstance().operOpen(param, timeout);
        int resultCode = result.getResultCode();

        if (result.isSuccessed()) {
            ret = 208;
        } else {
            // 211 when the OEM option says the result code needs a device change; no log is
            // uploaded. Other failures give 209 with upload, and success gives 208.
            if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isNeedChangeDevice(resultCode)) {
                //需要切换设备
                ret = 211;
            } else {
                ret = 209;
                msg.setResponseCode(result.getRetCode());
                msg.setResponseMsg(result.getResultMsg());
                msg.setResultObj(result.getResultCode());
                sendErrLogZip(msg, true, true);
            }
        }
        param.setContext(orgCT);

        msg.setID(ret);
        msg.setStep(5);
        msg.setContext(orgCT);
        postMessage(msg);
        LogUtils.debug("BesTVServiceManger","leave " + "operOpen" +
                ". return " + ret, new Object[0]);

        return ret;
    }


    private int changeDevice(final BaseParam param) {
        LogUtils.debug("BesTVServiceManger","enter " + "changeDevice" +
                ". timeout=" + param.getTimeout(), new Object[0]);
        //容错处理
        Context orgCT = param.getContext();
        BesTVMessage msg = new BesTVMessage();
        int ret;

        int timeout = param.getTimeout();
        if (timeout <= 0) {
            timeout = 30 * 1000;
        }

        // Success gives 224; failure gives 225, keeps the result code and uploads logs with the
        // operator flag.
        param.setContext(null);
        BesTVResult result = AuthenProxy.getInstance().changeDevice(param, timeout);
        if (result.isSuccessed()) {
            ret = 224;
        } else {
            ret = 225;
            msg.setResponseCode(result.getRetCode());
            msg.setResponseMsg(result.getResultMsg());
            msg.setResultObj(result.getResultCode());
            sendErrLogZip(msg, true, true);
        }

        param.setContext(orgCT); //上下文容错
        msg.setID(ret);
        msg.setStep(6);
        msg.setContext(orgCT);
        postMessage(msg);
        LogUtils.debug("BesTVServiceManger","leave " + "changeDevice" +
                ". return " + ret, new Object[0]);

        return ret;
    }

    public boolean isUserPasswordModified() {
        LogUtils.debug("BesTVServiceManger","enter " + "isUserPasswordModified" +
                ". ", new Object[0]);
        boolean ret = false;
        ret = UserConfig.getInstance().isPasswordModified();

        //该OEM不需要检查
        String targetOEM = ConfigProxy.getInstance().getLocalConfig().getTargetOEM();
        // The comparison ignores case, so "hblt" also forces false.
        if ("HBLT".equalsIgnoreCase(targetOEM)) {
            ret = false;
        }

        LogUtils.debug("BesTVServiceManger","leave " + "isUserPasswordModified" +
                ". ", new Object[0]);
        return ret;
    }
    public void sendErrLogZip(BesTVMessage msgData , boolean uploadNow, boolean bOper) {
        try {
            LogUtils.debug("BesTVServiceManger","sendErrLogZip, " +
                    "errcode = " + msgData.getResponseCode() + "uploadNow = " + uploadNow + "bOper = " + bOper, new Object[0]);
            // The absolute response code is zero-padded to six digits: -1234 gives "001234", and
            // with bOper gives "1234". Longer codes are not cut: 1234567 gives "1234567" and, with
            // bOper, "34567".
            String errCode = String.format(Locale.getDefault(), "%06d", Math.abs(msgData.getResponseCode()));
            //运营商错误码去掉前两位
            if (bOper) {
                errCode = errCode.substring(2);
            }
            // If mCT was never set, getPackageName throws, the catch prints it and nothing is
            // broadcast.
            Intent it = new Intent("bestv.ott.action.uploadlogcat");
            it.putExtra("pkgName", mCT.getPackageName());
            it.putExtra("errorCode", errCode);
            it.putExtra("UploadNow", uploadNow);
            mCT.sendBroadcast(it);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isShowRegUIBeforeOperOpen() {
        // True only when operator open belongs in the registration UI and the OEM reports a
        // registration activity.
        return OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isDoOperOpenInRegUI()
                && !OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isRegActivityIsNull();
    }

    public void updateInputAccount(String userAccount, String userPwd) {
        //重置帐号, 密码
        mInputAccount  = userAccount;
        mInputPwd = userPwd;
    }
}
