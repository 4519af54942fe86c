/*
 * Bridges Java to the native P2P kernel library, which is loaded once when the class initializes.
 * getInstance shares one object, and startP2P must succeed before anything reaches the kernel: it
 * builds a main-looper event handler, starts a command thread, and starts the kernel with a root
 * directory and the static settings. postCmd then runs Cmd objects one at a time on that thread,
 * while kernel answers return through postEventFromNative onto the main looper. mCacheTasks keeps
 * added tasks by hash id for those answers.
 */
package com.obrilor.video.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java side of the MP (P2P) kernel, a native library. Commands are queued with postCmd and run on
 * one command thread; the kernel answers through postEventFromNative, which is dispatched on the
 * main looper by LibFSP2PEventHandler. Without the native library startP2P returns false and
 * every other call does nothing.
 */
public class FSP2P {

    private static final String TAG = "FSP2P";

    private static final String LIB_NAME = "fsp2p";

    /** Address of the kernel's local http server (play urls). */
    public static final String IP_STRING = "127.0.0.1";

    /** Read by startP2P; set before the kernel starts. */
    public static int MAX_TASK_NUM = 3;
    /**
     * Passed to native_start together with MAX_TASK_NUM and CLIENT_TYPE, so all three must be set
     * before the first startP2P call.
     */
    public static int mJniLogLevel = 0;
    public static int CLIENT_TYPE = Constants.BESTV_MP;

    private static FSP2P mInstance = null;
    private static boolean sLoadLibStatus = false;

    static {
        // A load failure is recorded instead of thrown, so the class still loads and startP2P
        // later returns false; P2PUtils receives the same outcome.
        try {
            System.loadLibrary(LIB_NAME);
            sLoadLibStatus = true;
        } catch (UnsatisfiedLinkError ule) {
            sLoadLibStatus = false;
        } catch (Exception e) {
            sLoadLibStatus = false;
        }
        P2PUtils.setLoadLibStatus(sLoadLibStatus);
        LogUtil.e(TAG, "load " + LIB_NAME + " status=" + sLoadLibStatus);
    }

    private final Context mContext;
    private boolean mStarted = false;
    private HandlerThread mCmdThread;
    private Handler mCmdHandler;
    private LibFSP2PEventHandler mEventHandler;

    /** Tasks added to the kernel, by hash id; the add-task answer looks them up. */
    private final HashMap<String, Task> mCacheTasks = new HashMap<String, Task>();

    private int mEnumTaskNum = 0;
    private ArrayList<P2PTaskEnumInfo> mP2pTaskEnumInfos = new ArrayList<P2PTaskEnumInfo>();

    private FSP2P(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept; later calls ignore their context argument.
     */
    public static FSP2P getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FSP2P.class) {
                if (mInstance == null) {
                    mInstance = new FSP2P(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Starts the kernel once; later calls only report whether it runs.
     */
    public synchronized boolean startP2P() {
        // Returns early once running, so a repeated call never starts a second thread or kernel.
        if (mStarted) {
            return true;
        }
        if (!sLoadLibStatus) {
            LogUtil.e(TAG, "startP2P: native library not loaded");
            return false;
        }
        try {
            // Kernel events are handled on the main looper, so their listeners run on the main
            // thread.
            Looper looper = Looper.getMainLooper();
            mEventHandler = new LibFSP2PEventHandler(mContext, looper);
            NativeCallback.getIntance(mContext).init();
            mCmdThread = new HandlerThread("fsp2p-cmd");
            mCmdThread.start();
            mCmdHandler = new Handler(mCmdThread.getLooper());
            String root = FileUtil.createProxyRootDirectory(mContext);
            // The kernel is given a WeakReference, which postEventFromNative unwraps and skips
            // once it is cleared.
            native_setup(new WeakReference<FSP2P>(this));
            int ret = native_start(root, MAX_TASK_NUM, CLIENT_TYPE, mJniLogLevel);
            // Only a return value of 0 counts as started; any other value leads to the cleanup
            // below.
            mStarted = ret == 0;
            if (mStarted) {
                // the kernel answers GET_HTTP_PORT through getGlobalParamCallback
                native_getGlobalParam(Constants.GET_HTTP_PORT);
                native_getGlobalParam(Constants.GET_YUNFAN_ENABLED);
            }
            LogUtil.e(TAG, "startP2P ret=" + ret);
        } catch (UnsatisfiedLinkError ule) {
            LogUtil.e(TAG, "startP2P failed: " + ule.getMessage());
            mStarted = false;
        }
        // On failure the command thread is stopped and its handler cleared, so a later startP2P
        // call builds fresh ones; mEventHandler stays set.
        if (!mStarted && mCmdThread != null) {
            mCmdThread.quit();
            mCmdThread = null;
            mCmdHandler = null;
        }
        return mStarted;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Queues a command for the command thread; dropped when the kernel does not run.
     */
    public void postCmd(final Cmd cmd) {
        // Commands posted while the kernel is not running are dropped, not kept for a later start.
        if (cmd == null || !mStarted || mCmdHandler == null) {
            LogUtil.i(TAG, "postCmd dropped, started=" + mStarted);
            return;
        }
        mCmdHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the command thread, so commands execute one after another in post
                    // order; a link error is logged and the thread goes on to the next command.
                    cmd.run(FSP2P.this);
                } catch (UnsatisfiedLinkError ule) {
                    LogUtil.e(TAG, "cmd failed: " + ule.getMessage());
                }
            }
        });
    }

