// Stand-in for the Yunfan P2P engine's Yfnet (com.yunfan.net), whose native engine is not available
// here. It keeps the engine's task bookkeeping but moves no data: a task's proxy url is the source
// url itself, so a player given it plays straight from the source.
package com.yunfan.net;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Yfnet {
    /** Success; for JCreateTask a new task. */
    public static final int RET_OK = 0;
    /** JCreateTask: a task for this url exists already and is reused. */
    public static final int RET_TASK_EXISTS = 1;
    /** The engine has not been initialised (JInit) or was cleared (JClear). */
    public static final int RET_NOT_INIT = -1;
    /** Bad argument, or no task with the given hash. */
    public static final int RET_BAD_ARG = -2;

    private boolean mInitialised;
    private String mConfigDir;
    private String mCacheDir;
    private IYfCallBack mCallBack;
    /** Tasks by hash: true while running. */
    private final Map<String, Boolean> mTasks = new HashMap<String, Boolean>();

    public synchronized int JInit(String configDir, String cacheDir, String appToken, IYfCallBack callBack) {
        if (configDir == null || cacheDir == null) {
            return RET_BAD_ARG;
        }
        mConfigDir = configDir;
        mCacheDir = cacheDir;
        mCallBack = callBack;
        mInitialised = true;
        return RET_OK;
    }

    /**
     * Creates (or finds) the task for url. hashOut[0] receives the task hash and proxyUrlOut[0] the
     * url to play, which is url itself.
     */
    public synchronized int JCreateTask(String url, String[] hashOut, String[] proxyUrlOut) {
        if (!mInitialised) {
            return RET_NOT_INIT;
        }
        if (url == null || url.isEmpty() || hashOut == null || hashOut.length < 1
                || proxyUrlOut == null || proxyUrlOut.length < 1) {
            return RET_BAD_ARG;
        }
        String hash = hashOf(url);
        hashOut[0] = hash;
        proxyUrlOut[0] = url;
        if (mTasks.containsKey(hash)) {
            return RET_TASK_EXISTS;
        }
        mTasks.put(hash, Boolean.FALSE);
        return RET_OK;
    }

    public synchronized int JRunTask(String hash) {
        return setRunning(hash, true);
    }

    public synchronized int JPauseTask(String hash) {
        return setRunning(hash, false);
    }

    /** Empties the engine's cache; this stand-in caches no data, so there is nothing to remove. */
    public synchronized int JCleanCache() {
        return mInitialised ? RET_OK : RET_NOT_INIT;
    }

    /** Drops every task and shuts the engine down; JInit must run again before new tasks. */
    public synchronized int JClear() {
        mTasks.clear();
        mInitialised = false;
        mCallBack = null;
        return RET_OK;
    }

    private int setRunning(String hash, boolean running) {
        if (!mInitialised) {
            return RET_NOT_INIT;
        }
        if (hash == null || !mTasks.containsKey(hash)) {
            return RET_BAD_ARG;
        }
        mTasks.put(hash, running);
        return RET_OK;
    }

    private static String hashOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
