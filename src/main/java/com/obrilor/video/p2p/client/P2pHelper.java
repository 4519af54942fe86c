/*
 * Routes each video play request to one of two P2P engines, then lets callers manage the resulting
 * task by a hash id derived from the URL. executeP2pPlay first tries the Yfnet proxy, but only
 * after startYunFanProxy has created it and only for non-live URLs. On success it hands the
 * listener a proxy URL and records the Yfnet hash in yunFanHash. Otherwise it falls back to the
 * FSP2P kernel, which startMP stores in mMp, by wrapping the URL in a Task given to a TaskManager.
 * startTask, stopTask and deleteTask then act on both engines for the same hash id.
 */
package com.obrilor.video.p2p.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.crash.FunDevice;
import com.obrilor.video.p2p.CmdImpl;
import com.obrilor.video.p2p.FSP2P;
import com.obrilor.video.p2p.FileUtil;
import com.obrilor.video.p2p.LoadP2PDataListener;
import com.obrilor.video.p2p.LogUtil;
import com.obrilor.video.p2p.P2PUtils;
import com.obrilor.video.p2p.PostP2PEventListener;
import com.obrilor.video.p2p.Task;
import com.obrilor.video.p2p.TaskInfoManager;
import com.obrilor.video.p2p.TaskManager;
import com.obrilor.video.p2p.Utils;
import com.yunfan.net.IYfCallBack;
import com.yunfan.net.Yfnet;

import java.util.HashMap;
import java.util.Locale;

public class P2pHelper {

    private static final String TAG = "P2pHelper";

    private static P2pHelper mInstance = null;
    private Context mContext;
    /**
     * Caches task details queried from the kernel; getTaskInfo reads from it and asks the kernel
     * to refresh it when it reports the entry as stale.
     */
    private TaskInfoManager mInfoManager = new TaskInfoManager();
    /**
     * Set only by startMP; the task methods skip the kernel while it is null.
     */
    private FSP2P mMp = null;

    /**
     * Created by startYunFanProxy and cleared by shutDown; while non-null, non-live plays try this
     * engine first.
     */
    private Yfnet mYfP2p = null;
    public static boolean enableYunfan = true;

    private int mBitRate = 1300000;

    /**
     * Maps P2PUtils.getHashId of a play URL to the Yfnet task hash, so a caller's hash id can
     * reach the Yfnet task.
     */
    private HashMap<String, String> yunFanHash = new HashMap<String, String>();