    /**
     * Called from commands on the command thread; the mStarted check skips the native call if the
     * kernel is not running.
     */
    void cmdAddBestvTask(String url, String mediaSavePath, String bestvUrl, int tryPlayTime, int storeType,
                         long availableMemory) {
        if (mStarted) {
            native_addBestvTask(url, mediaSavePath, bestvUrl, tryPlayTime, storeType, availableMemory);
        }
    }

    void cmdManageTask(String hashId, int cmdCode, int optionalValue, boolean sync) {
        if (mStarted) {
            native_manageTask(hashId, cmdCode, optionalValue, sync);
        }
    }

    /**
     * The cache entry goes at once, before the queued delete reaches the kernel, so getCacheTask
     * returns null for this hash id right away.
     */
    public void mpDeleteTask(String hashId) {
        synchronized (mCacheTasks) {
            mCacheTasks.remove(hashId);
        }
        postCmd(new CmdImpl.ManageTaskCmd(hashId, Constants.MNG_DELETE_TASK, 0));
    }

    public void p2pSetChangeIp(int ip) {
        if (mStarted) {
            native_setGlobalParam(Constants.SET_LOCAL_IP, ip);
        }
    }

    public void p2pSetNetType(int netType) {
        if (mStarted) {
            native_setNetType(netType);
        }
    }

    public void mpReport(String report) {
        if (mStarted) {
            native_report(report);
        }
    }

    public void mpQueryTaskInfo(String hashId) {
        if (mStarted) {
            native_queryTaskInfo(hashId);
        }
    }

    public void testDump(int level) {
        if (mStarted) {
            native_testDump(level);
        }
    }

    public void setPostP2PEventListener(PostP2PEventListener listener) {
        CallBackManager.getIntance(mContext).setPostEventListener(listener);
    }

    public void addCacheTask(Task task) {
        // Tasks without a hash id are ignored, and a task with an existing hash id replaces the
        // earlier one.
        if (task != null && task.getHashid() != null) {
            synchronized (mCacheTasks) {
                mCacheTasks.put(task.getHashid(), task);
            }
        }
    }

    public Task getCacheTask(String hashId) {
        synchronized (mCacheTasks) {
            return mCacheTasks.get(hashId);
        }
    }

    public int getEumTaskNum() {
        return mEnumTaskNum;
    }

    public void setEumTaskNum(int enumTaskNum) {
        mEnumTaskNum = enumTaskNum;
    }

    /**
     * Returns the field itself, so callers share and can change the same list.
     */
    public ArrayList<P2PTaskEnumInfo> getmP2pTaskEnumInfos() {
        return mP2pTaskEnumInfos;
    }

    public void setmP2pTaskEnumInfos(ArrayList<P2PTaskEnumInfo> p2pTaskEnumInfos) {
        mP2pTaskEnumInfos = p2pTaskEnumInfos;
    }

    /**
     * Called by the native kernel with one of the Constants.*_RESP codes.
     */
    @SuppressWarnings("unchecked")
    private static void postEventFromNative(Object fsp2pRef, int what, int arg1, int arg2, Object obj) {
        // fsp2pRef is the WeakReference given to native_setup; a cleared reference or a handler
        // that is not yet built drops the event.
        FSP2P fsp2p = ((WeakReference<FSP2P>) fsp2pRef).get();
        if (fsp2p == null || fsp2p.mEventHandler == null) {
            return;
        }
        // what, arg1, arg2 and obj pass unchanged into a Message, which LibFSP2PEventHandler
        // handles on the main looper.
        Message msg = fsp2p.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        fsp2p.mEventHandler.sendMessage(msg);
    }

    private native void native_setup(Object fsp2pRef);

    private native int native_start(String rootPath, int maxTaskNum, int clientType, int logLevel);

    private native void native_addBestvTask(String url, String mediaSavePath, String bestvUrl, int tryPlayTime,
                                            int storeType, long availableMemory);

    private native void native_manageTask(String hashId, int cmdCode, int optionalValue, boolean sync);

    private native void native_getGlobalParam(int param);

    private native void native_setGlobalParam(int param, int value);

    private native void native_setNetType(int netType);

    private native void native_report(String report);

    private native void native_queryTaskInfo(String hashId);

    private native void native_testDump(int level);
}
