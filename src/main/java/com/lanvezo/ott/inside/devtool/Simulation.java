/*
 * Runs self-tests against a set of backend services (upgrade, play authorisation, module address,
 * live channel and schedule, open and login) and reports each outcome to the Handler given at
 * construction. Most tests come in two forms. One spawns its own Thread and posts a
 * DevToolHttpResult under a fixed message code. The other, testGetXxx, returns the result to the
 * caller; testAll and testAllSync chain these. The play and auth tests walk a lookup chain,
 * getCategoryCode then getItemCode then getAuthData then getAuthResult, where each step feeds an
 * identifier read from one response into the next request. Shared state is mProfile, which many
 * methods refresh from AuthenProxy; mTestAllMsg, which sendTestMsg appends to; and the static
 * channelCode.
 */
package com.lanvezo.ott.inside.devtool;

import com.lanvezo.guide.ServiceManger.BaseParam;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.env.PSReqParam;
import com.lanvezo.ott.inside.devtool.server.EpgServer;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.SerialRunnable;
import com.lanvezo.ott.utils.SerialThreadHandler;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every outcome leaves through postMessage to the Handler from the constructor, with the int code
 * as Message.what, so the receiver routes results only by those codes.
 */
public class Simulation {
    /**
     * Public and non-final, so getChannelUrl and getScheduleUrl return whatever value it holds at
     * call time. The channel and schedule requests share this one endpoint and differ only in
     * their action parameter.
     */
    public static String          SERVICE_URL        = "http://service.example/APPService/index.php";
    /**
     * Static, so it is shared by all instances. Only testQueryChannel writes it, taking the first
     * Items entry of its response; getChannelCode uses a local of the same name and leaves this
     * field untouched.
     */
    protected static String       channelCode        = "";
    /**
     * Recreated with an initial capacity of 5000 characters at the start of testAll and
     * testAllSync. sendTestMsg appends to it without a null check, so one of those two must run
     * first.
     */
    private StringBuffer          mTestAllMsg        = null;
    /**
     * Full path of the timestamped report copy that testAll writes under the USB or SD root.
     */
    private String                mSavePath          = null;
    /**
     * Storage root returned by getSavePath; testAll skips the timestamped copy when this is null
     * or empty.
     */
    private String                Usbpath            = null;

    /**
     * 用于与外部的消息交互
     */
    protected Handler             mHandler           = null;
    /**
     * 串行执行任务
     */
    protected SerialThreadHandler mSerialHandler     = null;

    protected int                 mServiceStep       = 1;

    /*
     * 保存传入的Context这个参数
     */
    protected Context             mCT                = null;

    /**
     * 异步操作时所需要的基本参数
     */
    BaseParam mBaseParam = null;
    /**
     * Read by openAsync and loginAsync when they build their params. The constructor stores its
     * Context in mCT, not here.
     */
    private Context mContext = null;

    /**
     * Hold -1 until the first queued open or login has run. openAsync and loginAsync return these
     * fields right after queueing, so a caller gets the code from an earlier run, or -1 on the
     * first call.
     */
    int tmp_open = -1;
    int tmp_login = -1;
    
    /**
     * 保存当前用户的基本信息
     */
    private UserProfile mProfile;

