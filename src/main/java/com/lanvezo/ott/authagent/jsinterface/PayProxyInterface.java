/*
 * A second script bridge for payment: reset, setParam and startPay forward payment parameters and
 * the launch request unchanged to an IPaymentJSProxy, and startPay passes back the executer's int
 * result. The remaining methods read account data, system properties and config. Those read
 * methods catch every Throwable and fall back to an empty string or a default-constructed object,
 * so script does not receive exceptions from them.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysProp;

public class PayProxyInterface {

    private static final String TAG = "PayProxyInterface";
    private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
    private static final String EXT_INFO_KEY_USER_ACCOUNT_INFO = "UserAccount";
    private static final String HDC_TOKEN = "HDCToken";

    private IPaymentJSProxy mExecuter = null;

    /**
     * Left without an executer until setExecuter runs, which the builder does right after
     * construction; reset, setParam and startPay dereference it unchecked and throw
     * NullPointerException while it is null.
     */
    public PayProxyInterface(){}

    public PayProxyInterface(IPaymentJSProxy executer) {
        LogUtils.showLog(TAG, "PayProxyInterface,executer=" + executer);
        mExecuter = executer;
    }

    public void setExecuter(IPaymentJSProxy executer){
        mExecuter = executer;
    }

    public void reset(){
        LogUtils.showLog(TAG, "PayProxyInterface,reset");
        mExecuter.resetPaymentParams();
    }

    public void setParam(String key, String value){
        LogUtils.showLog(TAG, "PayProxyInterface,setParam,"+"key="+key+",value="+value);
        mExecuter.setPaymentParam(key,value);
    }

    public int startPay(int channel, int startMode, String action, String pkg, String cls){
        LogUtils.showLog(TAG, "PayProxyInterface,startPay,"+"channel="+channel
                +",startMode="+startMode+",action="+action+",pkg="+pkg+",cls="+cls);
        return mExecuter.startPay(channel,startMode,action,pkg,cls);
    }

    public String getExtendInfo(String key){
        // Starts empty so an unknown key, or any failure below, returns an empty string.
        String value = "";
        LogUtils.showLog(TAG, "getExtendInfo,key="+key);
        try {
            // Keys match case-insensitively: AuthInfo reads getOperAuthInfo from the current user
            // profile, and UserAccount reads the account from the auth config; a null from either
            // getter is returned as null.
            if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(key)) {
                value = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
            } else if (EXT_INFO_KEY_USER_ACCOUNT_INFO.equalsIgnoreCase(key)) {
                LogUtils.debug(TAG, "call ConfigProxy.getInstance().getAuthConfig().getUserAccount()");
                value = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                LogUtils.debug(TAG, "call getUserAccount ="+value);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getExtendInfo("+ key +") return "+value);
        return value;
    }

    public String getStbID(){
        String value = "";
        try{
            value = ConfigProxy.getInstance().getSysConfig().getStbID();
            LogUtils.debug(TAG, "getStbID() return "+value);
        }catch(Throwable e){
            LogUtils.debug(TAG, e.toString());
        }
        return value;
    }

    public String getAccountIdentity(){
        // Shortcut for one fixed system property key, with the same empty-string fallback.
        return getSysProperty("epg.accountidentity");
    }

    public String getSysProperty(String key){
        String value = "";
        try{
            // Any Throwable from SysProp.get is logged and leaves the empty default, so no key
            // causes an exception for script.
            value = SysProp.get(key);
            LogUtils.debug(TAG, "getSysProperty("+ key +") return "+value);
        }catch(Throwable e){
            LogUtils.debug(TAG, e.toString());
        }
        return value;
    }

    public SysConfig getSysConfig() {
        SysConfig sysConfig = null;
        try {
            sysConfig = ConfigProxy.getInstance().getSysConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // As in the other config getters, a null or failed lookup is replaced by a
            // default-constructed object.
            if (sysConfig == null) {
                sysConfig = new SysConfig();
            }
        }
        LogUtils.debug(TAG, "getSysConfig ...");
        return sysConfig;
    }

    public AuthConfig getAuthConfig() {
        AuthConfig authConfig = null;
        try {
            authConfig = ConfigProxy.getInstance().getAuthConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (authConfig == null) {
                authConfig = new AuthConfig();
            }
        }
        LogUtils.debug(TAG, "getAuthConfig ...");
        return authConfig;
    }

    public LocalConfig getLocalConfig() {
        LocalConfig localConfig = null;
        try {
            localConfig = ConfigProxy.getInstance().getLocalConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (localConfig == null) {
                localConfig = new LocalConfig();
            }
        }
        LogUtils.debug(TAG, "getLocalConfig ...");
        return localConfig;
    }

    public UserProfile getUserProfile() {
        UserProfile profile = null;
        try {
            profile = AuthenProxy.getInstance().getUserProfile();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The default profile ensures that the getUserID call in the log line below cannot
            // dereference null.
            if (profile == null) {
                profile = new UserProfile();
            }
        }
        LogUtils.debug(TAG, "getUserProfile, userID is "+profile.getUserID());
        return profile;
    }
}