    /** Get P2pHelper's reference.
     * @param context: Need applicationContext Instance.
     * @return P2pHelper instance.
     */
    public static P2pHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (P2pHelper.class)
            {
                if (mInstance == null)
                {
                    // Later calls ignore their context argument, so the context from the first
                    // call is kept for the helper's whole life.
                    mInstance = new P2pHelper(context);
                    LogUtil.e(TAG, "new P2pHelper instance=" + mInstance.toString());
                }
            }

        }
        return mInstance;
    }

    private P2pHelper(Context context)
    {
        mContext = context;
    }

    /**
     * Play P2pPlay. Every play video need call this method.
     * @param bestvUrl： 媒体的播放地址
     * @param nextBestvUrl  : 备播地址
     * @param isLive: 是否为直播
     * @param isAD: 是否为广告
     * @param loadP2PDataListener : P2P回调接口。
     * @param postP2PEventListener : 统计回调接口
     */
    public void executeP2pPlay(String bestvUrl, String nextBestvUrl, 
            boolean isLive, Bundle tocken, boolean isAD, 
            LoadP2PDataListener loadP2PDataListener,
            PostP2PEventListener postP2PEventListener)
    {
        LogUtil.i(TAG, "executeP2pPlay() bestvUrl=" + bestvUrl + ", isLive="+isLive);

        if (TextUtils.isEmpty(bestvUrl))
        {
            return;
        }

        // Live streams always skip Yfnet and go to the kernel path below.
        if (mYfP2p != null && !isLive)
        {
            String yunFanUrl = bestvUrl;
            // One-element arrays act as out-parameters that JCreateTask fills with the task hash
            // and the local proxy URL.
            String[] strHash = new String[1];
            String [] strHttpProxyUrl = new String[1];

            int ret = mYfP2p.JCreateTask(yunFanUrl, strHash, strHttpProxyUrl);

            LogUtil.e(TAG, "TestCreateTask ret = " + ret + ", url=" + yunFanUrl);

            // Return codes 0 and 1 both count as success; any other code falls through to the
            // kernel path.
            if (ret == 0 || 1 == ret)
            {
                mYfP2p.JRunTask(strHash[0]);

                if (loadP2PDataListener != null)
                {
                    // The listener gets the original URL, its hash id and the local proxy URL the
                    // player should open instead.
                    loadP2PDataListener.LoadP2PDataSuccess(bestvUrl, 
                            P2PUtils.getHashId(bestvUrl), strHttpProxyUrl[0]);
                }
                yunFanHash.put(P2PUtils.getHashId(bestvUrl), strHash[0]);
                return;
            }
        }

        // Otherwise use the MP kernel.
        do
        {
            // When P2P can't be used the listener is told, but nothing is reported to the kernel,
            // unlike the unsupported-URL case below.
            if(!P2PUtils.isCanUseP2P())
            {
                if (loadP2PDataListener != null)
                {
                    loadP2PDataListener.LoadP2PDataFail("can't use p2p", 
                            P2PUtils.getHashId(bestvUrl),bestvUrl);
                }
                break;
            }

            // Locale.US keeps lowercasing independent of the device language, so the prefix and
            // suffix checks behave the same everywhere.
            String lowUrl = bestvUrl.toLowerCase(Locale.US);
            boolean bSupport = false;

            if (lowUrl.startsWith("http://"))
            {
                if (lowUrl.contains(".m3u8"))
                {
                    bSupport = true;
                }
                else if (isAD && lowUrl.contains(".mp4"))
                {
                    bSupport = true;
                }
            }
            //local not support.
            if (lowUrl.startsWith("http://127.0.0.1"))
            {
                bSupport = false;
            }

            if (bSupport)
            {
                String privateFspUrl = P2PUtils.getPrivateFspUrl(bestvUrl, isLive, tocken);
                LogUtil.i(TAG, "privateFspUrl=" + privateFspUrl);
                Task bestvTask = new Task(privateFspUrl, bestvUrl, "百视通节目", loadP2PDataListener);

                // Without a kernel instance the event listener is not installed, but the task is
                // still added.
                if (mMp != null && postP2PEventListener != null)
                {
                    mMp.setPostP2PEventListener(postP2PEventListener);
                }
                //add a task.
                TaskManager manager = new TaskManager(mContext, bestvTask);
                manager.addMpTask(bestvTask);
            }
            else
            {
                if (loadP2PDataListener != null)
                {
                    loadP2PDataListener.LoadP2PDataFail("the playUrl is not supported.",
                            P2PUtils.getHashId(bestvUrl), bestvUrl);
                }

                /* Report to mplayer kernel */
                String report = "playurl=" + bestvUrl;
                reportNetRequestToKernel(report);
            }
        }while(false);
    }

    /**
     * delete task, if you don't need the task any more.
     * @param hashId: A value that recognizes the only task.
     */
    public void deleteTask(String hashId)
    {
        LogUtil.i(TAG, "deleteTask hashId=" + hashId);
        if (mMp != null)
        {
            mMp.mpDeleteTask(hashId);
        }

        // Only Yfnet tasks recorded by executeP2pPlay can be reached; the Yfnet task is paused,
        // and its map entry is kept.
        if(mYfP2p != null && yunFanHash.containsKey(hashId))
        {
            mYfP2p.JPauseTask(yunFanHash.get(hashId));
            LogUtil.i(TAG, "deleteYunFan hashId=" + yunFanHash.get(hashId));
        }
    }

    /**
     * start task, if task is not working.
     * @param hashId: A value that recognizes the only task.
     */
    public void startTask(String hashId)
    {
        LogUtil.i(TAG, "startTask hashId=" + hashId);
        if (mMp != null)
        {
            // The command code is 1 here and 2 in stopTask, with the third argument 0 in both.
            CmdImpl.ManageTaskCmd beginTask = new CmdImpl.ManageTaskCmd(hashId, 1, 0);
            mMp.postCmd(beginTask);
        }

        if(mYfP2p != null && yunFanHash.containsKey(hashId))
        {
            mYfP2p.JRunTask(yunFanHash.get(hashId));
        }
    }

    /**
     * Stop a Task, if you need.
     */
    public void stopTask(String hashId)
    {
        if (mMp != null)
        {
            CmdImpl.ManageTaskCmd stopTask = new CmdImpl.ManageTaskCmd(hashId, 2, 0);
            mMp.postCmd(stopTask);
        }

        if(mYfP2p != null && yunFanHash.containsKey(hashId))
        {
            mYfP2p.JPauseTask(yunFanHash.get(hashId));
            LogUtil.i(TAG, "stopYunFan hashId=" + yunFanHash.get(hashId));
        }


        LogUtil.i(TAG, "stopTask hashId=" + hashId);
    }

    /**
     * Notify kernel Ip address changes.
     */
    public void reportKernelChangeIp()
    {
        //Deal with ip change.
        String ip = FunDevice.Network.getIPAddress();
        // With no IP available only the network type is sent; otherwise the address is first
        // turned into an int by Utils.ipToInt.
        if(null != ip)
        {
            int ipint = Utils.ipToInt(ip);
            mMp.p2pSetChangeIp(ipint);

        }

        mMp.p2pSetNetType(Utils.reportNetType(mContext));

    }

    /** 
     * report some information to kernel.
     */
    public void reportNetRequestToKernel(String report)
    {
        if (report != null)
        {
            // Logging is gated by the same static level that setMPLogLevel writes, so level 0
            // silences it.
            if (FSP2P.mJniLogLevel > 0)
            {
                LogUtil.e(TAG, "reportNetRequestToKernel=" + report);
            }
            FSP2P.getInstance(mContext).mpReport(report);
        }
    }

    /**
     * Record some information to kernel (static method).
     * @param context: ApplicationContext.
     */
    public static void recordInfoToKernel(Context context, String report)
    {
        // Creates the helper with this context if none exists yet.
        getInstance(context).reportNetRequestToKernel(report);
    }

    /**
     * Get Task Info.
     */
    public String getTaskInfo(String hash, String infoType)
    {
        // The kernel query's result is not used here; the returned value always comes from
        // mInfoManager.
        if (mInfoManager.needUpdate(hash))
        {
            FSP2P.getInstance(mContext).mpQueryTaskInfo(hash);
        }

        return mInfoManager.getTaskInfo(hash, infoType);
    }

    /**
     * Dump the kernel run information. Test method.
     */
    public void testDump()
    {
        FSP2P.getInstance(mContext).testDump(1);
    }

    /**
     * @return 是否启动P2P。 
     */
    public boolean startMP()
    {
        boolean bRet = false;
        // The kernel instance is fetched once, but startP2P is called on every call to this
        // method.
        if (mMp == null)
        {
            mMp = FSP2P.getInstance(mContext);
        }

        bRet = mMp.startP2P();
        return bRet;
    }

    public void startYunFanProxy()
    {
        // Repeated calls do nothing until shutDown sets the field back to null.
        if (mYfP2p == null)
        {
            mYfP2p = new Yfnet();

            // With rootPath "/data/app" the engine gets "/data/app/yfnet/config/" and
            // "/data/app/yfnet/cache/".
            String rootPath = FileUtil.createProxyRootDirectory(mContext);
            String configPath = rootPath + "/yfnet/config/";
            String cachePath = rootPath + "/yfnet/cache/";
            String strAppToken = "YOUR_APP_TOKEN";

            int ret = mYfP2p.JInit(configPath, cachePath, strAppToken, 
                    new YfCallBacker());
            LogUtil.e(TAG, "Init_Yfnet_ret=" + ret + ", rootPath=" + rootPath);
        }
    }

    /**
     * Receives Yfnet callbacks and only logs the message id and its data.
     */
    public class YfCallBacker implements IYfCallBack
    {
        public void CallBack(int id /* 回调消息id*/, String buf /* 回调消息携带数据*/) 
        {
            LogUtil.e(TAG, "CallBack id = " + id + ",buf = " + buf);
        }
    }

    /** 
     * P2P shut down.
     */
    public void shutDown()
    {
        // Only the Yfnet engine is torn down, and mMp is left as it is; after this, plays go to
        // the kernel path unless startYunFanProxy runs again.
        if (mYfP2p != null)
        {
            mYfP2p.JCleanCache();
            mYfP2p.JClear();
            mYfP2p = null;
        }
    }

    /** 
     * Set Bit rate size. Default 1300000
     */
    public void setBitRate(int bitRate)
    {
        mBitRate = bitRate;
    }

    /** 
     * Set Max Task Size.
     */
    public void setMaxTaskNum(int max)
    {
        // This writes a static FSP2P field, so it affects every FSP2P user and not just this
        // helper.
        FSP2P.MAX_TASK_NUM = max;
    }

    /** P2pHelper log level
     * @param loglevel: 0 indicates don't print the log.
     */
    public void setMPLogLevel(int loglevel)
    {
        // A level of 0 turns off the kernel log and also the report logging in
        // reportNetRequestToKernel.
        FSP2P.mJniLogLevel = loglevel;
    }

    public void setMPClientType(int clientType) {
        // Like the other setters, this writes a static FSP2P field shared process-wide.
        FSP2P.CLIENT_TYPE = clientType;
    }
}
