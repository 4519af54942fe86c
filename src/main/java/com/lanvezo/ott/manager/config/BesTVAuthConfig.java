/*
 * Reads and writes authentication settings in a properties file whose path comes from ConfigPath,
 * loaded once when the singleton is first created. URL settings come in numbered slots: slot 1
 * uses the bare key and higher slots append the number, and for some keys slot 1 falls back to a
 * default_ key when empty. Every setter updates the in-memory Properties and then stores the whole
 * set back to the same file, so reads and writes share one Properties object.
 */
package com.lanvezo.ott.manager.config;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class BesTVAuthConfig {
    private static BesTVAuthConfig mInstance = null;
    private Properties mPropConfig = null;
    private String mConfigFile = null;
    
    /**
     * Loading in the constructor means mPropConfig is set before any getter runs; the file is not
     * reread afterwards.
     */
    private BesTVAuthConfig() {
        loadConfig();
    }
    
    public static BesTVAuthConfig getInstance() {
        if(mInstance == null) {
            mInstance = new BesTVAuthConfig();
        }
        return mInstance;
    }
    
    private void loadConfig() {
        mConfigFile = ConfigPath.getInstance().getAuthFile();
        mPropConfig = ConfigUtils.getConfigProp(mConfigFile);
        LogUtils.debug("BesTVAuthConfig", "loadConfig : " + mConfigFile);
    }
    
    /**
     * 获取是否需要激活升级标志
     */
    public boolean isNeedInitUpgrade() {
        // Passes false as the default for an absent key.
        return ConfigUtils.getBoolean(mPropConfig, 
                "need_init_upgrade", false);
    }
    
    /**
     * 设置是否需要激活升级标志
     */
    public void setNeedInitUpgrade(boolean need) {
        // Stored as "1" or "0" and written to the file at once.
        String s = need ? "1" : "0";
        mPropConfig.setProperty("need_init_upgrade", s);
        ConfigUtils.store(mPropConfig, mConfigFile);
    }
    
    /**
     * 返回激活升级的类型
     */
    public String getInitUpgradeType() {
    	// Defaults to "1" when no type is stored.
    	String ret = "1";
        return ConfigUtils.getString(mPropConfig, 
                "init_upgrade_mode_type", ret);
    }
    
    /**
     * 设置激活升级的类型
     */
    public void setInitUpgradeType(String upgradeType) {
        // A null type is ignored, leaving the stored value and the file unchanged.
        if(upgradeType != null) {
        	mPropConfig.setProperty("init_upgrade_mode_type", upgradeType);
            ConfigUtils.store(mPropConfig, mConfigFile);
        }
    }

    public void setOssBaseUrl(int urlIndex, String ossSvr) {
        String urlParam = "oss_base_url";
        // Index 1, 0 or a negative index all map to the bare key, while 2 maps to oss_base_url2.
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        storeProperty(urlParam, ossSvr);
    }
    
    public String getOssBaseUrl(int urlIndex) {
        String urlParam = "oss_base_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        String url = ConfigUtils.getString(mPropConfig, urlParam, "");
        // Only slot 1 falls back, first to default_oss_base_url and then to a built-in URL; other
        // slots return an empty string when unset.
        if(1 == urlIndex && TextUtils.isEmpty(url)) {
            url = ConfigUtils.getString(mPropConfig, "default_oss_base_url", "http://auth.example/aaa");
        }
        
        return url;
    }
    
    /**
     * 取服务配置的"开户地址"，若未配置则返回空串
     */
    public String getOpenUrl(int urlIndex) {
        String urlParam = "open_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        // No default fallback here, unlike the operator getters, so slot 1 can return an empty
        // string.
        String openUrl = ConfigUtils.getString(mPropConfig, urlParam, "");
        return openUrl;
    }
    
    /**
     * 取服务配置的"登录地址"，若未配置则返回空串
     */
    public String getLoginUrl(int urlIndex) {
        String urlParam = "login_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        String loginUrl = ConfigUtils.getString(mPropConfig, urlParam, "");
        
        return loginUrl;
    }
    
    /**
     * 运营商服务基地址
     */
    public String getOperBaseUrl(int urlIndex) {
        String urlParam = "operator_base_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        String url = ConfigUtils.getString(mPropConfig, urlParam, "");
        // Slot 1 falls back to default_operator_base_url, which is itself empty if absent.
        if(1 == urlIndex && TextUtils.isEmpty(url)) {
            url = ConfigUtils.getString(mPropConfig, "default_operator_base_url", "");
        }
        
        return url;
    }
    
    /**
     * 运营商开户地址
     */
    public String getOperOpenUrl(int urlIndex) {
        String urlParam = "operator_open_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        String openUrl = ConfigUtils.getString(mPropConfig, urlParam, "");
        // Same slot rule and slot 1 fallback as getOperBaseUrl, using default_operator_open_url.
        if(1 == urlIndex && TextUtils.isEmpty(openUrl)) {
            openUrl = ConfigUtils.getString(mPropConfig, "default_operator_open_url", "");
        }
        
        return openUrl;
    }
    
    /**
     * 运营商登录地址
     */
    public String getOperLoginUrl(int urlIndex) {
        String urlParam = "operator_login_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        String loginUrl = ConfigUtils.getString(mPropConfig, urlParam, "");
        if(1 == urlIndex && TextUtils.isEmpty(loginUrl)) {
            loginUrl = ConfigUtils.getString(mPropConfig, "default_operator_login_url", "");
        }
        
        return loginUrl;
    }
    
    /**
     * Writes the open_url key read by getOpenUrl.
     */
    public void setOssOpenUrl(int urlIndex, String value) {
        String urlParam = "open_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        storeProperty(urlParam, value);
    }
    
    /**
     * Writes the login_url key read by getLoginUrl.
     */
    public void setOssLoginUrl(int urlIndex, String value) {
        String urlParam = "login_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        storeProperty(urlParam, value);
    }
    
    /**
     * Setters never write the default_ keys, so those fallbacks can only come from the file
     * itself.
     */
    public void setOperOpenUrl(int urlIndex, String value) {
        String urlParam = "operator_open_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        storeProperty(urlParam, value);
    }
    
    public void setOperLoginUrl(int urlIndex, String value) {
        String urlParam = "operator_login_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        storeProperty(urlParam, value);
    }
    
    public void setOperBaseUrl(int urlIndex, String svr) {
        String urlParam = "operator_base_url";
        if(urlIndex > 1) {
            urlParam = urlParam + urlIndex;
        }
        
        storeProperty(urlParam, svr);
    }
    
    /**
     * Returns whether the file was rewritten; the public setters ignore the result.
     */
    private boolean storeProperty(String key, String value) {
        boolean bChanged = false;
        
        String old_value = mPropConfig.getProperty(key, "");
        // The value passes through StringUtils.safeString before it is compared and stored.
        String new_value = StringUtils.safeString(value);
        
        LogUtils.debug("BesTVAuthConfig", 
                "call setProperty : key=" + key + ", old_value=" + old_value + ", value=" + new_value);
        
        // The comparison ignores case, so changing only the case of a stored value, e.g. Http to
        // http, neither updates memory nor writes the file.
        if (!new_value.equalsIgnoreCase(old_value)) {
            mPropConfig.setProperty(key, new_value);
            ConfigUtils.store(mPropConfig, mConfigFile);
            
            bChanged = true;
        }
        
        return bChanged;
    }
}
