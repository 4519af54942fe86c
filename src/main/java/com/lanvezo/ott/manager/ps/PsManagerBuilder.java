/*
 * Picks one IPsManager implementation and caches it in the enum's single instance. A class
 * registered through setPsManagerClass is instantiated first; otherwise it falls back to the
 * shared PsManager, or to OfflinePsManager when the local config is in offline mode.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public enum  PsManagerBuilder {

    INSTANCE;

    private IPsManager mInstance = null;
    private Class mClsPsManager = null;

    /**
     * Only the first non-null class is kept, and it takes effect only if it is registered before
     * the first BuildPsManager call caches an instance.
     */
    public void setPsManagerClass(Class cls)
    {
        if (cls != null && mClsPsManager == null)
        {
            mClsPsManager = cls;
        }
    }

    private IPsManager buildPsManagerFromCls()
    {
        IPsManager ret = null;

        if (mClsPsManager != null)
        {
            try {
                ret = (IPsManager)mClsPsManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public IPsManager BuildPsManager(Object param)
    {
        if (mInstance == null)
        {
            mInstance = buildPsManagerFromCls();
        }

        if (mInstance == null)
        {
            mInstance = PsManager.getInstance();

            if (ConfigProxy.getInstance().getLocalConfig().isOfflineMode())
            {
                mInstance = OfflinePsManager.getInstance();
            }
        }
        
        if(mInstance != null){
            LogUtils.showLog("PsManager use "+mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }
   
}
