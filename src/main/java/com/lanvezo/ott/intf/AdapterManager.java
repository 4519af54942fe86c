/*
 * Holds one process-wide set of service proxies behind interface types and hands them out to
 * callers. getInstance creates the single manager on first use. init must then be called with a
 * non-null Context before the getters return anything but null. init takes each proxy's own
 * singleton and initialises it in a fixed order, starting with configuration, then loader,
 * authentication and data, and ending with the QoS manager.
 */
package com.lanvezo.ott.intf;

import android.content.Context;

import com.lanvezo.ott.proxy.app.AppProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.IQos;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.proxy.res.ResProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;

public class AdapterManager
{
    private static AdapterManager mInstance = null;
    private IForward mForward = null;
    private IAppMgr mAppMgr = null;
    private IAuth mAuth = null;
    private IConfig mConfig = null;
    private IDataCenter mDataCenter = null;
    private ILoader mLoader = null;
    private IQos mQos = null;
    private IRes mRes = null;
    private IScreenSaver mScreenSaver = null;
    private IQosManagerProxy mIQosManagerProxy = null;

    public static AdapterManager getInstance()
    {
        // Created on the first call; every later call returns that same object.
        if (null == mInstance)
        {
            mInstance = new AdapterManager();
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdapterManager()
    {
    }

    public void init(Context context)
    {
        // A null context makes init return at once, leaving every field as it was, so the getters
        // keep returning null until a later call passes a context.
        if(null == context)
        {
            return;
        }
        // Each block runs only while its field is null, so calling init again neither replaces nor
        // re-initialises a proxy that is already set.
        if(null == mConfig)
        {
            mConfig = ConfigProxy.getInstance();
            mConfig.init(context);
        }
        if(null == mLoader)
        {
            mLoader = LoaderProxy.getInstance();
            mLoader.init(context);
        }
        if(null == mAuth)
        {
            mAuth = AuthenProxy.getInstance();
            mAuth.init(context);
        }
        if(null == mDataCenter)
        {
            mDataCenter = DataProxy.getInstance();
            mDataCenter.init(context);
        }
        if(null == mQos)
        {
            mQos = QosProxy.getInstance();
            mQos.init(context);
        }
        if(null == mRes)
        {
            mRes = ResProxy.getInstance();
            mRes.init(context);
        }
        if(null == mAppMgr)
        {
            mAppMgr = AppProxy.getInstance();
            mAppMgr.init(context);
        }
        if(null == mForward)
        {
            mForward = ForwardProxy.getInstance();
            mForward.init(context);
        }
        if(null == mScreenSaver)
        {
            mScreenSaver = ScreenSaverProxy.getInstance();
            mScreenSaver.init(context);
        }
        if(null == mIQosManagerProxy)
        {
            mIQosManagerProxy = QosManagerProxy.getInstance();
            // Unlike the other proxies, the QoS manager's init takes no Context.
            mIQosManagerProxy.init();
        }

    }

    /**
     * Returns null until init has run with a non-null context.
     */
    public IAuth getAuth()
    {
        return mAuth;
    }

    public IConfig getConfig()
    {
        return mConfig;
    }

    public IDataCenter getDataCenter()
    {
        return mDataCenter;
    }

    public ILoader getLoader()
    {
        return mLoader;
    }

    public IRes getRes()
    {
        return mRes;
    }

    public IScreenSaver getIScreenSaver() {
        return mScreenSaver;
    }

    public IQosManagerProxy getQosManagerProxy() {
        return mIQosManagerProxy;
    }
}