    /**
     * The serial thread is started here, so runnables can be posted right after construction. The
     * profile captured now is the one used by any test that reads mProfile before it has been
     * refreshed.
     */
    public Simulation(Context context, Handler handler) {
        this.mHandler = handler;
        this.mSerialHandler = new SerialThreadHandler();
        this.mSerialHandler.start();
        this.mCT = context;

        this.mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * Runs the six synchronous tests one after another on a new thread, so the caller returns at
     * once. It then posts one progress line per test through sendTestMsg and writes the combined
     * report to the external storage root. When a USB or SD root is found, it also writes a
     * timestamped copy there. The final message is posted only after both writes have been
     * attempted.
     */
    public void testAll() {

        new Thread() {
            public void run() {
                super.run();

                StringBuilder sb = new StringBuilder();
                // 5 * 1000 sets an initial capacity of 5000 characters; the buffer still grows
                // past that if the messages are longer.
                mTestAllMsg = new StringBuffer(5 * 1000);

                // SN and firmware version are used only to build the file name of the timestamped
                // copy.
                String SN = ConfigProxy.getInstance().getSysConfig().getSn();
                String FirmwareVersion = ConfigProxy.getInstance().getSysConfig().getFirmwareVersion();
                
                // Run order is upgrade, auth, play, channel, schedule, module. Auth and play each
                // repeat the full category, item and detail lookup, and the schedule test makes
                // its own extra channel request through getChannelCode.
                DevToolHttpResult Upgrader = testGetUpgrader();
                DevToolHttpResult Auth = testGetAuth();
                DevToolHttpResult Play2 = testGetPlay2();
                DevToolHttpResult QueryChannel = testGetQueryChannel();
                DevToolHttpResult QuerySchedule = testGetQuerySchedule();
                DevToolHttpResult Module = testGetModule();

                // Progress lines are posted only after all six requests have finished, and in a
                // different order from the run: module comes before the two EPG lines.
                sendTestMsg("升级测试:", Upgrader);
                sendTestMsg("鉴权测试:", Auth);
                sendTestMsg("播放测试:", Play2);
                sendTestMsg("Module测试:", Module);
                sendTestMsg("EPG测试:", QueryChannel);
                sendTestMsg("回看EPG测试:", QuerySchedule);

                String PATH = Environment.getExternalStorageDirectory().getPath();
                String path = PATH + "/ResOfOneKey.txt";

                // 用于写入一键测试的数据
                sb.append("升级测试:" + " \n \n").append(String.valueOf(Upgrader.getObj()) + "\n \n");
                // String.valueOf turns a missing result object into the text "null". For the play
                // test the object has already been replaced with the "PlayURL is:" text.
                sb.append("鉴权测试: " + " \n \n").append(String.valueOf(Auth.getObj()) + "\n \n");
                sb.append("播放测试: " + " \n \n ").append(String.valueOf(Play2.getObj()) + "\n \n");
                sb.append("Module测试: " + " \n \n ").append(String.valueOf(Module.getObj()) + "\n \n");
                sb.append("EPG测试: " + " \n \n").append(String.valueOf(QueryChannel.getObj()) + "\n \n");
                sb.append("回看EPG测试: " + " \n \n").append(String.valueOf(QuerySchedule.getObj()) + "\n");

                String ReS = sb.toString();

                // Falls back to the SD card directory when no USB volume is listed; see
                // getSavePath.
                Usbpath = getSavePath();
                if (Usbpath != null && Usbpath.length() > 0) {

                    System.out.println("mSavePath: " + Usbpath);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Example: root "/mnt/usb1", SN "S1" and firmware "2.3" give a file in the
                    // fixed logcat subfolder named "S1-2.3-" plus a 14-digit yyyyMMddHHmmss stamp
                    // plus ".txt". The 24-hour HH keeps stamps taken twelve hours apart distinct.
                    mSavePath = Usbpath + "/BesTV/logcat/" + SN + "-" + FirmwareVersion + "-" + sdf.format(new Date()) + ".txt";
                    // FileOutputStream does not create missing folders and would throw
                    // FileNotFoundException, so the folder chain must exist before getDataToSdcard
                    // runs.
                    FileUtils.createDirIfNotExist(mSavePath);
                    getDataToSdcard(mSavePath, ReS);

                }

                // Written on every run whatever the outcome of the copy above; an existing file is
                // overwritten, and a failed write is only printed.
                getDataToSdcard(path, ReS);
                // Sent last, so a receiver reacting to it can rely on both file writes having been
                // attempted.
                postMessage(35, 36);

            }
        }.start();

    }

    /**
     * Same six tests and the same report text as testAll, but run on the caller's thread with no
     * file output. The caller blocks for every request in turn, each given a 10000 ms timeout, so
     * this must not run on the main thread. Progress lines still go to the Handler through
     * sendTestMsg.
     */
    public String testAllSync() {
        StringBuilder sb = new StringBuilder();
        mTestAllMsg = new StringBuffer(5 * 1000);

        DevToolHttpResult Upgrader = testGetUpgrader();
        DevToolHttpResult Auth = testGetAuth();
        DevToolHttpResult Play2 = testGetPlay2();
        DevToolHttpResult QueryChannel = testGetQueryChannel();
        DevToolHttpResult QuerySchedule = testGetQuerySchedule();
        DevToolHttpResult Module = testGetModule();

        sendTestMsg("升级测试:", Upgrader);
        sendTestMsg("鉴权测试:", Auth);
        sendTestMsg("播放测试:", Play2);
        sendTestMsg("Module测试:", Module);
        sendTestMsg("EPG测试:", QueryChannel);
        sendTestMsg("回看EPG测试:", QuerySchedule);

        // 用于写入一键测试的数据
        sb.append("升级测试:" + " \n \n").append(String.valueOf(Upgrader.getObj()) + "\n \n");
        sb.append("鉴权测试: " + " \n \n").append(String.valueOf(Auth.getObj()) + "\n \n");
        sb.append("播放测试: " + " \n \n ").append(String.valueOf(Play2.getObj()) + "\n \n");
        sb.append("Module测试: " + " \n \n ").append(String.valueOf(Module.getObj()) + "\n \n");
        sb.append("EPG测试: " + " \n \n").append(String.valueOf(QueryChannel.getObj()) + "\n \n");
        sb.append("回看EPG测试: " + " \n \n").append(String.valueOf(QuerySchedule.getObj()) + "\n");

        String ReS = sb.toString();

        return ReS;

    }

    /**
     * 将数据写入指定文件
     * 
     * @param path
     * @param data
     * @return 写入成功返回true
     */
    @SuppressWarnings("resource")
    public boolean getDataToSdcard(String path, String data) {
        // Flag becomes true only after write returns, so a failed open or write gives false. A
        // failure in close is printed but leaves the flag unchanged.
        boolean Flag = false;

        // Uses the platform default charset. A null data throws NullPointerException here, before
        // the try block, so it reaches the caller.
        byte[] buf = data.getBytes();

        FileOutputStream fos = null;

        try {
            // Opened without append, so any existing file at path is truncated and replaced.
            fos = new FileOutputStream(path);
            fos.write(buf, 0, buf.length);
            Flag = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Flag;

    }

    /**
     * 优先使用U盘目录, 否则使用外置SD卡目录
     * 
     * @return 保存路径
     */
    String getSavePath() {
        // Starts from the external SD directory and replaces it with the first USB directory
        // whenever at least one is listed. USB therefore wins whenever one is mounted.
        String path = StorageUtils.getExternalSDCardDirectory();
        
        if(StorageUtils.getUsbDirectory().size()>0){
            path = StorageUtils.getUsbDirectory().get(0);
        }
        return path;

    }

    /**
     * 激活OSS. 已激活时直接返回, 否则发起激活测试.
     * 
     * @param param
     * @return 51 表示已经激活, 否则为49
     */
    private int open(OpenParam param) {
        // Runs on the serial thread queued by openAsync. It returns 51 when the open state is
        // already set. Otherwise it returns 49 and starts testOpen on its own thread; that HTTP
        // outcome arrives later as message 19, not through this return value.
        LogUtils.debug("Simulation", "enter open. timeout=" + param.getTimeout(), new Object[]{});
        System.out.println("Simulation enter open. timeout=" + param.getTimeout());

        BesTVMessage msg = new BesTVMessage();
        int ret = 49;
        param.getTimeout();

        msg.setContext(param.getContext());
        if (AuthenProxy.getInstance().isOssOpened()) {
            ret = 51;
        } else{
            testOpen();
        }

        msg.setID(ret);
        // Posted with what 0, ahead of anything testOpen sends from its own thread.
        postMessage(msg);// 向上提交消息

        LogUtils.debug("Simulation", "leave open. return" + ret, new Object[]{});
        System.out.println("leave open. return   " + ret);
        return ret;
    }

    /**
     * Three outcomes, checked in this order: 68 when not opened, 67 when already logged in, and
     * otherwise 65 with testLogin started. Because the open check comes first, an unopened state
     * reports 68 even if the login flag is set.
     */
    private int login(BaseParam param) {

        LogUtils.debug("Simulation", "enter login. timeout=" + param.getTimeout(), new Object[]{});

        BesTVMessage msg = new BesTVMessage();
        int ret = 65;
        param.getTimeout();

        if (!AuthenProxy.getInstance().isOssOpened()) {
            ret = 68;
        } else if (AuthenProxy.getInstance().isOssLogined()) {
            ret = 67;
        } else{
        	testLogin();
        }

        msg.setID(ret);
        msg.setContext(param.getContext());
        postMessage(msg);

        LogUtils.debug("Simulation", "leave login. return " + ret, new Object[]{});
        System.out.println("leave login. return " + ret);
        return ret;
    }

    /**
     * Sends the message object with what 0. It returns 0 when a Handler exists and -1 otherwise;
     * the return value of sendMessage is not checked.
     */
    protected int postMessage(BesTVMessage message) {
        int ret = -1;
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(0, message);
            mHandler.sendMessage(msg);
            ret = 0;
        }

        return ret;
    }

    /**
     * The path every test reports through. With no Handler the result is dropped silently, so
     * tests still run their requests but nobody sees them.
     */
    protected void postMessage(int uid, Object message) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(uid, message);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 激活OSS. 异步方式
     * 
     * @return 上一次激活的结果
     */
    public int openAsync() {
        // Builds the param with a 30 * 1000 = 30000 ms timeout and queues open on the serial
        // handler after param.getDelay(). The runnable reads the param back through its data
        // field.
        final OpenParam param = new OpenParam();
        param.setContext(this.mContext);
        param.setTimeout(30 * 1000);

        System.out.println("enter openAsync. Context=" + param.getContext()
                        + "; timeout=" + param.getTimeout());
        
        this.mServiceStep = 7;
        LogUtils.debug("Simulation", "enter openAsync. Context=" + param.getContext()
                        + "; timeout=" + param.getTimeout(), new Object[]{});

        this.mSerialHandler.postRunnable(new SerialRunnable(param) {

            @Override
            public void run() {
                tmp_open = open((OpenParam) data);
                // Only 51 gives the already-activated text on message 17. Any other code,
                // including the 49 returned while testOpen has just been started, gives the
                // failure text, even if testOpen later succeeds and posts 19.
                if(tmp_open == 51) {
                	postMessage(17, "已经激活");
                } else {
                    System.out.println("激活失败");
                    postMessage(17, "激活失败");
                }
            }

        }, param.getDelay());

        LogUtils.debug("Simulation", "leave openAsync. ", new Object[]{});
        System.out.println("leave openAsync. ");
        // Returned before the queued runnable runs, so this is the previous open result, or -1 on
        // the first call.
        return tmp_open;
    }

    /**
     * 登录OSS. 异步方式
     * 
     * @return 上一次登录的结果
     */
    public int loginAsync() {
        // Same 30000 ms timeout as openAsync; the login runs on the same serial thread, so it
        // never overlaps a queued open.
        final BaseParam param = new BaseParam(this.mContext, 30*1000);
        
        this.mServiceStep = 10;
        LogUtils.debug("Simulation", "enter loginAsync. Context=" + param.getContext()
                        + "; timeout=" + param.getTimeout(), new Object[]{});
        System.out.println("enter loginAsync. Context=" + param.getContext()
                        + "; timeout=" + param.getTimeout());
        
        this.mSerialHandler.postRunnable(new SerialRunnable(param) {

            @Override
            public void run() {
            	tmp_login = login((BaseParam) data);
                // Only code 67 sets SimulationFragment.LOGIN_RESULT. Codes 65 and 68 leave it as
                // it was and post the failure text on message 18.
                if(tmp_login == 67) {
                	SimulationFragment.LOGIN_RESULT = 67;
                	postMessage(18, "已经登陆");
                } else {
                    System.out.println("激活失败!!");
                    postMessage(18, "激活失败");
                }
            }
        }, param.getDelay());

        LogUtils.debug("Simulation", "leave loginAsync. ", new Object[]{});
        System.out.println("leave loginAsync. ");
        return tmp_login;
    }

    /**
     * Sends the open request on a new thread. The authenticator is built from the fixed user id
     * "000000", whose SHA1 serves as the key, while the UserID parameter comes from the profile.
     * The outcome is always posted as message 19, success or not.
     */
    public void testOpen() {
        new Thread() {
            public void run() {
                super.run();
                
                LogUtils.debug("Simulation", "testOpen", new Object[]{});

                DevToolHttpResult result = new DevToolHttpResult();

                String userID = "000000";
                // Both stay null; createAuthenticator passes them through StringUtils.safeString
                // before building its source string.
                String bizField = null;
                String ipAddress = null;

                String OpenURL = ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(0);
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID());
                System.out.println("tvID----------------->" +tvID);
                String tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile());
                String openURL = StringUtils.safeString(OpenURL);
                String mac = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getMac());

                try {
                    String permentKey = SecretKeyUtil.SHA1(userID);
                    String authenticator = createAuthenticator(permentKey, userID, ipAddress, tvID, bizField);

                    params.add(new BasicNameValuePair("TVID", tvID));
                    params.add(new BasicNameValuePair("BCTIVersion", "1201"));
                    params.add(new BasicNameValuePair("TVProfile", tvProfile));
                    params.add(new BasicNameValuePair("MAC", mac));
                    params.add(new BasicNameValuePair("Authenticator", authenticator));
                    params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

                    // 10000 ms timeout; the returned object replaces the default one created
                    // above.
                    result = HttpUtils.postForDevTool(openURL, params, 10000);

                } catch (Throwable ex) {
                    result.setResultCode(-1);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_EXCEPTION));
                }
                postMessage(19, result);
            }
				
        }.start();
    }
    
    /**
     * Refreshes mProfile first so the newest user id and tokens are sent. Unlike testOpen, both
     * the key and the UserID parameter come from the profile's user id.
     */
    public void testLogin() {
        new Thread() {
            public void run() {
                super.run();
                
                LogUtils.debug("Simulation", "testLogin", new Object[]{});

                DevToolHttpResult result = new DevToolHttpResult();

                mProfile = AuthenProxy.getInstance().getUserProfile();
                String LoginURL = ConfigProxy.getInstance().getAuthConfig().getOssLoginUrl(0);
                
                System.out.println("Simulation:   url----->" +LoginURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String userID = StringUtils.safeString(mProfile.getUserID());
                System.out.println("Simulation:   userID----->" +userID);
                // An empty user id stops before any request. The second setResultCode overwrites
                // the -1, so the posted code is 29192.
                if (userID.length() <= 0) {
                    result.setResultCode(-1);
                    result.setResultMsg("用户ID无效");
                    result.setResultCode(29192);
                    postMessage(19, result);
                    return;
                }

                // The address of the "eth0" interface goes into the authenticator only; it is not
                // sent as a separate parameter.
                String ipAddress = StringUtils.safeString(NetworkUtils.getIPAddress("eth0"));
                String tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID());
                String tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile());
                String bizField =  "";
                String loginURL = StringUtils.safeString(LoginURL);
                String mac = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getMac());


                try {
                    String permentKey = SecretKeyUtil.SHA1(userID);
                    String authenticator = createAuthenticator(permentKey, userID, ipAddress, tvID, bizField);

                    params.add(new BasicNameValuePair("UserID", userID));
                    params.add(new BasicNameValuePair("BCTIVersion", "1201"));
                    params.add(new BasicNameValuePair("TVProfile", tvProfile));
                    params.add(new BasicNameValuePair("MAC", mac));
                    params.add(new BasicNameValuePair("Authenticator", authenticator));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

                    result = HttpUtils.postForDevTool(loginURL, params, 10000);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    result.setResultCode(-1);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_EXCEPTION));
                }
                postMessage(19, result);
            }
        }.start();
    }

    /**
     * Asynchronous upgrade check: posts to the upgrade address plus "/OttService/UpgradeOS" with
     * Mode 0. It appends the URL and an OK or FAILURE verdict, chosen only by result code 0, then
     * posts message 21.
     */
    public void testUpgrader() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                DevToolHttpResult result = new DevToolHttpResult();

                // mProfile is not refreshed here, so the address comes from whichever profile was
                // last loaded, possibly the constructor's.
                String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeOS";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                try {
                    params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
                    params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
                    params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("Mode", "0"));

                    result = HttpUtils.postForDevTool(url, params, 10000);
                    // Set only when the request returns; on an exception
                    // SimulationFragment.UPGRADE_RESULT keeps its old value and the local result
                    // gets -95.
                    SimulationFragment.UPGRADE_RESULT= result.getResultCode();
                    
                } catch (Exception e) {
                    result.setResultCode(-95);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
                }

                String res = result.getResultMsg();
                String verdict = result.getResultCode()==0 ? "升级服务器OK" : "升级服务器FAILURE" ;
                result.setResultMsg(res + "  url: " + url + "\n" + verdict);

                postMessage(21, result);

            }
        }.start();
    }

    /**
     * Synchronous form of testUpgrader. It also sends BmsUserToken and appends only the URL, with
     * no verdict, before returning.
     */
    public DevToolHttpResult testGetUpgrader() {
        DevToolHttpResult result = new DevToolHttpResult();

        String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeOS";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
            params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("Mode", "0"));

            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            
            result = HttpUtils.postForDevTool(url, params, 10000);
            SimulationFragment.UPGRADE_RESULT= result.getResultCode();

        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        String res = result.getResultMsg();
        result.setResultMsg(res + "  url: " + url);

        return result;

    }

    /**
     * Asynchronous play check. Each lookup step posts a progress text (22, 23, 24, 25, 32) and
     * returns early when its value is empty. A lookup helper that finds nothing has already posted
     * its error as message 19. On success the result goes out as message 33 with its object
     * replaced by the play URL text.
     */
    public void testPlay2() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                
                String url = mProfile.getPlaySrvAddress() + "/OttService/Auth";
                DevToolHttpResult result = new DevToolHttpResult();

                System.out.println("testAuth");
                try {

                    String categoryCode = getCategoryCode();
                    postMessage(22, "获取CategoryCode");
                    
                    // A bare return inside try also skips the logging after the catch block, so
                    // early exits leave no log line.
                    if (StringUtils.isNull(categoryCode))
                        return;

                    String itemCode = getItemCode(categoryCode);
                    postMessage(23, "获取itemCode");
                    
                    if (StringUtils.isNull(itemCode))
                        return;

                    String[] data = getAuthData(categoryCode, itemCode);

                    String itemty = data[0];
                    postMessage(24, "获取itemType");
                    if (StringUtils.isNull(itemty))
                        return;

                    String serviceCode = data[1];
                    postMessage(25, "获取ServiceCode");
                    
                    String clipeCode = data[2];
                    postMessage(32, "获取ClipCode");
                    
                    if (StringUtils.isNull(clipeCode))
                        return;

                    // A non-numeric type throws NumberFormatException, which the catch below
                    // absorbs, so message 33 is not posted.
                    int itemType = Integer.parseInt(itemty);

                    if (categoryCode != null && itemCode != null && itemty != null && clipeCode != null) {

                        result = getAuthResult(url, categoryCode, clipeCode, itemCode, itemType, serviceCode);

                        String res = result.getResultMsg();
                        String verdict = result.getResultCode()==0 ? "播放服务器OK" : "播放服务器FAILURE" ;
                        result.setResultMsg(res + "  url: " + url  + "\n" + verdict);

                        // Read from the JSON object of the auth response. A missing "PlayURL" key
                        // throws JSONException, so the catch runs and message 33 is not posted.
                        String playUrl =
                                ((JSONObject) result.getJsonResult().getObj()).getString("PlayURL");

                        String reS = "   PlayURL is: " + playUrl;
                        result.setObj(reS);

                        postMessage(33, result);
                    } else
                        System.out.println("参数错误");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached after a normal finish or a caught exception; it logs whatever result
                // holds at that point.
                LogUtils.debug("Simulation", result.getResultCode() + " : " + result.getResultMsg(),
                                new Object[]{});
                System.out.println("ServerManager: " + result.getResultCode() + "   " + result.getResultMsg());

            }
        }.start();
    }

    /**
     * Synchronous form of testPlay2 with no progress messages. On any exception it returns result
     * as it stood: either the empty default or the auth result with its URL appended and its
     * original object.
     */
    public DevToolHttpResult testGetPlay2() {
        
        String url = mProfile.getPlaySrvAddress() + "/OttService/Auth";
        DevToolHttpResult result = new DevToolHttpResult();

        try {

            String categoryCode = getCategoryCode();
            String itemCode = getItemCode(categoryCode);
            String[] data = getAuthData(categoryCode, itemCode);

            String itemty = data[0];
            String serviceCode = data[1];
            String clipeCode = data[2];

            int itemType = Integer.parseInt(itemty);

            if (categoryCode != null && itemCode != null && itemty != null && clipeCode != null) {

                result = getAuthResult(url, categoryCode, clipeCode, itemCode, itemType, serviceCode);

                String res = result.getResultMsg();
                result.setResultMsg(res + "  url: " + url);

                String playUrl =
                        ((JSONObject) result.getJsonResult().getObj()).getString("PlayURL");

                String reS = "   PlayURL is: " + playUrl;
                result.setObj(reS);

            } else
                System.out.println("参数错误");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Asynchronous channel query: posts controller=Live and action=QueryChannel to SERVICE_URL,
     * unlike the synchronous form, which uses GET. The query string is appended to the message
     * only for display, and the result goes out as message 33.
     */
    public void testQueryChannel() {
        new Thread() {
            @Override
            public void run() {

                DevToolHttpResult result = new DevToolHttpResult();

                mProfile = AuthenProxy.getInstance().getUserProfile();
                String url = getChannelUrl();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                try {
                    params.add(new BasicNameValuePair("controller", "Live"));
                    params.add(new BasicNameValuePair("action", "QueryChannel"));
                    params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
                    params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

                    result = HttpUtils.postForDevTool(url, params, 10000);
                } catch (Exception e) {
                    result.setResultCode(-95);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
                }

                String res = result.getResultMsg();
                String verdict = result.getResultCode() == 0 ? "EPG服务器OK" : "EPG服务器FAILURE";
                result.setResultMsg(res + "   url: " + url + "?controller=Live&action=QueryChannel" + "\n" + verdict);
                
                // Guards only against a missing JSON result. A missing or empty Items array throws
                // JSONException, is printed, and leaves channelCode unchanged.
                if (result.getJsonResult() != null) {
                    try {
                        channelCode = ((JSONObject) result.getJsonResult().getObj()).getJSONArray("Items")
                                        .getJSONObject(0).getString("ChannelCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                postMessage(33, result);
            }
        }.start();
    }

    /**
     * Same parameters as testQueryChannel, sent with getForDevTool. It reads no channel code and
     * appends only the URL.
     */
    public DevToolHttpResult testGetQueryChannel() {

        DevToolHttpResult result = new DevToolHttpResult();

        mProfile = AuthenProxy.getInstance().getUserProfile();
        String url = getChannelUrl();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("controller", "Live"));
            params.add(new BasicNameValuePair("action", "QueryChannel"));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

            result = HttpUtils.getForDevTool(url, params, 10000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        String res = result.getResultMsg();
        result.setResultMsg(res + "   url: " + url);

        return result;

    }

    /**
     * Asynchronous schedule query. The channel code comes from a fresh request in getChannelCode,
     * not from the static channelCode field. If that lookup throws, ChannelCode stays "" and the
     * schedule request is still sent. The result is posted as message 33.
     */
    public void testQuerySchedule() {
        new Thread() {
            @Override
            public void run() {

                DevToolHttpResult result = new DevToolHttpResult();

                mProfile = AuthenProxy.getInstance().getUserProfile();
                String url = getScheduleUrl();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String ChannelCode = "";
                try {
                    ChannelCode = getChannelCode();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                System.out.println("ChannelCode: " + ChannelCode);
                try {
                    params.add(new BasicNameValuePair("controller", "Live"));
                    params.add(new BasicNameValuePair("action", "QuerySchedule"));
                    params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
                    params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
                    params.add(new BasicNameValuePair("ChannelCode", ChannelCode));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

                    result = HttpUtils.getForDevTool(url, params, 10000);
                } catch (Exception e) {
                    result.setResultCode(-95);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
                }

                String res = result.getResultMsg();
                String verdict = result.getResultCode()==0 ? "回看EPG服务器OK" : "回看EPG服务器FAILURE" ;
                result.setResultMsg(res + "  url: " + url + "?controller=Live&action=QuerySchedule" + "\n" + verdict);

                postMessage(33, result);
            }
        }.start();
    }

    /**
     * Synchronous form of testQuerySchedule, with the same fresh channel lookup and the same
     * fallback to an empty ChannelCode.
     */
    public DevToolHttpResult testGetQuerySchedule() {

        DevToolHttpResult result = new DevToolHttpResult();

        mProfile = AuthenProxy.getInstance().getUserProfile();
        String url = getScheduleUrl();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String ChannelCode = "";
        try {
            ChannelCode = getChannelCode();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        System.out.println("ChannelCode: " + ChannelCode);
        try {
            params.add(new BasicNameValuePair("controller", "Live"));
            params.add(new BasicNameValuePair("action", "QuerySchedule"));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("ChannelCode", ChannelCode));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

            result = HttpUtils.getForDevTool(url, params, 10000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        String res = result.getResultMsg();
        result.setResultMsg(res + "  url: " + url);

        return result;

    }

    /**
     * Asynchronous module address check, signed with an authenticator built from the profile's
     * user id and the eth0 address. It appends the URL and a verdict and posts message 33.
     */
    public void testModule() {
        new Thread() {
            @Override
            public void run() {

                // The URL is built before mProfile is refreshed two lines below, so the module
                // address comes from the previously held profile while the parameters use the
                // refreshed one.
                String url = mProfile.getModuleAddress() + "/OttService/QueryAPPAdress";
                DevToolHttpResult result = new DevToolHttpResult();

                mProfile = AuthenProxy.getInstance().getUserProfile();
                String userID = StringUtils.safeString(mProfile.getUserID());
                String ipAddress = StringUtils.safeString(NetworkUtils.getIPAddress("eth0"));
                String tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID());
                StringUtils.safeString(ConfigProxy.getInstance().getTVProfile());
                String bizField = "";

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                try {
                    String permentKey = SecretKeyUtil.SHA1(userID);
                    String authenticator = createAuthenticator(permentKey, userID, ipAddress, tvID, bizField);

                    params.add(new BasicNameValuePair("UserID", userID));
                    params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
                    params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
                    params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
                    params.add(new BasicNameValuePair("Authenticator", authenticator));

                    result = HttpUtils.postForDevTool(url, params, 10000);

                } catch (Exception e) {
                    result.setResultCode(-95);
                    result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
                }

                String res = result.getResultMsg();
                String verdict = result.getResultCode()==0 ? "Module服务器OK" : "Module服务器FAILURE" ;
                result.setResultMsg(res + "  url: " + url + "\n" + verdict);

                postMessage(33, result);

            }

        }.start();

    }

    /**
     * Synchronous form of testModule. It has the same order: the URL is taken from the held
     * profile before the refresh, and only the URL is appended to the message.
     */
    public DevToolHttpResult testGetModule() {

        String url = mProfile.getModuleAddress() + "/OttService/QueryAPPAdress";
        DevToolHttpResult result = new DevToolHttpResult();

        mProfile = AuthenProxy.getInstance().getUserProfile();
        String userID = StringUtils.safeString(mProfile.getUserID());
        String ipAddress = StringUtils.safeString(NetworkUtils.getIPAddress("eth0"));
        String tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID());

        String bizField = "";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            String permentKey = SecretKeyUtil.SHA1(userID);
            String authenticator = createAuthenticator(permentKey, userID, ipAddress, tvID, bizField);

            params.add(new BasicNameValuePair("UserID", userID));
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            params.add(new BasicNameValuePair("Authenticator", authenticator));

            result = HttpUtils.postForDevTool(url, params, 10000);

        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        String res = result.getResultMsg();
        result.setResultMsg(res + "  url: " + url);

        return result;

    }

    /**
     * Asynchronous auth check, with the same lookup chain and progress messages as testPlay2. It
     * posts the raw auth result, with only the URL appended and its object untouched, as message
     * 19.
     */
    public void testAuth() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                
                String url = mProfile.getPlaySrvAddress() + "/OttService/Auth";
                DevToolHttpResult result = new DevToolHttpResult();

                System.out.println("testAuth");
                try {

                    String categoryCode = getCategoryCode();
                    postMessage(22, "获取CategoryCode");
                    if (StringUtils.isNull(categoryCode))
                        return;

                    String itemCode = getItemCode(categoryCode);
                    postMessage(23, "获取itemCode");
                    if (StringUtils.isNull(itemCode))
                        return;

                    String[] data = getAuthData(categoryCode, itemCode);

                    String itemty = data[0];
                    postMessage(24, "获取itemType");
                    if (StringUtils.isNull(itemty))
                        return;

                    String serviceCode = data[1];
                    postMessage(25, "获取ServiceCode");
                    
                    String clipeCode = data[2];
                    postMessage(32, "获取ClipCode");
                    if (StringUtils.isNull(clipeCode))
                        return;

                    int itemType = Integer.parseInt(itemty);

                    if (categoryCode != null && itemCode != null && itemty != null && clipeCode != null) {

                        result = getAuthResult(url, categoryCode, clipeCode, itemCode, itemType, serviceCode);

                        String res = result.getResultMsg();
                        result.setResultMsg(res + "  url: " + url);

                        postMessage(19, result);
                    } else
                        System.out.println("参数错误");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                LogUtils.debug("Simulation", result.getResultCode() + " : " + result.getResultMsg(),
                                new Object[]{});
                System.out.println("ServerManager: " + result.getResultCode() + "   " + result.getResultMsg());

            }
        }.start();

    }

    /**
     * Synchronous form of testAuth. If any lookup step or the type parse throws, the empty default
     * result is returned.
     */
    public DevToolHttpResult testGetAuth() {
        String url = mProfile.getPlaySrvAddress() + "/OttService/Auth";
        DevToolHttpResult result = new DevToolHttpResult();

        System.out.println("testAuth");
        try {

            String categoryCode = getCategoryCode();
            String itemCode = getItemCode(categoryCode);
            String[] data = getAuthData(categoryCode, itemCode);

            String itemty = data[0];
            String serviceCode = data[1];
            String clipeCode = data[2];

            int itemType = Integer.parseInt(itemty);

            if (categoryCode != null && itemCode != null && itemty != null && clipeCode != null) {

                result = getAuthResult(url, categoryCode, clipeCode, itemCode, itemType, serviceCode);

                String res = result.getResultMsg();
                result.setResultMsg(res + "  url: " + url);

            } else
                System.out.println("参数错误");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
    
    /**
     * 根据keyValue,userID,ip, tvid, bizField等字段信息生成鉴权串
     * 
     * @param keyValue
     * @param userID
     * @param ip
     * @param tvid
     * @param bizField
     * @return 鉴权串
     */

    private String createAuthenticator(String keyValue, String userID, String ip, String tvid, String bizField) {
        // Builds seven fields joined by "$": a random number, userID, tvid, ip, bizField, a
        // timestamp and a fixed literal suffix. It encrypts them with DESede, using keyValue's
        // bytes as the key, and hex-encodes the output. Example: random 42, userID "u1", tvid
        // "t1", empty ip and bizField give "42$u1$t1$$$" plus the stamp, then "$" and the suffix.
        // Note that tvid comes before ip, unlike the parameter order.
        LogUtils.debug("Simulation", "enter createAuthenticator(" + userID + ", " + ip
                        + ", " + tvid + ", " + bizField + ").", new Object[]{});

        String ret = null;

        // The range is 0 to 99999999. The value is formatted unpadded, so 42 stays "42" and the
        // field length varies.
        int random = new SecureRandom().nextInt(100000000);
        String strRandom = String.format("%d", random);

        // Lowercase hh is the 12-hour clock (01 to 12) with no AM/PM marker, so one in the morning
        // and one in the afternoon give the same hour digits.
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMddhhmmss");
        String timeStamp = myfmt.format(new Date()).toString();

        String srcValue =
                strRandom + "$" + StringUtils.safeString(userID) + "$" + StringUtils.safeString(tvid) + "$"
                                + StringUtils.safeString(ip) + "$" + StringUtils.safeString(bizField) + "$" + timeStamp
                                + "$BesTV";
        LogUtils.debug("Simulation", "    authenticator source : " + srcValue, new Object[]{});

        byte[] destValue =
                SecretKeyUtil.crypt(StringUtils.safeString(keyValue).getBytes(), srcValue.getBytes(), "DESede");
        // A null from crypt makes this return null, and callers then add an Authenticator pair
        // with a null value.
        if (destValue != null) {
            ret = StringUtils.byteArrayToHexString(destValue, 0, destValue.length);
        }

        LogUtils.debug("Simulation", "leave createAuthenticator : return " + ret, new Object[]{});

        return ret;
    }

    /**
     * 根据返回的结果获取到categoryCode
     * 
     * @return categoryCode, 获取失败时为null
     */
    private String getCategoryCode() throws Exception {
        // Prepares the error text and code -1 on the EPG result before parsing. That way the same
        // object can be posted as message 19 unchanged when no code is found.
        DevToolHttpResult result = EpgServer.getInstance().testGetContaineRes();
        String CONTAINE_RES = "/OttService/ContaineRes";
        System.out.println("获取CategoryCode");
        String url = mProfile.getEpgSrvAddress()+CONTAINE_RES;
        String resMsg = result.getResultMsg();
        String mResult = resMsg + "    访问ContaineRes接口出错,    获取CategoryCode出错, url: " +url;
        result.setResultMsg(mResult);
        result.setResultCode(-1);

        String categoryCode = "";
        try {
            JSONArray categorys = ((JSONObject) result.getJsonResult().getObj()).getJSONArray("Categorys");
            // The scan starts at the middle index and takes the first non-empty "Code". With 5
            // categories it tries indices 2, 3 and 4; with 1 it tries index 0; with 0 the loop
            // never runs and null is returned.
            for (int i=categorys.length()/2; i<categorys.length();i++) {
                categoryCode = categorys.getJSONObject(i).getString("Code");
                if (StringUtils.isNotNull(categoryCode))
                    break;
            }
        } catch (Throwable ex) {
        }

        // Parse errors are swallowed above, so an absent JSON result, a missing "Categorys" key or
        // all-empty codes all end here: the error is posted as 19 and null is returned.
        if (!StringUtils.isNotNull(categoryCode)) {
            postMessage(19, result);
            categoryCode = null;
        }
        return categoryCode;
    }
    
    /**
     * Repeats the channel query with GET and returns the first item's ChannelCode, or "" when
     * Items is missing or empty. A missing JSON result throws out of the cast below and reaches
     * the caller's catch.
     */
    private String getChannelCode() throws Exception {
        DevToolHttpResult result = new DevToolHttpResult();

        mProfile = AuthenProxy.getInstance().getUserProfile();
        String url = getChannelUrl();
        // This local shadows the static channelCode, so this lookup never updates the shared
        // field.
        String channelCode = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("controller", "Live"));
            params.add(new BasicNameValuePair("action", "QueryChannel"));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

            result = HttpUtils.getForDevTool(url, params, 10000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        String res = result.getResultMsg();
        result.setResultMsg(res + "  url: " + url);

        JSONObject obj = (JSONObject) result.getJsonResult().getObj();
        try {
            channelCode = obj.getJSONArray("Items").getJSONObject(0).getString("ChannelCode");
        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return channelCode;
    }

    /**
     * 根据返回的结果获取到ItemCode
     * 
     * @param categoryCode
     * @return itemCode, 获取失败时为null
     */
    private String getItemCode(String categoryCode) throws Exception {
        // Same middle-start scan as getCategoryCode, over "Items". Example: 4 items are tried at
        // indices 2 and 3. The posted error result keeps the code EpgServer returned; it is not
        // forced to -1.
        DevToolHttpResult result = EpgServer.getInstance().testGetProgramee(categoryCode);
        String QUERY_PROGRAMEE = "/OttService/QueryProgramee";
        String url = mProfile.getEpgSrvAddress() + QUERY_PROGRAMEE;
        String resMsg = result.getResultMsg();
        String mResult = resMsg + "    访问Programee接口出错,    获取ItemCode出错,  url: " +url;
        result.setResultMsg(mResult);
        String itemCode = "";
        try {
            
            JSONArray items = ((JSONObject) result.getJsonResult().getObj()).getJSONArray("Items");
            for (int i=items.length()/2; i<items.length();i++) {
                itemCode = items.getJSONObject(i).getString("Code");
                if (StringUtils.isNotNull(itemCode))
                    break;
            }
            
        } catch (Throwable ex) {
        }

        if (!StringUtils.isNotNull(itemCode)) {
            postMessage(19, result);
            itemCode = null;
        }
        return itemCode;
    }

    /**
     * 根据返回的结果获取到ItemType, ServiceCodes, ClipCode
     * 
     * @param categoryCode
     * @param itemCode
     * @return new String[]{itemType,ServiceCodes,ClipCode}, 获取失败时为null
     */

    private String[] getAuthData(String categoryCode, String itemCode) throws Exception {
        // Reads type, service codes and first clip code from one detail response. The keys are
        // used exactly as written and must match the server's field names.
        String itemType = "";
        String ServiceCodes = "";
        String clipCode = "";
        String[] values = new String[3];

        DevToolHttpResult result = EpgServer.getInstance().testGetDetail(categoryCode, itemCode);
        String QUERY_DETAIL = "/OttService/QueryDetail";
        String url = mProfile.getEpgSrvAddress() + QUERY_DETAIL;
        String resMsg = result.getResultMsg();
        String mResult = resMsg + "    访问Detail接口出错,    获取AuthData出错,  url: " + url;
        result.setResultMsg(mResult);

        try {

            // Fields are read in order, so a failure at the VideoClip array leaves all three
            // values "", while a failure at ServiceCodes leaves only itemType set.
            JSONObject detail = ((JSONObject) result.getJsonResult().getObj()).getJSONObject("IemDetails");
            JSONArray videoclip = detail.getJSONArray("VideoClip");

            itemType = detail.getString("Type");
            ServiceCodes = detail.getString("ServiceCodes");
            clipCode = videoclip.getJSONObject(0).getString("VideoCode");

        } catch (Throwable ex) {
        }

        values[0] = itemType;
        values[1] = ServiceCodes;
        values[2] = clipCode;

        // An empty ServiceCodes alone does not fail. An empty type or clip code posts the error as
        // 19 and returns null, not the array.
        if (!StringUtils.isNotNull(itemType) || !StringUtils.isNotNull(clipCode)) {
            postMessage(19, result);
            values = null;
        }
        return values;
    }

    /**
     * Returns the shared SERVICE_URL; the channel request is told apart from the schedule request
     * only by its action parameter.
     */
    public static String getChannelUrl() {

        return SERVICE_URL;
    }

    public static String getScheduleUrl() {

        return SERVICE_URL;
    }

    /**
     * Fills a PSReqParam with profile values and fixed defaults: service type 1, auth type 0, bit
     * rate 700, biz type 1 and play profile "111111". It turns them into form pairs and posts to
     * url with a 10000 ms timeout. Any Throwable gives a fresh result with code -95.
     */
    public DevToolHttpResult getAuthResult(String url, String categoryCode, String clipCode, String itemCode,
                                           int itemType, String serviceCode) {
        DevToolHttpResult result = null;
        PSReqParam inParam = new PSReqParam();
        BesTVResult ret = new BesTVResult();
        mProfile = AuthenProxy.getInstance().getUserProfile();
        inParam.userGroup = mProfile.getUserGroup();
        inParam.userID = mProfile.getUserID();
        inParam.userToken = mProfile.getUserToken();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        inParam.stbid = "";
        inParam.serviceType = 1;
        inParam.endTime = "";
        inParam.productCode = "";
        inParam.authType =0 ;
        inParam.bitRate = 700;
        inParam.bizType = 1;
        inParam.bmsUserToken ="";
        inParam.appCode = ""; 
        inParam.categoryName = ""; 
        inParam.appPlayProfile = "111111";

        try {
            params.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(inParam.userGroup)));
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbid)));
            params.add(new BasicNameValuePair("ItemType", StringUtils.intToString(itemType)));
            params.add(new BasicNameValuePair("ItemCode", itemCode));
            params.add(new BasicNameValuePair("ClipCode", clipCode));

            params.add(new BasicNameValuePair("ServiceType",
                            StringUtils.intToString(inParam.serviceType)));
            // StartTime and EndTime are sent only when non-empty and not "19700101". endTime is
            // set to "" above and startTime is not set here, so neither is sent unless PSReqParam
            // supplies a start time itself.
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime)) {
                params.add(new BasicNameValuePair("StartTime", StringUtils
                                .safeString(inParam.startTime)));
            }
            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime)) {
                params.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));
            }
            params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParam.userToken)));
            params.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(inParam.productCode)));
            params.add(new BasicNameValuePair("ServiceCode", serviceCode));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
            params.add(new BasicNameValuePair("AuthType", StringUtils.intToString(inParam.authType)));
            params.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            params.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));
            params.add(new BasicNameValuePair("Version", ""));
            params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParam.bmsUserToken)));
            params.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            params.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            params.add(new BasicNameValuePair("AppPlayProfile",
                            StringUtils.safeString(inParam.appPlayProfile)));
            // A second BmsUserToken pair, carrying the profile's oper token; both pairs stay in
            // the list, the earlier one with an empty value.
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));

            result = HttpUtils.postForDevTool(StringUtils.safeString(url), params, 10000);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
            result = new DevToolHttpResult();
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
       
        // Logs the BesTVResult, which changes only in the exception path; the returned
        // DevToolHttpResult is separate.
        LogUtils.debug("Simulation", "leave auth : return " + ret, new Object[]{});
        
        return result;
    }

    /**
     * Formats one line: name, tab, code, tab, an optional used time with a tab, then the server
     * message when the code is non-zero or the success text when it is 0. The line is appended to
     * mTestAllMsg, and the whole accumulated text is posted as message 34 each time, so the second
     * call sends both lines.
     */
    private void sendTestMsg(String methodName, DevToolHttpResult result) {
        StringBuffer sb = new StringBuffer();
        sb.append(methodName).append("\t").append(result.getResultCode()).append("\t");
        if (result.getUsedTime() != null) {
            sb.append(result.getUsedTime().toString()).append("\t");
        }

        if (result.getResultCode() != 0) {
            sb.append(result.getResultMsg());
        } else {
            sb.append(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
        }
        sb.append("\n");
        
        mTestAllMsg.append(sb);
        postMessage(34, mTestAllMsg.toString());
    }
}
