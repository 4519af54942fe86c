/*
 * Loads the local config provider's row into three in-memory config objects and keeps them
 * current: init reads the row once, and a content observer on the same URI reloads it and notifies
 * registered listeners when the provider reports a change. One lazily created instance is shared,
 * and the config objects call updateConfig on it to write their changes back to the local URI.
 * init must run with a non-null context before the config getters return objects or updateConfig
 * can reach the provider; until then the convenience getters return null, or 0 for the mode.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.intf.IConfig;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigProxy implements IConfig
{
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ConfigProxy mInstance = null;
    ConfigObserver mObserver = null;
    Context mCT = null;

    SysConfig mSysConfig = null;
    AuthConfig mAuthConfig = null;
    LocalConfig mLocalConfig = null;

    /**
     * The local URI is read by loadConfig, written by updateConfig and watched by the observer;
     * the cloud URI is only written, by updateCloudConfigContent.
     */
    final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.config/local");
    final Uri CLOUD_CONFIG_URI = Uri.parse("content://com.lanvezo.ott.provider.config/cloud");

    /**
     * Set after the first load with a non-null context, so later init calls skip building and
     * loading the config objects again.
     */
    boolean mInited = false;

    List<ConfigContentListener> listeners = new ArrayList<ConfigContentListener>();


    Context mContext = null;

    MultiScreenConfig mMultiScreenConfig = null;

    /** Multi-screen and cloud history/favourite settings of the local config provider (cached). */
    public com.lanvezo.ott.proxy.data.MultiScreenDao getMultiscreenDetailConfig() {
        // Built on first use once init has set mCT and then reused; before that, each call returns
        // a new empty MultiScreenDao.
        if (mMultiScreenConfig == null && mCT != null) {
            mMultiScreenConfig = new MultiScreenConfig(mCT);
        }
        return mMultiScreenConfig != null ? mMultiScreenConfig.getMultiscreenDetailConfig()
                : new com.lanvezo.ott.proxy.data.MultiScreenDao();
    }

    private ConfigProxy()
    {
        LogUtils.debug("Framework-jar version is 2.6.45");
    }


    public static ConfigProxy getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ConfigProxy();
        }
        return mInstance;
    }

    @Override
    public void init(Context ct)
    {
        init(ct, true);
    }

    public void init(Context ct, boolean observe)
    {
        mContext = ct;
        // Only the first call with a non-null context builds and loads the config objects; mCT
        // holds the application context, not the caller's.
        if (ct != null && !mInited)
        {
            mCT = ct.getApplicationContext();

            mSysConfig = new SysConfig();
            mAuthConfig = new AuthConfig();
            mLocalConfig = new LocalConfig();

            loadConfig();
            mInited = true;
        }

        // The observer is registered at most once. new Handler() binds to the calling thread's
        // Looper, so onChange and the reload it triggers run on that thread; if creating it
        // throws, mObserver stays null and a later call tries again.
        if (observe && mObserver == null)
        {
            try
            {
                mObserver = new ConfigObserver(new Handler());
                mCT.getContentResolver().registerContentObserver(URI, true, mObserver);
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /**
     * Reloads before notifying, so configUpdated callbacks see the fresh values; does nothing
     * until init has set mCT.
     */
    public void update()
    {
        if (mCT != null)
        {
            loadConfig();
            notifyChanged();
        }
    }

    private void convert(Cursor c)
    {
        if (c != null)
        {
            // All three parsers read the same cursor row in turn, so the cursor must stay on that
            // row between the calls.
            mSysConfig.init(c);
            mAuthConfig.init(c);
            mLocalConfig.init(c);
        }
    }

    /**
     * synchronized so two reloads cannot interleave their writes to the config objects; only the
     * first row is used, and finally closes the cursor even when parsing throws.
     */
    private synchronized void loadConfig()
    {
        Cursor c = null;
        try
        {
            c = mCT.getContentResolver().query(URI, null, null, null, null);

            if (c != null)
            {
                c.moveToFirst();
                convert(c);
            }
        } catch (Throwable t)
        {
            // Any failure in the query or the parsing is printed, and the fields keep whatever the
            // parsers had set by then.
            t.printStackTrace();
        } finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }


    @Override
    public SysConfig getSysConfig()
    {
        return mSysConfig;
    }

    public AuthConfig getAuthConfig()
    {
        return mAuthConfig;
    }

    public LocalConfig getLocalConfig()
    {
        return mLocalConfig;
    }

    /**
     * Package-private write path used by AuthConfig's setters; it needs mCT from init, and any
     * reload that follows depends on the provider notifying the local URI.
     */
    void updateConfig(ContentValues values)
    {
        mCT.getContentResolver().update(URI, values, null, null);
    }

    public void updateCloudConfigContent(ContentValues values){
        mCT.getContentResolver().update(CLOUD_CONFIG_URI, values, null, null);
    }

    /**
     * Delegates without a null check, unlike the getters below, so it must not be called before
     * init.
     */
    public String getConfigValue(String configName)
    {
        return mLocalConfig.getConfigValue(configName);
    }

    @Override
    public String getTargetOEM()
    {
        String ret = null;
        if (mLocalConfig != null)
        {
            ret = mLocalConfig.getTargetOEM();
        }
        return ret;
    }

    public String getSN()
    {
        String ret = null;
        if (mSysConfig != null)
        {
            ret = mSysConfig.getSn();
        }
        return ret;
    }

    public String getTVID()
    {
        String ret = null;
        if (mSysConfig != null)
        {
            ret = mSysConfig.getTvID();
        }
        return ret;
    }

    public String getTVProfile()
    {
        String ret = null;
        if (mSysConfig != null)
        {
            ret = mSysConfig.getTvProfile();
        }
        return ret;
    }

    public String getLoadingBg()
    {
        return mSysConfig != null ? mSysConfig.getSysLoadingBgPath() : null;
    }

    public String getGdSN()
    {
        return mSysConfig != null ? mSysConfig.getGdSN() : null;
    }

    public String getWireMac()
    {
        return mSysConfig != null ? mSysConfig.getMac() : null;
    }

    public String getWirelessMac()
    {
        return com.lanvezo.ott.utils.NetworkUtils.getWifiMacAddressNoTry(mCT);
    }

    public String getFirmwareVersion()
    {
        return mSysConfig != null ? mSysConfig.getFirmwareVersion() : null;
    }

    public String getOSVersion()
    {
        return mSysConfig != null ? mSysConfig.getOSVersion() : null;
    }

    public String getProductModel()
    {
        return mSysConfig != null ? mSysConfig.getProductModel() : null;
    }

    public String getTerminalType()
    {
        return mSysConfig != null ? mSysConfig.getTerminalType() : null;
    }

    /**
     * Returns 0 before init, so isFullMode reports true and isInsideLiteMode false until the local
     * config is loaded.
     */
    public int getOTTMode()
    {
        int ret = 0;
        if (mLocalConfig != null)
        {
            ret = mLocalConfig.getOttMode();
        }
        return ret;
    }

    // mode 10 is the inside lite mode
    @Override
    public boolean isInsideLiteMode()
    {
        return 10 == getOTTMode();
    }

    // mode 0 is the full mode
    public boolean isFullMode()
    {
        return getOTTMode() == 0;
    }

    /**
     * Listeners are kept for the life of the instance, and adding the same one twice makes it
     * receive configUpdated twice per reload.
     */
    public void registerListener(ConfigContentListener listener)
    {
        listeners.add(listener);
    }

    private void notifyChanged()
    {
        // Runs on the thread that called update, which is the observer's Handler thread when a
        // provider change triggered it.
        for (ConfigContentListener listener : listeners)
        {
            listener.configUpdated();
        }
    }


    class ConfigObserver extends ContentObserver
    {
        public ConfigObserver(Handler handler)
        {
            super(handler);
        }


        @Override
        public void onChange(boolean selfChange)
        {
            LogUtils.showLog("ConfigProxy", "Config Changed, update config.");
            update();
        }

    }


}
